package com.example.courierapp.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.example.courier.C_MainActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.HostSetting;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.login.UserLogin;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

/**
 * Test support for the chat jobs: the seed accounts' chat accounts, the logins the app makes, and
 * the other phone's side of the chat relay (its sends and its polls).
 */
public final class ChatSupport {
	public static final String CUSTOMER = "10001";
	public static final String COURIER = "20001";

	/**
	 * Call after Backend.start(): ends an earlier test's chat session, makes the chat SDK forget its
	 * conversations and listeners and empties the seed accounts' relay queues.
	 */
	public static void reset() {
		EMChatManager chat = EMChatManager.getInstance();
		chat.logout();
		try {
			for (String name : new String[] { "conversations", "messages" }) {
				Field f = EMChatManager.class.getDeclaredField(name);
				f.setAccessible(true);
				((Map<?, ?>) f.get(chat)).clear();
			}
			Field f = EMChatManager.class.getDeclaredField("connectionListeners");
			f.setAccessible(true);
			((Collection<?>) f.get(chat)).clear();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		for (String id : new String[] { CUSTOMER, COURIER }) {
			poll(id);
		}
	}

	/** The customer logs in on UserLogin (which logs in to chat); returns the MainActivity it opens. */
	public static ActivityController<MainActivity> customerLogsIn() {
		final boolean[] connected = listen();
		ActivityController<UserLogin> controller = Robolectric.buildActivity(UserLogin.class).setup();
		UserLogin login = controller.get();
		((EditText) login.findViewById(R.id.login_input_accout)).setText("13800000001");
		((EditText) login.findViewById(R.id.b_login_input_password)).setText("123456");
		login.findViewById(R.id.login_comfirm_button).performClick();
		// the tabs open (and listen for messages) while the chat login is under way, as on a phone
		final Intent[] next = new Intent[1];
		Backend.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		controller.pause().stop().destroy();
		Backend.waitFor(() -> connected[0]);
		return main;
	}

	/** The audited courier's stored account; C_MainActivity logs in to chat by itself. */
	public static ActivityController<C_MainActivity> courierStarts() {
		C_UserConfig.getInstance().setConfig(COURIER, "13900000001", "李四", "", "", "1", "顺丰", "1", "", "123456",
				"13900000001", "1", "", "", "5000");
		final boolean[] connected = listen();
		ActivityController<C_MainActivity> main = Robolectric.buildActivity(C_MainActivity.class).setup();
		Backend.waitFor(() -> connected[0]);
		return main;
	}

	private static boolean[] listen() {
		final boolean[] connected = new boolean[1];
		EMChatManager.getInstance().addConnectionListener(new ConnectionListener() {
			public void onConnected() {
				connected[0] = true;
			}

			public void onDisConnected(String error) {
			}

			public void onReConnected() {
			}

			public void onReConnecting() {
			}

			public void onConnecting(String progress) {
			}
		});
		return connected;
	}

	/** The other phone sends a text with the attributes every sender of the app sets. */
	public static void send(String from, String to, String text, String orderId, String sendName) {
		JsonObject attrs = new JsonObject();
		attrs.addProperty("billid", orderId);
		attrs.addProperty("messageId", String.valueOf(System.nanoTime()));
		attrs.addProperty("sendName", sendName);
		attrs.addProperty("content", text);
		attrs.addProperty("orderId", orderId);
		attrs.addProperty("isNew", "0");
		attrs.addProperty("head", "");
		attrs.addProperty("userID", to);
		JsonObject msg = new JsonObject();
		msg.addProperty("id", "test-" + System.nanoTime());
		msg.addProperty("from", from);
		msg.addProperty("to", to);
		msg.addProperty("type", "TXT");
		msg.addProperty("text", text);
		msg.addProperty("time", System.currentTimeMillis());
		msg.add("attrs", attrs);
		http("/im/send", msg);
	}

	/** Another phone logs in to the chat account of user (with the password the app gives chat accounts). */
	public static void loginElsewhere(String user) {
		JsonObject account = new JsonObject();
		account.addProperty("user", user);
		account.addProperty("password", "111111");
		account.addProperty("client", "other-phone");
		http("/im/login", account);
	}

	/** The other phone fetches (and so takes off the relay) the messages queued for user. */
	public static JsonArray poll(String user) {
		return http("/im/poll?user=" + user, null).getAsJsonArray("messages");
	}

	private static JsonObject http(String path, JsonObject body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(HostSetting.url("http://chat.example" + path)).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			assertEquals(200, c.getResponseCode());
			return new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
