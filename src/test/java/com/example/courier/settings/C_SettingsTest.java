/*
 * Checks the courier home's settings tab. Each test stores a courier login with a chosen audit
 * flag and builds C_MainActivity. It then switches to the settings tab and finds the tab's root
 * view. From there it checks the title, the account name, the visibility of the order-code row and
 * which activity each row starts. Audit flag "1" shows the order-code row; "0" hides it.
 */
package com.example.courier.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.login.C_MotifyUserActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.momry.PostMoney;
import com.example.courier.order.OrderMonthCheck;
import com.example.courier.order.ZxingCreatOrder;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.settings.About;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The courier's "我" tab (C_MainActivity's fourth tab). */
@RunWith(RobolectricTestRunner.class)
public class C_SettingsTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	private C_MainActivity main;

	/** The settings tab of the courier home of a stored login. */
	private View settingsTab(String id, String phone, String name, String audit) {
		// Only the id, phone, name and the eighth argument, the audit flag, vary between tests;
		// every other field is fixed.
		C_UserConfig.getInstance().setConfig(id, phone, name, "", "", "1", "顺丰速运", audit, "null", "123456", phone, "1", "",
				"", "0");
		main = Robolectric.buildActivity(C_MainActivity.class).setup().get();
		main.findViewById(R.id.c_btn_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = main.findViewById(R.id.about_account);
		// Walks up from a view known to be in the tab to the direct child of the fragment
		// container, so later lookups stay inside this tab.
		while (tab.getParent() != main.findViewById(R.id.c_fragment_container)) {
			tab = (View) tab.getParent();
		}
		return tab;
	}

	private String opens(View tab, int row) {
		tab.findViewById(row).performClick();
		// Pops the intent the click started and returns the class it targets, so each row is
		// checked against its own click.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void audited_courier_reaches_his_pages_from_the_tab() {
		View tab = settingsTab("20001", "13900000001", "李四", "1");
		assertEquals("我", ((TextView) tab.findViewById(R.id.app_title_textview)).getText().toString());
		assertEquals("李四", ((TextView) tab.findViewById(R.id.c_about_account_title)).getText().toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.c_choose_zxing).getVisibility());
		assertEquals(C_MotifyUserActivity.class.getName(), opens(tab, R.id.about_account));
		assertEquals(PostMoney.class.getName(), opens(tab, R.id.c_choose_account));
		assertEquals(OrderMonthCheck.class.getName(), opens(tab, R.id.c_choose_month));
		assertEquals(ZxingCreatOrder.class.getName(), opens(tab, R.id.c_choose_zxing));
		assertEquals(About.class.getName(), opens(tab, R.id.about));
	}

	@Test
	public void order_code_row_is_hidden_before_the_audit() {
		View tab = settingsTab("20002", "13900000002", "王五", "0");
		assertEquals(View.GONE, tab.findViewById(R.id.c_choose_zxing).getVisibility());
	}
}
