/*
 * Both helpers build a vertical TranslateAnimation measured in the view's own height and run it
 * for 250 ms. Showing sets VISIBLE before the slide starts, so the view is visible while it moves
 * in.
 */
package com.example.courierapp.leavemessage.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slides a panel in from, or out to, the bottom edge. The visibility changes at once. */
public class AnimUtils {
	private static final long DURATION = 250;

	public static void showViewFromBottom(Context context, View view) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slide(0f, 1f));
	}

	public static void hideViewFromBottom(Context context, View view) {
		view.startAnimation(slide(1f, 0f));
		view.setVisibility(View.GONE);
	}

	private static Animation slide(float from, float to) {
		// The Y offsets are 1 - from and 1 - to view heights. Showing runs from one height below
		// the view's place up to 0. Hiding runs from 0 down to one height below.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f - from, Animation.RELATIVE_TO_SELF, 1f - to);
		animation.setDuration(DURATION);
		return animation;
	}
}
