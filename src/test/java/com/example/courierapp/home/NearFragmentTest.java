package com.example.courierapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.Couriers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** U1: the home tab finds the couriers near the current location. */
@RunWith(RobolectricTestRunner.class)
public class NearFragmentTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@Test
	public void guestSeesTheCouriersNearTheLocation() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.main_near_list);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("鼓楼社区", ((TextView) main.findViewById(R.id.home_top_near)).getText().toString());
		assertEquals("李四", ((Couriers) list.getAdapter().getItem(0)).getName());
	}
}
