/*
 * Checks the pickup-time screen opened from the chat's time menu. Without a chat session, its
 * button only shows a failure toast and sends nothing. With a session, the customer's booking
 * notice for order 1001 supplies the order id. The hour and minute pickers then build the notice
 * text, and the button sends that text with the order id to the customer, closes the screen and
 * leaves the notice in the chat list.
 */
package com.example.courier.chat.timepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.bean.C_MessageBean;
import com.example.courier.chat.C_ChatActivity;
import com.example.courier.datebase.DatabaseBox;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.chat.ChatSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** C9: the expected pickup time, picked in the chat's 预约时间 menu. */
@RunWith(RobolectricTestRunner.class)
public class C_TimeActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		ChatSupport.reset();
	}

	@Test
	public void withoutChatSessionTheCourierIsToldTheNoticeWasNotSent() {
		// Built by hand rather than from the chat, so courierStarts() never ran and no chat
		// session exists.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), C_TimeActivity.class);
		intent.putExtra("userid", ChatSupport.CUSTOMER).putExtra("userName", "张三").putExtra("orderid", "1001");
		C_TimeActivity time = Robolectric.buildActivity(C_TimeActivity.class, intent).setup().get();
		time.findViewById(R.id.time_choose_btn).performClick();
		assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ChatSupport.poll(ChatSupport.CUSTOMER).size());
	}

	@Test
	public void pickersShowTheNoticeAndTheButtonSendsItToTheCustomer() {
		ChatSupport.courierStarts();
		// the customer's booking notice names the order
		ChatSupport.send(ChatSupport.CUSTOMER, ChatSupport.COURIER, "下单通知 [1001]", "1001", "张三");
		// Waits until the notice is stored, so the chat opened next lists it and its order id
		// reaches the time screen.
		Backend.waitFor(() -> DatabaseBox.getInstance().getMessageDao().getAllMessages().size() == 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), C_ChatActivity.class);
		intent.putExtra("userId", ChatSupport.CUSTOMER).putExtra("name", "张三");
		ActivityController<C_ChatActivity> controller = Robolectric.buildActivity(C_ChatActivity.class, intent).setup();
		C_ChatActivity chat = controller.get();
		chat.findViewById(R.id.btn_send).performClick();
		chat.findViewById(R.id.menu_time).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(C_TimeActivity.class.getName(), next.getComponent().getClassName());
		// Paused as Android would when the time screen opens over the chat. The resume() below is
		// what shows the sent notice.
		controller.pause();
		C_TimeActivity time = Robolectric.buildActivity(C_TimeActivity.class, next).setup().get();
		TextView notice = (TextView) time.findViewById(R.id.chat_time_message);
		NumberPicker hour = (NumberPicker) time.findViewById(R.id.numberPicker);
		NumberPicker minute = (NumberPicker) time.findViewById(R.id.numberPicker2);
		assertEquals(23, hour.getMaxValue());
		assertEquals(59, minute.getMaxValue());
		// the pickers start at the clock
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), hour.getValue(), 1);
		// The hour is written unpadded and the minute padded to two digits, so 9 and 5 give 9:05.
		assertEquals("预计揽件通知:[1001]\n预计揽件时间:" + hour.getValue() + ":" + String.format("%02d", minute.getValue()),
				notice.getText().toString());

		// Calls the pickers' change listeners directly with the new values, as a user's scroll
		// would, and then idles to run any update they post.
		shadowOf(hour).getOnValueChangeListener().onValueChange(hour, hour.getValue(), 9);
		shadowOf(minute).getOnValueChangeListener().onValueChange(minute, minute.getValue(), 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("预计揽件通知:[1001]\n预计揽件时间:9:05", notice.getText().toString());
		// The old value passed is 5, the minute set just before.
		shadowOf(minute).getOnValueChangeListener().onValueChange(minute, 5, 30);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("预计揽件通知:[1001]\n预计揽件时间:9:30", notice.getText().toString());

		// 发送: the customer gets the notice, and the chat lists it
		time.findViewById(R.id.time_choose_btn).performClick();
		assertTrue(time.isFinishing());
		JsonObject sent = ChatSupport.poll(ChatSupport.CUSTOMER).get(0).getAsJsonObject();
		assertEquals("预计揽件通知:[1001]\n预计揽件时间:9:30", sent.get("text").getAsString());
		// The order id travels as an attribute beside the text, taken from the customer's notice.
		assertEquals("1001", sent.getAsJsonObject("attrs").get("orderId").getAsString());
		assertEquals(ChatSupport.CUSTOMER, sent.getAsJsonObject("attrs").get("userID").getAsString());
		controller.resume();
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		// The customer's notice and the courier's answer make two rows, with the answer second.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("预计揽件通知:[1001]\n预计揽件时间:9:30", ((C_MessageBean) messages.getAdapter().getItem(1)).getMessage_text());
	}
}
