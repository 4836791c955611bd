/*
 * Checks the customer's order screen against the seeded orders: the row click that opens it, the
 * fields shown for each status, the courier's card, and cancelling. Cancelling is followed through
 * to the chat notice sent to the courier, and to a cancel the server refuses. setUp reloads the
 * seed orders into the backend store under its lock and logs in customer 10001. open builds the
 * screen with an orderId extra and waits until the courier name has arrived from the server.
 */
package com.example.courierapp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.chat.ChatActivity;
import com.example.courierapp.chat.ChatSupport;
import com.example.courierapp.details.CourierDetailsTest;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.track.OrderFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/** U13: an order's details, its courier's card, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class B_OrderTest {
	/**
	 * Handle returned by Backend.start; its store is reset in setUp and read for order status.
	 */
	private BackendServer s;

	@Before
	public void setUp() {
		s = Backend.start();
		synchronized (s.store) {
			s.store.orders.clear();
			s.store.orders.addAll(Store.load().orders);
		}
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "/head/10001.png", "123456", "1");
	}

	/** The order screen as a row of my orders opens it, once the order has loaded. */
	private B_Order open(String orderId) {
		Intent intent = new Intent().putExtra("status", "0").putExtra("orderId", orderId);
		final B_Order b = Robolectric.buildActivity(B_Order.class, intent).setup().get();
		// The orders opened here all belong to the same seeded courier, so that courier's name
		// doubles as the loaded signal; an order of another courier would make the wait run out.
		Backend.waitFor(() -> text(b, R.id.b_order_courier_name).equals("李四"));
		return b;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aRowOfMyOrdersShowsTheOrderItsCourierAndCancelsIt() {
		final OrderFragment list = Robolectric.buildActivity(OrderFragment.class).setup().get();
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.track_order_list)).getRefreshableView();
		// Waiting for the full count means the reply is in before a row is clicked.
		Backend.waitFor(() -> lv.getCount() == 8);
		lv.performItemClick(null, 6, 6); // the oldest pending order, 1001
		final B_Order b = Robolectric.buildActivity(B_Order.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> text(b, R.id.b_order_courier_name).equals("李四"));
		assertEquals("待寄件", text(b, R.id.b_order_status));
		assertEquals("顺丰速运", text(b, R.id.b_order_courier_company));
		assertEquals("天一家园 T1", text(b, R.id.b_order_fetch_text));

		b.findViewById(R.id.add_btn).performClick();
		// This button on the order screen opens the courier's card from the intent the order
		// screen started.
		OrderUserInfo card = Robolectric.buildActivity(OrderUserInfo.class, shadowOf(b).getNextStartedActivity()).setup().get();
		assertEquals("李四", text(card, R.id.order_userinfo_name));
		card.findViewById(R.id.order_userinfo_message).performClick();
		// The contact button starts a tel: intent carrying the courier's phone.
		assertEquals("tel:13900000001", shadowOf(card).getNextStartedActivity().getDataString());

		ChatSupport.reset();
		// Resetting the chat stub and logging into chat before the cancel lets the notice be read
		// from the courier's queue afterwards.
		CourierDetailsTest.chatLogin();
		b.findViewById(R.id.b_order_cancel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation names the order being cancelled.
		assertEquals("是否取消订单:1001", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.positiveButton).performClick();
		Backend.waitFor(() -> b.isFinishing());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// After a successful cancel the screen opens a chat with the courier, whose id travels as
		// the userId extra.
		Intent chat = shadowOf(b).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("20001", chat.getStringExtra("userId"));
		// On the server, status 5 marks the cancellation.
		assertEquals("5", s.store.order("1001").status);
		assertTrue(ChatSupport.poll(ChatSupport.COURIER).get(0).getAsJsonObject().get("text").getAsString()
				.startsWith("取消订单通知 [1001]"));
	}

	@Test
	public void eachStatusShowsItsOwnDetails() {
		B_Order sent = open("1005");
		assertEquals("已寄件", text(sent, R.id.b_order_status));
		assertEquals("¥ 15.00", text(sent, R.id.b_order_detailed_moneys));
		assertEquals("付款时间：2025-02-20 09:00:00", text(sent, R.id.b_order_detailed_paytime));
		// A sent order hides both the cancel button and b_carry.
		assertEquals(View.GONE, sent.findViewById(R.id.b_order_cancel).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.b_carry).getVisibility());

		B_Order priced = open("1003");
		assertEquals("¥ 12.00", text(priced, R.id.b_order_detailed_moneys));
		assertEquals("2个", text(priced, R.id.b_order_detailed_count));
		// Order 1003 shows b_carry, which order 1005 hides.
		assertEquals(View.VISIBLE, priced.findViewById(R.id.b_carry).getVisibility());

		B_Order cancelled = open("1006");
		assertEquals("已取消", text(cancelled, R.id.b_order_status));
		assertEquals(View.GONE, cancelled.findViewById(R.id.b_order_cancel).getVisibility());
	}

	@Test
	public void anOrderTheServerNoLongerLetsCancelStaysOpen() {
		final B_Order b = open("1002");
		synchronized (s.store) {
			// The status changes after the screen has loaded, so the screen still offers cancel
			// while the server refuses it.
			s.store.order("1002").status = "5"; // the courier cancelled it meanwhile
		}
		b.findViewById(R.id.b_order_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Backend.waitFor(() -> "订单取消失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// A refused cancel leaves the order screen open.
		assertFalse(b.isFinishing());
	}
}
