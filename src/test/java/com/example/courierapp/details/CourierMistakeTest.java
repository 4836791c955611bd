/*
 * Robolectric tests that take the courier-details screen to the mistake-report activity and check
 * the report the embedded backend records. Each test opens the nearest courier and taps the report
 * button. It then builds the report activity from the intent the details screen started and
 * submits through the submit helper. The guest test first meets a login prompt and declines it.
 * The logged-in test sets the user config before opening the courier, and its report carries that
 * user's id.
 */
package com.example.courierapp.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.IntentObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.BackendServer;

/** U6: reporting wrong courier information from the courier's profile. */
@RunWith(RobolectricTestRunner.class)
public class CourierMistakeTest {
	private BackendServer server;

	@Before
	public void setUp() {
		// Each test gets a fresh backend, and every read of server.store in this class holds the
		// store's lock.
		server = Backend.start();
		// Clears the point and courier list that IntentObj holds statically, so state from an
		// earlier test does not carry over.
		IntentObj.setPoiItem(null);
		IntentObj.setCouriers(null);
	}

	/** Submits the form and waits for the thank-you panel; returns the report the server got. */
	private Map<String, String> submit(final CourierMistake mistake) {
		// The count before the click locates the new report by index: with 2 reports stored, the
		// new one must sit at index 2 and the size become 3.
		final int before;
		synchronized (server.store) {
			before = server.store.mistakes.size();
		}
		mistake.findViewById(R.id.courier_mistake_button).performClick();
		// The thank-you frame becoming visible is taken as the end of the submission, and only
		// then is the store read.
		Backend.waitFor(() -> mistake.findViewById(R.id.courier_mistake_frameLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mistake.findViewById(R.id.courier_mistake_lay0).getVisibility());
		synchronized (server.store) {
			assertEquals(before + 1, server.store.mistakes.size());
			return server.store.mistakes.get(before);
		}
	}

	@Test
	public void guestReportsAnOtherMistakeWithoutLoggingIn() {
		CourierDetails details = CourierDetailsTest.openNearestCourier();
		// As a guest, the report button opens a login dialog, recognised by its message prefix.
		details.findViewById(R.id.b_detailed_advertising_faly).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.dialog_login_message)).getText().toString().startsWith("感谢你纠正快递员信息"));
		// Declining the login still lets the guest go on to the report screen through a started
		// intent.
		ask.findViewById(R.id.phone_negativeButton_login).performClick();
		Intent toMistake = CourierDetailsTest.started(details, CourierMistake.class.getName());
		CourierMistake mistake = Robolectric.buildActivity(CourierMistake.class, toMistake).setup().get();

		EditText other = (EditText) mistake.findViewById(R.id.courier_mistake_edit);
		// The free-text field stays disabled until the "other" row is picked, and picking that row
		// moves the selection from btn1 to btn6.
		assertTrue(!other.isEnabled());
		mistake.findViewById(R.id.courier_mistake_lay6).performClick();
		assertTrue(other.isEnabled());
		assertTrue(mistake.findViewById(R.id.courier_mistake_btn6).isSelected());
		assertTrue(!mistake.findViewById(R.id.courier_mistake_btn1).isSelected());
		other.setText("电话已停机");
		Map<String, String> report = submit(mistake);
		// A guest report carries the literal user id "guest", and the "other" row sends mistakeId
		// 99 with the typed text.
		assertEquals("guest", report.get("userId"));
		assertEquals("20001", report.get("courierId"));
		assertEquals("99", report.get("mistakeId"));
		assertEquals("电话已停机", report.get("other"));
		assertEquals("宁波市", report.get("city"));
	}

	@Test
	public void loggedInUserReportsTheFirstReasonDirectly() {
		// Logs in user 10001 before the details screen opens, so the report carries that id.
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "", "123456", "1");
		CourierDetails details = CourierDetailsTest.openNearestCourier();
		details.findViewById(R.id.b_detailed_advertising_faly).performClick();
		CourierMistake mistake = Robolectric
				.buildActivity(CourierMistake.class, CourierDetailsTest.started(details, CourierMistake.class.getName())).setup().get();
		// Submitting without touching any row sends the first reason, id 1, and the other field as
		// the string "null".
		Map<String, String> report = submit(mistake);
		assertEquals("10001", report.get("userId"));
		assertEquals("1", report.get("mistakeId"));
		assertEquals("null", report.get("other"));
	}
}
