/*
 * Covers adding bill numbers to an order: from the order screen to the add screen, typed entry,
 * scanning with a camera fed a generated barcode, and the batch list. setUp puts the seeded orders
 * back into the running backend's store, clears the numbers kept in IntentObj, logs in a customer,
 * and starts MainActivity so the local company table used to recognise numbers is filled. Screens
 * are chained by reading the intent each one started and building the next screen from it. The
 * camera image property is cleared after each test.
 */
package com.example.courierapp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.datebase.DatabaseBox;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.IntentObj;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.Code128Writer;
import com.zxing.activity.CaptureActivity;
import com.zxing.activity.ScannerSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.BackendServer;
import server.Store;

/** U15: bill numbers added to an order, typed, scanned or as a batch. */
@RunWith(RobolectricTestRunner.class)
public class AddUserExcpressTest {
	private BackendServer s;

	@Before
	public void setUp() {
		s = Backend.start();
		synchronized (s.store) {
			// Reloading the seed orders under the store's lock puts back any order data an earlier
			// test changed.
			s.store.orders.clear();
			s.store.orders.addAll(Store.load().orders);
		}
		// Clears the numbers IntentObj carries between screens, so each count starts from the
		// order's own bills.
		IntentObj.clearExcpressList();
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "/head/10001.png", "123456", "1");
		// the app's start fills the local company table that recognition reads
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits on the local database rather than the server, because recognition reads companies
		// from there; an empty table would leave numbers without a company.
		Backend.waitFor(() -> !DatabaseBox.getInstance().getmCompanyDao().getAllExpress().isEmpty());
	}

	@After
	public void tearDown() {
		// Removes the courier.camera.image system property so it does not carry over into the next
		// test.
		System.clearProperty("courier.camera.image");
	}

	/** The order's 添加单号 button, once the order has loaded: the next screen's intent. */
	private static Intent addTo(String orderId) {
		final B_Order b = Robolectric.buildActivity(B_Order.class, new Intent().putExtra("orderId", orderId)).setup().get();
		// The courier name being shown marks the order reply as arrived; clicking earlier would
		// act on an order that has not loaded.
		Backend.waitFor(() -> ((TextView) b.findViewById(R.id.b_order_courier_name)).getText().length() > 0);
		b.findViewById(R.id.b_order_add_btn).performClick();
		// The screen started depends on the order: order 1001 leads to the single add screen, and
		// 1003, which already has two bills, leads to the batch list.
		return shadowOf(b).getNextStartedActivity();
	}

	private static AddUserExcpress add(Intent intent) {
		// Fails at once, naming the class, if the order led somewhere other than the add screen.
		assertEquals(AddUserExcpress.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AddUserExcpress.class, intent).setup().get();
	}

	private static EditText code(AddUserExcpress a) {
		return (EditText) a.findViewById(R.id.code_input);
	}

	@Test
	public void aTypedNumberOfTheCouriersCompanyIsAddedToTheOrder() {
		final AddUserExcpress a = add(addTo("1001"));
		// The company field is filled in from the courier of the order.
		assertEquals("顺丰速运", ((TextView) a.findViewById(R.id.truck_input)).getText().toString());
		code(a).setText("123456789012");
		a.findViewById(R.id.b_add_excpress_btn).performClick();
		Backend.waitFor(() -> a.isFinishing());
		assertEquals(Arrays.asList("123456789012"), s.store.order("1001").ewNumbers);
		// Adding the first number moves the order to status 1.
		assertEquals("1", s.store.order("1001").status);
	}

	/** A batch screen from its intent, once its list has loaded. */
	private static UserBatchAddExcpress loaded(Intent intent) {
		assertEquals(UserBatchAddExcpress.class.getName(), intent.getComponent().getClassName());
		UserBatchAddExcpress batch = Robolectric.buildActivity(UserBatchAddExcpress.class, intent).setup().get();
		// The count text ends with its unit only after the list has loaded, which is the signal
		// the wait uses.
		Backend.waitFor(() -> count(batch).endsWith("个"));
		return batch;
	}

	private static String count(UserBatchAddExcpress batch) {
		return ((TextView) batch.findViewById(R.id.b_nums_count)).getText().toString();
	}

	/** 再添加 on a batch screen with a typed number: the batch screen that follows. */
	private static UserBatchAddExcpress typeAnother(UserBatchAddExcpress batch, String number) {
		batch.findViewById(R.id.b_add_bill_again_btn).performClick();
		// The typed number goes through the add screen, which for a batch returns to a new batch
		// screen.
		AddUserExcpress typed = add(shadowOf(batch).getNextStartedActivity());
		code(typed).setText(number);
		typed.findViewById(R.id.b_add_excpress_btn).performClick();
		return loaded(shadowOf(typed).getNextStartedActivity());
	}

	@Test
	public void aBatchKeepsEachRoundsNumbersOnceAndLetsAStoredOneGo() throws Exception {
		UserBatchAddExcpress batch = loaded(addTo("1003"));
		// The order's two stored bills; the typed number below makes three.
		assertEquals("快递单数量：2个", count(batch));
		UserBatchAddExcpress second = typeAnother(batch, "123456789014");
		assertEquals("快递单数量：3个", count(second));

		// 再添加 → 扫描 with the camera showing a bill's barcode: the typed number stays listed
		second.findViewById(R.id.b_add_bill_again_btn).performClick();
		AddUserExcpress again = add(shadowOf(second).getNextStartedActivity());
		again.findViewById(R.id.b_add_excpress_scan).performClick();
		// The barcode matrix is handed to the scanner support before the scanner opens, so the
		// scanner sees this number.
		ScannerSupport.see(new Code128Writer().encode("123456789013", BarcodeFormat.CODE_128, 400, 120));
		final CaptureActivity scanner = ScannerSupport.open(shadowOf(again).getNextStartedActivity());
		// The scanner finishes itself once it has decoded the code.
		ScannerSupport.waitFor(() -> scanner.isFinishing());
		// Four means the typed number from the previous round stays listed alongside the scanned
		// one.
		assertEquals("快递单数量：4个", count(loaded(shadowOf(scanner).getNextStartedActivity())));

		// a number already on the order is listed once
		final UserBatchAddExcpress batch2 = typeAnother(second, "268000000004");
		// This number is already one of the order's stored bills, so it is listed once and the
		// count stays at four.
		assertEquals("快递单数量：4个", count(batch2));

		// the first row is a stored bill: its delete asks the server
		final ListView rows2 = (ListView) batch2.findViewById(R.id.b_add_bill_list);
		// Idling lets the list lay out its rows, so getChildAt(0) returns a view.
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting a stored bill is sent to the server, which removes it from the order at once,
		// and the list drops to three.
		rows2.getChildAt(0).findViewById(R.id.b_add_bill_item_delete).performClick();
		Backend.waitFor(() -> rows2.getCount() == 3);
		// Only the re-typed stored number is left on the server until the batch is saved.
		assertEquals(1, s.store.order("1003").ewNumbers.size());
		batch2.findViewById(R.id.b_add_bill_btn).performClick();
		Backend.waitFor(() -> batch2.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Saving adds the two new numbers, and the stored one that was typed again is not added
		// twice, giving three.
		assertEquals(3, s.store.order("1003").ewNumbers.size());
		assertTrue(s.store.order("1003").ewNumbers.containsAll(Arrays.asList("268000000004", "123456789014", "123456789013")));
	}

	@Test
	public void numbersTooShortOrOfAnotherCompanyAreRefused() throws Exception {
		final AddUserExcpress a = add(addTo("1001"));
		// Eight digits are refused by the format check, and the add screen stays open.
		code(a).setText("12345678");
		a.findViewById(R.id.b_add_excpress_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("快递单格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// a scanned number that a company other than the courier's uses is cleared
		a.findViewById(R.id.b_add_code_image).performClick();
		ScannerSupport.see(new Code128Writer().encode("YT1234567890", BarcodeFormat.CODE_128, 400, 120));
		final CaptureActivity scanner = ScannerSupport.open(shadowOf(a).getNextStartedActivity());
		ScannerSupport.waitFor(() -> scanner.isFinishing());
		// The scanner's result is handed back to the add screen's pending request by hand, using
		// the request intent and the scanner's result code and data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
		// The scanned number is shown first and cleared afterwards, so the test checks it before
		// waiting for the field to empty.
		assertEquals("YT1234567890", code(a).getText().toString());
		Backend.waitFor(() -> code(a).getText().length() == 0);
		assertEquals("快递单号不属于该公司，请扫描对应公司的快递单", ShadowToast.getTextOfLatestToast());
	}
}
