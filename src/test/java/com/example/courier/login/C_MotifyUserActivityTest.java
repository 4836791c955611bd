/*
 * Covers the courier account page C_MotifyUserActivity for couriers in each audit state. open adds
 * a courier straight to server.store, logs him in through C_UserLogin, builds C_MainActivity and
 * follows its settings tab to the account page, then waits until the server's data has filled the
 * page. main, controller and account keep those activities for the test. row builds whatever edit
 * screen a row starts, and back pauses and resumes the account page so it reloads. Tests compare
 * what the page shows with the returned Store.Courier, whose fields the server changes in place.
 */
package com.example.courier.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.express.ExpressChoose;
import com.example.courier.utils.C_IntentObj;
import com.example.courierapp.Backend;
import com.example.courierapp.LoadingActivity;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.contact.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.BackendServer;
import server.Store;

/** C16: the courier's account page: profile edits, audit state, resubmitting, logging out. */
@RunWith(RobolectricTestRunner.class)
public class C_MotifyUserActivityTest {
	private BackendServer server;
	private C_MainActivity main;
	/**
	 * Kept so that back can pause and resume the same account activity that account points to.
	 */
	private ActivityController<C_MotifyUserActivity> controller;
	private C_MotifyUserActivity account;

	@Before
	public void setUp() {
		server = Backend.start();
		// what the device's camera sees
		System.setProperty("courier.camera.image", Backend.picture().getPath());
		C_UserConfig.getInstance().clearConfig();
	}

