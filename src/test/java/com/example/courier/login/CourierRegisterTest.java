/*
 * Tests the four-step courier registration in CourierRegister, whose steps are pages 0 to 3 of the
 * vPager ViewPager: phone with SMS code and password, personal data with a head photo, company and
 * city, and the card photo. setUp fills the local company table through MainActivity, opens the
 * register screen from C_UserLogin and keeps its controller. The helpers use that controller to
 * pause and resume the screen after a child screen finishes. The full test checks each field of
 * the new server record. The others cover each step's input checks, resending the SMS code from
 * C_MessageCheck, and a phone that is already registered.
 */
package com.example.courier.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.express.ExpressChoose;
import com.example.courier.utils.C_IntentObj;
import com.example.courierapp.Backend;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/** C2: a new courier registers in four steps. */
@RunWith(RobolectricTestRunner.class)
public class CourierRegisterTest {
	private BackendServer server;
	/**
	 * Kept so that takePicture and chooseCompany can pause and resume the same register activity
	 * when a child screen returns.
	 */
	private ActivityController<CourierRegister> controller;
	private CourierRegister register;
	private ViewPager pager;

	@Before
	public void setUp() {
		server = Backend.start();
		// what the device's camera sees
		System.setProperty("courier.camera.image", Backend.picture().getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		C_UserConfig.getInstance().clearConfig();
		// Reset to null so that no express choice is left over from an earlier test.
		C_IntentObj.setIntentExpress(null);
		// the app's home fills the local company table that ExpressChoose lists
		Robolectric.buildActivity(MainActivity.class).setup();
		// Without rows in the company table, chooseCompany would find no match and the company
		// step could not pass.
		Backend.waitFor(() -> !DatabaseBox.getInstance().getmCompanyDao().getAllExpress().isEmpty());
		C_UserLogin login = Robolectric.buildActivity(C_UserLogin.class).setup().get();
		login.findViewById(R.id.c_register_link_touch).performClick();
		controller = Robolectric.buildActivity(CourierRegister.class, shadowOf(login).getNextStartedActivity()).setup();
		register = controller.get();
		pager = (ViewPager) register.findViewById(R.id.vPager);
		// Drops the intents queued while the register screen was set up, so the first read sees
		// only the test's own clicks.
		shadowOf(register).clearNextStartedActivities();
	}

	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	private void click(int id) {
		register.findViewById(id).performClick();
	}

	private void waitPage(final int page) {
		// Page changes follow server answers, so the index is awaited rather than read once.
		Backend.waitFor(() -> pager.getCurrentItem() == page);
	}

	/** Opens the screen the last click started, lets its button make the picture and comes back. */
	private void takePicture(int button) {
		Intent next = shadowOf(register).getNextStartedActivity();
		Activity chooser = Robolectric.buildActivity(classOf(next), next).setup().get();
		chooser.findViewById(button).performClick();
		assertTrue(chooser.isFinishing());
		// The chooser must finish after its button is pressed. Pausing and resuming then lets the
		// register screen run onResume with the picture in place.
		controller.pause().resume();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Every intent followed here names an activity, so the unchecked cast holds. A wrong
			// name fails the test as an AssertionError.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Step 1: phone, the SMS code and a password. */
	private void phoneStep(final String phone) {
		type(R.id.c_message_code_edit, phone);
		click(R.id.c_message_send_to_phone);
		// The code is read from the server's record of sent SMS, and only once that record exists.
		Backend.waitFor(() -> server.lastSmsCode(phone) != null);
		type(R.id.c_register_phone_code, server.lastSmsCode(phone));
		type(R.id.c_register_phone_password, "abcdef");
		click(R.id.btn_phone);
		// Page 1 is reached only if the server accepts the code.
		waitPage(1);
	}

	private void chooseCompany(String name) {
		click(R.id.c_company_choose_lay);
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(ExpressChoose.class.getName(), next.getComponent().getClassName());
		ExpressChoose choose = Robolectric.buildActivity(ExpressChoose.class, next).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.country_lvcountry);
		for (int i = 0; i < list.getCount(); i++) {
			if (((User) list.getItemAtPosition(i)).getName().equals(name)) {
				shadowOf(list).performItemClick(i);
			}
		}
		assertTrue(choose.isFinishing());
		controller.pause().resume();
	}

	@Test
	public void four_steps_make_a_courier_account() {
		phoneStep("13900000020");

		click(R.id.c_register_head);
		// peek leaves the intent queued so that takePicture can still take it. The type extra "1"
		// is asserted for the head photo.
		assertEquals("1", shadowOf(register).peekNextStartedActivity().getStringExtra("type"));
		takePicture(R.id.take_photo_btn);
		type(R.id.register_input_nikename, "钱八");
		type(R.id.register_input_number, "11010119950505123X");
		type(R.id.register_input_alipay, "qian@example.com");
		click(R.id.btn_register_message);
		waitPage(2);

		chooseCompany("申通快递");
		assertEquals("申通快递", ((TextView) register.findViewById(R.id.c_register_input_company)).getText().toString());
		// The city is filled asynchronously after the company is chosen, so its text is awaited.
		Backend.waitFor(() -> "宁波市".equals(((TextView) register.findViewById(R.id.c_register_input_city)).getText().toString()));
		click(R.id.btn_register_company);
		waitPage(3);

		click(R.id.c_modify_take_image_btn);
		// The card chooser uses a different button id from the head chooser.
		takePicture(R.id.card_take_photo_btn);
		assertNotNull(((ImageView) register.findViewById(R.id.card_image)).getDrawable());
		click(R.id.c_register_btns);
		final Intent[] main = new Intent[1];
		Backend.waitFor(() -> (main[0] = shadowOf(register).getNextStartedActivity()) != null);
		assertEquals(C_MainActivity.class.getName(), main[0].getComponent().getClassName());
		assertEquals("new", main[0].getStringExtra("newCourier"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		final Store.Courier c = server.store.courierByPhone("13900000020");
		assertEquals(c.courierId, C_UserConfig.getInstance().getAccountId());
		assertEquals("abcdef", c.password);
		assertEquals("钱八", c.name);
		assertEquals("11010119950505123X", c.idNumber);
		assertEquals("qian@example.com", c.alipayAccount);
		// The chosen company is stored as id 2, and the city as shown on the page.
		assertEquals("2", c.companyId);
		assertEquals("宁波市", c.city);
		assertEquals("0", c.auditStatus);
		assertNotNull(server.store.files.get(c.holdingIdCardPictureUrl));
		// The head photo's file is awaited instead of asserted, because the registration answer
		// can come before that file is stored.
		Backend.waitFor(() -> server.store.files.containsKey(c.headPictureUrl));
	}

	@Test
	public void each_step_checks_its_input() {
		// With nothing typed, the code check fires before the password length check.
		click(R.id.btn_phone);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(R.id.c_register_phone_code, "123456");
		type(R.id.c_register_phone_password, "abc");
		click(R.id.btn_phone);
		// abc has 3 characters, under the minimum, so the length check refuses it locally.
		assertEquals("密码必须大于6位字符", ShadowToast.getTextOfLatestToast());
		type(R.id.c_message_code_edit, "13900000021");
		click(R.id.c_message_send_to_phone);
		Backend.waitFor(() -> server.lastSmsCode("13900000021") != null);
		type(R.id.c_register_phone_code, "000000");
		type(R.id.c_register_phone_password, "abcdef");
		click(R.id.btn_phone);
		Backend.waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code leaves the pager on the first page.
		assertEquals(0, pager.getCurrentItem());
		// Retrying with the real code on the same page passes without a new SMS.
		type(R.id.c_register_phone_code, server.lastSmsCode("13900000021"));
		click(R.id.btn_phone);
		waitPage(1);

		click(R.id.btn_register_message);
		assertEquals("请输入您的名字", ShadowToast.getTextOfLatestToast());
		type(R.id.register_input_nikename, "孙九");
		click(R.id.btn_register_message);
		assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
		type(R.id.register_input_number, "12345");
		click(R.id.btn_register_message);
		assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(R.id.register_input_number, "110101199606061234");
		click(R.id.btn_register_message);
		waitPage(2);

		click(R.id.btn_register_company);
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
		chooseCompany("顺丰速运");
		click(R.id.btn_register_company);
		waitPage(3);

		click(R.id.c_register_btns);
		// The main looper is idled before the toast is read, so anything the click posted has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("请拍摄照片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void the_sms_check_sends_a_new_code_when_none_came() {
		// C_MessageCheck is opened directly with the phone extra, not through a registration step.
		Intent intent = new Intent(register, C_MessageCheck.class).putExtra("phone", "13900000021");
		C_MessageCheck check = Robolectric.buildActivity(C_MessageCheck.class, intent).setup().get();
		check.findViewById(R.id.c_message_getcode_fail).performClick();
		// The resend click shows a dialog at once. The server then records a code for that phone.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Backend.waitFor(() -> server.lastSmsCode("13900000021") != null);
	}

	@Test
	public void a_registered_phone_is_offered_the_login() {
		// 13900000001 already belongs to seeded courier 20001, so sending a code offers a dialog
		// whose confirm opens C_UserLogin with the phone passed along.
		type(R.id.c_message_code_edit, "13900000001");
		click(R.id.c_message_send_to_phone);
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton).performClick();
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(C_UserLogin.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000001", next.getStringExtra("phone"));
	}
}
