/*
 * Checks ordering by scan: the settings tab on the main screen starts the scanner, and the camera
 * is made to see a QR code of an order URL that ends in a courier id. The scanner then either
 * creates an order for the logged-in user and opens it, or refuses with a toast. Orders are not
 * reset between tests, so each test compares the order count before and after the scan.
 */
package com.example.courierapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.order.B_Order;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;
import com.zxing.activity.ScannerSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/** U22: scanning a courier's 寄件二维码 from the settings tab orders from that courier. */
@RunWith(RobolectricTestRunner.class)
public class QuickOrderTest {
	private BackendServer s;

	@Before
	public void setUp() {
		s = Backend.start();
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "/head/10001.png", "123456", "1");
	}

	@After
	public void tearDown() {
		// Keeps the camera image set by ScannerSupport.see from reaching later tests.
		System.clearProperty("courier.camera.image");
	}

	/** Settings tab → 扫码寄件 with the camera showing the QR code of the courier's id. */
	private CaptureActivity scanCourier(String courierId) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains every screen the main screen started at launch, so the next started intent is the
		// scanner's.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first-run guide
		}
		main.findViewById(R.id.btn_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.b_choose_zxing).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		// The scanner must be started in its "creat" mode.
		assertEquals("creat", scan.getStringExtra("static"));
		// Encodes the courier's order URL as a 240 by 240 QR code for the camera to see.
		ScannerSupport.see(new QRCodeWriter().encode("http://courier.example/makeOrder/" + courierId, BarcodeFormat.QR_CODE, 240, 240));
		return ScannerSupport.open(scan);
	}

	@Test
	public void theCouriersCodeMakesAnOrderAndOpensIt() throws Exception {
		int before = s.store.orders.size();
		final CaptureActivity scanner = scanCourier("20001");
		ScannerSupport.waitFor(() -> scanner.isFinishing());
		Intent order = shadowOf(scanner).getNextStartedActivity();
		assertEquals(B_Order.class.getName(), order.getComponent().getClassName());
		// The new order is read at the index equal to the old size, so it must have been appended
		// at the end of the list.
		Store.Order made = s.store.orders.get(before);
		assertEquals(made.orderId, order.getStringExtra("orderId"));
		assertEquals("10001", made.userId);
		assertEquals("20001", made.courierId);
		final B_Order b = Robolectric.buildActivity(B_Order.class, order).setup().get();
		Backend.waitFor(() -> "李四".equals(((TextView) b.findViewById(R.id.b_order_courier_name)).getText().toString()));
	}

	@Test
	public void aCourierNotYetAuditedTakesNoOrder() throws Exception {
		int before = s.store.orders.size();
		final CaptureActivity scanner = scanCourier("20002");
		ScannerSupport.waitFor(() -> scanner.isFinishing());
		// Courier 20002 gets a failure toast, no screen opens and no order is added.
		assertEquals("快速下单失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scanner).getNextStartedActivity());
		assertEquals(before, s.store.orders.size());
	}
}
