/*
 * Shows a first-run guide as swipeable full-screen pictures, one per entry in GUIDES, with a row
 * of dots below that marks the current page. The ViewPager adapter builds each picture page on
 * demand and removes it when the pager drops it. Both the page-change listener and the first paint
 * in onCreate go through OnViewChange, which sets every dot's image. Only the last page closes the
 * guide when tapped.
 */
package com.example.courierapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.courierapp.utils.OnViewChangeListener;

/**
 * First-run guide: the guide pictures one per page, with a dot per page below. A tap on the last
 * picture closes the guide.
 */
public class SwitchViewActivity extends Activity implements OnViewChangeListener {
	/**
	 * The order here is the page order, and the length sets the page count, the dot count and
	 * which page is last.
	 */
	private static final int[] GUIDES = { R.drawable.guide01, R.drawable.guide02, R.drawable.guide03 };
	/**
	 * Filled in onCreate before OnViewChange first runs; until then every entry is null.
	 */
	private ImageView[] dots = new ImageView[GUIDES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switchview);
		ViewPager pager = (ViewPager) findViewById(R.id.ScrollLayout);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.llayout);
		// One dot per guide, so dot i always stands for page i.
		for (int i = 0; i < GUIDES.length; i++) {
			dots[i] = new ImageView(this);
			dots[i].setPadding(8, 8, 8, 8);
			dotLayout.addView(dots[i]);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity check is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(SwitchViewActivity.this);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setImageResource(GUIDES[position]);
				// With the three guides above, only position 2 gets the listener; earlier pages
				// can only be swiped.
				if (position == GUIDES.length - 1) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The object is the ImageView that instantiateItem added, so removing it undoes
				// that call.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				OnViewChange(position);
			}
		});
		// The dots have no image until OnViewChange runs, so this paints page 0's dot white before
		// any swipe happens.
		OnViewChange(0);
	}

	/** Marks the dot of the page now shown. */
	@Override
	public void OnViewChange(int view) {
		// Every dot is set on each call, so the previous page need not be tracked; for view 1, dot
		// 1 turns white and dots 0 and 2 turn black.
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == view ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
		}
	}
}
