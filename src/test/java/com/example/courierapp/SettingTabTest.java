/*
 * Tests the customer home's settings tab with the click, next, type and started helpers from
 * UserLoginTest. setUp starts the backend, resets the settings tab's state and stores the customer
 * login, so each test begins logged in unless it clears the config. Four areas are checked: the
 * coupon balance loaded from the backend and the red-packet page it opens; the logged-out tab and
 * a login made from it; the About screen with its terms page; and the text on the share board.
 */
package com.example.courierapp;

import static com.example.courierapp.login.UserLoginTest.click;
import static com.example.courierapp.login.UserLoginTest.next;
import static com.example.courierapp.login.UserLoginTest.started;
import static com.example.courierapp.login.UserLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.courier.utils.HostSetting;
import com.example.courierapp.login.Regulations;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.login.UserLoginTest;
import com.example.courierapp.settings.About;
import com.example.courierapp.tool.Red_web;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** The settings tab: U21 coupon balance and red-packet page, About with S9 the terms, sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

	@Before
	public void setUp() {
		Backend.start();
		UserLoginTest.freshSettingsTab();
		UserConfig.getInstance().setConfig("10001", "13800000001", "张三", "13800000001", "null", "123456", "1");
	}

	private static MainActivity settingsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_setting);
		return main;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCouponBalanceAndOpensTheRedPacketList() {
		final MainActivity main = settingsTab();
		assertEquals("张三", text(main, R.id.about_account_name));
		// The balance arrives asynchronously from the backend, so the test waits until the row
		// reads 5.00元.
		Backend.waitFor(() -> "5.00元".equals(text(main, R.id.b_red_packet_text)));
		click(main, R.id.b_red_packet);
		Red_web page = next(main, Red_web.class);
		String url = shadowOf((WebView) page.findViewById(R.id.red_web)).getLastLoadedUrl();
		// The page URL carries the account's phone number and the default theme.
		assertEquals(HostSetting.base() + "/home/index/cashHbList?account=13800000001&theme=default", url);
		// Fetches the same URL over HTTP and checks that the served page lists the balance and its
		// first entry.
		assertTrue(Backend.page(url).contains("<p>红包余额 5.00元</p>\n<ul>\n<li>2025-02-01 10:00:00 注册红包 3.00元</li>"));
	}

	@Test
	public void loggedOutTheRedPacketIsHiddenAndWithoutTheServerTheBalanceIsZero() {
		UserConfig.getInstance().clearConfig();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = home.get();
		click(main, R.id.btn_setting);
		assertEquals("未登录", text(main, R.id.about_account_name));
		// Logged out, the red-packet row is hidden, while the name row shows the logged-out text.
		assertEquals(View.GONE, main.findViewById(R.id.b_red_packet).getVisibility());

		// Logging in from the tab comes back to the same home (singleTask), which then shows the balance.
		click(main, R.id.about_account);
		// The home is paused while the login screen is in front, as when another screen covers it.
		home.pause();
		UserLogin login = next(main, UserLogin.class);
		type(login, R.id.login_input_accout, "13800000001");
		type(login, R.id.b_login_input_password, "123456");
		click(login, R.id.login_comfirm_button);
		// started returns the intent the login screen sent to MainActivity; newIntent hands it to
		// the existing home instead of building a new one.
		home.newIntent(started(login, MainActivity.class)).resume();
		Backend.waitFor(() -> "5.00元".equals(text(main, R.id.b_red_packet_text)));
		assertEquals("张三", text(main, R.id.about_account_name));

		// Points the host setting away from the backend so the new home's balance request fails;
		// the fallback text has a space before 元, unlike the loaded value.
		System.setProperty("courier.server", "http://127.0.0.1:9");
		final MainActivity offline = settingsTab();
		Backend.waitFor(() -> "0.00 元".equals(text(offline, R.id.b_red_packet_text)));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheTerms() {
		MainActivity main = settingsTab();
		click(main, R.id.about);
		About about = next(main, About.class);
		// About shows the app's version as text.
		assertEquals("版本 1.0", text(about, R.id.verson));
		click(about, R.id.about_regulations_text);
		Regulations terms = next(about, Regulations.class);
		assertEquals("服务条款和隐私政策", text(terms, R.id.regulations_titel));
		String url = shadowOf((WebView) terms.findViewById(R.id.regulations_webView)).getLastLoadedUrl();
		assertEquals(HostSetting.base() + "/privacy", url);
		// Store.load() gives the terms text the backend serves, so the page is checked against the
		// same source.
		assertTrue(Backend.page(url).contains("<p>" + Store.load().terms + "</p>"));
	}

	@Test
	public void sharingTheAppOpensTheShareBoardWithItsText() {
		MainActivity main = settingsTab();
		click(main, R.id.share);
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The share board is an alert dialog whose message begins with the app's share text.
		assertTrue(board.getMessage().toString().startsWith("我正在使用"));
	}
}
