/*
 * Drives the courier's tab screen with incoming chat messages and checks the unread badge, the
 * conversation list and the stored message rows against each other. Two messages from one customer
 * give one conversation and a badge of 2. Opening that chat and leaving it clears the badge. A
 * later message from another sender then counts alone and adds a second conversation.
 */
package com.example.courier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.bean.C_MessageBean;
import com.example.courier.chat.C_ChatActivity;
import com.example.courier.datebase.DatabaseBox;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.chat.ChatSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** S5 on the courier's tabs: new messages are stored, counted on the badge and listed on the message tab. */
@RunWith(RobolectricTestRunner.class)
public class C_MainActivityMessagesTest {

	@Before
	public void setUp() {
		Backend.start();
		ChatSupport.reset();
	}

	@Test
	public void messagesCountOnTheBadgeAlsoAfterAChat() {
		ActivityController<C_MainActivity> tabs = ChatSupport.courierStarts();
		C_MainActivity main = tabs.get();
		main.findViewById(R.id.c_btn_message).performClick();
		// Idling the main looper runs the work posted by the tab switch before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		final TextView badge = (TextView) main.findViewById(R.id.c_unread_msg_number);
		ListView conversations = (ListView) main.findViewById(R.id.list);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals(0, conversations.getAdapter().getCount());

		ChatSupport.send(ChatSupport.CUSTOMER, ChatSupport.COURIER, "一号", "", "张三");
		ChatSupport.send(ChatSupport.CUSTOMER, ChatSupport.COURIER, "二号", "", "张三");
		Backend.waitFor(() -> badge.getText().toString().equals("2"));
		// Both messages come from the same sender, so they share one conversation row.
		assertEquals(1, conversations.getAdapter().getCount());
		List<C_MessageBean> rows = DatabaseBox.getInstance().getMessageDao().getAllMessages();
		assertEquals(2, rows.size());
		// Index 1 is the second message sent. Its count id is the receiving courier and its sender
		// is the customer.
		assertEquals(ChatSupport.COURIER, rows.get(1).getMessage_count_id());
		assertEquals(ChatSupport.CUSTOMER, rows.get(1).getMessage_sender());
		assertEquals("二号", rows.get(1).getMessage_text());

		// the chat is read and closed; a message arriving on the tabs afterwards counts again
		shadowOf(conversations).performItemClick(0);
		// The tabs are paused before the chat is built, as Android does when a new activity opens
		// over them.
		tabs.pause();
		ActivityController<C_ChatActivity> chat = Robolectric.buildActivity(C_ChatActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		chat.get().findViewById(R.id.chat_back_btn).performClick();
		// These calls follow Android's order when returning from a finishing activity: the chat
		// pauses, the tabs resume, then the chat stops and is destroyed.
		chat.pause();
		tabs.resume();
		chat.stop().destroy();
		assertEquals(View.INVISIBLE, badge.getVisibility());
		ChatSupport.send("10002", ChatSupport.COURIER, "我也要寄件", "", "赵六");
		Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// Only the new message counts, because the earlier two were read in the chat.
		assertEquals("1", badge.getText().toString());
		assertEquals(2, conversations.getAdapter().getCount());
		// The new sender's conversation is at row 0, showing its unread count in brackets.
		assertEquals("赵六 (1)", ((TextView) conversations.getAdapter().getView(0, null, conversations)
				.findViewById(R.id.name)).getText().toString());
		assertEquals(3, DatabaseBox.getInstance().getMessageDao().getAllMessages().size());
	}
}
