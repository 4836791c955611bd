/*
 * Walks the courier's chat screen end to end against the backend started in setUp. In the first
 * test, a customer's message raises the badge, and opening it from the conversation list shows the
 * customer's status and server-side name. A quick phrase is then sent and reaches the customer's
 * queue, and the call dialog starts a phone call. The second test opens the chat without a stored
 * chat token, where no status is fetched, and then with the customer marked online, where the
 * banner stays hidden. Backend.waitFor holds each check until the asynchronous screen update has
 * arrived.
 */
package com.example.courier.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.chat.ChatSupport;
import com.example.courierapp.utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendServer;

/** C8: the courier chats with a customer (quick phrases, the customer's online status, calling). */
@RunWith(RobolectricTestRunner.class)
public class C_ChatActivityTest {
	/**
	 * Kept so that a test can change the backend's store directly, such as the online set in the
	 * second test.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		ChatSupport.reset();
	}

	/**
	 * Reads the text of the TextView with the given id found under the given view.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void courierAnswersWithAQuickPhraseAndCallsTheCustomer() {
		ActivityController<C_MainActivity> controller = ChatSupport.courierStarts();
		C_MainActivity main = controller.get();
		// the stored chat token (fetched by the customer side) lets the chat ask for the status
		PreferenceUtils.getInstance(main).setEMCKey("token");
		ChatSupport.send(ChatSupport.CUSTOMER, ChatSupport.COURIER, "什么时候来取件？", "", "张先生");
		final View badge = main.findViewById(R.id.c_unread_msg_number);
		Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) badge).getText().toString());

		main.findViewById(R.id.c_btn_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView conversations = (ListView) main.findViewById(R.id.list);
		assertEquals(1, conversations.getAdapter().getCount());
		View row = conversations.getAdapter().getView(0, null, conversations);
		// The row's name carries the unread count in brackets.
		assertEquals("张先生 (1)", text(row, R.id.name));
		assertEquals("什么时候来取件？", text(row, R.id.message));
		shadowOf(conversations).performItemClick(0);
		// Under Robolectric the click only records the intent. The test builds the chat from that
		// intent itself, pausing the tabs first as Android would.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(C_ChatActivity.class.getName(), open.getComponent().getClassName());
		controller.pause();
		C_ChatActivity chat = Robolectric.buildActivity(C_ChatActivity.class, open).setup().get();
		// the title turns from the sender's name to the customer's name on the server
		final View banner = chat.findViewById(R.id.c_chat_user_status_lay);
		Backend.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		// The banner shows while the customer is offline. The second test shows it hidden for an
		// online customer.
		assertEquals("离线", text(chat.getWindow().getDecorView(), R.id.c_chat_user_status));
		final TextView title = (TextView) chat.findViewById(R.id.c_chat_title_textview);
		Backend.waitFor(() -> title.getText().toString().equals("张三"));
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		assertEquals(1, messages.getAdapter().getCount());

		// The send button is pressed before reaching the menu entries, as the time screen test
		// also does.
		chat.findViewById(R.id.btn_send).performClick();
		chat.findViewById(R.id.menu_talk).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.menu_sencences).getVisibility());
		ListView phrases = (ListView) chat.findViewById(R.id.chat_sentencesList);
		assertEquals(5, phrases.getAdapter().getCount());
		shadowOf(phrases).performItemClick(0);
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		assertEquals("您好，我马上到。", input.getText().toString());
		assertEquals(View.GONE, chat.findViewById(R.id.menu_sencences).getVisibility());
		chat.findViewById(R.id.send_message).performClick();
		// Sending adds the message to the chat list at once and clears the input.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("", input.getText().toString());
		// poll returns what the customer receives: one message whose sendName is the courier's
		// name and whose userID is the customer's id.
		JsonArray sent = ChatSupport.poll(ChatSupport.CUSTOMER);
		assertEquals(1, sent.size());
		JsonObject msg = sent.get(0).getAsJsonObject();
		assertEquals("您好，我马上到。", msg.get("text").getAsString());
		assertEquals("李四", msg.getAsJsonObject("attrs").get("sendName").getAsString());
		assertEquals(ChatSupport.CUSTOMER, msg.getAsJsonObject("attrs").get("userID").getAsString());

		chat.findViewById(R.id.chat_more).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("将拨打电话13800000001", shadowOf(dialog).getTitle().toString());
		// The negative button is the one that places the call. Idling runs the click's posted work
		// before the started intent is read.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		// back on the tabs, the conversation counts as read
		chat.findViewById(R.id.chat_back_btn).performClick();
		assertTrue(chat.isFinishing());
		controller.resume();
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void statusBannerAndEmptyText() {
		// The session is set by hand and the tab screen is never opened in this test.
		C_UserConfig.getInstance().setConfig(ChatSupport.COURIER, "13900000001", "李四", "", "", "1", "顺丰", "1", "", "123456",
				"13900000001", "1", "", "", "5000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), C_ChatActivity.class);
		intent.putExtra("userId", ChatSupport.CUSTOMER).putExtra("name", "客户");
		// no stored chat token: the status is not asked for
		C_ChatActivity chat = Robolectric.buildActivity(C_ChatActivity.class, intent).setup().get();
		final TextView title = (TextView) chat.findViewById(R.id.c_chat_title_textview);
		Backend.waitFor(() -> title.getText().toString().equals("张三"));
		assertEquals(View.GONE, chat.findViewById(R.id.c_chat_user_status_lay).getVisibility());
		// Because no status was fetched, the status text stays empty.
		assertEquals("", text(chat.getWindow().getDecorView(), R.id.c_chat_user_status));
		// Sending with an empty input adds nothing to the list.
		chat.findViewById(R.id.send_message).performClick();
		assertEquals(0, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());

		// the customer is logged in to the web API: online, no banner
		server.store.online.add(ChatSupport.CUSTOMER);
		// The online mark and the token are both set before a new chat is built from the same
		// intent, because the status is fetched as the chat starts.
		PreferenceUtils.getInstance(chat).setEMCKey("token");
		chat = Robolectric.buildActivity(C_ChatActivity.class, intent).setup().get();
		final TextView status = (TextView) chat.findViewById(R.id.c_chat_user_status);
		Backend.waitFor(() -> status.getText().toString().equals("在线"));
		// An online customer gets the status text but no banner.
		assertEquals(View.GONE, chat.findViewById(R.id.c_chat_user_status_lay).getVisibility());
		// Undoes the online mark so the store is left as this test found it.
		server.store.online.remove(ChatSupport.CUSTOMER);
	}
}
