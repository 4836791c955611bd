package com.example.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.example.courierapp.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/**
 * S10: leaving the app from the customer tabs, by Back twice within two seconds or by the Home key.
 * Both end the process, so System.exit is turned into an exception here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {
	private static class Exit extends SecurityException {
	}

	private MainActivity main;

	@Before
	@SuppressWarnings("removal")
	public void setUp() {
		Backend.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit();
			}
		});
	}

	@After
	@SuppressWarnings("removal")
	public void tearDown() {
		System.setSecurityManager(null);
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The app was left: the next start locates again, and this screen is closed. */
	private void assertLeft() {
		assertEquals("true", PreferenceUtils.getInstance(main).getHome());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press after the two seconds only warns again.
		Thread.sleep(2100);
		ShadowToast.reset();
		back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		try {
			back();
			fail("no exit");
		} catch (Exit e) {
			assertLeft();
		}
	}

	@Test
	public void homeKeyLeaves() {
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		try {
			main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			shadowOf(Looper.getMainLooper()).idle();
			fail("no exit");
		} catch (Exit e) {
			assertLeft();
		}
	}
}
