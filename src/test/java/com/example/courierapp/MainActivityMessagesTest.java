/*
 * Exercises message storage and chat between the customer and courier accounts stored on one
 * device. Tests send messages through ChatSupport as either account and wait on the main looper
 * until the message database or the notification manager shows the result. stored formats each
 * message as owner id, sender id, incoming flag and text, so a row compares as one string. Another
 * test checks that MainActivity fetches a chat token when none is stored or the stored one is
 * older than five days. setUp starts the backend and resets ChatSupport before every test.
 */
package com.example.courierapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.chat.C_ChatActivity;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_UserConfig;
import com.example.courierapp.chat.ChatActivity;
import com.example.courierapp.chat.ChatSupport;
import com.example.courierapp.chat.history.ChatAllHistoryFragment;
import com.example.courierapp.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.BackendServer;

/** S5 on the customer side (stored messages, the notification text) and the chat between two accounts of one phone. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMessagesTest {

	/**
	 * Kept so tests can read the backend's store, for example the chat token it issued.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		ChatSupport.reset();
	}

	/** "owner/sender/incoming/text" of every stored message. */
	private static List<String> stored() {
		List<String> rows = new ArrayList<String>();
		// Rows keep the order getAllMessages returns; later assertions index into that order by
		// position.
		for (C_MessageBean b : DatabaseBox.getInstance().getMessageDao().getAllMessages()) {
			rows.add(b.getMessage_count_id() + "/" + b.getMessage_sender() + "/" + b.getMessage_iccome() + "/" + b.getMessage_text());
		}
		return rows;
	}

	private static List<Notification> notifications() {
		// Reads what was posted through the application's notification manager via Robolectric's
		// shadow.
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void messagesAreStoredAndNotifiedInTheBackground() {
		// the courier account of this phone is stored too
		C_UserConfig.getInstance().setConfig(ChatSupport.COURIER, "13900000001", "李四", "", "", "1", "顺丰", "1", "", "123456",
				"13900000001", "1", "", "", "5000");
		ActivityController<MainActivity> main = ChatSupport.customerLogsIn();
		ChatSupport.send(ChatSupport.COURIER, ChatSupport.CUSTOMER, "已到楼下", "", "李四");
		Backend.waitFor(() -> stored().size() == 1);
		assertEquals("10001/20001/true/已到楼下", stored().get(0));
		// While the customer home is running, the message is stored once under the customer's id
		// and no notification is posted.
		assertEquals(0, notifications().size());

		// the tabs are gone and no screen of the app is shown: only the notifier keeps the message
		main.pause().stop().destroy();
		ChatSupport.send(ChatSupport.COURIER, ChatSupport.CUSTOMER, "请下楼取件", "1003", "李四");
		Backend.waitFor(() -> notifications().size() == 1);
		// The notification text is the sender's name and the message joined by a colon.
		assertEquals("李四:请下楼取件", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// one copy for each account of the phone, the customer's under the customer's id
		assertEquals(3, stored().size());
		assertEquals("20001/20001/true/请下楼取件", stored().get(1));
		assertEquals("10001/20001/true/请下楼取件", stored().get(2));
	}

	@Test
	public void chatTokenIsFetchedWhenMissingOrOlderThanFiveDays() {
		final PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(MainActivity.class).setup();
		// The first start finds no token and must fetch the one the backend issued.
		Backend.waitFor(() -> prefs.getEMCKey().equals(server.store.easeToken));
		prefs.setEMCKey("old");
		// Backdates the stored token by 6 * 86400000 ms, six days, written as yyyy-MM-dd HH:mm:ss;
		// the second start must then replace "old" with a fresh token.
		prefs.setEMCKeyDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 6 * 86400000L)));
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.waitFor(() -> prefs.getEMCKey().equals(server.store.easeToken));
	}

	@Test
	public void aMessageIsSeenByTheOtherAccountAfterItLogsIn() {
		// the courier answers a customer's question
		ActivityController<C_MainActivity> tabs = ChatSupport.courierStarts();
		ChatSupport.send(ChatSupport.CUSTOMER, ChatSupport.COURIER, "在吗", "", "张三");
		Backend.waitFor(() -> stored().size() == 1);
		tabs.get().findViewById(R.id.c_btn_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Opens the first conversation in the courier's message tab, the one holding the
		// customer's question.
		shadowOf((ListView) tabs.get().findViewById(R.id.list)).performItemClick(0);
		ActivityController<C_ChatActivity> courierChat = Robolectric.buildActivity(C_ChatActivity.class,
				shadowOf(tabs.get()).getNextStartedActivity()).setup();
		final TextView title = (TextView) courierChat.get().findViewById(R.id.c_chat_title_textview);
		// The chat title is filled in after the screen starts, so the test waits for the
		// customer's name.
		Backend.waitFor(() -> title.getText().toString().equals("张三"));
		((EditText) courierChat.get().findViewById(R.id.et_sendmessage)).setText("在的，请讲");
		courierChat.get().findViewById(R.id.send_message).performClick();
		// Both courier screens are destroyed, so during the next part the customer home is the
		// only screen running.
		courierChat.pause().stop().destroy();
		tabs.pause().stop().destroy();

		// the customer logs in on this phone and reads the answer, then writes back
		ActivityController<MainActivity> customer = ChatSupport.customerLogsIn();
		MainActivity main = customer.get();
		// Waits until the courier's reply is stored under the customer's id 10001.
		Backend.waitFor(() -> stored().contains("10001/20001/true/在的，请讲"));
		main.findViewById(R.id.btn_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.b_message).performClick();
		ChatAllHistoryFragment history = Robolectric.buildActivity(ChatAllHistoryFragment.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf((ListView) history.findViewById(R.id.list)).performItemClick(0);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(history).getNextStartedActivity()).setup();
		ListView messages = (ListView) chat.get().findViewById(R.id.b_chat_listview);
		// The chat holds exactly one message; row 0 is built straight from the adapter, so list
		// layout is not needed.
		assertEquals(1, messages.getAdapter().getCount());
		View row = messages.getAdapter().getView(0, null, messages);
		assertEquals("在的，请讲", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("请来取件");
		chat.get().findViewById(R.id.send_message).performClick();
		chat.pause().stop().destroy();
		customer.pause().stop().destroy();

		// the courier's app starts again and shows the new message
		tabs = ChatSupport.courierStarts();
		final TextView badge = (TextView) tabs.get().findViewById(R.id.c_unread_msg_number);
		Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		// The newest stored row is the customer's reply, stored under the courier's id 20001 with
		// the customer as sender.
		assertEquals("20001/10001/true/请来取件", stored().get(stored().size() - 1));
		tabs.get().findViewById(R.id.c_btn_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView conversations = (ListView) tabs.get().findViewById(R.id.list);
		// The first conversation row shows the latest message text.
		View last = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("请来取件", ((TextView) last.findViewById(R.id.message)).getText().toString());
	}
}
