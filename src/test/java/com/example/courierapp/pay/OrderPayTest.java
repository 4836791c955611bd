/*
 * Drives order payment through the real screens against the backend: the order screen opens the
 * amount screen, a valid amount is written to the store and opens the payment screen, and there a
 * pay way is chosen and payment is tried. Setup reloads the stored orders and logs in user 10001,
 * so one test's changes to orders do not reach the next. Store fields are touched under the
 * store's lock while backend threads may be serving requests.
 */
package com.example.courierapp.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.login.MotifyUserPageActivity;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.pay.way.PayWayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/** U14: confirm an order's amount, choose how to pay, and pay. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The amount screen as the order's 付款 button opens it. */
	private MotifyUserPageActivity amountOf(String orderId) {
		// The wait holds until the backend's reply has filled in the courier's name, so the click
		// below acts on a loaded order.
		final B_Order b = Robolectric.buildActivity(B_Order.class, new Intent().putExtra("orderId", orderId)).setup().get();
		Backend.waitFor(() -> text(b, R.id.b_order_courier_name).equals("李四"));
		b.findViewById(R.id.b_carry).performClick();
		// Builds the amount screen from the intent that the click started.
		return Robolectric.buildActivity(MotifyUserPageActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
	}

	private static void submit(MotifyUserPageActivity m, String amount) {
		((EditText) m.findViewById(R.id.b_motify_input_1)).setText(amount);
		m.findViewById(R.id.motify_btn).performClick();
		// Runs posted main-thread work, so the click's toast or screen change has happened before
		// the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theAmountIsSetThenTheOrderIsPaidOnlyOnceTheBillingServiceSaysSo() {
		final MotifyUserPageActivity m = amountOf("1002");
		submit(m, "12.5");
		Backend.waitFor(() -> m.isFinishing());
		assertEquals("设置金额成功", ShadowToast.getTextOfLatestToast());
		// The amount is stored in cents: 12.5 becomes 1250, which the pay screen shows as 12.50
		// yuan.
		assertEquals("1250", s.store.order("1002").orderMoney);
		ActivityController<OrderPay> payScreen = Robolectric.buildActivity(OrderPay.class, shadowOf(m).getNextStartedActivity()).setup();
		final OrderPay pay = payScreen.get();
		Backend.waitFor(() -> text(pay, R.id.b_order_pay_money).equals("\u00A512.50"));
		assertEquals("李四", text(pay, R.id.b_order_pay_name));
		assertEquals("支付宝", text(pay, R.id.b_order_pay_way_text));

		pay.findViewById(R.id.rl_order_pay_type).performClick();
		PayWayActivity way = Robolectric.buildActivity(PayWayActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		ListView ways = (ListView) way.findViewById(R.id.pay_way_item_list);
		// Position 1 picks the second way in the list; the pause and resume are what bring that
		// choice onto the pay screen.
		ways.performItemClick(null, 1, 1);
		assertTrue(way.isFinishing());
		payScreen.pause().resume();
		assertEquals("现金", text(pay, R.id.b_order_pay_way_text));

		pay.findViewById(R.id.order_pay).performClick();
		// The first attempt is refused while the order is not marked paid, and the screen stays
		// open.
		Backend.waitFor(() -> "支付未完成，订单仍未付款".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		synchronized (s.store) {
			s.store.markPaid("1002");
		}
		pay.findViewById(R.id.order_pay).performClick();
		Backend.waitFor(() -> pay.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badAmountsAreRefusedBeforeAnyRequest() {
		MotifyUserPageActivity m = amountOf("1002");
		// Each pair is an input and the toast it must give: empty, zero, above the 10000 limit,
		// not a number, and three decimals.
		String[][] cases = { { "", "未输入金额" }, { "0.00", "金额不能为0" }, { "10000.01", "每单支付金额上限为10000元" },
				{ "12元", "请输入正确的金额数目" }, { "1.234", "请输入正确的金额数目" } };
		for (String[] c : cases) {
			submit(m, c[0]);
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// No input started a screen or wrote an amount, and the order's money stays the string
		// "null".
		assertNull(shadowOf(m).getNextStartedActivity());
		assertEquals("null", s.store.order("1002").orderMoney);
	}

	@Test
	public void anUnchangedAmountGoesStraightToPayment() {
		MotifyUserPageActivity m = amountOf("1003");
		assertEquals("12.00", text(m, R.id.b_motify_input_1));
		synchronized (s.store) {
			// A marker that would change if the submit rewrote the order.
			s.store.order("1003").writeTime = "kept";
		}
		// No wait follows, because an unchanged amount starts the pay screen at once, with the id
		// under the lowercase key orderid.
		m.findViewById(R.id.motify_btn).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(OrderPay.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("orderid"));
		assertEquals("kept", s.store.order("1003").writeTime);
	}
}
