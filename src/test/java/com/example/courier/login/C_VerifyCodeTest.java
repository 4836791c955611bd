/*
 * Tests phone verification for a courier whose record has verified set to "0". open adds such a
 * courier to server.store, logs him in, and confirms the dialog the login shows, which starts
 * C_VerifyCode. next checks that the phone is already filled in, sends the SMS, types the code and
 * moves to C_MotifyUserPageActivity, where submit sets the password. The success test expects the
 * home with the newCourier extra, and the record marked verified with the new password. The other
 * test expects an empty or wrong code to be refused and verified to stay "0".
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
import server.Store;

/** C3: a courier whose phone is not verified yet verifies it by SMS when logging in. */
@RunWith(RobolectricTestRunner.class)
public class C_VerifyCodeTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		C_UserConfig.getInstance().clearConfig();
	}

	/** An unverified courier logs in and confirms the dialog that sends him to C_VerifyCode. */
	private C_VerifyCode open(String id, String phone) {
		Store.Courier c = new Store.Courier();
		c.courierId = id;
		c.mobilePhone = phone;
		c.password = "123456";
		c.name = "赵六";
		// A verified value of "0" is what makes the login stop at the verification dialog instead
		// of opening the home.
		c.verified = "0";
		// Added under the store's lock because the running backend uses the same list.
		synchronized (server.store) {
			server.store.couriers.add(c);
		}
		C_UserLogin login = Robolectric.buildActivity(C_UserLogin.class).setup().get();
		type(login, R.id.login_input_accout, phone);
		type(login, R.id.login_input_password, "123456");
		login.findViewById(R.id.login_comfirm_button).performClick();
		// The dialog appears only after the login request answers, so the wait also requires its
		// confirm button to be present.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton_yz) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton_yz).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(C_VerifyCode.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(C_VerifyCode.class, next).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Sends the code to the phone shown, types code (null: the one the SMS brought) and goes on. */
	private C_MotifyUserPageActivity next(C_VerifyCode verify, final String phone, String code) {
		// The phone field arrives filled with the courier's number, so nothing is typed before
		// sending.
		assertEquals(phone, ((TextView) verify.findViewById(R.id.c_verify_code_edit)).getText().toString());
		verify.findViewById(R.id.c_verify_send_to_phone).performClick();
		Backend.waitFor(() -> server.lastSmsCode(phone) != null);
		type(verify, R.id.c_verify_name_edit, code != null ? code : server.lastSmsCode(phone));
		verify.findViewById(R.id.c_verify_next_btn).performClick();
		// Read at once: a wrong code still opens the password page and is refused only when the
		// password is submitted, as code_checks shows.
		Intent next = shadowOf(verify).getNextStartedActivity();
		assertEquals(C_MotifyUserPageActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(C_MotifyUserPageActivity.class, next).setup().get();
	}

	private static void submit(Activity page, String pwd) {
		type(page, R.id.c_motify_input_1, pwd);
		type(page, R.id.c_motify_input_2, pwd);
		page.findViewById(R.id.c_motify_btn).performClick();
	}

	@Test
	public void verified_phone_opens_the_courier_home_as_new_courier() {
		C_MotifyUserPageActivity page = next(open("20010", "13900000010"), "13900000010", null);
		submit(page, "abcdef");
		final Intent[] main = new Intent[1];
		Backend.waitFor(() -> (main[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(C_MainActivity.class.getName(), main[0].getComponent().getClassName());
		// The newCourier extra with the value "new" marks the courier's first entry to the home.
		assertEquals("new", main[0].getStringExtra("newCourier"));
		Store.Courier c = server.store.courier("20010");
		assertEquals("1", c.verified);
		assertEquals("abcdef", c.password);
		assertEquals("20010", C_UserConfig.getInstance().getAccountId());
		assertEquals("13900000010", C_UserConfig.getInstance().getAccount());
	}

	@Test
	public void code_checks() {
		C_VerifyCode verify = open("20011", "13900000011");
		verify.findViewById(R.id.c_verify_next_btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// 000000 is a wrong code. The server refuses it only after the password is submitted on
		// the next page.
		submit(next(verify, "13900000011", "000000"), "abcdef");
		Backend.waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", server.store.courier("20011").verified);
	}
}
