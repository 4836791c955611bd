/*
 * Walks the app from its launcher with no assertions. It builds LoadingActivity and advances the
 * main looper four seconds, then builds each started activity in turn until one starts nothing.
 * The last screen that has a settings button is kept as the home. Its query, settings and address
 * tabs are then clicked and printed. print lists the text of every visible TextView, collected
 * depth-first from the window's decor view.
 */
package com.example.courierapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start (README): runs the launcher under Robolectric against the backend stand-in
 * started in-process, follows the screens it opens, taps through the customer home's tabs and
 * prints each screen it reaches. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		Backend.start();
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		print(screen);
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		Intent next;
		Activity home = screen;
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// The one-second real sleep gives replies from the backend time to arrive before the
			// looper is idled to handle them.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			print(screen);
			if (screen.findViewById(R.id.btn_setting) != null) {
				home = screen;
			}
		}
		for (int tab : new int[] { R.id.btn_query_list, R.id.btn_setting, R.id.btn_address_list1 }) {
			View button = home.findViewById(tab);
			// A tab button absent from the home's layout is skipped rather than failing the run.
			if (button != null) {
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("-- tab " + home.getResources().getResourceEntryName(tab));
				print(home);
			}
		}
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getName() + " " + texts);
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not visible stops the walk for its whole subtree, so hidden children are
		// never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
