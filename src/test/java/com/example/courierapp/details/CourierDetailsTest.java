/*
 * Tests the courier profile reached from the home tab's nearby list: its hotline, its scope,
 * calling and booking as a guest or as a logged-in customer, and the toasts shown when a courier
 * can't be loaded. setUp resets chat and clears the courier and place held in IntentObj, so no
 * earlier selection leaks into a test. A booking is checked in three places: the new order in the
 * server's store, the B_Order screen opened with its id, and the pickup notice polled from the
 * courier's relay queue.
 */
package com.example.courierapp.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.chat.ChatSupport;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.utils.IntentObj;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import server.BackendServer;
import server.Store;

/** U4 a courier's profile, hotline and scope; U5 calling the courier and booking the pickup. */
@RunWith(RobolectricTestRunner.class)
public class CourierDetailsTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		ChatSupport.reset();
		// IntentObj is set through static calls, so both values are nulled before each test.
		IntentObj.setPoiItem(null);
		IntentObj.setCouriers(null);
	}

	/** The next started intent for that activity class or of that action (earlier ones, like the first-run guide, are skipped). */
	static Intent started(Activity from, String what) {
		Intent i;
		// Skips intents until one's action or component class equals what; an intent without a
		// component can only match by action. If the queue runs out, i is null and the assertion
		// fails with what as its message.
		do {
			i = shadowOf(from).getNextStartedActivity();
		} while (i != null && !what.equals(i.getAction()) && !(i.getComponent() != null && what.equals(i.getComponent().getClassName())));
		assertNotNull(what, i);
		return i;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the home tab, taps the first courier near the default location and waits for the profile. */
	static CourierDetails openNearestCourier() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.main_near_list);
		// The near list fills asynchronously, so the wait needs both an adapter and at least one
		// row before the first row is clicked.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		shadowOf(list).performItemClick(0);
		final CourierDetails details = Robolectric.buildActivity(CourierDetails.class, started(home, CourierDetails.class.getName())).setup().get();
		// The name 李四 appearing marks the profile as loaded.
		Backend.waitFor(() -> "李四".equals(text(details, R.id.b_detailed_name)));
		return details;
	}

	@Test
	public void profileShowsCompanyHotlineAndScope() {
		CourierDetails details = openNearestCourier();
		assertEquals("顺丰速运", text(details, R.id.b_detailed_company));
		assertEquals("95338", text(details, R.id.b_service_text));
		assertEquals("顺丰速运客服专线", text(details, R.id.b_detailed_service));
		assertEquals("13900000001", text(details, R.id.b_detailed_contact_btn));
		// The profile row puts two spaces after each area, including the last, while CourierScope
		// joins the same areas with commas.
		assertEquals("鼓楼社区  天一家园  华侨大厦  ", text(details, R.id.b_scope_fare2));
		final ImageView logo = (ImageView) details.findViewById(R.id.b_detailed_head);
		// The logo counts as loaded once it is a BitmapDrawable.
		Backend.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);

		details.findViewById(R.id.b_detailed_scope_faly2).performClick();
		CourierScope scope = Robolectric.buildActivity(CourierScope.class, started(details, CourierScope.class.getName())).setup().get();
		assertEquals("鼓楼社区，天一家园，华侨大厦", text(scope, R.id.b_scope_text));

		details.findViewById(R.id.b_detailed_service_faly).performClick();
		// The hotline row opens a confirm dialog. Only its positive button starts ACTION_CALL,
		// which is checked by its tel: data.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("将拨打客服电话95338", ((TextView) dialog.findViewById(R.id.phone_message_yz)).getText().toString());
		dialog.findViewById(R.id.phone_positiveButton_yz).performClick();
		assertEquals("tel:95338", started(details, Intent.ACTION_CALL).getDataString());
	}

	/** Waits, without running the main looper, until the chat SDK is logged in as user. */
	private static void waitForChatLogin(String user) throws Exception {
		// Reads the SDK's private currentUser field by reflection, polling every 20 ms and failing
		// after 10000 ms.
		Field f = EMChatManager.class.getDeclaredField("currentUser");
		f.setAccessible(true);
		long end = System.currentTimeMillis() + 10000;
		while (!user.equals(f.get(EMChatManager.getInstance()))) {
			assertTrue("chat login", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void guestCallsTheCourierLogsInAndThePickupIsBooked() throws Exception {
		CourierDetails details = openNearestCourier();
		details.findViewById(R.id.b_detailed_contact_btn).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("13900000001", ((TextView) call.findViewById(R.id.phone_title)).getText().toString());
		call.findViewById(R.id.phone_positiveButton).performClick();
		assertEquals("tel:13900000001", started(details, Intent.ACTION_CALL).getDataString());
		// this courier is of type "1": the question comes two seconds later, and the screen is not held meanwhile
		assertSame(call, ShadowDialog.getLatestDialog());
		// Two simulated seconds let the delayed booking question run. Before that, the latest
		// dialog is still the call dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Dialog booked = ShadowDialog.getLatestDialog();
		assertEquals("是否成功预约快递员", ((TextView) booked.findViewById(R.id.phone_title)).getText().toString());
		// A guest who confirms the booking is sent to UserLogin with type "1"; nothing is booked
		// at this point.
		booked.findViewById(R.id.phone_positiveButton).performClick();

		Intent toLogin = started(details, UserLogin.class.getName());
		assertEquals("1", toLogin.getStringExtra("type"));
		final UserLogin login = Robolectric.buildActivity(UserLogin.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_input_accout)).setText("13800000001");
		((EditText) login.findViewById(R.id.b_login_input_password)).setText("123456");
		login.findViewById(R.id.login_comfirm_button).performClick();
		// The order is created only after the chat login, so the wait for the toast comes after
		// waitForChatLogin.
		Backend.waitFor(login::isFinishing);
		// The notice goes out once the chat login made by the login screen has finished.
		waitForChatLogin(ChatSupport.CUSTOMER);
		Backend.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));

		Store.Order order;
		// The newest order is taken as the last one in the store's list, read under the store's
		// lock.
		synchronized (server.store) {
			order = server.store.orders.get(server.store.orders.size() - 1);
		}
		assertEquals("10001", order.userId);
		assertEquals("20001", order.courierId);
		assertEquals("鼓楼社区", order.fetchAddress);
		// In the guest flow, the login screen starts B_Order, not the profile.
		Intent toOrder = started(login, B_Order.class.getName());
		assertEquals(order.orderId, toOrder.getStringExtra("orderId"));
		final B_Order screen = Robolectric.buildActivity(B_Order.class, toOrder).setup().get();
		Backend.waitFor(() -> "李四".equals(text(screen, R.id.b_order_courier_name)));

		JsonArray sent = ChatSupport.poll(ChatSupport.COURIER);
		assertEquals(1, sent.size());
		JsonObject notice = sent.get(0).getAsJsonObject();
		assertEquals(ChatSupport.CUSTOMER, notice.get("from").getAsString());
		// The notice text is the order id in brackets followed by the fetch address, 鼓楼社区.
		assertEquals("揽件通知  [" + order.orderId + "]\n地址:鼓楼社区", notice.get("text").getAsString());
		assertEquals(order.orderId, notice.getAsJsonObject("attrs").get("orderId").getAsString());
	}

	/** The chat login the app made when this customer logged in. */
	public static void chatLogin() {
		final boolean[] done = new boolean[1];
		// Logs in as the customer with the chat password 111111. Only onSuccess sets done; an
		// error leaves it false.
		EMChatManager.getInstance().login(ChatSupport.CUSTOMER, "111111", new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Backend.waitFor(() -> done[0]);
	}

	@Test
	public void loggedInCustomerBooksRightAfterTheCall() {
		// With the account and the chat session in place before the call, confirming books at
		// once, and B_Order is started from the profile itself.
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "", "123456", "1");
		chatLogin();
		CourierDetails details = openNearestCourier();
		details.findViewById(R.id.b_detailed_contact_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton).performClick();
		Backend.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent toOrder = started(details, B_Order.class.getName());
		JsonArray sent = ChatSupport.poll(ChatSupport.COURIER);
		assertEquals(1, sent.size());
		assertEquals("揽件通知  [" + toOrder.getStringExtra("orderId") + "]\n地址:鼓楼社区",
				sent.get(0).getAsJsonObject().get("text").getAsString());
	}

	@Test
	public void profileOfAnUnusableCourierOrWithoutServerTellsWhy() {
		// Each case pairs a courier id with the toast it must cause: an inactive courier, an
		// unknown id, and 20001 with the server out of reach.
		String[][] cases = { { "20002", "快递员未激活" }, { "29999", "快递员账户不存在" }, { "20001", "出错了" } };
		for (String[] c : cases) {
			if (c[1].equals("出错了")) {
				// Pointing courier.server at port 1 on localhost makes the request fail. It is set
				// only for the last case.
				System.setProperty("courier.server", "http://127.0.0.1:1");
			}
			Couriers courier = new Couriers();
			courier.setId(c[0]);
			IntentObj.setCouriers(courier);
			// The activity is built without an intent, so the courier it loads is the one just set
			// in IntentObj.
			CourierDetails details = Robolectric.buildActivity(CourierDetails.class).setup().get();
			Backend.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			// no courier was loaded, so no row offers a number, a scope or a correction
			for (int row : new int[] { R.id.b_detailed_service_faly, R.id.b_detailed_contact_btn, R.id.b_detailed_scope_faly1,
					R.id.b_detailed_advertising_faly }) {
				// With no courier loaded, a click on each row must start nothing and open no
				// dialog.
				details.findViewById(row).performClick();
			}
			assertNull(ShadowDialog.getLatestDialog());
			assertNull(shadowOf(details).getNextStartedActivity());
		}
	}
}
