/*
 * Drives the forgot-password flow from start to finish against the backend started in setUp. The
 * login screen's link opens C_GetCode, a phone number asks for an SMS code, and the code (read
 * back from the server, or a wrong one) leads to C_MotifyUserPageActivity, where two passwords are
 * submitted. open and codePage must run in that order, because each builds the next activity from
 * the intent that the previous click queued. Assertions check the app side (toasts, the next
 * activity, C_UserConfig) and the server side (the stored courier's password). The second test
 * also walks the local checks and the path for a phone with no account.
 */
package com.example.courier.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courierapp.Backend;
import com.example.courierapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** C3: a courier who forgot the password sets a new one with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class C_GetCodeTest {
	/**
	 * Returned by Backend.start. Its store and lastSmsCode let the tests read what the app sent to
	 * the server.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		// Cleared in every setUp so that a login saved by an earlier test cannot satisfy the
		// C_UserConfig assertions.
		C_UserConfig.getInstance().clearConfig();
	}

	/** C_GetCode as C_UserLogin's "忘记密码" opens it. */
	private C_GetCode open() {
		C_UserLogin login = Robolectric.buildActivity(C_UserLogin.class).setup().get();
		login.findViewById(R.id.get_password_touch).performClick();
		// Robolectric does not launch a started activity by itself, so the intent that the click
		// queued on the login's shadow is taken and built into C_GetCode here.
		return Robolectric.buildActivity(C_GetCode.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Intent waitStarted(final Activity a) {
		final Intent[] next = new Intent[1];
		// The intent goes through a one-element array because the lambda can only write through an
		// effectively final reference. getNextStartedActivity removes the intent it returns, so
		// the value is kept at the moment it is seen.
		Backend.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Asks for a code for phone, types what the SMS brought (or code), and opens the new-password page. */
	private C_MotifyUserPageActivity codePage(C_GetCode getCode, final String phone, String code) {
		type(getCode, R.id.code_edit, phone);
		getCode.findViewById(R.id.send_to_email).performClick();
		// The SMS request is asynchronous, so the code is read only after the server has recorded
		// one for this phone. A non-null code argument then replaces it, which is how the
		// wrong-code case is built.
		Backend.waitFor(() -> server.lastSmsCode(phone) != null);
		type(getCode, R.id.name_edit, code != null ? code : server.lastSmsCode(phone));
		getCode.findViewById(R.id.next_btn).performClick();
		// Read at once rather than awaited: the next button opens the page without waiting for a
		// server answer, and the code is judged only when the password is submitted.
		Intent next = shadowOf(getCode).getNextStartedActivity();
		assertEquals(C_MotifyUserPageActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(C_MotifyUserPageActivity.class, next).setup().get();
	}

	private static void submit(Activity page, String pwd1, String pwd2) {
		type(page, R.id.c_motify_input_1, pwd1);
		type(page, R.id.c_motify_input_2, pwd2);
		page.findViewById(R.id.c_motify_btn).performClick();
	}

	@Test
	public void new_password_by_sms_logs_the_courier_in() {
		C_MotifyUserPageActivity page = codePage(open(), "13900000002", null);
		assertEquals("设置新密码", ((TextView) page.findViewById(R.id.app_title_textview)).getText().toString());
		submit(page, "abcdef", "abcdef");
		assertEquals(C_MainActivity.class.getName(), waitStarted(page).getComponent().getClassName());
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		// Checks that the password reached the courier record in server.store, not just the local
		// config.
		assertEquals("abcdef", server.store.courierByPhone("13900000002").password);
		C_UserConfig user = C_UserConfig.getInstance();
		assertEquals("20002", user.getAccountId());
		assertEquals("13900000002", user.getAccount());
		assertEquals("abcdef", user.getPWD());
	}

	@Test
	public void checks_and_refusals() {
		C_GetCode getCode = open();
		getCode.findViewById(R.id.send_to_email).performClick();
		assertEquals("输入的账号是空的", ShadowToast.getTextOfLatestToast());
		getCode.findViewById(R.id.next_btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// 000000 is a wrong code, yet the page still opens. The three password checks below answer
		// locally, which is why their toasts are asserted without waiting.
		C_MotifyUserPageActivity page = codePage(getCode, "13900000001", "000000");
		submit(page, "", "");
		assertEquals("未输入密码", ShadowToast.getTextOfLatestToast());
		submit(page, "abc", "abc");
		assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
		submit(page, "abcdef", "abcdeg");
		assertEquals("输入的密码不一致，确认后再输入", ShadowToast.getTextOfLatestToast());
		submit(page, "abcdef", "abcdef");
		// Only the matching pair reaches the server, which refuses the code, so the stored
		// password keeps its seeded value of 123456.
		Backend.waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", server.store.courierByPhone("13900000001").password);

		// 13900000008 has no account (C_UserLoginTest gets the account-missing toast for it). Here
		// the send button answers with a dialog whose positive button starts CourierRegister.
		type(getCode, R.id.code_edit, "13900000008");
		getCode.findViewById(R.id.send_to_email).performClick();
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton).performClick();
		Intent next = shadowOf(getCode).getNextStartedActivity();
		assertEquals(CourierRegister.class.getName(), next.getComponent().getClassName());
	}
}
