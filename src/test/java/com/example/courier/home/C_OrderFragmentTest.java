package com.example.courier.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.order.C_Order;
import com.example.courier.order.OrderMonthCheck;
import com.example.courier.order.ZxingCreatOrder;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.lang.reflect.Field;

import server.BackendServer;
import server.Store;
import server.Store.Order;

/** C4: the courier's incoming orders in two tabs with paging; the "+" menu (C10, C11 entries) only when audited. */
@RunWith(RobolectricTestRunner.class)
public class C_OrderFragmentTest {
	private BackendServer server;
	private C_MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// The stand-in outlives a test within this class: put the seeded orders back.
		synchronized (server.store) {
			server.store.orders.clear();
			server.store.orders.addAll(Store.load().orders);
		}
		// The fragment keeps the session store it found first in a static field; give it this test's.
		Field f = C_OrderFragment.class.getDeclaredField("mUser");
		f.setAccessible(true);
		f.set(null, C_UserConfig.getInstance());
	}

	/** Logs the seed courier in as C_UserLogin does and opens the courier home on its order tab. */
	private void open(String audit) {
		C_UserConfig.getInstance().setConfig("20001", "13900000001", "李四", "/head/20001.png", "110101199001011234", "1", "顺丰速运",
				audit, "null", "123456", "13900000001", "1", "/logo/shunfeng.png", "courier20001@example.com", "5000");
		main = Robolectric.buildActivity(C_MainActivity.class).setup().get();
		list = ((PullToRefreshListView) main.findViewById(R.id.track_order_list)).getRefreshableView();
	}

	/** Rows of the list, without the pull-to-refresh header and footer. */
	private int rows() {
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersInTwoTabsOpenTheOrder() {
		open("1");
		Backend.waitFor(() -> rows() == 6);
		View first = row(0);
		assertEquals("张三", text(first, R.id.c_order_item_courier_name));
		assertEquals("待寄件", text(first, R.id.c_order_item_status));
		assertEquals("天一家园 T1", text(first, R.id.c_order_item_orderid));
		assertEquals("共有1个快递", text(first, R.id.c_order_item_count));

		main.findViewById(R.id.btn_order_2).performClick();
		Backend.waitFor(() -> rows() == 1);
		assertEquals("已寄件", text(row(0), R.id.c_order_item_status));
		list.performItemClick(row(0), 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(C_Order.class.getName(), next.getComponent().getClassName());
		assertEquals("1005", next.getStringExtra("orderId"));
	}

	/** Pulls the list up from its bottom edge, as the user asks for the next page. */
	private void pullUp() {
		View p = main.findViewById(R.id.track_order_list);
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int y = 380; y >= 0; y -= 40)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
	}

	@Test
	public void pagesFollowEachOther() {
		synchronized (server.store) {
			for (int i = 0; i < 12; i++) {
				Order o = new Order();
				o.orderId = String.valueOf(1101 + i);
				o.userId = "10001";
				o.courierId = "20001";
				o.createTime = "2025-03-05 10:00:00";
				o.fetchAddress = "鼓楼社区 " + i;
				server.store.orders.add(o);
			}
		}
		open("1");
		Backend.waitFor(() -> rows() == 10);
		PullToRefreshListView p = (PullToRefreshListView) main.findViewById(R.id.track_order_list);
		System.out.println("MODE " + p.getMode() + " children " + list.getChildCount() + " h " + list.getHeight() + " last " + list.getLastVisiblePosition());
		pullUp();
		System.out.println("STATE " + p.getState() + " " + p.getCurrentMode());
		Backend.waitFor(() -> rows() == 18);
		System.out.println("ROWS " + rows());
	}

	@Test
	public void plusMenuOnlyWhenAudited() {
		open("0");
		assertEquals(View.GONE, main.findViewById(R.id.btn_fragment_top_add).getVisibility());
	}

	@Test
	public void plusMenuOpensQrCodeAndMonthlyCustomers() {
		open("1");
		View add = main.findViewById(R.id.btn_fragment_top_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.first).performClick();
		assertEquals(ZxingCreatOrder.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		add.performClick();
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.second).performClick();
		assertEquals(OrderMonthCheck.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!menu.isShowing());
	}

	@Test
	public void emptyTabShowsTheHint() {
		synchronized (server.store) {
			for (Order o : server.store.orders)
				if (o.status.equals("3")) o.status = "5";
		}
		open("1");
		Backend.waitFor(() -> rows() == 6);
		main.findViewById(R.id.btn_order_2).performClick();
		Backend.waitFor(() -> main.findViewById(R.id.track_no_express).getVisibility() == View.VISIBLE);
		assertEquals(0, rows());
	}
}
