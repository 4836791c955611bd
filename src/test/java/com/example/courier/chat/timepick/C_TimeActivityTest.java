package com.example.courier.chat.timepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.courier.chat.C_ChatActivity;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_UserConfig;
import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.chat.ChatSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	public void pickersShowTheNoticeAndTheButtonSendsNothing() {
		C_UserConfig.getInstance().setConfig(ChatSupport.COURIER, "13900000001", "李四", "", "", "1", "顺丰", "1", "", "123456",
				"13900000001", "1", "", "", "5000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), C_ChatActivity.class);
		intent.putExtra("userId", ChatSupport.CUSTOMER).putExtra("name", "张三");
		C_ChatActivity chat = Robolectric.buildActivity(C_ChatActivity.class, intent).setup().get();
		chat.findViewById(R.id.btn_send).performClick();
		chat.findViewById(R.id.menu_time).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(C_TimeActivity.class.getName(), next.getComponent().getClassName());
		C_TimeActivity time = Robolectric.buildActivity(C_TimeActivity.class, next).setup().get();
		TextView notice = (TextView) time.findViewById(R.id.chat_time_message);
		NumberPicker hour = (NumberPicker) time.findViewById(R.id.numberPicker);
		NumberPicker minute = (NumberPicker) time.findViewById(R.id.numberPicker2);
		assertEquals(23, hour.getMaxValue());
		assertEquals(59, minute.getMaxValue());
		// the pickers start at the clock; the chat passes no order, so the notice names none
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), hour.getValue(), 1);
		assertEquals("预计揽件通知:[null]\n预计揽件时间:" + hour.getValue() + ":" + String.format("%02d", minute.getValue()),
				notice.getText().toString());

		shadowOf(hour).getOnValueChangeListener().onValueChange(hour, hour.getValue(), 9);
		shadowOf(minute).getOnValueChangeListener().onValueChange(minute, minute.getValue(), 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("预计揽件通知:[null]\n预计揽件时间:9:05", notice.getText().toString());
		shadowOf(minute).getOnValueChangeListener().onValueChange(minute, 5, 30);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("预计揽件通知:[null]\n预计揽件时间:9:30", notice.getText().toString());

		// the first commit leaves the send button without an action
		time.findViewById(R.id.time_choose_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(time.isFinishing());
		assertEquals(0, DatabaseBox.getInstance().getMessageDao().getAllMessages().size());
		assertEquals(0, ChatSupport.poll(ChatSupport.CUSTOMER).size());
	}
}
