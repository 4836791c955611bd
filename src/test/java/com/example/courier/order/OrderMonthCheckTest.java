/*
 * Robolectric tests for the monthly-settlement screens reached from the main screen's settings
 * tab. setUp restores the server's orders and settlements, points the static session field at the
 * current session, sets that session to the seeded courier, and opens the month screen. One test
 * walks the unsettled-order path from customers to orders to an order's details. Another walks the
 * settlement-history path from settlements to their orders. A third checks the toast shown when
 * there is no history.
 */
package com.example.courier.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.home.C_OrderFragment;
import com.example.courier.login.C_UserConfig;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.BackendServer;
import server.Store;

/** C11 monthly customers and their unsettled orders, C12 the settlement history (from the "我" tab's 月结账单). */
@RunWith(RobolectricTestRunner.class)
public class OrderMonthCheckTest {
	private BackendServer server;
	/**
	 * Each test starts from this month screen, which setUp opens.
	 */
	private OrderMonthCheck month;

	@Before
	public void setUp() throws Exception {
		// Each test gets a restored copy of the seeded orders and settlements, so clearing
		// settlements in one test does not leak into the others.
		server = Backend.start();
		// The stand-in outlives a test within this class: put the seeded orders and settlements back.
		Store seed = Store.load();
		synchronized (server.store) {
			server.store.orders.clear();
			server.store.orders.addAll(seed.orders);
			server.store.settlements.clear();
			server.store.settlements.addAll(seed.settlements);
		}
		// mUser is static (set with a null receiver), so it is pointed at the current session
		// before the main screen reads it.
		Field f = C_OrderFragment.class.getDeclaredField("mUser");
		f.setAccessible(true);
		f.set(null, C_UserConfig.getInstance());
		// The session is set before the main screen is built, so the screens below request data
		// for courier 20001.
		C_UserConfig.getInstance().setConfig("20001", "13900000001", "李四", "/head/20001.png", "110101199001011234", "1", "顺丰速运",
				"1", "null", "123456", "13900000001", "1", "/logo/shunfeng.png", "courier20001@example.com", "5000");
		C_MainActivity main = Robolectric.buildActivity(C_MainActivity.class).setup().get();
		main.findViewById(R.id.c_btn_setting).performClick();
		// Running the main looper lets the settings tab lay out, so the month entry can be found.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.c_choose_month).performClick();
		month = next(main, OrderMonthCheck.class);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// The intent is removed from the queue, so each started screen can be built only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of a pull-to-refresh list, without its header and footer. */
	private static int rows(ListView l) {
		// Returning −1 without an adapter keeps a wait for 0 or more rows from passing before the
		// data arrives; the minus 2 removes the header and footer.
		return l.getAdapter() == null ? -1 : l.getCount() - 2;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void monthlyCustomersAndTheirUnsettledOrders() {
		month.findViewById(R.id.c_month_check).performClick();
		OrderNowByMonth customers = next(month, OrderNowByMonth.class);
		ListView l = list(customers, R.id.c_now_user_list);
		// One monthly customer is seeded; its row at position 1 shows the name and an order count
		// of 2.
		Backend.waitFor(() -> rows(l) == 1);
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("张三", text(row, R.id.c_month_user_name));
		assertEquals("共有2订单", text(row, R.id.c_month_user_count));

		l.performItemClick(row, 1, 0);
		OrderHistroyByMonthList orders = next(customers, OrderHistroyByMonthList.class);
		ListView o = list(orders, R.id.c_histroy_user_delity_list);
		// Tapping the customer opens the order list titled for unsettled orders, with 2 rows
		// totalling ¥20.00.
		Backend.waitFor(() -> rows(o) == 2);
		assertEquals("待月结订单", text(orders, R.id.app_title_textview));
		assertEquals("张三", text(orders, R.id.c_order_histroy_item_name));
		assertEquals("¥20.00", text(orders, R.id.c_order_histroy_money));
		assertEquals("2", text(orders, R.id.c_order_histroy_count));
		o.performItemClick(null, 1, 0);
		// Tapping the first order starts the details screen with that order's id as the "orderId"
		// extra.
		Intent order = shadowOf(orders).getNextStartedActivity();
		assertEquals(C_Order.class.getName(), order.getComponent().getClassName());
		assertEquals("1003", order.getStringExtra("orderId"));
	}

	@Test
	public void settlementHistoryAndItsOrders() {
		month.findViewById(R.id.c_month_histroy).performClick();
		OrderHistroyByMonth history = next(month, OrderHistroyByMonth.class);
		ListView l = list(history, R.id.c_histroy_user_list);
		// One settlement is seeded; its row shows the amount ¥16.00 and the settlement time.
		Backend.waitFor(() -> rows(l) == 1);
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("张三", text(row, R.id.c_month_histroy_user_name));
		assertEquals("¥16.00", text(row, R.id.c_month_histroy_user_money));
		assertEquals("2025-01-31 18:00:00", text(row, R.id.c_month_histroy_user_time));

		l.performItemClick(row, 1, 0);
		OrderHistroyByMonthList orders = next(history, OrderHistroyByMonthList.class);
		ListView o = list(orders, R.id.c_histroy_user_delity_list);
		// The same list screen is reused, titled here for past settlements, and shows the order
		// count with the unit suffix.
		Backend.waitFor(() -> rows(o) == 2);
		assertEquals("历史月结订单", text(orders, R.id.app_title_textview));
		assertEquals("张三", text(orders, R.id.c_order_histroy_item_name));
		assertEquals("¥16.00", text(orders, R.id.c_order_histroy_money));
		assertEquals("2个", text(orders, R.id.c_order_histroy_count));
	}

	@Test
	public void noSettlementYet() {
		synchronized (server.store) {
			// With every settlement removed, the history screen reports having no data in a toast,
			// and the wait polls until the server's reply is handled.
			server.store.settlements.clear();
		}
		month.findViewById(R.id.c_month_histroy).performClick();
		next(month, OrderHistroyByMonth.class);
		Backend.waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
