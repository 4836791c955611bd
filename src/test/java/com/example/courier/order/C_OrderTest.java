/*
 * Robolectric tests for the order details screen and the screens it leads to: bill tracking pages,
 * trace lists, the customer's card, cancelling, scanning a bill and pricing, and editing bills in
 * a batch. setUp restores the server's orders, resets the chat helper and clears the static
 * last-opened order. It then starts the main screen as the courier through ChatSupport and waits
 * for the company list. open() finds an order in the main list, taps it and waits for its details
 * to load. The tests then check the screens, the server store (amounts in cents) and the messages
 * ChatSupport queued for the customer.
 */
package com.example.courier.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.chat.C_ChatActivity;
import com.example.courier.chat.C_ShowBIllActivity;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.home.C_OrderFragment;
import com.example.courier.login.C_MotifyUserPageActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.HostSetting;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.chat.AddExcpress;
import com.example.courierapp.chat.BatchAddExcpress;
import com.example.courierapp.chat.ChatSupport;
import com.example.courierapp.order.OrderUserInfo;
import com.example.courierapp.tool.Show_web_excpress;
import com.example.courierapp.track.TraceItemByJson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import server.BackendServer;
import server.Store;
import server.Store.Trace;

/** C5 order details, bills, traces, cancelling, contact; C6 pricing; C7 editing the bills in a batch. */
@RunWith(RobolectricTestRunner.class)
public class C_OrderTest {
	private BackendServer server;
	private C_MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// Chat state is reset so that messages polled for the customer come only from this test.
		ChatSupport.reset();
		// The stand-in outlives a test within this class: put the seeded orders back.
		synchronized (server.store) {
			server.store.orders.clear();
			server.store.orders.addAll(Store.load().orders);
		}
		// These screens keep the session store they found first in a static field; give them this test's.
		for (Class<?> c : new Class<?>[] { C_OrderFragment.class, BatchAddExcpress.class }) {
			Field f = c.getDeclaredField("mUser");
			f.setAccessible(true);
			f.set(null, C_UserConfig.getInstance());
		}
		// Clearing the static order makes open()'s wait pass only once the newly tapped order's
		// details have loaded, not on one left from an earlier test.
		C_Order.tempOrders = null;
		// The main screen starts as the courier whose session ChatSupport sets up, so the order
		// lists and chat are that courier's.
		main = ChatSupport.courierStarts().get();
		// the company list C_MainActivity fetches
		Backend.waitFor(() -> DatabaseBox.getInstance().getmCompanyDao().selectBycom("shunfeng") != null);
	}

	/** Taps the order in the courier's order list and opens the details screen. */
	private C_Order open(String orderId) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.track_order_list)).getRefreshableView();
		// Orders with status "3" sit under the second order tab and all others under the first, so
		// the tab is chosen from the server's current status.
		main.findViewById(server.store.order(orderId).status.equals("3") ? R.id.btn_order_2 : R.id.btn_order_1).performClick();
		// position() returns −1 while the order is missing, and positions start at 1, so this
		// waits until the order row has loaded.
		Backend.waitFor(() -> position(list, orderId) > 0);
		list.performItemClick(null, position(list, orderId), 0);
		C_Order order = next(main, C_Order.class);
		Backend.waitFor(() -> C_Order.tempOrders != null && orderId.equals(C_Order.tempOrders.getOrderId()));
		return order;
	}

	private static int position(ListView list, String orderId) {
		// Only positions 1 to count−2 are checked, which skips the header at position 0 and the
		// footer at the end.
		for (int i = 1; i < list.getCount() - 1; i++)
			if (((C_Orders) list.getItemAtPosition(i)).getOrderId().equals(orderId)) return i;
		return -1;
	}

	/** Builds the activity the screen started last, after checking its class. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void toast(String text) {
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean customerGot(String text) {
		// The queued messages are compared as JSON text, where a line break appears as the escape
		// \n, so the expected text is escaped the same way.
		return ChatSupport.poll(ChatSupport.CUSTOMER).toString().contains(text.replace("\n", "\\n"));
	}

	@Test
	public void sentOrderShowsItsBillsTheirTracesAndTheCustomer() {
		synchronized (server.store) {
			// Order 1005 gets one bill number, and one trace with a single event for that number,
			// so both the bill list and the trace list have known contents.
			server.store.order("1005").ewNumbers.add("100000000001");
			Trace t = new Trace();
			t.com = "shunfeng";
			t.num = "100000000001";
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("time", "2025-02-20 09:00:00");
			row.put("context", "宁波 快递员李四 已揽件");
			t.data.add(row);
			server.store.traces.add(t);
		}
		C_Order order = open("1005");
		assertEquals("已寄件", text(order, R.id.c_order_status));
		assertEquals("¥ 15.00", text(order, R.id.c_order_detailed_moneys));
		assertEquals("张三", text(order, R.id.c_order_courier_name));
		assertEquals("天一家园 T1", text(order, R.id.c_order_fetch_text));

		// one bill: the carrier's tracking page
		((ListView) order.findViewById(R.id.c_order_detailed_list)).performItemClick(null, 1, 0);
		// Row 1 is the single bill; tapping it opens the carrier's web tracking page with the
		// carrier code and bill number as extras.
		Intent web = shadowOf(order).getNextStartedActivity();
		assertEquals(Show_web_excpress.class.getName(), web.getComponent().getClassName());
		assertEquals("shunfeng", web.getStringExtra("com"));
		assertEquals("100000000001", web.getStringExtra("billid"));
		Show_web_excpress page = Robolectric.buildActivity(Show_web_excpress.class, web).setup().get();
		// The page builds its URL from the configured host plus the two extras as type and postid.
		assertEquals(HostSetting.base() + "/index_all.html?type=shunfeng&postid=100000000001",
				shadowOf((WebView) page.findViewById(R.id.excpress_web_text)).getLastLoadedUrl());

		// all bills: each one's trace
		order.findViewById(R.id.c_detailed_num_more).performClick();
		// The details screen starts the full bill list; the wait for a count of 2 covers the one
		// bill plus the list's extra row.
		C_ShowBIllActivity bills = next(order, C_ShowBIllActivity.class);
		ListView list = (ListView) bills.findViewById(R.id.shpw_bill_list);
		Backend.waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		list.performItemClick(null, 1, 0);
		TraceItemByJson trace = next(bills, TraceItemByJson.class);
		ListView events = (ListView) trace.findViewById(R.id.trace_item_list);
		// One event was seeded for this bill, so the trace list settles at one entry.
		Backend.waitFor(() -> events.getCount() == 1);
		assertEquals("顺丰速运", text(trace, R.id.trace_item_courier_company));

		// the customer's card: tapping the number dials it
		order.findViewById(R.id.add_btn).performClick();
		// The card is started from the details screen; tapping its number starts a dial intent,
		// not a call.
		OrderUserInfo card = next(order, OrderUserInfo.class);
		assertEquals("张三", text(card, R.id.order_userinfo_name));
		card.findViewById(R.id.order_userinfo_message).performClick();
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
	}

	@Test
	public void cancellingTellsTheCustomerAndOpensTheChat() {
		C_Order order = open("1001");
		order.findViewById(R.id.c_order_cancel).performClick();
		// Cancelling needs the confirm dialog's positive button; the server then sets the order's
		// status to "5".
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		toast("订单已取消");
		assertEquals("5", server.store.order("1001").status);
		// After cancelling, the details screen starts a chat with the order's customer ("10001")
		// and finishes itself.
		Intent chat = shadowOf(order).getNextStartedActivity();
		assertEquals(C_ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10001", chat.getStringExtra("userId"));
		assertTrue(order.isFinishing());
		Backend.waitFor(() -> customerGot("取消订单通知 [1001]"));
		// the courier's chat with the customer lists the notice
		C_ChatActivity talk = Robolectric.buildActivity(C_ChatActivity.class, chat).setup().get();
		// A chat freshly built from the same intent shows exactly one message, which is the cancel
		// notice.
		ListView messages = (ListView) talk.findViewById(R.id.listview);
		assertEquals(1, messages.getAdapter().getCount());
		assertTrue(((C_MessageBean) messages.getAdapter().getItem(0)).getMessage_text().contains("取消订单通知 [1001]"));
	}

	@Test
	public void anOrderNoLongerCancellableStaysOpen() {
		C_Order order = open("1002");
		synchronized (server.store) {
			// Changing the status on the server after the details have loaded makes the cancel
			// request fail, while the screen still offers it.
			server.store.order("1002").status = "5"; // the customer cancelled it meanwhile
		}
		order.findViewById(R.id.c_order_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		toast("订单取消失败，请重试");
		// On failure the screen shows the retry toast and does not finish.
		assertTrue(!order.isFinishing());
	}

	@Test
	public void scanningABillAndPricingAsksTheCustomerToPay() {
		C_Order order = open("1001");
		assertEquals("扫单定价", text(order, R.id.c_carry));
		order.findViewById(R.id.c_carry).performClick();
		AddExcpress add = next(order, AddExcpress.class);
		type(add, R.id.code_input, "123456789012");
		// Submitting a scanned number finishes both the scan screen and the order details, then
		// opens the price screen.
		add.findViewById(R.id.b_add_excpress_btn).performClick();
		Backend.waitFor(() -> add.isFinishing());
		assertTrue(order.isFinishing());
		C_MotifyUserPageActivity price = next(add, C_MotifyUserPageActivity.class);
		assertEquals("金额", text(price, R.id.app_title_textview));
		// 12.5 yuan is stored as 1250 cents, the status moves to "2", and the scanned number
		// becomes the order's only bill.
		type(price, R.id.c_motify_input_1, "12.5");
		price.findViewById(R.id.c_motify_btn).performClick();
		toast("设置金额成功");
		assertEquals("2", server.store.order("1001").status);
		assertEquals("1250", server.store.order("1001").orderMoney);
		assertEquals(Arrays.asList("123456789012"), server.store.order("1001").ewNumbers);
		// the customer's home files the request under the customer it names
		JsonArray[] got = new JsonArray[1];
		// A one-element array lets the lambda keep the polled messages, since a lambda cannot
		// assign a local variable.
		Backend.waitFor(() -> (got[0] = ChatSupport.poll(ChatSupport.CUSTOMER)).size() > 0);
		JsonObject attrs = got[0].get(0).getAsJsonObject().getAsJsonObject("attrs");
		assertEquals("请付款通知:[1001]\n待付款金额：12.5元", attrs.get("content").getAsString());
		assertEquals(ChatSupport.CUSTOMER, attrs.get("userID").getAsString());
	}

	@Test
	public void billAndAmountChecks() {
		C_Order order = open("1001");
		order.findViewById(R.id.c_carry).performClick();
		AddExcpress add = next(order, AddExcpress.class);
		// a number of another carrier than the courier's is refused as typed
		type(add, R.id.code_input, "YT1234567890");
		// The check runs as soon as the number is typed, without pressing add, and it clears the
		// field.
		toast("快递单号不属于该公司，请扫描对应公司的快递单");
		assertEquals("", text(add, R.id.code_input));

		// changing the amount of a priced order
		C_Order priced = open("1003");
		priced.findViewById(R.id.c_order_motify_money_btn).performClick();
		C_MotifyUserPageActivity price = next(priced, C_MotifyUserPageActivity.class);
		assertEquals("12.00", ((EditText) price.findViewById(R.id.c_motify_input_1)).getHint().toString());
		View submit = price.findViewById(R.id.c_motify_btn);
		submit.performClick();
		// An empty amount and a malformed "1.2.3" are rejected locally, so their toasts are read
		// at once.
		assertEquals("未输入金额", ShadowToast.getTextOfLatestToast());
		type(price, R.id.c_motify_input_1, "1.2.3");
		submit.performClick();
		assertEquals("请输入正确的金额数目", ShadowToast.getTextOfLatestToast());
		// "0" passes the local format check but is refused with a toast that is waited for, and
		// the stored price stays at 1200.
		type(price, R.id.c_motify_input_1, "0");
		submit.performClick();
		toast("金额格式错误");
		assertEquals("1200", server.store.order("1003").orderMoney);
		// 19.99 yuan is stored as 1999 cents, and the price screen finishes on success.
		type(price, R.id.c_motify_input_1, "19.99");
		submit.performClick();
		toast("设置金额成功");
		assertEquals("1999", server.store.order("1003").orderMoney);
		assertTrue(price.isFinishing());
	}

	@Test
	public void billsAreEditedInABatch() {
		C_Order order = open("1003");
		order.findViewById(R.id.c_order_motify_num_btn).performClick();
		BatchAddExcpress batch = next(order, BatchAddExcpress.class);
		ListView list = (ListView) batch.findViewById(R.id.b_add_bill_list);
		// Order 1003 is seeded with two bills, and the count text matches them.
		Backend.waitFor(() -> list.getCount() == 2);
		assertEquals("快递单数量：2个", text(batch, R.id.b_nums_count));
		// deleting a bill takes it off the order at once
		list.getAdapter().getView(0, null, list).findViewById(R.id.b_add_bill_item_delete).performClick();
		// After the delete the server already holds only the remaining number, before anything is
		// saved.
		Backend.waitFor(() -> list.getCount() == 1);
		assertEquals(Arrays.asList("268000000004"), server.store.order("1003").ewNumbers);

		// typed ones join the list round by round, each listed once, and are saved with it
		BatchAddExcpress more = typeAnother(typeAnother(typeAnother(batch, "123456789013"), "123456789014"), "268000000004");
		assertEquals("快递单数量：3个", text(more, R.id.b_nums_count));
		more.findViewById(R.id.b_add_bill_btn).performClick();
		// Saving finishes the batch screen; the server then holds all three numbers.
		Backend.waitFor(() -> more.isFinishing());
		assertEquals(3, server.store.order("1003").ewNumbers.size());
		assertTrue(server.store.order("1003").ewNumbers.containsAll(Arrays.asList("268000000004", "123456789013", "123456789014")));
	}

	/** 再次添加 on a batch screen with a typed number: the batch screen that follows, once its list has loaded. */
	private static BatchAddExcpress typeAnother(BatchAddExcpress batch, String number) {
		// Each round goes through a new scan screen, which starts a new batch screen that carries
		// the list so far.
		batch.findViewById(R.id.b_add_bill_again_btn).performClick();
		AddExcpress add = next(batch, AddExcpress.class);
		type(add, R.id.code_input, number);
		add.findViewById(R.id.b_add_excpress_btn).performClick();
		BatchAddExcpress more = next(add, BatchAddExcpress.class);
		Backend.waitFor(() -> text(more, R.id.b_nums_count).endsWith("个"));
		return more;
	}
}
