/*
 * Tests the courier login C_UserLogin as reached from the customer login screen, UserLogin. login
 * fills the phone and password fields and clicks confirm. Local checks answer at once, while
 * server answers are awaited through waitStarted or waitToast. The tests cover a seeded audited
 * courier reaching C_MainActivity with C_UserConfig filled in, each input check and server
 * refusal, and a server that cannot be reached.
 */
package com.example.courier.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.courier.C_MainActivity;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.login.UserLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** C1: the courier logs in from the customer's login screen. */
@RunWith(RobolectricTestRunner.class)
public class C_UserLoginTest {
	@Before
	public void setUp() {
		// The returned server is not kept, because these tests check only the app side.
		Backend.start();
		C_UserConfig.getInstance().clearConfig();
	}

	/** The courier login reached by the customer login's courier_link. */
	private C_UserLogin open() {
		UserLogin user = Robolectric.buildActivity(UserLogin.class).setup().get();
		user.findViewById(R.id.courier_link).performClick();
		Intent next = shadowOf(user).getNextStartedActivity();
		assertEquals(C_UserLogin.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(C_UserLogin.class, next).setup().get();
	}

	private static void login(Activity a, String phone, String pwd) {
		((EditText) a.findViewById(R.id.login_input_accout)).setText(phone);
		((EditText) a.findViewById(R.id.login_input_password)).setText(pwd);
		a.findViewById(R.id.login_comfirm_button).performClick();
	}

	private static Intent waitStarted(final Activity a) {
		final Intent[] next = new Intent[1];
		Backend.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void waitToast(final String text) {
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void audited_courier_logs_in_to_the_courier_home() {
		C_UserLogin login = open();
		login(login, "13900000001", "123456");
		assertEquals(C_MainActivity.class.getName(), waitStarted(login).getComponent().getClassName());
		C_UserConfig user = C_UserConfig.getInstance();
		assertEquals("20001", user.getAccountId());
		assertEquals("1", user.getAudit());
		assertEquals("123456", user.getPWD());
		assertEquals("13900000001", user.getMobile());
	}

	@Test
	public void input_checks_and_refusals() {
		C_UserLogin login = open();
		login(login, "", "123456");
		assertEquals("未输入手机号码", ShadowToast.getTextOfLatestToast());
		// 1390000 has only 7 digits, so it fails the phone format check before any request is
		// made.
		login(login, "1390000", "123456");
		assertEquals("手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益", ShadowToast.getTextOfLatestToast());
		login(login, "13900000001", "");
		assertEquals("输入的密码是空的", ShadowToast.getTextOfLatestToast());
		login(login, "13900000001", "654321");
		// The next two cases need the server, so their toasts are awaited: a wrong password for
		// seeded courier 20001, then a phone with no account.
		waitToast("密码错误");
		login(login, "13900000008", "123456");
		waitToast("账户不存在");
		// No refused attempt may start the courier home or leave an account id in the config.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", C_UserConfig.getInstance().getAccountId());
	}

	@Test
	public void no_server() {
		// Set before the screen opens, pointing at local port 1 where no server is expected, so
		// the login request cannot connect.
		System.setProperty("courier.server", "http://127.0.0.1:1");
		C_UserLogin login = open();
		login(login, "13900000001", "123456");
		waitToast("服务器无法连接");
	}
}
