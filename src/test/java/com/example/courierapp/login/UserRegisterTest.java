/*
 * Exercises registration against the backend: the register form, the SMS code screen that follows
 * it, and what a valid code leads to. setUp starts the backend, re-points the settings tab's
 * account store and clears it, and the UI helpers are imported from UserLoginTest. Codes are read
 * back with the server's lastSmsCode, so no test needs to guess one. The count of sent messages is
 * read from the store's SMS outbox under the store's lock.
 */
package com.example.courierapp.login;

import static com.example.courierapp.login.UserLoginTest.click;
import static com.example.courierapp.login.UserLoginTest.next;
import static com.example.courierapp.login.UserLoginTest.started;
import static com.example.courierapp.login.UserLoginTest.type;
import static com.example.courierapp.login.UserLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.wxapi.CashSahreActivity;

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

/** U9 registration with an SMS code, its auto-login and red packet; the form's and the code screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
	/**
	 * Handle returned by Backend.start; it supplies the sent codes, the SMS outbox, the system
	 * parameters and the saved orders.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		UserLoginTest.freshSettingsTab();
		UserConfig.getInstance().clearConfig();
	}

	/**
	 * Fills all four fields before a single submit, so a case that leaves one field wrong still
	 * carries the other three from its own row.
	 */
	private static void fill(UserRegister screen, String phone, String pwd, String confirm, String name) {
		type(screen, R.id.register_input_accout, phone);
		type(screen, R.id.register_input_password, pwd);
		type(screen, R.id.register_input_ensure_password, confirm);
		type(screen, R.id.register_input_nikename, name);
		click(screen, R.id.register_submit);
	}

	private int sms() {
		// The outbox is read under the store's monitor, the same lock these tests take before
		// touching server data.
		synchronized (server.store) {
			return server.store.smsOutbox.size();
		}
	}

	@Test
	public void registersWithTheSmsCodeLogsInAndOffersTheRedPacket() {
		synchronized (server.store) {
			// Turning on the register prize before the flow starts is what leads the home screen
			// to offer the red packet at the end.
			server.store.sysParams.put("prizeAfterRegister", "1");
		}
		// The controller is kept so a later intent can be delivered to this same home instance
		// through newIntent.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		click(home.get(), R.id.btn_setting);
		click(home.get(), R.id.about_account);
		UserLogin login = next(home.get(), UserLogin.class);
		click(login, R.id.b_register_link_touch);
		UserRegister register = next(login, UserRegister.class);
		fill(register, "13800000123", "abcdef", "abcdef", "小王");
		MessageCheck check = next(register, MessageCheck.class);
		// The code typed is the one the server recorded for this phone.
		type(check, R.id.message_code_edit, server.lastSmsCode("13800000123"));
		click(check, R.id.message_save_btn);

		Intent back = started(check, MainActivity.class);
		assertTrue(check.isFinishing());
		assertEquals("小王", UserConfig.getInstance().getName());
		assertEquals("13800000123", UserConfig.getInstance().getMobile());
		// the home (launched single-task) gets the red packet and offers to share it
		home.newIntent(back);
		CashSahreActivity share = next(home.get(), CashSahreActivity.class);
		assertEquals("注册红包", ((TextView) share.findViewById(R.id.share_title)).getText().toString());
		click(share, R.id.kdcr_cash_share_wx);
		waitForToast("分享成功");
	}

	@Test
	public void registeringFromAPickupOrderPlacesTheOrder() {
		Couriers courier = new Couriers();
		courier.setId("20001");
		courier.setPhoneVerified("1");
		IntentObj.setCouriers(courier);
		// Opened with type 1, so after registration and its auto-login the pending pickup order is
		// placed for the new account.
		UserLogin login = Robolectric.buildActivity(UserLogin.class, new Intent().putExtra("type", "1")).setup().get();
		click(login, R.id.b_register_link_touch);
		UserRegister register = next(login, UserRegister.class);
		fill(register, "13800000126", "abcdef", "abcdef", "小李");
		MessageCheck check = next(register, MessageCheck.class);
		type(check, R.id.message_code_edit, server.lastSmsCode("13800000126"));
		click(check, R.id.message_save_btn);
		String orderId = started(check, B_Order.class).getStringExtra("orderId");
		waitForToast("下单成功");
		// The new account's id is not known beforehand, so the order's owner is compared with the
		// id the auto-login stored.
		assertEquals(UserConfig.getInstance().getAccountId(), server.store.order(orderId).userId);
	}

	@Test
	public void theFormIsCheckedInOrderBeforeAnyCodeIsSent() {
		UserRegister screen = Robolectric.buildActivity(UserRegister.class).setup().get();
		// Each row holds phone, password, confirmation, name and the expected toast prefix. Each
		// row passes every check before the one it targets: for example, the fourth row has a
		// valid phone and the three-character password abc, so it is refused as shorter than six.
		String[][] cases = { { "", "abcdef", "abcdef", "a", "未输入账户" }, { "1380000", "abcdef", "abcdef", "a", "手机号码格式不对" },
				{ "13800000124", "", "abcdef", "a", "未输入密码" }, { "13800000124", "abc", "abcdef", "a", "密码至少6位" },
				{ "13800000124", "abcdef", "", "a", "未输入确认密码" }, { "13800000124", "abcdef", "abc", "a", "确认密码密码至少6位" },
				{ "13800000124", "abcdef", "abcdeg", "a", "两次输入的密码不一致" }, { "13800000124", "abcdef", "abcdef", "", "未输入名称" } };
		for (String[] c : cases) {
			fill(screen, c[0], c[1], c[2], c[3]);
			// The expected text doubles as the assertion message, so a failure names the case that
			// broke.
			assertTrue(c[4], ShadowToast.getTextOfLatestToast().startsWith(c[4]));
		}
		// No code was recorded for this phone, so none of the refused submits reached the step
		// that sends the SMS.
		assertNull(server.lastSmsCode("13800000124"));
		click(screen, R.id.regulations_text);
		started(screen, Regulations.class);
	}

	@Test
	public void aRegisteredPhoneOffersTheLogin() {
		UserRegister screen = Robolectric.buildActivity(UserRegister.class).setup().get();
		// This phone already has an account in the backend, so the reply is the already-registered
		// dialog rather than the code screen.
		fill(screen, "13800000001", "abcdef", "abcdef", "a");
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomPhoneDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该帐号已注册，是否现在登录？", ((TextView) dialog.findViewById(R.id.phone_message)).getText().toString());
		dialog.findViewById(R.id.phone_positiveButton).performClick();
		assertEquals("13800000001", started(screen, UserLogin.class).getStringExtra("phone"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theCodeScreenChecksTheCodeAndWaitsAMinuteBeforeResending() {
		UserRegister register = Robolectric.buildActivity(UserRegister.class).setup().get();
		fill(register, "13800000125", "abcdef", "abcdef", "小王");
		MessageCheck check = next(register, MessageCheck.class);
		Button resend = (Button) check.findViewById(R.id.b_message_send_to_phone);
		// The resend button starts disabled with a 60-second countdown, because reaching this
		// screen has already sent a code.
		assertFalse(resend.isEnabled());
		assertEquals("60秒后重新发送", resend.getText().toString());

		click(check, R.id.message_save_btn);
		assertEquals("未输入验证码", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that differs from the real one, so the wrong-code path is taken
		// whatever code the server generated.
		type(check, R.id.message_code_edit, "000000".equals(server.lastSmsCode("13800000125")) ? "111111" : "000000");
		click(check, R.id.message_save_btn);
		waitForToast("验证码不正确");

		// Advancing the main looper's clock by 60 seconds runs the countdown's delayed messages
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
		assertTrue(resend.isEnabled());
		// The outbox size before the resend lets the wait below see the new message rather than
		// the one sent on arrival.
		int sent = sms();
		click(check, R.id.b_message_send_to_phone);
		Backend.waitFor(() -> sms() > sent);
		// Resending disables the button again for a new countdown.
		assertFalse(resend.isEnabled());

		click(check, R.id.b_message_getcode_fail);
		// The failure link opens its dialog synchronously, so its class is checked without
		// waiting.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomCodeDialog);
		assertEquals("获取验证码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.code_title)).getText().toString());
	}
}
