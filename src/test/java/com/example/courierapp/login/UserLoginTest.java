/*
 * Drives the customer login screen with Robolectric against a backend started before each test,
 * typing a phone and password and then checking toasts, dialogs, the stored account and the next
 * screen started. setUp starts the backend, points the settings tab's static account store at this
 * run's UserConfig, and clears both the customer and the courier account stores so each test
 * begins logged out. The static helpers are shared with other test classes. started polls until
 * the awaited intent is queued, and next builds that screen from it. click drains the main looper
 * so handlers posted by a tap have run before anything is asserted.
 */
package com.example.courierapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.login.C_UserLogin;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.details.CourierMistake;
import com.example.courierapp.leavemessage.LeavemessageShowAddMessage;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.settings.SettingFragment;
import com.example.courierapp.utils.IntentObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.BackendServer;

/** U8 customer login from the settings tab, its checks and routes; S3 the switch to the courier login. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	/**
	 * Handle returned by Backend.start; the type 1 route is checked by reading the order it saved
	 * from this server's store.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		freshSettingsTab();
		// Clearing the customer and the courier store means the account id and name asserted later
		// can only come from this test's own login.
		UserConfig.getInstance().clearConfig();
		C_UserConfig.getInstance().clearConfig();
	}

	/** SettingFragment keeps the account store of the first test's application in a static field: give it this test's. */
	public static void freshSettingsTab() {
		try {
			// The private static field is reached by name. If it is renamed, getDeclaredField
			// throws, and that surfaces as an AssertionError rather than a silently stale store.
			Field f = SettingFragment.class.getDeclaredField("mUserConfig");
			f.setAccessible(true);
			// The null target works because the field is static.
			f.set(null, UserConfig.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen that from started, built from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// setup() takes the activity through create, start and resume, so its views accept typing
		// and clicks once this returns.
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** The intent of the screen of the given class that from started last (waited for). */
	public static Intent started(final Activity from, final Class<?> type) {
		// The start may come from a network callback, so this polls with peek, which leaves the
		// queue as it is, until the queued intent names the expected class; only then is that
		// intent consumed below.
		Backend.waitFor(() -> {
			Intent last = shadowOf(from).peekNextStartedActivity();
			// An intent with no component, such as an implicit one, makes getComponent return
			// null, and this check would then throw instead of returning false.
			return last != null && type.getName().equals(last.getComponent().getClassName());
		});
		return shadowOf(from).getNextStartedActivity();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling the main looper runs the messages the click posted, so a toast or dialog shown by
		// a posted handler exists before the caller asserts; work done on another thread still
		// needs Backend.waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitForToast(final String text) {
		// Only the latest toast is compared, so a matching toast that is replaced before the next
		// poll is missed and the wait continues.
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static UserLogin loginScreen(String type) {
		// The courierId extra is what the type 0 route forwards to CourierMistake, as
		// routesByTheTypeItWasOpenedWith checks.
		Intent intent = new Intent().putExtra("type", type).putExtra("courierId", "20001");
		return Robolectric.buildActivity(UserLogin.class, intent).setup().get();
	}

	private static void login(UserLogin screen, String phone, String pwd) {
		type(screen, R.id.login_input_accout, phone);
		type(screen, R.id.b_login_input_password, pwd);
		click(screen, R.id.login_comfirm_button);
	}

	@Test
	public void logsInFromTheSettingsTabAndOpensTheCustomerHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_setting);
		click(main, R.id.about_account);
		// next first waits for UserLogin to be started, so the taps on the settings tab and on the
		// account row have to come before it.
		UserLogin screen = next(main, UserLogin.class);
		login(screen, "13800000001", "123456");
		// Waiting for MainActivity to start also waits for the login reply, which is why the
		// stored account can be asserted straight after.
		next(screen, MainActivity.class);
		assertTrue(screen.isFinishing());
		assertEquals("10001", UserConfig.getInstance().getAccountId());
		assertEquals("张三", UserConfig.getInstance().getName());
	}

	@Test
	public void emptyFieldsAndABadPhoneAreRefusedWithoutARequest() {
		UserLogin screen = loginScreen("9");
		// One screen is reused; each login call overwrites both fields and submits again, so every
		// case starts from the previous one's fields.
		login(screen, "", "123456");
		assertEquals("未输入账户", ShadowToast.getTextOfLatestToast());
		login(screen, "13800000001", "");
		assertEquals("未输入密码", ShadowToast.getTextOfLatestToast());
		// Ten digits instead of eleven fail the phone check; startsWith allows for more text after
		// that prefix in the toast.
		login(screen, "1380000000", "123456");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("手机号码格式不对"));
		// The wrong-password and unknown-phone paths end in a server reply or a dialog, so no
		// dialog showing here means none of the three refusals went that far.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wrongPasswordToastsAndAnUnknownPhoneOffersRegistration() {
		UserLogin screen = loginScreen("9");
		login(screen, "13800000001", "654321");
		waitForToast("密码错误");
		// The failed attempt saved nothing, so the account id is still what clearConfig left.
		assertEquals("", UserConfig.getInstance().getAccountId());

		login(screen, "13800000099", "123456");
		// The dialog appears only after the server answers, so the test polls for its class
		// instead of idling the looper once.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.example.courierapp.common.CustomPhoneDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该帐号不存在，是否立即注册？", ((TextView) dialog.findViewById(R.id.phone_message)).getText().toString());
		dialog.findViewById(R.id.phone_positiveButton).performClick();
		// The positive button starts registration synchronously, so the intent is read without
		// waiting, and it carries the phone that was typed.
		Intent register = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserRegister.class.getName(), register.getComponent().getClassName());
		assertEquals("13800000099", register.getStringExtra("phone"));
	}

	@Test
	public void routesByTheTypeItWasOpenedWith() {
		UserLogin screen = loginScreen("0");
		login(screen, "13800000001", "123456");
		assertEquals("20001", started(screen, CourierMistake.class).getStringExtra("courierId"));

		UserLogin second = loginScreen("2");
		login(second, "13800000001", "123456");
		started(second, LeavemessageShowAddMessage.class);

		// type 1: the pickup order asked for before the login is placed
		Couriers courier = new Couriers();
		courier.setId("20001");
		courier.setName("李四");
		courier.setPhoneVerified("1");
		// The type 1 route reads the courier kept in IntentObj, so it has to be set before the
		// login succeeds.
		IntentObj.setCouriers(courier);
		UserLogin third = loginScreen("1");
		login(third, "13800000001", "123456");
		String orderId = started(third, B_Order.class).getStringExtra("orderId");
		waitForToast("下单成功");
		// The order the server saved belongs to the account that has just logged in.
		assertEquals("10001", server.store.order(orderId).userId);
	}

	@Test
	public void withoutTheServerItSaysSo() {
		// A system property points the client at a local port where no server is expected to
		// listen, which leads to the connection-failure toast.
		System.setProperty("courier.server", "http://127.0.0.1:9");
		UserLogin screen = loginScreen("9");
		login(screen, "13800000001", "123456");
		waitForToast("服务器无法连接");
		// A failed connection leaves the login screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void switchesToTheCourierLoginAndBack() {
		UserLogin screen = loginScreen("9");
		click(screen, R.id.courier_link);
		C_UserLogin courier = next(screen, C_UserLogin.class);
		// The courier screen's link back to the customer login finishes the courier screen.
		click(courier, R.id.c_courier_link);
		assertTrue(courier.isFinishing());

		// a courier login from there closes the customer login too
		courier = Robolectric.buildActivity(C_UserLogin.class).setup().get();
		type(courier, R.id.login_input_accout, "13900000001");
		type(courier, R.id.login_input_password, "123456");
		click(courier, R.id.login_comfirm_button);
		started(courier, C_MainActivity.class);
		assertTrue(screen.isFinishing());
	}
}
