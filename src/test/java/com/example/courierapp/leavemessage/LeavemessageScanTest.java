/*
 * Drives the barcode scanner reached from the home tab through Robolectric, showing the camera
 * generated barcodes through LeavemessageSupport and checking which screen each scan starts. Every
 * test begins from setUp's LeavemessageSupport.start, which starts the backend, logs in customer
 * 10001 and empties the list of media players. The scan form that takes a controller waits until a
 * new screen starts and then pauses the scanner, so the scanner must be resumed before the next
 * such scan.
 */
package com.example.courierapp.leavemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;
import com.example.courierapp.login.UserConfig;
import com.zxing.camera.LeavemessageCameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** U24: scan a parcel barcode from the home's leave-message tab and go by the message status. */
@RunWith(RobolectricTestRunner.class)
public class LeavemessageScanTest {

	/**
	 * Runs before every test, so each test gets its own backend, logged-in customer, closed camera
	 * driver and empty player list.
	 */
	@Before
	public void setUp() {
		LeavemessageSupport.start();
	}

	/**
	 * Assumes an explicit intent; for an implicit one getComponent gives null and this throws.
	 */
	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * An unused barcode should open the add-message screen and keep the code in the shared
	 * LeavemessageIntentInfo. It should also start the first player made since setUp, which is the
	 * beep, and vibrate for 200 ms.
	 */
	@Test
	public void aNewBarcodeOffersToLeaveAMessage() {
		ActivityController<LeavemessageScan> scanner = LeavemessageSupport.openScanner();
		Intent next = LeavemessageSupport.scan(scanner, "SF1000000001");
		assertEquals(LeavemessageShowAddMessage.class.getName(), started(next));
		assertEquals("SF1000000001", LeavemessageIntentInfo.getInstance().getBarCodeResult());
		assertTrue("beep", LeavemessageSupport.players.get(0).isPlaying());
		Vibrator vibrator = (Vibrator) scanner.get().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void goesByTheMessageStatus() throws Exception {
		// Three messages exist before the scan: the customer's own unsent one, an unsent one by
		// 10002, and a sent one by 10002.
		LeavemessageSupport.leave(LeavemessageSupport.CUSTOMER, "SF1000000002", "写了一半", false, null);
		LeavemessageSupport.leave("10002", "SF1000000003", "别人在写", false, null);
		LeavemessageSupport.leave("10002", "SF1000000004", "已寄出", true, null);
		ActivityController<LeavemessageScan> scanner = LeavemessageSupport.openScanner();

		// The customer's own draft routes to the continue screen, and a sent message routes to the
		// reading screen.
		assertEquals(LeavemessageShowContinueAddMessage.class.getName(), started(LeavemessageSupport.scan(scanner, "SF1000000002")));
		scanner.resume(); // back from that screen
		assertEquals(LeavemessageShowGetMessage.class.getName(), started(LeavemessageSupport.scan(scanner, "SF1000000004")));
		scanner.resume();
		// Another user's draft starts no screen, so this uses the scan form that waits on a
		// callable. It waits for a showing dialog, because the controller form would wait for an
		// activity that never starts.
		LeavemessageSupport.scan("SF1000000003", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog busy = ShadowDialog.getLatestDialog();
		assertEquals("正在留言,请稍后再试", ((TextView) busy.findViewById(R.id.code_message)).getText().toString());
		busy.findViewById(R.id.code_positiveButton).performClick();
		assertFalse(busy.isShowing());

		// a guest scans too
		UserConfig.getInstance().clearConfig();
		// After clearConfig no one is logged in, yet a sent message still routes to the reading
		// screen.
		assertEquals(LeavemessageShowGetMessage.class.getName(), started(LeavemessageSupport.scan(scanner, "SF1000000004")));
	}

	@Test
	public void flashlightHelpAndBack() {
		LeavemessageScan scan = LeavemessageSupport.openScanner().get();
		scan.findViewById(R.id.leavemessage_btn_light).performClick();
		// The light button first shows a loading dialog, which is gone after one second of
		// main-looper time with the light on. A second press with the same wait turns the light
		// off.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(loading.isShowing());
		assertTrue(LeavemessageCameraManager.get().isLightOn());
		scan.findViewById(R.id.leavemessage_btn_light).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(LeavemessageCameraManager.get().isLightOn());

		// Help opens LeavemessageHelp and its app_save_text finishes it; back starts MainActivity
		// and finishes the scanner.
		scan.findViewById(R.id.leavemessage_btn_help).performClick();
		LeavemessageHelp help = LeavemessageSupport.next(scan, LeavemessageHelp.class);
		help.findViewById(R.id.app_save_text).performClick();
		assertTrue(help.isFinishing());

		scan.findViewById(R.id.leavemessage_btn_back).performClick();
		assertEquals(MainActivity.class.getName(), started(shadowOf(scan).getNextStartedActivity()));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void withoutTheServerItSaysSoAndScansOn() {
		ActivityController<LeavemessageScan> scanner = LeavemessageSupport.openScanner();
		// Saved so the real backend address can be put back before the second scan.
		String server = System.getProperty("courier.server");
		System.setProperty("courier.server", "http://127.0.0.1:9");
		LeavemessageSupport.scan("SF1000000005", () -> "检测条码 -连接服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("courier.server", server);
		// With the server back, the same never-saved code routes to the add-message screen,
		// showing the scanner went on scanning.
		assertEquals(LeavemessageShowAddMessage.class.getName(), started(LeavemessageSupport.scan(scanner, "SF1000000005")));
	}
}
