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

	/** Pulls the list up from its end, as a finger would, once it shows its last row. */
	private static void pullUp(OrderFragment f) {
		PullToRefreshListView ptr = ptr(f);
		ListView lv = ptr.getRefreshableView();
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 600 }, { MotionEvent.ACTION_MOVE, 560 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			ptr.onTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
	}

	@Test
	public void pullingUpAppendsTheNextPageInEitherTab() {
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
		final OrderFragment f = open();
		Backend.waitFor(() -> rows(f) == 10);
		pullUp(f);
		Backend.waitFor(() -> rows(f) == 12 && !ptr(f).isRefreshing());
		// back to the first tab from the second: its first page of ten, then the other two
		f.findViewById(R.id.btn_order_2).performClick();
		Backend.waitFor(() -> rows(f) == 1);
		f.findViewById(R.id.btn_order_1).performClick();
		Backend.waitFor(() -> rows(f) == 10);
		pullUp(f);
		Backend.waitFor(() -> rows(f) == 12);
	}
}
