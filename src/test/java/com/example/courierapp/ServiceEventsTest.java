/*
 * Checks two reactions to outside services. When the chat service disconnects because the account
 * logged in on another device, a notice appears, and its confirm button logs the customer out. A
 * clicked push message opens its URL in the push page. The logout test first disconnects with a
 * plain network reason to show that only the other-device case raises the notice. After the notice
 * is confirmed, it checks four results: the login screen starts, the home finishes, the stored
 * account id is empty, and the backend drops the customer from its online set.
 */
package com.example.courierapp;

import static com.example.courierapp.login.UserLoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.example.courier.utils.HostSetting;
import com.example.courierapp.chat.ChatSupport;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.umeng.push.Umeng_Push_Show;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** What the outside services start: S4 the chat service's forced logout, S8 a pushed web page. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEventsTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@Test
	public void theAccountUsedElsewhereIsLoggedOutAfterTheNotice() {
		ChatSupport.reset();
		MainActivity main = ChatSupport.customerLogsIn().get();
		EMChatManager.getInstance().disconnectedByServer("network unreachable");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomCodeDialog);

		// the same account logs in to chat on another phone
		ChatSupport.loginElsewhere(ChatSupport.CUSTOMER);
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomCodeDialog);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("同一帐号已在其他设备登录", ((TextView) notice.findViewById(R.id.code_message)).getText().toString());
		notice.findViewById(R.id.code_positiveButton).performClick();
		started(main, UserLogin.class);
		assertTrue(main.isFinishing());
		assertEquals("", UserConfig.getInstance().getAccountId());
		// Polls the online set inside a block synchronized on the store, since the backend may
		// change it while the test reads.
		Backend.waitFor(() -> {
			synchronized (server.store) {
				return !server.store.online.contains("10001");
			}
		});
	}

	@Test
	public void aClickedPushOpensItsPage() {
		Application app = RuntimeEnvironment.getApplication();
		UMessage msg = new UMessage();
		// The URL points at the configured backend host, so the page it names is served during the
		// test.
		msg.url = HostSetting.base() + "/news/1.html";
		// Calls the push agent's click handler directly, as tapping the notification would.
		PushAgent.getInstance(app).getNotificationClickHandler().openUrl(app, msg);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Umeng_Push_Show.class.getName(), intent.getComponent().getClassName());
		Umeng_Push_Show page = Robolectric.buildActivity(Umeng_Push_Show.class, intent).setup().get();
		// The push page must load exactly the URL carried by the message.
		assertEquals(msg.url, shadowOf((WebView) page.findViewById(R.id.umeng_push_web)).getLastLoadedUrl());
	}
}
