/*
 * Tests the bill list opened from an order, and the two ways a bill's trace is shown: as a list or
 * as a web page. setUp restores the server's seed orders, stores customer 10001 and runs
 * MainActivity once to fill the local company table; after that the trace intents carry the code
 * "shunfeng". Order 1005 has a bill with a three-step trace. Order 1003 starts unpaid, so tracing
 * it only shows a toast until the test marks it paid; its bill then has no trace.
 */
package com.example.courierapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.datebase.DatabaseBox;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.tool.Show_web_excpress;
import com.example.courierapp.track.TraceItemByJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/** U16: an order's bill numbers, and a parcel's trace as a list or as the web page. */
@RunWith(RobolectricTestRunner.class)
public class ShowBIllActivityTest {
	private BackendServer s;

	@Before
	public void setUp() {
		s = Backend.start();
		// The orders are replaced under the store's lock. Reloading the seed list undoes a
		// markPaid left over from an earlier test.
		synchronized (s.store) {
			s.store.orders.clear();
			s.store.orders.addAll(Store.load().orders);
		}
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "/head/10001.png", "123456", "1");
		// the app's start fills the local company table that maps companies to their codes
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.waitFor(() -> !DatabaseBox.getInstance().getmCompanyDao().getAllExpress().isEmpty());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The courier name being filled in marks the order's data as loaded from the server.
	 */
	private static B_Order order(String orderId) {
		final B_Order b = Robolectric.buildActivity(B_Order.class, new Intent().putExtra("orderId", orderId)).setup().get();
		Backend.waitFor(() -> text(b, R.id.b_order_courier_name).length() > 0);
		return b;
	}

	/** The order's 查看 button → its bills, once listed. */
	private static ShowBIllActivity bills(String orderId, final int count) {
		// The wait asks for exactly count rows, so the caller never reads a half-filled list: 1005
		// has one bill and 1003 has two.
		B_Order b = order(orderId);
		b.findViewById(R.id.b_order_see_btn).performClick();
		ShowBIllActivity bills = Robolectric.buildActivity(ShowBIllActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) bills.findViewById(R.id.shpw_bill_list);
		Backend.waitFor(() -> list.getCount() == count);
		return bills;
	}

	private static TraceItemByJson trace(ShowBIllActivity bills) {
		((ListView) bills.findViewById(R.id.shpw_bill_list)).performItemClick(null, 0, 0);
		// The first bill row must carry the company code "shunfeng" before the trace screen is
		// built from its intent.
		Intent intent = shadowOf(bills).getNextStartedActivity();
		assertEquals("shunfeng", intent.getStringExtra("com"));
		return Robolectric.buildActivity(TraceItemByJson.class, intent).setup().get();
	}

	@Test
	public void aSentOrdersBillShowsItsTrace() {
		final TraceItemByJson trace = trace(bills("1005", 1));
		final ListView steps = (ListView) trace.findViewById(R.id.trace_item_list);
		// The trace steps arrive asynchronously; bill 268000000001 has three of them.
		Backend.waitFor(() -> steps.getCount() == 3);
		assertEquals("268000000001", text(trace, R.id.trace_item_num));
		assertEquals("顺丰速运", text(trace, R.id.trace_item_courier_company));
		// Idling the main looper lets the list lay out its rows, so getChildAt(0) returns a view
		// for the signed-for step.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已签收，签收人：赵六", ((TextView) steps.getChildAt(0).findViewById(R.id.trace_top_item_data)).getText().toString());
	}

	@Test
	public void untilSentNoTraceAndAnUnknownBillSaysSo() {
		ShowBIllActivity unpaid = bills("1003", 2);
		((ListView) unpaid.findViewById(R.id.shpw_bill_list)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单未付款，暂时无法跟踪", ShadowToast.getTextOfLatestToast());

		// Marking 1003 paid on the server only takes effect on a freshly opened bill list; the
		// first list is not reused.
		synchronized (s.store) {
			s.store.markPaid("1003");
		}
		final TraceItemByJson trace = trace(bills("1003", 2));
		// When a bill number is unknown, the trace screen shows the message view in place of
		// steps.
		Backend.waitFor(() -> trace.findViewById(R.id.trace_item_message).getVisibility() == View.VISIBLE);
		assertEquals("抱歉！未查到此快递单号信息。", text(trace, R.id.trace_item_message));
	}

	@Test
	public void theOrdersBillRowOpensTheTrackingPageOnceSent() {
		// The order screen's own bill rows follow the same rule about paid orders, but once sent
		// they open the web tracking page, not the list.
		B_Order unpaid = order("1003");
		((ListView) unpaid.findViewById(R.id.b_order_detailed_list)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单未付款，暂时无法跟踪", ShadowToast.getTextOfLatestToast());

		B_Order b = order("1005");
		((ListView) b.findViewById(R.id.b_order_detailed_list)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(b).getNextStartedActivity();
		assertEquals("shunfeng", intent.getStringExtra("com"));
		Show_web_excpress web = Robolectric.buildActivity(Show_web_excpress.class, intent).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.excpress_web_text)).getLastLoadedUrl();
		// The URL is built from the courier.server property, the company code and the bill number.
		assertEquals(System.getProperty("courier.server") + "/index_all.html?type=shunfeng&postid=268000000001", url);
		// Backend.page fetches the page the URL serves. A known number lists its steps with time
		// and text; an unknown number gets a not-found paragraph.
		assertTrue(Backend.page(url).contains("<h1>顺丰速运 268000000001</h1>\n<ul>\n<li>2025-02-22 14:00:00 已签收，签收人：赵六</li>"));
		assertTrue(Backend.page(url.replace("268000000001", "268000000003")).contains("<p>未查到快递单号 268000000003 的物流信息</p>"));
	}
}
