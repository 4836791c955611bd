package com.example.courierapp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

	/** My orders → 月结 → the given row (当前账单 or 历史账单): the screen it opens. */
	private static <T extends Activity> T monthly(int row, Class<T> type) {
		OrderFragment orders = Robolectric.buildActivity(OrderFragment.class).setup().get();
		orders.findViewById(R.id.btn_fragment_top_yue).performClick();
		OrderUserMonthCheck check = Robolectric.buildActivity(OrderUserMonthCheck.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		check.findViewById(row).performClick();
		Intent next = shadowOf(check).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The courier of the current bill, with its orders listed. */
	private static OrderDoMonthList courierBill() {
		OrderUserNowByMonth couriers = monthly(R.id.c_month_check, OrderUserNowByMonth.class);
		final ListView rows = list(couriers, R.id.c_now_user_list);
		Backend.waitFor(() -> rows.getCount() == 3);
		rows.performItemClick(null, 1, 1);
		final OrderDoMonthList bill = Robolectric.buildActivity(OrderDoMonthList.class, shadowOf(couriers).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> text(bill, R.id.b_order_domonth_count).equals("2"));
		return bill;
	}

	@Test
	public void aCouriersUnsettledOrdersAreSettledAtOnce() {
		final OrderDoMonthList bill = courierBill();
		assertEquals("¥20.00", text(bill, R.id.b_order_domonth_money));
		assertEquals("李四", text(bill, R.id.b_order_domonth_item_name));
		bill.findViewById(R.id.order_do_month_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton_do).performClick();
		Backend.waitFor(() -> bill.isFinishing());
		assertEquals("月结完成", ShadowToast.getTextOfLatestToast());
		String settlement = s.store.order("1003").settlementId;
		assertEquals(settlement, s.store.order("1004").settlementId);
		assertEquals("20001", s.store.settlement(settlement).courierId);
	}

	@Test
	public void aBillSettledMeanwhileIsNotSettledAgain() {
		final OrderDoMonthList bill = courierBill();
		bill.findViewById(R.id.order_do_month_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.phone_negativeButton_do).performClick();
		assertFalse(confirm.isShowing());
		synchronized (s.store) {
			s.store.order("1003").settlementId = "3001";
			s.store.order("1004").settlementId = "3001";
		}
		bill.findViewById(R.id.order_do_month_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_positiveButton_do).performClick();
		Backend.waitFor(() -> "最大待月结订单不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bill.isFinishing());
	}

	@Test
	public void aSettlementListsItsOrders() {
		OrderBHistroyByMonth history = monthly(R.id.c_month_histroy, OrderBHistroyByMonth.class);
		final ListView rows = list(history, R.id.c_histroy_user_list);
		Backend.waitFor(() -> rows.getCount() == 3);
		rows.performItemClick(null, 1, 1);
		final OrderCourierHistroyByMonthList orders = Robolectric.buildActivity(OrderCourierHistroyByMonthList.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> text(orders, R.id.b_order_histroy_counts).equals("2个"));
		assertEquals("¥16.00", text(orders, R.id.b_order_histroy_money));
		list(orders, R.id.b_histroy_user_delity_list).performItemClick(null, 1, 1);
		Intent order = shadowOf(orders).getNextStartedActivity();
		assertEquals(B_Order.class.getName(), order.getComponent().getClassName());
		assertEquals("1007", order.getStringExtra("orderId"));
	}

	@Test
	public void withNothingToSettleNoCourierIsOffered() {
		synchronized (s.store) {
			s.store.order("1003").settlementId = "3001";
			s.store.order("1004").settlementId = "3001";
		}
		final OrderUserNowByMonth couriers = monthly(R.id.c_month_check, OrderUserNowByMonth.class);
		Backend.waitFor(() -> couriers.findViewById(R.id.c_now_user_express).getVisibility() == View.VISIBLE);
	}
}
