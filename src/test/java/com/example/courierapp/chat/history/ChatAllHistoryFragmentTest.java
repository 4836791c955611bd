/*
 * Tests the customer's message list and the chat screen, against the chat relay that ChatSupport
 * drives. Each test resets the chat SDK and the relay queues, logs the customer in, and has the
 * courier's side send texts. openMessages waits until the app's local message table holds the
 * expected count before it opens Settings > 消息. Replies sent from ChatActivity are read back by
 * polling the courier's relay queue. The last test checks that without a chat session a send
 * fails, keeps the input, and neither stores nor relays anything.
 */
package com.example.courierapp.chat.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.datebase.DatabaseBox;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.chat.ChatActivity;
import com.example.courierapp.chat.ChatSupport;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.order.B_Order;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** U23: the customer's message list and a conversation with a courier. */
@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryFragmentTest {

	@Before
	public void setUp() {
		// The order matters: reset polls the relay to empty the queues, so the backend must
		// already be running.
		Backend.start();
		ChatSupport.reset();
	}

	/** Settings > 消息 of a logged-in customer whose app has stored count messages. */
	private ChatAllHistoryFragment openMessages(MainActivity main, final int count) {
		// Waiting on the local message table first makes sure the incoming messages arrived before
		// the list opens; opening it earlier could show fewer rows.
		Backend.waitFor(() -> DatabaseBox.getInstance().getMessageDao().getAllMessages().size() == count);
		main.findViewById(R.id.btn_setting).performClick();
		// Idling lets the settings tab show before its 消息 button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.b_message).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatAllHistoryFragment.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ChatAllHistoryFragment.class, next).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void customerOpensACourierMessageItsOrderAndReplies() {
		MainActivity main = ChatSupport.customerLogsIn().get();
		// The order id 1003 in this text's attributes is what makes a tap on the bubble open
		// B_Order below.
		ChatSupport.send(ChatSupport.COURIER, ChatSupport.CUSTOMER, "已到楼下", "1003", "李四");
		ChatAllHistoryFragment history = openMessages(main, 1);
		ListView list = (ListView) history.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四", text(row, R.id.name));
		assertEquals("已到楼下", text(row, R.id.message));

		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ChatSupport.COURIER, open.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("李四", ((TextView) chat.findViewById(R.id.b_chat_title_textview)).getText().toString());
		ListView messages = (ListView) chat.findViewById(R.id.b_chat_listview);
		// A tap on the first bubble's text starts B_Order with the order id taken from the
		// message.
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.tv_chatcontent).performClick();
		Intent order = shadowOf(chat).getNextStartedActivity();
		assertEquals(B_Order.class.getName(), order.getComponent().getClassName());
		assertEquals("1003", order.getStringExtra("orderId"));

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("好的，马上下来");
		chat.findViewById(R.id.send_message).performClick();
		// The reply joins the same adapter at once, making two rows, and the input is cleared.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		// the reply carries no order: a tap opens nothing
		while (shadowOf(chat).getNextStartedActivity() != null) {
		}
		// The started intents were drained just above, so a null here means this tap started
		// nothing.
		messages.getAdapter().getView(1, null, messages).findViewById(R.id.tv_chatcontent).performClick();
		assertNull(shadowOf(chat).getNextStartedActivity());
		// Polling takes the reply off the relay. Exactly one message means only the reply went to
		// the courier, because the earlier text went to the customer.
		JsonArray sent = ChatSupport.poll(ChatSupport.COURIER);
		assertEquals(1, sent.size());
		JsonObject msg = sent.get(0).getAsJsonObject();
		assertEquals(ChatSupport.CUSTOMER, msg.get("from").getAsString());
		assertEquals("好的，马上下来", msg.get("text").getAsString());
		assertEquals("张三", msg.getAsJsonObject("attrs").get("sendName").getAsString());
	}

	@Test
	public void listShowsThisAccountsConversationsLatestFirst() {
		MainActivity main = ChatSupport.customerLogsIn().get();
		// Each send waits until its message is stored, so the three arrive in a known order. The
		// empty order ids leave the rows without an order.
		ChatSupport.send(ChatSupport.COURIER, ChatSupport.CUSTOMER, "第一条", "", "李四");
		Backend.waitFor(() -> DatabaseBox.getInstance().getMessageDao().getAllMessages().size() == 1);
		// Courier 20002 sends the sendName "null", and the list shows its id, 20002, as the name.
		ChatSupport.send("20002", ChatSupport.CUSTOMER, "我是王五", "", "null");
		Backend.waitFor(() -> DatabaseBox.getInstance().getMessageDao().getAllMessages().size() == 2);
		ChatSupport.send(ChatSupport.COURIER, ChatSupport.CUSTOMER, "第二条", "", "李四");
		Backend.waitFor(() -> DatabaseBox.getInstance().getMessageDao().getAllMessages().size() == 3);
		ListView list = (ListView) openMessages(main, 3).findViewById(R.id.list);
		// Three messages from two senders make two conversations. The courier's comes first
		// because its last text, 第二条, is the newest.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("李四", text(first, R.id.name));
		assertEquals("第二条", text(first, R.id.message));
		assertEquals("20002", text(list.getAdapter().getView(1, null, list), R.id.name));
	}

	@Test
	public void withoutChatSessionNothingIsSentOrStored() {
		// A customer account is stored but there is no chat login, so ChatActivity opens without a
		// session.
		UserConfig.getInstance().setConfig(ChatSupport.CUSTOMER, "13800000001", "张三", "13800000001", "", "123456", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", ChatSupport.COURIER).putExtra("name", "李四");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		// A click with empty input must show no toast; that is why exactly one toast is counted
		// after the failed send.
		chat.findViewById(R.id.send_message).performClick();
		input.setText("在吗");
		chat.findViewById(R.id.send_message).performClick();
		assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// The typed text stays in the input after a failed send.
		assertEquals("在吗", input.getText().toString());
		assertEquals(0, DatabaseBox.getInstance().getMessageDao().getAllMessages().size());
		assertEquals(0, ChatSupport.poll(ChatSupport.COURIER).size());
	}
}
