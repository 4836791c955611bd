/*
 * Robolectric tests for choosing a pickup point on the map screen, either by tapping a nearby row
 * or through the search screen. They then check that the home tab takes up the chosen point. setUp
 * clears the point state held in IntentObj and the search flag, then opens the home tab and waits
 * for its first courier list. Screens are chained by building each activity from the intent the
 * one before it started. Confirming on the map finishes it and sets IntentObj's point, which a
 * pause and resume of the home tab then loads.
 */
package com.example.courierapp.home.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.home.SearchNears;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** U2: another pickup point chosen on the map screen or by search becomes the home tab's point. */
@RunWith(RobolectricTestRunner.class)
public class LocationSourceActivityTest {
	private ActivityController<MainActivity> home;

	@Before
	public void setUp() {
		Backend.start();
		IntentObj.setPoiItem(null);
		IntentObj.setBaiduPoiBean(null);
		IntentObj.setGPoiBean(null);
		// A static flag, reset so a search from an earlier test does not carry over.
		SearchNears.isSearchPlace = false;
		home = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView list = (ListView) home.get().findViewById(R.id.main_near_list);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	/** The next started activity of that class (earlier ones, like the first-run guide, are skipped). */
	private static Intent started(Activity from, Class<?> type) {
		// Skips started intents of other classes, and returns null if none of the requested class
		// is left.
		Intent i;
		do {
			i = shadowOf(from).getNextStartedActivity();
		} while (i != null && !i.getComponent().getClassName().equals(type.getName()));
		return i;
	}

	private ActivityController<LocationSourceActivity> openMap() {
		// Tapping the near-address bar starts the map screen, which is built from that intent and
		// waited on until its nearby list fills.
		home.get().findViewById(R.id.main_near_add_lay).performClick();
		ActivityController<LocationSourceActivity> map = Robolectric
				.buildActivity(LocationSourceActivity.class, started(home.get(), LocationSourceActivity.class)).setup();
		final ListView list = (ListView) map.get().findViewById(R.id.location_ListView);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return map;
	}

	private static String title(ListView list, int position) {
		return ((PoiItem) list.getAdapter().getItem(position)).getTitle();
	}

	/** Confirms on the map screen and waits until the home tab lists the couriers of that point. */
	private void confirmAndWaitForHome(ActivityController<LocationSourceActivity> map, final String point) {
		map.get().findViewById(R.id.app_save_text).performClick();
		// Confirming finishes the map screen and leaves the chosen PoiItem in IntentObj.
		assertTrue(map.get().isFinishing());
		assertEquals(point, IntentObj.getPoiItem().getTitle());
		home.pause().resume();
		final ListView list = (ListView) home.get().findViewById(R.id.main_near_list);
		// The last row's nearest point is compared with the chosen point, so the wait ends only
		// once rows for the new point are listed.
		Backend.waitFor(() -> list.getAdapter().getCount() > 0
				&& point.equals(((Couriers) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getNearestPoint()));
		assertEquals(point, ((TextView) home.get().findViewById(R.id.home_top_near)).getText().toString());
		assertEquals(point, UserConfig.getInstance().getNearAdd());
	}

	@Test
	public void pointPickedBySearchBecomesTheHomePointAndIsKept() {
		ActivityController<LocationSourceActivity> map = openMap();
		ListView mapList = (ListView) map.get().findViewById(R.id.location_ListView);
		// Before any search, the map lists 鼓楼社区 first.
		assertEquals("鼓楼社区", title(mapList, 0));

		map.get().findViewById(R.id.location_search_image).performClick();
		SearchNears search = Robolectric.buildActivity(SearchNears.class, started(map.get(), SearchNears.class)).setup().get();
		final ListView results = (ListView) search.findViewById(R.id.listView);
		assertEquals(0, results.getAdapter().getCount());
		((EditText) search.findViewById(R.id.search_text)).setText("天一家");
		search.findViewById(R.id.search_btn).performClick();
		Backend.waitFor(() -> results.getAdapter().getCount() == 1);
		shadowOf(results).performItemClick(0);
		assertTrue(search.isFinishing());
		assertTrue(PreferenceUtils.getInstance(search).getPois().contains("天一家园"));

		// Back on the map the list is around the found place; confirming without a tap takes its first row.
		map.pause().resume();
		final ListView list = (ListView) map.get().findViewById(R.id.location_ListView);
		Backend.waitFor(() -> "天一家园".equals(title(list, 0)));
		confirmAndWaitForHome(map, "天一家园");

		// The next search screen offers the place picked before.
		map = openMap();
		map.get().findViewById(R.id.location_search_image).performClick();
		search = Robolectric.buildActivity(SearchNears.class, started(map.get(), SearchNears.class)).setup().get();
		ListView history = (ListView) search.findViewById(R.id.listView);
		// On the next visit, the search screen lists the one place picked before, shown in the
		// row's name field.
		assertEquals(1, history.getAdapter().getCount());
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("天一家园", ((TextView) row.findViewById(R.id.poi_list_item_name)).getText().toString());
	}

	@Test
	public void rowTappedOnTheMapBecomesTheHomePoint() {
		ActivityController<LocationSourceActivity> map = openMap();
		ListView list = (ListView) map.get().findViewById(R.id.location_ListView);
		// The title is read before the click, so the check compares against the row actually
		// tapped.
		final String picked = title(list, 1);
		shadowOf(list).performItemClick(1);
		// Tapping row 1 makes its title IntentObj's address and shows that row's logo view.
		Backend.waitFor(() -> picked.equals(IntentObj.getAddress()));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.poi_list_item_logo).getVisibility());
		confirmAndWaitForHome(map, picked);
	}
}
