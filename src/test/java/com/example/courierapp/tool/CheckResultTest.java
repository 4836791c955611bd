/*
 * Checks bill reconciliation on the screen itself. A search over one year, filtered only by
 * receiver, fills a list; the user taps rows to choose bills, and the screen shows the count and
 * sum of the chosen ones. The helpers wait for the backend's reply and lay out the rows before any
 * row is read or tapped.
 */
package com.example.courierapp.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * U18: reconciling bills. No screen of the app starts CheckResult, so the test starts it with the
 * search its extras name.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckResultTest {

	@Before
	public void setUp() {
		Backend.start();
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "/head/10001.png", "123456", "1");
	}

	private static CheckResult search(String receiver, final int bills) {
		// The receiver is passed under the key recevied as spelled; the empty company and sender
		// leave those filters open.
		Intent intent = new Intent().putExtra("start", "2025-01-01").putExtra("end", "2025-12-31").putExtra("company", "")
				.putExtra("send", "").putExtra("recevied", receiver);
		final CheckResult check = Robolectric.buildActivity(CheckResult.class, intent).setup().get();
		// When no bills are expected, the wait also holds until the no-account view shows, since
		// an empty list could be read before the reply arrives.
		Backend.waitFor(() -> ((ListView) check.findViewById(R.id.checkListView)).getCount() == bills
				&& (bills > 0 || check.findViewById(R.id.no_accout).getVisibility() == View.VISIBLE));
		// Lays out the rows so that getChildAt returns them.
		shadowOf(Looper.getMainLooper()).idle();
		return check;
	}

	private static void tap(CheckResult check, int row) {
		((ListView) check.findViewById(R.id.checkListView)).getChildAt(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenBillsAreCountedAndSummed() {
		CheckResult check = search("", 2);
		assertEquals("268000000003", ((TextView) ((ListView) check.findViewById(R.id.checkListView)).getChildAt(0)
				.findViewById(R.id.check_bill_id)).getText().toString());
		tap(check, 0);
		tap(check, 1);
		assertEquals("2", text(check, R.id.check_result_num_text));
		assertEquals("\u00A5 21", text(check, R.id.check_result_momey));
		// Tapping a chosen row again takes it out: 21 minus this bill leaves 15, so row 0 holds 6.
		tap(check, 0);
		assertEquals("1", text(check, R.id.check_result_num_text));
		assertEquals("\u00A5 15", text(check, R.id.check_result_momey));
	}

	@Test
	public void aNewReconciliationStartsWithNothingChosen() {
		tap(search("", 2), 0);
		// A fresh screen counts only its own tap, so the earlier screen's choice does not carry
		// over.
		CheckResult again = search("赵六", 1);
		tap(again, 0);
		assertEquals("1", text(again, R.id.check_result_num_text));
		assertEquals("\u00A5 15", text(again, R.id.check_result_momey));
		assertEquals(View.VISIBLE, search("无人", 0).findViewById(R.id.no_accout).getVisibility());
	}
}
