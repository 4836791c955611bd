/*
 * Robolectric tests for the home tab's nearby-courier list and its company directory, each against
 * a fresh embedded backend. The location comes from the courier.location system property, written
 * as latitude, longitude and city. When that property is unset, the point resolves to 鼓楼社区 in
 * these tests, and tearDown clears it after each test. Results arrive asynchronously, so the tests
 * wait on the adapter, the top-bar text and the no_relay view. A pause and resume of the activity
 * makes it load again, whether for a new point in IntentObj or a new company list version on the
 * server.
 */
package com.example.courierapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.utils.C_Contast;
import com.example.courierapp.Backend;
import com.example.courierapp.MApplication;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.contact.Sidebar;
import com.example.courierapp.contact.User;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.IntentObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import server.Store;

/** U1 couriers near the current location, U3 the company directory and S6 its sync, on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class NearFragmentTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		IntentObj.setPoiItem(null);
	}

	@After
	public void tearDown() {
		System.clearProperty("courier.location");
	}

	private static TextView text(MainActivity main, int id) {
		return (TextView) main.findViewById(id);
	}

	@Test
	public void guestSeesTheCouriersNearTheLocationWithTheirLogos() {
		// Deletes the cached ad picture first, so its reappearance at the end shows the home tab
		// fetched it.
		final File ad = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_AD, "adimage.png");
		ad.delete();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.main_near_list);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The resolved point's name shows in the top bar and is also saved as the user's near
		// address.
		assertEquals("鼓楼社区", text(main, R.id.home_top_near).getText().toString());
		assertEquals("鼓楼社区", UserConfig.getInstance().getNearAdd());
		assertEquals(View.VISIBLE, list.getVisibility());
		Couriers first = (Couriers) list.getAdapter().getItem(0);
		assertEquals("李四", first.getName());
		// Builds row 0 straight from the adapter, so the name, company and logo bindings can be
		// checked without any layout.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.courier_item_name)).getText().toString());
		assertEquals("顺丰速运", ((TextView) row.findViewById(R.id.courier_company_name)).getText().toString());
		final ImageView logo = (ImageView) row.findViewById(R.id.courier_head);
		Backend.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
		// The home tab also fetches the launch screen's ad picture.
		Backend.waitFor(ad::exists);
	}

	@Test
	public void eachCourierIsListedOnceAndANewPointDropsTheOldRows() {
		// 钱八 works around 鼓楼 but does not serve 鼓楼社区: only the second query (around) brings him.
		synchronized (server.store) {
			// Adds, under the store's lock, a courier placed near 鼓楼 whose scope does not name
			// 鼓楼社区.
			Store.Courier c = new Store.Courier();
			c.courierId = "20009";
			c.mobilePhone = "13900000009";
			c.name = "钱八";
			c.companyId = "2";
			c.city = "宁波";
			c.auditStatus = "1";
			c.scope = "鼓楼步行街";
			c.lat = "29.8600";
			c.lng = "121.5400";
			server.store.couriers.add(c);
		}
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView list = (ListView) home.get().findViewById(R.id.main_near_list);
		// Waits for more than one row, then expects exactly two distinct couriers: 钱八 from the
		// around query first and 李四 second, so neither is listed twice.
		Backend.waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("钱八", ((Couriers) list.getAdapter().getItem(0)).getName());
		assertEquals("李四", ((Couriers) list.getAdapter().getItem(1)).getName());

		// A point in 杭州 has no courier serving it (code 6) and none around: no row of 鼓楼 stays.
		PoiItem far = new PoiItem("B0FF000100", new LatLonPoint(30.279, 120.133), "文三路社区", "");
		far.setCityName("杭州市");
		IntentObj.setPoiItem(far);
		home.pause().resume();
		final MainActivity main = home.get();
		// The list showing and no_relay being gone is taken as the end of the new query, and a
		// count of 0 then shows the 鼓楼 rows were dropped.
		Backend.waitFor(() -> list.getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.main_near_no_relay).getVisibility() == View.GONE);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void noCourierServingThePlaceOrNoneAroundShowsNoCrash() {
		// 月湖花园 is no courier's scope, but 李四 works within reach: the couriers around are listed.
		System.setProperty("courier.location", "29.866189,121.542084,宁波市");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.main_near_list);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("月湖花园", text(main, R.id.home_top_near).getText().toString());
		assertEquals("李四", ((Couriers) list.getAdapter().getItem(0)).getName());

		// In 杭州 there is no courier at all: the list stays empty.
		System.setProperty("courier.location", "30.279,120.133,杭州市");
		// A second activity is built for the 杭州 location. The wait checks both the resolved name
		// and the hidden no_relay view before the rows are counted.
		final MainActivity far = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.waitFor(() -> "文三路社区".equals(text(far, R.id.home_top_near).getText().toString())
				&& far.findViewById(R.id.main_near_no_relay).getVisibility() == View.GONE);
		ListView farList = (ListView) far.findViewById(R.id.main_near_list);
		assertEquals(0, farList.getAdapter().getCount());
	}

	@Test
	public void withoutServerTheHomeTabSaysSo() {
		// With the server on a closed port, the app sets MApplication.isNoNetWork and shows 网络不给力,
		// and both the list and the no_relay view stay hidden.
		System.setProperty("courier.server", "http://127.0.0.1:1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.waitFor(() -> MApplication.isNoNetWork && "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, main.findViewById(R.id.main_near_list).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_near_no_relay).getVisibility());
	}

	@Test
	public void directoryListsCommonCompaniesFirstAndCallsTheHotline() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// On start, the company list is synced into the local database: 4 companies at version 2.
		Backend.waitFor(() -> DatabaseBox.getInstance().getmCompanyDao().getAllExpress().size() == 4);
		assertEquals("2", UserConfig.getInstance().getCompanyVersion());

		main.findViewById(R.id.btn_main_contacts).performClick();
		final ListView list = (ListView) main.findViewById(R.id.list);
		// Expects 7 rows: the 3 common companies under ★常用快递 first, then 4 letter-headed rows S,
		// S, Y and Z, the last being 中通快递.
		Backend.waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals(View.VISIBLE, main.findViewById(R.id.framelayout_near).getVisibility());
		String[] headers = { "★常用快递", "★常用快递", "★常用快递", "S", "S", "Y", "Z" };
		String[] names = { "顺丰速运", "申通快递", "圆通速递" };
		for (int i = 0; i < 7; i++) {
			User u = (User) list.getAdapter().getItem(i);
			assertEquals(headers[i], u.getHeader());
			if (i < 3) {
				assertEquals(names[i], u.getName());
			}
		}
		assertEquals("中通快递", ((User) list.getAdapter().getItem(6)).getName());

		// The letter index scrolls the list to the section of the touched letter.
		Sidebar sidebar = (Sidebar) main.findViewById(R.id.sidebar);
		// Idling the main looper for a second lets the sidebar be laid out, so it has a height to
		// touch.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The test treats the sidebar as 28 equal slots and touches the centre of slot index 26
		// (26.5/28 of its height). That touch must select row 6, the Z section.
		float z = sidebar.getHeight() * 26.5f / 28;
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sidebar.getWidth() / 2f, z, 0));
		assertEquals(6, list.getSelectedItemPosition());

		// Clicking the 中通 row asks to confirm a call to 95311, and confirming starts an
		// ACTION_CALL intent for tel:95311.
		shadowOf(list).performItemClick(6);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("将拨打客服电话95311", ((TextView) dialog.findViewById(R.id.phone_message_yz)).getText().toString());
		dialog.findViewById(R.id.phone_positiveButton_yz).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95311", call.getDataString());

		// A new list version on the server is fetched at the next resume.
		synchronized (server.store) {
			// Under the store's lock, adds a fifth company and raises the server's list version to
			// 3.
			Store.Company c = new Store.Company();
			c.id = "5";
			c.name = "韵达快递";
			c.com = "yunda";
			c.phone = "95546";
			server.store.companies.add(c);
			server.store.companyVersion = "3";
		}
		// After the resume, the stored version becomes 3 and the local database holds all 5
		// companies.
		controller.pause().resume();
		Backend.waitFor(() -> "3".equals(UserConfig.getInstance().getCompanyVersion()));
		assertEquals(5, DatabaseBox.getInstance().getmCompanyDao().getAllExpress().size());
	}
}
