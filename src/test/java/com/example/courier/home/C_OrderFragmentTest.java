/*
 * Exercises the courier's order list on the home screen against the backend started in setUp.
 * setUp restores the seeded orders and couriers and points the fragment's static session field at
 * this test's session. open() then logs the seed courier in with a chosen audit status and builds
 * the home screen. The helpers count and read rows inside the pull-to-refresh wrapper, skipping
 * its header and footer, and pull() fakes a drag that loads the next page or reloads. The tests
 * cover the two tabs, paging by 10, reloading, the empty-tab hint, and a plus menu that appears
 * only for audit status 1 and leads to the order QR code.
 */
package com.example.courier.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import server.BackendServer;
import server.Store;
import server.Store.Order;

/** C4: the courier's incoming orders in two tabs with paging; the "+" menu (C10, C11 entries) only when audited. */
@RunWith(RobolectricTestRunner.class)
public class C_OrderFragmentTest {
	private BackendServer server;
	private ActivityController<C_MainActivity> controller;
	private C_MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// The stand-in outlives a test within this class: put the seeded orders and accounts back.
		Store seed = Store.load();
		// Both lists are replaced under the store's lock, like every edit to the store in this
		// class.
		synchronized (server.store) {
			server.store.orders.clear();
			server.store.orders.addAll(seed.orders);
			server.store.couriers.clear();
			server.store.couriers.addAll(seed.couriers);
		}
		// The fragment keeps the session store it found first in a static field; give it this test's.
		Field f = C_OrderFragment.class.getDeclaredField("mUser");
		f.setAccessible(true);
		// The target is null because the field is static.
		f.set(null, C_UserConfig.getInstance());
	}

	/** Logs the seed courier in as C_UserLogin does and opens the courier home on its order tab. */
	private void open(String audit) {
		synchronized (server.store) {
			server.store.courier("20001").auditStatus = audit; // the home's own login stores it again
		}
		// The same audit value is passed into the session as well, at the eighth position.
		C_UserConfig.getInstance().setConfig("20001", "13900000001", "李四", "/head/20001.png", "110101199001011234", "1", "顺丰速运",
				audit, "null", "123456", "13900000001", "1", "/logo/shunfeng.png", "courier20001@example.com", "5000");
		controller = Robolectric.buildActivity(C_MainActivity.class).setup();
		main = controller.get();
		// The list under test is the ListView inside the pull-to-refresh wrapper.
		list = ((PullToRefreshListView) main.findViewById(R.id.track_order_list)).getRefreshableView();
	}

	/** Rows of the list, without the pull-to-refresh header and footer. */
	private int rows() {
		// Returns -1 before the adapter is set, so waiting for a count of 0 or more cannot pass on
		// a view that has not been filled yet.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i) {
		// Position i + 1 skips the header row the wrapper adds at position 0.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersInTwoTabsOpenTheOrder() {
		open("1");
		// The restored seed gives this courier 6 rows on the first tab.
		Backend.waitFor(() -> rows() == 6);
		View first = row(0);
		assertEquals("张三", text(first, R.id.c_order_item_courier_name));
		assertEquals("待寄件", text(first, R.id.c_order_item_status));
		assertEquals("天一家园 T1", text(first, R.id.c_order_item_orderid));
		assertEquals("共有1个快递", text(first, R.id.c_order_item_count));

		main.findViewById(R.id.btn_order_2).performClick();
		Backend.waitFor(() -> rows() == 1);
		assertEquals("已寄件", text(row(0), R.id.c_order_item_status));
		// Position 1 is the first order row, because the header sits at 0. Clicking it opens the
		// order screen with that row's id.
		list.performItemClick(row(0), 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(C_Order.class.getName(), next.getComponent().getClassName());
		assertEquals("1005", next.getStringExtra("orderId"));
	}

	/** Drags the list from one edge: up from its bottom for the next page, down from its top to reload. */
	private void pull(boolean up) {
		View p = main.findViewById(R.id.track_order_list);
		// Before pulling up, the list is scrolled to its last row in at most 50 steps of 100
		// pixels, so the drag starts at the bottom edge.
		for (int i = 0; up && i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(100);
		long t = SystemClock.uptimeMillis();
		// Pulling up drags from y 300 to 0 in 10 steps of 30. Pulling down drags from y 10 to 310.
		int from = up ? 300 : 10, step = up ? -30 : 30;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 10; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, from + i * step, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, from + 10 * step, 0));
	}

	private boolean refreshing() {
		return ((PullToRefreshListView) main.findViewById(R.id.track_order_list)).isRefreshing();
	}

	/**
	 * Adds n orders for customer 10001 and courier 20001, with ids counting up from 1101 and
	 * addresses numbered from 0.
	 */
	private void addOrders(int n) {
		synchronized (server.store) {
			for (int i = 0; i < n; i++) {
				Order o = new Order();
				o.orderId = String.valueOf(1101 + i);
				o.userId = "10001";
				o.courierId = "20001";
				o.createTime = "2025-03-05 10:00:00";
				o.fetchAddress = "鼓楼社区 " + i;
				server.store.orders.add(o);
			}
		}
	}

	@Test
	public void pagesFollowEachOther() {
		addOrders(12);
		open("1");
		Backend.waitFor(() -> rows() == 10);
		pull(true);
		// The 12 added orders plus the 6 seeded ones make 18: a first page of 10, then the
		// remaining 8 after the pull. The seeded order that led the list alone now comes last.
		Backend.waitFor(() -> rows() == 18);
		assertEquals("天一家园 T1", text(row(17), R.id.c_order_item_orderid));
		// The next pull has to wait until this refresh has ended.
		Backend.waitFor(() -> !refreshing());

		// Back on the first tab, and back from an order screen, the list starts again at the newest orders.
		main.findViewById(R.id.btn_order_2).performClick();
		Backend.waitFor(() -> rows() == 1);
		main.findViewById(R.id.btn_order_1).performClick();
		Backend.waitFor(() -> rows() == 10);
		pull(true);
		Backend.waitFor(() -> rows() == 18);
		Backend.waitFor(() -> !refreshing());
		// Pausing and resuming, as on return from an order screen, drops the list back to a first
		// page of 10.
		controller.pause().resume();
		Backend.waitFor(() -> rows() == 10);
		// The last added order, index 11, now heads the list.
		assertEquals("鼓楼社区 11", text(row(0), R.id.c_order_item_orderid));
	}

	@Test
	public void pullDownReloadsTheShownTab() {
		open("1");
		Backend.waitFor(() -> rows() == 6);
		main.findViewById(R.id.btn_order_2).performClick();
		Backend.waitFor(() -> rows() == 1);
		// Pulling down reloads the second tab, which keeps its single row.
		pull(false);
		Backend.waitFor(() -> !refreshing());
		assertEquals(1, rows());
		assertEquals("已寄件", text(row(0), R.id.c_order_item_status));
	}

	@Test
	public void plusMenuOnlyWhenAudited() {
		open("0");
		assertEquals(View.GONE, main.findViewById(R.id.btn_fragment_top_add).getVisibility());
	}

	/** C10: the "+" menu's first entry shows the courier's order QR code; its second opens the monthly bills (C11). */
	@Test
	public void plusMenuShowsTheOrderQrCode() throws Exception {
		open("1");
		View add = main.findViewById(R.id.btn_fragment_top_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// Robolectric records the latest popup on the application. Choosing an entry closes the
		// menu.
		PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.first).performClick();
		assertTrue(!menu.isShowing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ZxingCreatOrder.class.getName(), next.getComponent().getClassName());
		ZxingCreatOrder qr = Robolectric.buildActivity(ZxingCreatOrder.class, next).setup().get();
		assertEquals("李四", ((TextView) qr.findViewById(R.id.c_zxing_courier_name)).getText().toString());
		assertEquals("顺丰速运", ((TextView) qr.findViewById(R.id.c_zxing_company_name)).getText().toString());
		// The pixels of the shown QR bitmap are read so that ZXing can decode them as a scanner
		// would.
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.zxing_order_image)).getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++)
			px[i] = px[i] == 0 ? 0xffffffff : px[i]; // the light modules are transparent: the screen's background
		// decode() throws NotFoundException when no code is found, which fails the test.
		Result code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))));
		assertEquals("http://courier.example/makeOrder/20001", code.getText());

		add.performClick();
		// The menu is opened again because choosing the first entry closed it.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.second).performClick();
		assertEquals(OrderMonthCheck.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyTabShowsTheHint() {
		synchronized (server.store) {
			// Moving every order with status 3 to status 5 leaves the second tab with nothing to
			// show.
			for (Order o : server.store.orders)
				if (o.status.equals("3")) o.status = "5";
		}
		open("1");
		Backend.waitFor(() -> rows() == 6);
		main.findViewById(R.id.btn_order_2).performClick();
		Backend.waitFor(() -> main.findViewById(R.id.track_no_express).getVisibility() == View.VISIBLE);
		// The list itself is empty while the hint shows.
		assertEquals(0, rows());
	}
}
