/*
 * Robolectric tests for the courier's balance screen, its withdrawal flow and its monthly bill,
 * all run against the in-process backend that Backend.start returns. Each test seeds the server's
 * courier record and the client's session with the same account through login. It then drives the
 * screens by clicking views, and next() builds each activity from the intent the previous screen
 * started. Because the network replies arrive asynchronously, the tests poll with Backend.waitFor.
 * They then check the screens, or the server store, which keeps money in cents: a balance of
 * "5000" shows as ￥50.00.
 */
package com.example.courier.momry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.home.C_OrderFragment;
import com.example.courier.login.C_MotifyUserPageActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.BackendServer;
import server.Store;
import server.Store.DayRow;

/** C13 balance and transactions, C14 withdrawal to Alipay, C15 the bill of a month (from the "我" tab's 余额). */
@RunWith(RobolectricTestRunner.class)
public class PostMoneyTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Restoring from a freshly loaded Store under the store's monitor means no test sees
		// another test's withdrawals or added daybook rows, whatever order the tests run in.
		server = Backend.start();
		// The stand-in outlives a test within this class: put the seeded accounts and daybook back.
		Store seed = Store.load();
		synchronized (server.store) {
			server.store.couriers.clear();
			server.store.couriers.addAll(seed.couriers);
			server.store.daybook.clear();
			server.store.daybook.addAll(seed.daybook);
		}
		// mUser is static (set with a null receiver), so it is pointed at the current session
		// singleton before any screen reads it.
		Field f = C_OrderFragment.class.getDeclaredField("mUser");
		f.setAccessible(true);
		f.set(null, C_UserConfig.getInstance());
	}

	/** The seed courier's balance screen, reached from the "我" tab; the home's login stores the account as the server has it. */
	private PostMoney open(String audit, String alipay) {
		// The server record is written before the client session, so the balance screen's fetch
		// returns the same audit status and payout account that the client holds.
		login(audit, alipay);
		C_MainActivity main = Robolectric.buildActivity(C_MainActivity.class).setup().get();
		main.findViewById(R.id.c_btn_setting).performClick();
		// Running the main looper lets the settings tab's content be laid out, so that the account
		// entry below can be found and clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.c_choose_account).performClick();
		PostMoney money = next(main, PostMoney.class);
		// The seeded balance is 5000 cents; waiting for its formatted text proves the server reply
		// has been applied before the caller interacts.
		Backend.waitFor(() -> "￥50.00".equals(text(money, R.id.c_money_text)));
		return money;
	}

	private void login(String audit, String alipay) {
		synchronized (server.store) {
			server.store.courier("20001").auditStatus = audit;
			server.store.courier("20001").alipayAccount = alipay;
		}
		C_UserConfig.getInstance().setConfig("20001", "13900000001", "李四", "/head/20001.png", "110101199001011234", "1", "顺丰速运",
				audit, "null", "123456", "13900000001", "1", "/logo/shunfeng.png", alipay, "5000");
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be taken only once, and it is null if nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its onCreate requests
		// have been sent when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Looking the view up from the decor view lets the same view-based helper serve both
		// activities and adapter rows.
		return text(a.getWindow().getDecorView(), id);
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps a plain ListView, and the tests read counts and rows
		// from that inner list.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of a pull-to-refresh list, without its header and footer. */
	private static int rows(ListView l) {
		// A list with no adapter yet counts as 0 rows, so waiting for an exact count above 0 only
		// passes once data has arrived; the minus 2 drops the header at position 0 and the
		// trailing footer.
		return l.getAdapter() == null ? 0 : l.getCount() - 2;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void toast(String text) {
		// The toast's text is polled rather than read once, because toasts after a server reply
		// appear only when the reply has been handled.
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The withdrawal form of the balance screen, with the amount typed and "next" tapped. */
	private PostMoneyTodo withdraw(PostMoney money, String amount) {
		// Tapping withdraw with an audited account starts the form, and next() fails if it showed
		// anything else instead.
		money.findViewById(R.id.c_money_pipck_up).performClick();
		PostMoneyTodo todo = next(money, PostMoneyTodo.class);
		type(todo, R.id.c_post_moneys_edit, amount);
		todo.findViewById(R.id.btn_c_post_money).performClick();
		return todo;
	}

	@Test
	public void balanceAndTransactions() {
		PostMoney money = open("1", "courier20001@example.com");
		ListView l = list(money, R.id.c_money_list);
		Backend.waitFor(() -> rows(l) == 3);
		// Position 0 is the header, so adapter positions 1 and 3 are the first and third of the
		// three seeded rows.
		View cash = l.getAdapter().getView(1, null, l), income = l.getAdapter().getView(3, null, l);
		assertEquals("提现", text(cash, R.id.c_money_item_title));
		assertEquals("¥-10.00", text(cash, R.id.c_money_item_count));
		// A withdrawal row has no payer, so its "from" field is empty, while the order income row
		// names the customer.
		assertEquals("", text(cash, R.id.c_money_item_from));
		assertEquals("订单收入", text(income, R.id.c_money_item_title));
		assertEquals("¥15.00", text(income, R.id.c_money_item_count));
		assertEquals("张三", text(income, R.id.c_money_item_from));
		assertEquals("2025-02-20 09:00:00", text(income, R.id.c_money_item_time));
	}

	/** Pulls the list up from its bottom edge, as the user asks for the next page. */
	public static void pullUp(Activity a, int id) {
		// The list is scrolled until its last position is visible, because the widget starts a
		// pull-up only when the list already sits at its bottom edge.
		ListView l = list(a, id);
		while (l.getLastVisiblePosition() < l.getCount() - 1)
			l.scrollListBy(100);
		long t = SystemClock.uptimeMillis();
		View p = a.findViewById(id);
		// One touch sequence goes down at y 300 and moves up in 30-pixel steps (270, 240 … 0),
		// then lifts at y 0; all events share one timestamp.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		for (int y = 270; y >= 0; y -= 30)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
	}

	@Test
	public void theNextPageFollowsAfterAReturn() {
		synchronized (server.store) {
			// 42 extra rows plus the 3 seeded ones give 45, which is more than the first page of
			// 40, so a second page of 5 is needed.
			for (int n = 0; n < 42; n++) {
				DayRow d = new DayRow();
				d.courierId = "20001";
				d.accountMoney = "0";
				d.accountTime = "2025-01-01 10:00:00";
				d.accountTitle = "订单收入";
				// Inserting at index 0 keeps the seeded rows at the end of the daybook.
				server.store.daybook.add(0, d);
			}
		}
		login("1", "courier20001@example.com");
		ActivityController<PostMoney> c = Robolectric.buildActivity(PostMoney.class).setup();
		PostMoney money = c.get();
		ListView l = list(money, R.id.c_money_list);
		// The first page holds 40 rows; after the pull-up the list grows to 40 + 5 = 45.
		Backend.waitFor(() -> rows(l) == 40);
		pullUp(money, R.id.c_money_list);
		Backend.waitFor(() -> rows(l) == 45);
		// The refresh has to be over before pausing, or the reload on resume could overlap the
		// pending page request.
		Backend.waitFor(() -> !((PullToRefreshListView) money.findViewById(R.id.c_money_list)).isRefreshing());
		// back from the withdrawal or the month's bill: the first page again, then the rest
		c.pause().resume();
		// After the resume the list drops back to 40 rows, which shows the paging restarted from
		// the first page; a second pull-up reaches 45 again.
		Backend.waitFor(() -> rows(l) == 40);
		pullUp(money, R.id.c_money_list);
		Backend.waitFor(() -> rows(l) == 45);
	}

	@Test
	public void withdrawalToAlipay() {
		PostMoney money = open("1", "courier20001@example.com");
		PostMoneyTodo todo = withdraw(money, "20");
		assertEquals("50.00", text(todo, R.id.c_post_money_activity_available_text));
		// The form shows the available balance in yuan and the payout account taken from the
		// session set by login.
		assertEquals("courier20001@example.com", text(todo, R.id.c_post_money_activity_text));
		C_MotifyUserPageActivity confirm = next(todo, C_MotifyUserPageActivity.class);
		assertEquals("提取余额", text(confirm, R.id.app_title_textview));
		// The amount typed on the form is carried into the confirm screen's first input.
		assertEquals("20", text(confirm, R.id.c_motify_input_1));
		type(confirm, R.id.c_motify_input_2, "123456");
		confirm.findViewById(R.id.c_motify_btn).performClick();
		toast("提取成功");
		// Withdrawing 20 yuan takes 2000 cents: 5000 − 2000 = 3000, and the newest daybook row
		// records −2000.
		assertEquals("3000", server.store.courier("20001").balance);
		DayRow row = server.store.daybook.get(server.store.daybook.size() - 1);
		assertEquals("-2000", row.accountMoney);
		assertEquals("提现", row.accountTitle);
		// On success the confirm screen starts a fresh balance screen and finishes itself, and the
		// new screen shows the reduced balance of ￥30.00.
		PostMoney after = next(confirm, PostMoney.class);
		Backend.waitFor(() -> "￥30.00".equals(text(after, R.id.c_money_text)));
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void anAmountInCentsIsWithdrawnWhole() {
		C_MotifyUserPageActivity confirm = next(withdraw(open("1", "courier20001@example.com"), "2.01"),
				C_MotifyUserPageActivity.class);
		type(confirm, R.id.c_motify_input_2, "123456");
		confirm.findViewById(R.id.c_motify_btn).performClick();
		toast("提取成功");
		// 2.01 yuan becomes 201 cents with nothing rounded away: 5000 − 201 = 4799.
		assertEquals("4799", server.store.courier("20001").balance);
	}

	@Test
	public void onlyAnAuditedCourierWithAlipayWithdraws() {
		// An audit status of "0" makes the withdraw tap show a dialog instead of the form, and no
		// activity is started.
		PostMoney pending = open("0", "courier20001@example.com");
		pending.findViewById(R.id.c_money_pipck_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("帐号还未通过审核，暂不能取现", ((TextView) d.findViewById(R.id.code_message)).getText().toString());
		assertEquals(null, shadowOf(pending).getNextStartedActivity());

		// open() is called a second time in the same test; this login overwrites both the server
		// record and the session, now with the literal string "null" as the payout account.
		PostMoney noAlipay = open("1", "null");
		PostMoneyTodo todo = withdraw(noAlipay, "20");
		// The form opens but refuses to continue, so no confirm screen is queued.
		assertEquals("请先设置支付宝账户", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(todo).getNextStartedActivity());
	}

	@Test
	public void amountAndPasswordChecks() {
		PostMoney money = open("1", "courier20001@example.com");
		// An empty amount is rejected locally, so the toast is read at once without waiting.
		PostMoneyTodo todo = withdraw(money, "");
		assertEquals("未输入金额", ShadowToast.getTextOfLatestToast());
		// 50.01 yuan is one cent over the 50.00 balance; 50 exactly is accepted below.
		type(todo, R.id.c_post_moneys_edit, "50.01");
		todo.findViewById(R.id.btn_c_post_money).performClick();
		assertEquals("余额不足，请重新设置提取金额", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(todo).getNextStartedActivity());

		type(todo, R.id.c_post_moneys_edit, "50");
		todo.findViewById(R.id.btn_c_post_money).performClick();
		C_MotifyUserPageActivity confirm = next(todo, C_MotifyUserPageActivity.class);
		View submit = confirm.findViewById(R.id.c_motify_btn);
		submit.performClick();
		assertEquals("请输入提取密码", ShadowToast.getTextOfLatestToast());
		// The session's password argument is "123456", so "654321" is rejected by the server and
		// the wait polls for its reply; the balance stays at 5000.
		type(confirm, R.id.c_motify_input_2, "654321");
		submit.performClick();
		toast("提取密码错误，无法提现，请联系客服");
		assertEquals("5000", server.store.courier("20001").balance);
	}

	@Test
	public void billOfAMonth() {
		PostMoney money = open("1", "courier20001@example.com");
		money.findViewById(R.id.c_money_serach_image).performClick();
		MoneyCheck check = next(money, MoneyCheck.class);
		ListView l = list(check, R.id.c_money_check_list);
		// this month has no rows yet
		Backend.waitFor(() -> l.getAdapter() != null);
		// With the adapter set and no rows, the current month has nothing, and the first total
		// reads a bare "0".
		assertEquals(0, rows(l));
		assertEquals("0", text(check, R.id.c_money_title1_text));

		// Tapping the month row reveals the year/month pickers, which must be visible before the
		// pickers are set and confirmed.
		check.findViewById(R.id.c_month_lay1).performClick();
		assertEquals(View.VISIBLE, check.findViewById(R.id.c_month_choose_lay).getVisibility());
		((NumberPicker) check.findViewById(R.id.numberPicker1)).setValue(2025);
		((NumberPicker) check.findViewById(R.id.numberPicker22)).setValue(2);
		// Confirming year 2025 and month 2 fetches February's rows: the three seeded transactions
		// and the two formatted totals.
		check.findViewById(R.id.c_check_month_top_sure).performClick();
		Backend.waitFor(() -> rows(l) == 3);
		assertEquals("￥10.00", text(check, R.id.c_money_title1_text));
		assertEquals("￥50.00", text(check, R.id.c_money_title2_text));
		assertEquals("2025", text(check, R.id.c_money_year));
		assertEquals("2", text(check, R.id.c_money_month_text));
	}
}
