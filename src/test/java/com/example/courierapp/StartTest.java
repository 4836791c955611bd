/*
 * Robolectric tests of the launcher's routing. Each test builds LoadingActivity, runs four
 * simulated seconds of main-looper work past its splash, and checks which screen the next started
 * intent names. setUp clears the stored courier account, so with nothing stored the customer tabs
 * open. storeCourier writes a courier account whose audit status chooses between the courier tabs
 * and the audit wait screen.
 */
package com.example.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.courier.C_MainActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.login.C_WaitCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** S1: the launcher routes by the stored account after its splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Clearing the courier account before each test stops one test's stored account from steering
	 * the next test's routing.
	 */
	@Before
	public void setUp() {
		Backend.start();
		C_UserConfig.getInstance().clearConfig();
	}

	/**
	 * Both tests use this: it requires that the launcher started some screen and is finishing, so
	 * a launcher that stays open fails here and not in the caller.
	 */
	private Intent startAndWait() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertNotNull(next);
		assertTrue(loading.isFinishing());
		return next;
	}

	@Test
	public void withoutAccountOpensTheCustomerTabs() {
		Intent next = startAndWait();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Only the presence of each of the four tab buttons is checked, not which tab is shown.
		for (int id : new int[] { R.id.btn_address_list1, R.id.btn_query_list, R.id.btn_leavemessage, R.id.btn_setting }) {
			assertNotNull(main.findViewById(id));
		}
	}

	/**
	 * Only the id and the audit status (the eighth argument) change between calls; every other
	 * field is fixed.
	 */
	private void storeCourier(String id, String auditStatus) {
		C_UserConfig.getInstance().setConfig(id, "13900000001", "李四", "", "", "1", "顺丰", auditStatus, "", "123456",
				"13900000001", "1", "", "", "5000");
	}

	@Test
	public void withCourierAccountOpensTheCourierTabsOrTheAuditWait() {
		// Audit status "1" leads to C_MainActivity. The later call with "0" leads to C_WaitCheck,
		// after a fresh launcher start that reads the stored account again.
		storeCourier("20001", "1");
		Intent next = startAndWait();
		assertEquals(C_MainActivity.class.getName(), next.getComponent().getClassName());
		C_MainActivity main = Robolectric.buildActivity(C_MainActivity.class, next).setup().get();
		assertNotNull(main.findViewById(R.id.c_btn_order));
		storeCourier("20002", "0");
		assertEquals(C_WaitCheck.class.getName(), startAndWait().getComponent().getClassName());
	}
}
