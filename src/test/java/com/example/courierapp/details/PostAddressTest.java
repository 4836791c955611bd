/*
 * Robolectric tests for the order screen, started directly with the courier extras it reads,
 * against the embedded backend and the chat stub. The user's near address fills the unit field,
 * and the typed detail is appended to it to form the pickup address. The note is sent as the
 * order's comments. The first test checks the stored order and the pickup notice the courier gets
 * over chat. The second shows that a refused courier and an unreachable server both leave the
 * screen open for another try.
 */
package com.example.courierapp.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.chat.ChatSupport;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.IntentObj;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/**
 * U7: an order with a detailed address and a note. No screen of the app opens PostAddress, so the
 * test starts it with the extras it reads (the courier's fields).
 */
@RunWith(RobolectricTestRunner.class)
public class PostAddressTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		// Reset before each test, so the single chat message polled later comes from this test's
		// order.
		ChatSupport.reset();
		IntentObj.setBaiduPoiBean(null);
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "", "123456", "1");
		// This near address becomes the unit field's text and the prefix of the fetch address, as
		// in 天一家园 plus 3幢201.
		UserConfig.getInstance().setNearAdd("天一家园");
	}

	/**
	 * Builds the screen from an intent the way a caller would, and courierId picks which server
	 * courier receives the order.
	 */
	private static PostAddress open(String courierId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostAddress.class);
		intent.putExtra("courierid", courierId);
		intent.putExtra("courierName", "李四");
		intent.putExtra("companyUrl", "/logo/shunfeng.png");
		intent.putExtra("companyName", "顺丰速运");
		intent.putExtra("courierPhone", "13900000001");
		intent.putExtra("phoneVerified", "1");
		return Robolectric.buildActivity(PostAddress.class, intent).setup().get();
	}

	/**
	 * Reads the server's order count under the store's lock.
	 */
	private int orders() {
		synchronized (server.store) {
			return server.store.orders.size();
		}
	}

	@Test
	public void orderWithDetailAndNoteReachesServerAndCourier() {
		// Logs the chat side in first so the courier's notice can be polled afterwards.
		CourierDetailsTest.chatLogin();
		final PostAddress screen = open("20001");
		assertEquals("天一家园", CourierDetailsTest.text(screen, R.id.b_post_address_unit_input));
		assertEquals("李四", CourierDetailsTest.text(screen, R.id.b_post_address_bottom_courier_name));
		final ImageView logo = (ImageView) screen.findViewById(R.id.b_post_address_bottom_company_logo);
		// Waits for the logo named by companyUrl to load before the order is sent.
		Backend.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);

		((EditText) screen.findViewById(R.id.b_post_address_input)).setText("3幢201");
		((EditText) screen.findViewById(R.id.b_post_address_pencil_input)).setText("下午来取");
		int before = orders();
		// The save button is clicked twice in a row, yet the count check below still expects
		// exactly one new order.
		screen.findViewById(R.id.b_post_address_save_btn).performClick();
		screen.findViewById(R.id.b_post_address_save_btn).performClick();
		// The screen finishes after a successful order, so the toast and the store are checked
		// only after that.
		Backend.waitFor(screen::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, orders());
		Store.Order order;
		synchronized (server.store) {
			order = server.store.orders.get(before);
		}
		assertEquals("20001", order.courierId);
		// The typed detail is appended to the near address with no separator between them.
		assertEquals("天一家园3幢201", order.fetchAddress);
		assertEquals("下午来取", order.comments);
		JsonArray sent = ChatSupport.poll(ChatSupport.COURIER);
		assertEquals(1, sent.size());
		// The notice puts the order id in brackets, then the address and the note on their own
		// lines.
		assertEquals("揽件通知  [" + order.orderId + "]\n地址:天一家园3幢201\n留言:下午来取",
				sent.get(0).getAsJsonObject().get("text").getAsString());
	}

	@Test
	public void refusedOrFailedOrderCanBeSentAgain() {
		final PostAddress screen = open("20002");
		screen.findViewById(R.id.b_post_address_save_btn).performClick();
		// The server answers courier 20002 with the 快递员不存在 toast, and the screen stays open.
		Backend.waitFor(() -> "快递员不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Points the app at a closed local port so the next request fails with the 服务器异常 toast.
		System.setProperty("courier.server", "http://127.0.0.1:1");
		screen.findViewById(R.id.b_post_address_save_btn).performClick();
		Backend.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failure finishes the screen, so the save button can be pressed again.
		assertTrue(!screen.isFinishing());
	}
}
