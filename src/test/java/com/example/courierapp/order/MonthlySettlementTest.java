/*
 * Tests monthly settlement from the customer side. The path runs from My orders through the
 * monthly screen, either to the current bill per courier or to the history of settlements, and
 * then to a courier's order list with its paging, reload and settle action. setUp restores the
 * seed orders and settlements in the backend store and logs in customer 10001; twelveMore adds
 * orders so the lists need a second page. The lists are pull-to-refresh views whose count includes
 * two extra rows, so a count of n + 2 means n orders. nextPage and reload act on the list by
 * pulling it and wait on its count, so each returns only after the reply is shown.
 */
package com.example.courierapp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.momry.PostMoneyTest;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.track.OrderFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/** U19 and U20: settling a month's orders with a courier, and the settlements made before. */
@RunWith(RobolectricTestRunner.class)
public class MonthlySettlementTest {
	private BackendServer s;

	@Before
	public void setUp() {
		s = Backend.start();
		synchronized (s.store) {
			// Loaded once so the restored orders and settlements come from the same seed.
			Store seed = Store.load();
			s.store.orders.clear();
			s.store.orders.addAll(seed.orders);
			s.store.settlements.clear();
			s.store.settlements.addAll(seed.settlements);
		}
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "/head/10001.png", "123456", "1");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Twelve more orders of ¥5.00 with the seeded courier, in settlement settlementId (null: not settled). */
	private void twelveMore(String settlementId) {
		synchronized (s.store) {
			for (int n = 0; n < 12; n++) {
				Store.Order o = new Store.Order();
				// Ids 1100 to 1111; the last one, 1111, is later checked for its settlement id.
				o.orderId = String.valueOf(1100 + n);
				o.userId = "10001";
				o.courierId = "20001";
				o.status = "2";
				o.createTime = "2025-03-05 08:00:00";
				// Money is in cents: 500 is ¥5.00, so the twelve orders add ¥60.00 to a bill.
				o.orderMoney = "500";
				// A null settlementId leaves an order open for the current bill; an id files it
				// under that settlement.
				o.settlementId = settlementId;
				s.store.orders.add(o);
			}
		}
	}

	/** Pulls the list of orders up for its next page and waits until the reply is in. */
	private static void nextPage(Activity a) {
		final ListView orders = list(a, R.id.b_histroy_user_delity_list);
		// The count before the pull is kept, so the wait ends as soon as the list has changed.
		final int before = orders.getCount();
		PostMoneyTest.pullUp(a, R.id.b_histroy_user_delity_list);
		Backend.waitFor(() -> orders.getCount() != before);
	}

