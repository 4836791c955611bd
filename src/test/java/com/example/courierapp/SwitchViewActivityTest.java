/*
 * Checks the first-run guide. The first MainActivity start launches SwitchViewActivity, whose
 * pager has three pages and one dot per page. A click on the page that shows guide03 finishes the
 * guide. A second MainActivity start in the same test must not launch the guide again, so the mark
 * that the guide was seen lasts across the two builds.
 */
package com.example.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S2: the first start of the customer tabs shows the guide once; a tap on its last page closes it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchViewActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * Drains the queue of started activities until it finds the guide intent, skipping any screen
	 * started before it. It returns null when the queue runs out, which the check on the second
	 * start relies on.
	 */
	private static Intent guideStartedBy(MainActivity main) {
		Intent i;
		while ((i = shadowOf(main).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(SwitchViewActivity.class.getName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void guideShownOnTheFirstStartOnly() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent guide = guideStartedBy(first);
		assertNotNull(guide);
		SwitchViewActivity screen = Robolectric.buildActivity(SwitchViewActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.ScrollLayout);
		LinearLayout dots = (LinearLayout) screen.findViewById(R.id.llayout);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// After moving to page index 2, the third dot must show the white drawable and the first
		// dot the black one.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.guide_dot_white, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.guide_dot_black, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// Pages are found by their drawable, not by child index, because the pager's children need
		// not be in page order. Only the page built from guide03 is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.guide03) {
				page.performClick();
			}
		}
		assertTrue(screen.isFinishing());

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(null, guideStartedBy(second));
	}
}
