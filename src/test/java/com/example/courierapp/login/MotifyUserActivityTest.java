/*
 * Exercises the account screen opened from MainActivity's settings tab: name and password edits
 * through MotifyUserPageActivity, a head picture taken in ChoosePictrue and uploaded, and logout.
 * setUp starts the backend, resets the settings tab through UserLoginTest and sets user 10001's
 * name and password in the server store. It then logs that user in locally with the same values,
 * so app and store agree before each test. Results are checked both in UserConfig and in the
 * store.
 */
package com.example.courierapp.login;

import static com.example.courierapp.login.UserLoginTest.click;
import static com.example.courierapp.login.UserLoginTest.next;
import static com.example.courierapp.login.UserLoginTest.type;
import static com.example.courierapp.login.UserLoginTest.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.example.courier.utils.C_Contast;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.settings.ChoosePictrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;
import server.Store;

/** U11 the account screen: name, password, head picture and logout, with the edit pages' checks. */
@RunWith(RobolectricTestRunner.class)
public class MotifyUserActivityTest {
	private BackendServer server;
	/**
	 * Set by accountScreen and kept so the logout test can read the settings tab after the account
	 * screen finishes.
	 */
	private MainActivity home;

	@Before
	public void setUp() {
		server = Backend.start();
		UserLoginTest.freshSettingsTab();
		Store.User u = server.store.user("10001");
		// Both fields are written while holding the store's monitor.
		synchronized (server.store) {
			u.name = "张三";
			u.password = "123456";
		}
		// The local login copies the store's values, including its current head picture URL.
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", u.headPictureUrl, "123456", "1");
	}

	@After
	public void tearDown() {
		// Clears the property the picture test sets, so it cannot reach later tests.
		System.clearProperty("courier.camera.image");
	}

	/**
	 * Builds a fresh home on every call and keeps it in home.
	 */
	private MotifyUserActivity accountScreen() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(home, R.id.btn_setting);
		click(home, R.id.about_account);
		return next(home, MotifyUserActivity.class);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The label beside a row's value. */
	private static String label(android.app.Activity screen, int valueId) {
		// Treats the first child of the value's parent as the row's label.
		return ((TextView) ((android.view.ViewGroup) screen.findViewById(valueId).getParent()).getChildAt(0)).getText().toString();
	}

	@Test
	public void changesTheNameAndThePassword() {
		MotifyUserActivity account = accountScreen();
		// motify_name_text holds the phone, labelled 手机号码; the tests go by labels, not ids.
		assertEquals("13800000001", text(account, R.id.motify_name_text));
		assertEquals("手机号码", label(account, R.id.motify_name_text));
		// the row labelled 名称 shows the name and opens its editor
		assertEquals("张三", text(account, R.id.motify_mail_text));
		assertEquals("名称", label(account, R.id.motify_mail_text));
		// After the name is saved, the page must finish and the new name must appear in both
		// UserConfig and the store.
		click(account, R.id.motify_mail_rl);
		MotifyUserPageActivity name = next(account, MotifyUserPageActivity.class);
		type(name, R.id.b_motify_input_1, "李雷");
		click(name, R.id.app_save_text);
		waitForToast("名字修改成功");
		Backend.waitFor(() -> name.isFinishing());
		assertEquals("李雷", UserConfig.getInstance().getName());
		assertEquals("李雷", server.store.user("10001").name);

		click(account, R.id.motify_password_rl);
		MotifyUserPageActivity pwd = next(account, MotifyUserPageActivity.class);
		// The password page takes old, new and confirm in inputs 1 to 3.
		type(pwd, R.id.b_motify_input_1, "123456");
		type(pwd, R.id.b_motify_input_2, "abcdef");
		type(pwd, R.id.b_motify_input_3, "abcdef");
		click(pwd, R.id.motify_btn);
		waitForToast("密码修改成功");
		assertEquals("abcdef", server.store.user("10001").password);
	}

