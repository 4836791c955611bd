/*
 * Drives the customer home's query tab under Robolectric. setUp stores a logged-in customer,
 * builds MainActivity and drains the activities it starts at launch. It then waits until the
 * company table and trace type have arrived and opens the query tab. One test scans a barcode
 * through the scanner activity and follows the number to its trace list. The other types a number,
 * picks a company in ExpressChoose, and checks that the history keeps one row per number and can
 * delete it. The helpers text, search and history read views from the shared main field, so setUp
 * must have run.
 */
package com.example.courier.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.datebase.DatabaseBox;
import com.example.courier.express.ExpressChoose;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.contact.User;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.track.TraceItemByJson;
import com.example.courierapp.utils.PreferenceUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** U17: any parcel looked up by its number in the home's query tab, with the query history. */
@RunWith(RobolectricTestRunner.class)
public class QueryFragmentTest {
	private ActivityController<MainActivity> home;
	private MainActivity main;

	@Before
	public void setUp() {
		// Backend.start comes before the login is stored because it clears the static fields of
		// UserConfig and PreferenceUtils; a login stored earlier would be wiped.
		Backend.start();
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "/head/10001.png", "123456", "1");
		home = Robolectric.buildActivity(MainActivity.class).setup();
		main = home.get();
		// Each call pops one started intent, so the loop empties the queue; otherwise search could
		// return an intent left from the launch instead of the one the search button starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first-run guide
		}
		// the start fetches the company table and the trace type ("2": the list screen)
		Backend.waitFor(() -> !DatabaseBox.getInstance().getmCompanyDao().getAllExpress().isEmpty()
				&& "2".equals(PreferenceUtils.getInstance(main).getExpressTraceType()));
		main.findViewById(R.id.btn_query_list).performClick();
		// Idling the main looper runs the work the click posted, so the tab is in place before the
		// tests look up its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// Cleared after every test so a camera image set during one test does not carry into the
		// next.
		System.clearProperty("courier.camera.image");
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the tab starts nothing, which the second test uses to check that a search
	 * was refused.
	 */
	private Intent search() {
		main.findViewById(R.id.search_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	private int history() {
		return ((ListView) main.findViewById(R.id.query_list)).getCount();
	}

	@Test
	public void aScannedNumberFindsItsCompanyAndTrace() throws Exception {
		main.findViewById(R.id.letter_camera).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		// Encodes the number as a CODE_128 image, 400 by 120, for the scanner's camera to read
		// once the capture activity opens.
		ScannerSupport.see(new Code128Writer().encode("268000000001", BarcodeFormat.CODE_128, 400, 120));
		final CaptureActivity scanner = ScannerSupport.open(scan);
		// The scanner finishes itself after decoding, and its result intent is then returned to
		// the home as the result of the scan request.
		ScannerSupport.waitFor(() -> scanner.isFinishing());
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals("268000000001", text(R.id.letter_code));
		// The company name is filled in asynchronously from the backend after the number arrives,
		// so the test waits instead of asserting at once.
		Backend.waitFor(() -> text(R.id.letter_city_title).equals("顺丰速运"));

		Intent intent = search();
		assertEquals(TraceItemByJson.class.getName(), intent.getComponent().getClassName());
		assertEquals("shunfeng", intent.getStringExtra("com"));
		final TraceItemByJson trace = Robolectric.buildActivity(TraceItemByJson.class, intent).setup().get();
		// The trace list fills only after the backend reply is handled; this number is expected to
		// give three rows.
		Backend.waitFor(() -> ((ListView) trace.findViewById(R.id.trace_item_list)).getCount() == 3);
		assertEquals(1, history());
	}

	@Test
	public void aChosenCompanyIsQueriedAndKeptOnceInTheHistory() {
		EditText code = (EditText) main.findViewById(R.id.letter_code);
		// With an empty number the search is refused with a toast; a number alone is still refused
		// until a company is chosen.
		assertEquals(null, search());
		assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
		code.setText("9999999999");
		assertEquals(null, search());
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.letter_city).performClick();
		ExpressChoose choose = Robolectric.buildActivity(ExpressChoose.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView companies = (ListView) choose.findViewById(R.id.country_lvcountry);
		String[] names = { "顺丰速运", "申通快递", "圆通速递", "中通快递" }; // by pinyin: S S Y Z
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((User) companies.getItemAtPosition(i)).getName());
		}
		// Picks position 2, the third name in pinyin order; pause and resume mirror the return
		// from the chooser, after which the title shows the choice.
		companies.performItemClick(null, 2, 2);
		home.pause().resume();
		assertEquals("圆通速递", text(R.id.letter_city_title));

		assertEquals("yuantong", search().getStringExtra("com"));
		// The same number searched twice still leaves a single history row.
		assertEquals("yuantong", search().getStringExtra("com"));
		assertEquals(1, history());
		ListView rows = (ListView) main.findViewById(R.id.query_list);
		rows.performItemClick(null, 0, 0);
		// Tapping a history row starts a query that carries the stored number in the billid extra.
		assertEquals("9999999999", shadowOf(main).getNextStartedActivity().getStringExtra("billid"));
		// Idles the looper so the row view for position 0 exists before its delete button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		rows.getChildAt(0).findViewById(R.id.query_delete).performClick();
		assertEquals(0, history());
	}
}