	/**
	 * A courier of the given audit state logs in; his home's "我" tab opens the account page, which
	 * is shown once the server's courier info has come.
	 */
	private Store.Courier open(String id, String audit, String reason) {
		final Store.Courier c = new Store.Courier();
		c.courierId = id;
		// The phone number is built from the id's digits after the third. For example, id 20030
		// gives substring(3) = "30" and the phone 13900000030, so each test's courier has its own
		// 11-digit number.
		c.mobilePhone = "139000000" + id.substring(3);
		c.password = "123456";
		c.name = "周十";
		c.idNumber = "110101198808081234";
		c.companyId = "1";
		c.auditStatus = audit;
		c.auditFailedReason = reason;
		// Locked on server.store because the running backend uses the same courier list.
		synchronized (server.store) {
			server.store.couriers.add(c);
		}
		C_UserLogin login = Robolectric.buildActivity(C_UserLogin.class).setup().get();
		type(login, R.id.login_input_accout, c.mobilePhone);
		type(login, R.id.login_input_password, "123456");
		login.findViewById(R.id.login_comfirm_button).performClick();
		// Login answers asynchronously, so the intent for the home is awaited and then built into
		// C_MainActivity.
		Intent home = waitStarted(login);
		main = Robolectric.buildActivity(C_MainActivity.class, home).setup().get();
		main.findViewById(R.id.c_btn_setting).performClick();
		// Idles the main looper so that work posted by the settings-tab click has run before the
		// account row is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.about_account).performClick();
		controller = Robolectric.buildActivity(C_MotifyUserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		account = controller.get();
		// motify_mail_text shows the company, as the first test asserts, and is filled only when
		// the courier info arrives. Non-empty text therefore marks the page as loaded.
		Backend.waitFor(() -> text(account, R.id.motify_mail_text).length() > 0);
		// Drops anything else main queued, so a later read of main's started intents sees only new
		// starts.
		shadowOf(main).clearNextStartedActivities();
		return c;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent waitStarted(final Activity a) {
		final Intent[] next = new Intent[1];
		Backend.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void waitToast(final String text) {
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen a row of the account page opens. */
	private Activity row(int id) {
		account.findViewById(id).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		try {
			// The class comes from the started intent, so any row can be followed. A bad class
			// name is turned into an AssertionError, which fails the test without a checked
			// exception.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Back on the account page: it asks the server again. */
	private void back() {
		// Reset first so that waits after back see only toasts raised by the reload.
		ShadowToast.reset();
		// Runs onPause and onResume on the same instance, which makes the page ask the server
		// again while account still points at the shown page.
		controller.pause().resume();
	}

	@Test
	public void courier_under_audit_edits_his_profile() {
		// Audit status 0 is shown as under review. For such a courier, the name and the ID number
		// are saved from the title bar's save text with no password.
		final Store.Courier c = open("20030", "0", "null");
		assertEquals("周十", text(account, R.id.motify_name_text));
		assertEquals("顺丰速运", text(account, R.id.motify_mail_text));
		assertEquals("审核中", text(account, R.id.check_status));

		Activity page = row(R.id.motify_name_rl);
		type(page, R.id.c_motify_input_1, "吴十一");
		page.findViewById(R.id.c_app_save_text).performClick();
		waitToast("名字修改成功");

		page = row(R.id.motify_identity_card_rl);
		type(page, R.id.c_motify_input_1, "110101198808084321");
		page.findViewById(R.id.c_app_save_text).performClick();
		waitToast("身份证修改成功");

		// Rows are matched by name and the matching one is clicked. ExpressChoose finishing is
		// taken as the sign that the choice was made.
		final ExpressChoose choose = (ExpressChoose) row(R.id.motify_mail_rl);
		ListView list = (ListView) choose.findViewById(R.id.country_lvcountry);
		for (int i = 0; i < list.getCount(); i++) {
			if (((User) list.getItemAtPosition(i)).getName().equals("申通快递")) {
				shadowOf(list).performItemClick(i);
			}
		}
		Backend.waitFor(() -> choose.isFinishing());

		final Activity head = row(R.id.motify_head_rl);
		// With courier.camera.image set in setUp, this button finishes the head screen without
		// further input, so the test only waits for it to finish.
		head.findViewById(R.id.take_photo_btn).performClick();
		Backend.waitFor(() -> head.isFinishing());

		assertEquals("吴十一", c.name);
		assertEquals("110101198808084321", c.idNumber);
		// Choosing this company stores companyId 2, the same id the registration test gets for it.
		assertEquals("2", c.companyId);
		assertTrue(server.store.files.containsKey(c.headPictureUrl));
		back();
		// The reload counts as done when the config's head URL equals the server's new one. Only
		// then are the texts compared.
		Backend.waitFor(() -> c.headPictureUrl.equals(C_UserConfig.getInstance().getHeadurl()));
		assertEquals("申通快递", text(account, R.id.motify_mail_text));
		assertEquals("吴十一", text(account, R.id.motify_name_text));
		assertEquals("110101198808084321", text(account, R.id.motify_identity_card_text));
	}

	@Test
	public void audited_courier_changes_real_name_alipay_and_password() {
		Store.Courier c = open("20031", "1", "null");
		// Once audited (status 1), the card-photo row is hidden, and the company and ID-number
		// rows start nothing, as the null next intent shows.
		assertEquals(View.GONE, account.findViewById(R.id.motify_identity_card_image_rl).getVisibility());
		account.findViewById(R.id.motify_mail_rl).performClick();
		account.findViewById(R.id.motify_identity_card_rl).performClick();
		assertNull(shadowOf(account).getNextStartedActivity());

		Activity page = row(R.id.motify_name_rl);
		assertEquals("真实姓名", text(page, R.id.app_title_textview));
		type(page, R.id.c_motify_input_1, "郑十二");
		type(page, R.id.c_motify_input_2, "654321");
		page.findViewById(R.id.c_motify_btn).performClick();
		// Audited couriers confirm changes with the current password. A wrong one gets the
		// password error and changes nothing, and the retry with 123456 succeeds.
		waitToast("密码错误");
		type(page, R.id.c_motify_input_2, "123456");
		page.findViewById(R.id.c_motify_btn).performClick();
		waitToast("名字修改成功");

		page = row(R.id.motify_alipay_rl);
		type(page, R.id.c_motify_input_1, "zheng@example.com");
		type(page, R.id.c_motify_input_2, "123456");
		page.findViewById(R.id.c_motify_btn).performClick();
		waitToast("修改支付宝成功");

		page = row(R.id.motify_password_rl);
		type(page, R.id.c_motify_input_1, "123456");
		type(page, R.id.c_motify_input_2, "abcdef");
		type(page, R.id.c_motify_input_3, "abcdef");
		page.findViewById(R.id.c_motify_btn).performClick();
		waitToast("密码修改成功");

		assertEquals("郑十二", c.name);
		assertEquals("zheng@example.com", c.alipayAccount);
		assertEquals("abcdef", c.password);
		back();
		// Waiting on the Alipay text covers the whole reload, so the name can then be asserted
		// directly.
		Backend.waitFor(() -> "zheng@example.com".equals(text(account, R.id.motify_alipay_text)));
		assertEquals("郑十二", text(account, R.id.motify_name_text));
	}

	@Test
	public void edit_pages_check_their_input() {
		// Each check below answers locally, so its toast is read at once. Only the final
		// wrong-password change needs a wait.
		open("20032", "0", "null");
		Activity page = row(R.id.motify_name_rl);
		type(page, R.id.c_motify_input_1, "");
		page.findViewById(R.id.c_app_save_text).performClick();
		assertEquals("未输入名称", ShadowToast.getTextOfLatestToast());
		type(page, R.id.c_motify_input_1, "周十");
		page.findViewById(R.id.c_app_save_text).performClick();
		assertEquals("亲，你的名称未修改", ShadowToast.getTextOfLatestToast());

		page = row(R.id.motify_identity_card_rl);
		type(page, R.id.c_motify_input_1, "");
		page.findViewById(R.id.c_app_save_text).performClick();
		assertEquals("未输入身份证号码", ShadowToast.getTextOfLatestToast());
		type(page, R.id.c_motify_input_1, "1101");
		page.findViewById(R.id.c_app_save_text).performClick();
		assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());

		// the phone page's visible button checks the number
		C_IntentObj.setIntentChooseID(1);
		// No intent is passed, so the page's form comes from the choose id set on C_IntentObj just
		// above.
		page = Robolectric.buildActivity(C_MotifyUserPageActivity.class).setup().get();
		type(page, R.id.c_motify_input_1, "1234");
		page.findViewById(R.id.c_app_save_text).performClick();
		assertEquals("手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益", ShadowToast.getTextOfLatestToast());

		page = row(R.id.motify_password_rl);
		// Each row holds the old password, the new one, the confirmation and the expected toast.
		// The rows follow the order in which the checks fire: old empty, old short, new empty, new
		// short, new equal to old, and a confirmation that differs.
		String[][] cases = { { "", "", "", "未输入密码" }, { "123", "", "", "密码至少6位" }, { "123456", "", "", "未输入新密码" },
				{ "123456", "abc", "", "新密码至少6位" }, { "123456", "123456", "123456", "亲，你的密码未修改" },
				{ "123456", "abcdef", "abcdeg", "两次输入的新密码不一致" } };
		for (String[] t : cases) {
			type(page, R.id.c_motify_input_1, t[0]);
			type(page, R.id.c_motify_input_2, t[1]);
			type(page, R.id.c_motify_input_3, t[2]);
			page.findViewById(R.id.c_motify_btn).performClick();
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
		}
		// A well-formed change with a wrong old password passes every local check and is refused
		// by the server, so the stored password stays 123456.
		type(page, R.id.c_motify_input_1, "654321");
		type(page, R.id.c_motify_input_2, "abcdef");
		type(page, R.id.c_motify_input_3, "abcdef");
		page.findViewById(R.id.c_motify_btn).performClick();
		waitToast("密码修改失败");
		assertEquals("123456", server.store.courier("20032").password);
	}

	@Test
	public void failed_audit_is_resubmitted() {
		// Audit status 2 with a reason makes the page show the failure, the reason text and a
		// visible resubmit button.
		final Store.Courier c = open("20033", "2", "照片不清晰");
		assertEquals("审核失败", text(account, R.id.check_status));
		assertEquals("照片不清晰", text(account, R.id.autitreason));
		assertEquals(View.VISIBLE, account.findViewById(R.id.regedit_check).getVisibility());
		account.findViewById(R.id.regedit_check).performClick();
		waitToast("提交审核成功");
		assertEquals("0", c.auditStatus);
		// The store record is back at 0 as soon as the success toast shows, but the status text
		// and the button follow only after the page refreshes, hence the wait.
		Backend.waitFor(() -> "审核中".equals(text(account, R.id.check_status)));
		assertEquals(View.GONE, account.findViewById(R.id.regedit_check).getVisibility());
	}

	@Test
	public void logout_leaves_the_courier_side() {
		open("20034", "1", "null");
		// On this page the title bar's save text is the logout action, and the dialog's confirm
		// button carries it out.
		account.findViewById(R.id.c_app_save_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton_yz).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		assertTrue(account.isFinishing());
		// Logout finishes both the account page and the courier home held in main, and empties the
		// saved account id.
		assertTrue(main.isFinishing());
		assertEquals("", C_UserConfig.getInstance().getAccountId());

		// a pending courier's start opens the audit screen, whose account page logs out the same way
		C_MainActivity.activity = null;
		// C_MainActivity.activity is cleared just above so that nothing from the first half's home
		// is left. The config written here is for a courier whose start leads to C_WaitCheck.
		C_UserConfig.getInstance().setConfig("20002", "13900000002", "王五", "", "", "2", "申通", "0", "", "123456",
				"13900000002", "1", "", "", "0");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Advances the main looper's clock by 4 seconds so that LoadingActivity's delayed start of
		// the next screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		C_WaitCheck wait = Robolectric.buildActivity(C_WaitCheck.class, shadowOf(loading).getNextStartedActivity()).setup().get();
		wait.findViewById(R.id.about_account).performClick();
		C_MotifyUserActivity page = Robolectric.buildActivity(C_MotifyUserActivity.class, shadowOf(wait).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.c_app_save_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton_yz).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		// This time the logout finishes wait, not a courier home.
		assertTrue(wait.isFinishing());
	}
}