	/** Pulls the list of orders down, waits for page 1 alone (rows) and then for the pull to end. */
	private static void reload(Activity a, int rows) {
		final PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.b_histroy_user_delity_list);
		final ListView orders = p.getRefreshableView();
		// A pull started while a refresh is still running would not start a new one, so this waits
		// for the previous refresh to end.
		Backend.waitFor(() -> !p.isRefreshing());
		// Pull-down only starts from the top of the list.
		orders.setSelection(0);
		long t = SystemClock.uptimeMillis();
		// A finger goes down at y 0, moves in 30-pixel steps to 300 and lifts there: the drag the
		// view takes as a pull-down.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
		for (int y = 30; y <= 300; y += 30)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300, 0));
		// rows + 2 allows for the two extra rows; waiting for the refresh to end as well keeps the
		// next pull from starting during it.
		Backend.waitFor(() -> orders.getCount() == rows + 2 && !p.isRefreshing());
	}

	/** My orders → 月结 → the given row (当前账单 or 历史账单): the screen it opens. */
	private static <T extends Activity> ActivityController<T> monthly(int row, Class<T> type) {
		OrderFragment orders = Robolectric.buildActivity(OrderFragment.class).setup().get();
		// The monthly button opens OrderUserMonthCheck, whose rows lead to the current bill or to
		// the history.
		orders.findViewById(R.id.btn_fragment_top_yue).performClick();
		OrderUserMonthCheck check = Robolectric.buildActivity(OrderUserMonthCheck.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		check.findViewById(row).performClick();
		Intent next = shadowOf(check).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Returns the controller so a caller can pause and resume the screen later.
		return Robolectric.buildActivity(type, next).setup();
	}

	/** The courier of the current bill, with its orders listed (count in all). */
	private static OrderDoMonthList courierBill(OrderUserNowByMonth couriers, String count) {
		final ListView rows = list(couriers, R.id.c_now_user_list);
		// Three rows are one courier plus the two extra rows, so position 1 is that courier.
		Backend.waitFor(() -> rows.getCount() == 3);
		rows.performItemClick(null, 1, 1);
		final OrderDoMonthList bill = Robolectric.buildActivity(OrderDoMonthList.class, shadowOf(couriers).getNextStartedActivity()).setup().get();
		// The count text is the total across all pages and is shown before the second page is
		// loaded.
		Backend.waitFor(() -> text(bill, R.id.b_order_domonth_count).equals(count));
		return bill;
	}

	@Test
	public void aCouriersUnsettledOrdersAreSettledAtOnce() {
		twelveMore(null);
		ActivityController<OrderUserNowByMonth> couriers = monthly(R.id.c_month_check, OrderUserNowByMonth.class);
		// 14 is the two seeded open orders plus the twelve added.
		final OrderDoMonthList bill = courierBill(couriers.get(), "14");
		// ¥80.00 is the twelve added orders' ¥60.00 plus the two seeded orders' ¥20.00.
		assertEquals("¥80.00", text(bill, R.id.b_order_domonth_money));
		assertEquals("李四", text(bill, R.id.b_order_domonth_item_name));
		// the second page is added below the first (header and footer rows aside)
		assertEquals(12 + 2, list(bill, R.id.b_histroy_user_delity_list).getCount());
		nextPage(bill);
		assertEquals(14 + 2, list(bill, R.id.b_histroy_user_delity_list).getCount());
		// pulling down shows page 1 again, and pulling up then adds page 2 once more
		reload(bill, 12);
		nextPage(bill);
		assertEquals(14 + 2, list(bill, R.id.b_histroy_user_delity_list).getCount());
		bill.findViewById(R.id.order_do_month_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton_do).performClick();
		Backend.waitFor(() -> bill.isFinishing());
		assertEquals("月结完成", ShadowToast.getTextOfLatestToast());
		// The seeded open orders and the added order 1111 all carry the one new settlement, which
		// records courier 20001.
		String settlement = s.store.order("1003").settlementId;
		assertEquals(settlement, s.store.order("1004").settlementId);
		assertEquals("20001", s.store.settlement(settlement).courierId);
		assertEquals(settlement, s.store.order("1111").settlementId);

		// back on the list of couriers nothing is left to settle
		couriers.pause().resume();
		Backend.waitFor(() -> couriers.get().findViewById(R.id.c_now_user_express).getVisibility() == View.VISIBLE);
		assertEquals(2, list(couriers.get(), R.id.c_now_user_list).getCount());
	}

	@Test
	public void aBillSettledMeanwhileIsNotSettledAgain() {
		final OrderDoMonthList bill = courierBill(monthly(R.id.c_month_check, OrderUserNowByMonth.class).get(), "2");
		bill.findViewById(R.id.order_do_month_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The negative button closes the dialog without settling.
		confirm.findViewById(R.id.phone_negativeButton_do).performClick();
		assertFalse(confirm.isShowing());
		synchronized (s.store) {
			// Settling both open orders behind the screen's back makes the server refuse the
			// settlement that follows.
			s.store.order("1003").settlementId = "3001";
			s.store.order("1004").settlementId = "3001";
		}
		bill.findViewById(R.id.order_do_month_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton_do).performClick();
		Backend.waitFor(() -> "最大待月结订单不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A refused settlement leaves the bill screen open.
		assertFalse(bill.isFinishing());
	}

	@Test
	public void aSettlementListsItsOrders() {
		// The twelve orders join seeded settlement 3001, so its list has 14 orders over two pages.
		twelveMore("3001");
		OrderBHistroyByMonth history = monthly(R.id.c_month_histroy, OrderBHistroyByMonth.class).get();
		final ListView rows = list(history, R.id.c_histroy_user_list);
		Backend.waitFor(() -> rows.getCount() == 3);
		rows.performItemClick(null, 1, 1);
		final OrderCourierHistroyByMonthList orders = Robolectric.buildActivity(OrderCourierHistroyByMonthList.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> text(orders, R.id.b_order_histroy_counts).equals("12个"));
		// the totals and the list take in the second page too
		nextPage(orders);
		assertEquals("14个", text(orders, R.id.b_order_histroy_counts));
		// ¥76.00 is the twelve added orders' ¥60.00 plus ¥16.00 from the settlement's two seeded
		// orders.
		assertEquals("¥76.00", text(orders, R.id.b_order_histroy_money));
		assertEquals(14 + 2, list(orders, R.id.b_histroy_user_delity_list).getCount());
		reload(orders, 12);
		// After a reload the total count falls back to page 1's 12, so the counts follow the
		// loaded rows.
		assertEquals("12个", text(orders, R.id.b_order_histroy_counts));
		nextPage(orders);
		assertEquals("¥76.00 14个", text(orders, R.id.b_order_histroy_money) + " " + text(orders, R.id.b_order_histroy_counts));
		assertEquals(14 + 2, list(orders, R.id.b_histroy_user_delity_list).getCount());
		// Position 1 is the first order row, which here is seeded order 1007.
		list(orders, R.id.b_histroy_user_delity_list).performItemClick(null, 1, 1);
		Intent order = shadowOf(orders).getNextStartedActivity();
		assertEquals(B_Order.class.getName(), order.getComponent().getClassName());
		assertEquals("1007", order.getStringExtra("orderId"));
	}

	@Test
	public void withNothingToSettleNoCourierIsOffered() {
		synchronized (s.store) {
			// With both seeded open orders settled, nothing is left to settle, and the current
			// bill shows c_now_user_express instead of a courier.
			s.store.order("1003").settlementId = "3001";
			s.store.order("1004").settlementId = "3001";
		}
		final OrderUserNowByMonth couriers = monthly(R.id.c_month_check, OrderUserNowByMonth.class).get();
		Backend.waitFor(() -> couriers.findViewById(R.id.c_now_user_express).getVisibility() == View.VISIBLE);
	}
}
