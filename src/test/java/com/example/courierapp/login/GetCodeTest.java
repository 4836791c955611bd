/*
 * Covers the forgotten-password flow from the login screen: GetCode takes a phone and an SMS code,
 * then opens MotifyUserPageActivity for the new password. A successful set leads back to
 * UserLogin. The helpers click, type, next, started and waitForToast come from UserLoginTest. Each
 * test starts the backend and clears the logged-in user, then checks either the full path through
 * a new login or the toast each empty, short, mismatched or refused input gives.
 */
package com.example.courierapp.login;

import static com.example.courierapp.login.UserLoginTest.click;
import static com.example.courierapp.login.UserLoginTest.next;
import static com.example.courierapp.login.UserLoginTest.started;
import static com.example.courierapp.login.UserLoginTest.type;
import static com.example.courierapp.login.UserLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.common.CustomPhoneDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** U10 a forgotten password set anew with an SMS code, and the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class GetCodeTest {
	/**
	 * Queried for the SMS code the backend last recorded for a phone.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		UserConfig.getInstance().clearConfig();
	}

	/** The new-password page that GetCode opens for phone and code. */
	private static MotifyUserPageActivity newPasswordPage(GetCode screen, String phone, String code) {
		// The password page is expected to open before the code is checked, since a wrong code is
		// refused only when the new password is saved.
		type(screen, R.id.b_code_edit, phone);
		type(screen, R.id.b_name_edit, code);
		click(screen, R.id.next_btn);
		return next(screen, MotifyUserPageActivity.class);
	}

	private static void setPassword(MotifyUserPageActivity screen, String pwd, String confirm) {
		type(screen, R.id.b_motify_input_1, pwd);
		type(screen, R.id.b_motify_input_2, confirm);
		click(screen, R.id.motify_btn);
	}

	@Test
	public void setsANewPasswordWithTheSmsCodeAndLogsInWithIt() {
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		click(login, R.id.b_get_password_touch);
		GetCode getCode = next(login, GetCode.class);
		// The field the code reads the phone from asks for it, beside the send button; the other asks for the code.
		TextView phone = (TextView) getCode.findViewById(R.id.b_code_edit);
		assertEquals("手机号码", phone.getHint().toString());
		assertEquals(phone.getParent(), getCode.findViewById(R.id.b_send_to_email).getParent());
		assertEquals("验证码", ((TextView) getCode.findViewById(R.id.b_name_edit)).getHint().toString());
		type(getCode, R.id.b_code_edit, "13800000001");
		click(getCode, R.id.b_send_to_email);
		// The send button turns disabled once a send starts.
		assertFalse(getCode.findViewById(R.id.b_send_to_email).isEnabled());
		// Waits until the server has recorded a code for the phone, then enters that code.
		Backend.waitFor(() -> server.lastSmsCode("13800000001") != null);
		MotifyUserPageActivity page = newPasswordPage(getCode, "13800000001", server.lastSmsCode("13800000001"));
		setPassword(page, "newpass", "newpass");
		waitForToast("密码设置成功");
		// After the set, the login screen opens, and the new password logs in account 10001 and
		// reaches MainActivity.
		UserLogin again = next(page, UserLogin.class);
		type(again, R.id.login_input_accout, "13800000001");
		type(again, R.id.b_login_input_password, "newpass");
		click(again, R.id.login_comfirm_button);
		started(again, MainActivity.class);
		assertEquals("10001", UserConfig.getInstance().getAccountId());
	}

	@Test
	public void thePhoneAndTheCodeMustBeGivenAndAnUnknownPhoneOffersRegistration() {
		GetCode screen = Robolectric.buildActivity(GetCode.class).setup().get();
		// Sending with no phone toasts and leaves the button enabled; pressing next with a phone
		// but no code also only toasts.
		click(screen, R.id.b_send_to_email);
		assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.b_send_to_email).isEnabled());
		type(screen, R.id.b_code_edit, "13800000001");
		click(screen, R.id.next_btn);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// 13800000098 has no account, so sending brings a CustomPhoneDialog offering registration.
		// Its positive button starts UserRegister with the phone as an extra.
		type(screen, R.id.b_code_edit, "13800000098");
		click(screen, R.id.b_send_to_email);
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomPhoneDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该帐号不存在，是否立即注册？", ((TextView) dialog.findViewById(R.id.phone_message)).getText().toString());
		dialog.findViewById(R.id.phone_positiveButton).performClick();
		assertEquals("13800000098", started(screen, UserRegister.class).getStringExtra("phone"));
	}

	@Test
	public void theNewPasswordIsCheckedAndAWrongCodeRefused() {
		GetCode getCode = Robolectric.buildActivity(GetCode.class).setup().get();
		// No code was sent in this test, and the page ends by refusing 000000.
		MotifyUserPageActivity screen = newPasswordPage(getCode, "13800000001", "000000");
		// Each case is password, confirmation and expected toast, run in order on the same page.
		// They cover empty, shorter than 6 and mismatched input.
		String[][] cases = { { "", "abcdef", "未输入密码" }, { "abc", "abcdef", "密码至少6位" }, { "abcdef", "", "未输入新密码" },
				{ "abcdef", "abc", "新密码至少6位" }, { "abcdef", "abcdeg", "输入的密码不一致，确认后再输入" } };
		for (String[] c : cases) {
			setPassword(screen, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Valid, matching passwords pass the local checks; the server refuses the code, and the
		// page stays open.
		setPassword(screen, "abcdef", "abcdef");
		waitForToast("验证码不正确");
		assertFalse(screen.isFinishing());
	}
}