	@Test
	public void theEditPagesCheckTheirInput() {
		MotifyUserActivity account = accountScreen();
		click(account, R.id.motify_mail_rl);
		MotifyUserPageActivity name = next(account, MotifyUserPageActivity.class);
		// An empty name and the unchanged name 张三 each only toast.
		type(name, R.id.b_motify_input_1, "");
		click(name, R.id.app_save_text);
		assertEquals("未输入名称", ShadowToast.getTextOfLatestToast());
		type(name, R.id.b_motify_input_1, "张三");
		click(name, R.id.app_save_text);
		assertEquals("亲，你的名称未修改", ShadowToast.getTextOfLatestToast());

		click(account, R.id.motify_password_rl);
		MotifyUserPageActivity pwd = next(account, MotifyUserPageActivity.class);
		// Each case is old, new, confirm and expected toast. The unchanged case uses 123456 three
		// times, matching the stored password.
		String[][] cases = { { "", "abcdef", "abcdef", "未输入密码" }, { "12345", "abcdef", "abcdef", "密码至少6位" },
				{ "123456", "", "", "未输入新密码" }, { "123456", "abc", "abc", "新密码至少6位" },
				{ "123456", "123456", "123456", "亲，你的密码未修改" }, { "123456", "abcdef", "abcdeg", "两次输入的新密码不一致" } };
		for (String[] c : cases) {
			type(pwd, R.id.b_motify_input_1, c[0]);
			type(pwd, R.id.b_motify_input_2, c[1]);
			type(pwd, R.id.b_motify_input_3, c[2]);
			click(pwd, R.id.motify_btn);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A well-formed but wrong old password, 654321, passes the local checks and is refused by
		// the server, which keeps 123456.
		type(pwd, R.id.b_motify_input_1, "654321");
		type(pwd, R.id.b_motify_input_2, "abcdef");
		type(pwd, R.id.b_motify_input_3, "abcdef");
		click(pwd, R.id.motify_btn);
		waitForToast("原密码不正确");
		assertEquals("123456", server.store.user("10001").password);
	}

	@Test
	public void takesAHeadPictureAndUploadsIt() throws Exception {
		// Points the camera image property at Backend.picture's file before the account screen is
		// built.
		System.setProperty("courier.camera.image", Backend.picture().getPath());
		MotifyUserActivity account = accountScreen();
		String before = server.store.user("10001").headPictureUrl;
		click(account, R.id.motify_head_rl);
		ChoosePictrue choose = next(account, ChoosePictrue.class);
		click(choose, R.id.take_photo_btn);
		waitForToast("头像修改成功");
		assertTrue(choose.isFinishing());
		// The file saved under C_Contast's paths must match, byte for byte, what the store holds
		// under the new URL.
		File saved = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.SAVE_PATH_IN_SDCARDS + "headPictureFile.PNG");
		String after = server.store.user("10001").headPictureUrl;
		assertFalse(before.equals(after));
		assertArrayEquals(Files.readAllBytes(saved.toPath()), server.store.files.get(after));

		// the account screen shows the new picture from the server
		MotifyUserActivity again = Robolectric.buildActivity(MotifyUserActivity.class).setup().get();
		// A new account screen tags head_image with the image host followed by the stored path.
		Backend.waitFor(() -> ("http://img.courierapp.example" + after).equals(again.findViewById(R.id.head_image).getTag()));
	}

	@Test
	public void logsOutAfterAskingAndTheSettingsTabShowsIt() {
		MotifyUserActivity account = accountScreen();
		// On this screen app_save_text logs out after a confirm dialog. Confirming finishes the
		// screen, empties the account id and shows 未登录 in the home's tab.
		click(account, R.id.app_save_text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出当前帐号吗？", ((TextView) dialog.findViewById(R.id.phone_message_yz)).getText().toString());
		dialog.findViewById(R.id.phone_positiveButton_yz).performClick();
		// Runs work the confirm posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(account.isFinishing());
		assertEquals("", UserConfig.getInstance().getAccountId());
		assertEquals("未登录", text(home, R.id.about_account_name));
	}
}
