package com.example.courierapp.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.order.B_Order;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;
import server.Store;

/** U12: my orders in two tabs (待寄件 / 已寄件) with paging. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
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

	/** Settings tab → 我的订单, as the user goes. */
	private OrderFragment open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first-run guide
		}
		main.findViewById(R.id.btn_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.b_my_order).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderFragment.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(OrderFragment.class, next).setup().get();
	}

	private static PullToRefreshListView ptr(OrderFragment f) {
		return (PullToRefreshListView) f.findViewById(R.id.track_order_list);
	}

	private static ListView list(OrderFragment f) {
		return ptr(f).getRefreshableView();
	}

	/** Rows of the adapter: the list view adds the loading header and footer. */
	private static int rows(OrderFragment f) {
		ListView lv = list(f);
		return lv.getAdapter() == null ? -1 : lv.getCount() - 2;
	}

	@Test
	public void tabsListMyOrdersAndARowOpensTheOrder() {
		final OrderFragment f = open();
		Backend.waitFor(() -> rows(f) == 6);
		f.findViewById(R.id.btn_order_2).performClick();
		Backend.waitFor(() -> rows(f) == 1);
		ListView lv = list(f);
		shadowOf(Looper.getMainLooper()).idle();
		TextView status = (TextView) lv.getChildAt(1).findViewById(R.id.c_order_item_status);
		assertEquals("已寄件", status.getText().toString());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent order = shadowOf(f).getNextStartedActivity();
		assertEquals(B_Order.class.getName(), order.getComponent().getClassName());
		assertEquals("1005", order.getStringExtra("orderId"));
	}

	/** Pulls the list from its end (up) or its start (down), as a finger would, once it shows that end. */
	private static void pull(OrderFragment f, boolean up) {
		PullToRefreshListView ptr = ptr(f);
		ListView lv = ptr.getRefreshableView();
		lv.setSelection(up ? lv.getCount() - 2 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float from = up ? 600 : 100, to = up ? 100 : 600;
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, (from + to) / 2 },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } }) {
			ptr.onTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
	}

	/** Waits until the list shows rows rows and its loading row is gone again. */
	private static void waitForRows(final OrderFragment f, final int rows) {
		Backend.waitFor(() -> rows(f) == rows && !ptr(f).isRefreshing());
	}

	@Test
	public void pullsPageAndReloadTheSelectedTab() {
		synchronized (s.store) {
			for (int i = 0; i < 6; i++) {
				Store.Order o = new Store.Order();
				o.orderId = s.store.nextId();
				o.userId = "10001";
				o.courierId = "20001";
				o.createTime = "2025-03-05 10:00:00";
				s.store.orders.add(o);
			}
		}
		ActivityController<OrderFragment> screen = Robolectric.buildActivity(OrderFragment.class).setup();
		OrderFragment f = screen.get();
		waitForRows(f, 10);
		pull(f, true);
		waitForRows(f, 12);
		// the second tab reloads itself
		f.findViewById(R.id.btn_order_2).performClick();
		waitForRows(f, 1);
		pull(f, false);
		waitForRows(f, 1);
		// back to the first: its first page of ten, then the other two
		f.findViewById(R.id.btn_order_1).performClick();
		waitForRows(f, 10);
		pull(f, true);
		waitForRows(f, 12);
		// back from an order: its first page again, and the next
		screen.pause().resume();
		waitForRows(f, 10);
		pull(f, true);
		waitForRows(f, 12);
	}
}
