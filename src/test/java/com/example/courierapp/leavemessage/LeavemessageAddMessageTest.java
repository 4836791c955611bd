/*
 * Robolectric tests for composing a barcode message from text, photo and voice items, with at most
 * 3 items per message. Each item goes to the server as soon as it is added, and the finished
 * message is sent to a phone number or to no one. LeavemessageSupport starts the backend, opens
 * the scanner and calls the message API directly, so each test checks both the screen and the
 * server. The barcode's messageStatus, read through checkBarCode, is 1 while composing, 3 once
 * sent and 0 after a cancel. Scanning a barcode that already has the customer's unsent message
 * opens the continue screen instead.
 */
package com.example.courierapp.leavemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.login.UserLogin;
import com.google.gson.JsonArray;
import com.keyboard.KeyBoardBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.LeaveMessageApi;
import server.OssStore;

/** U25: compose a barcode message of text, photo and voice (at most 3 items) and send it. */
@RunWith(RobolectricTestRunner.class)
public class LeavemessageAddMessageTest {

	@Before
	public void setUp() {
		LeavemessageSupport.start();
	}

	/** Scanner → a new barcode → 留言 → the compose screen, its message made on the server. */
	private static ActivityController<LeavemessageAddMessage> compose(final String code) {
		// After the add button, the wait polls checkBarCode until the server reports status 1,
		// meaning the compose screen has created its message.
		LeavemessageShowAddMessage show = LeavemessageSupport.scanTo(LeavemessageSupport.openScanner(), code, LeavemessageShowAddMessage.class);
		show.findViewById(R.id.leavemessage_showaddmessage_addmessage).performClick();
		ActivityController<LeavemessageAddMessage> add = LeavemessageSupport.nextController(show, LeavemessageAddMessage.class);
		Backend.waitFor(() -> LeavemessageSupport.call("checkBarCode", "userId", LeavemessageSupport.CUSTOMER, "barCode", code)
				.get("messageStatus").getAsInt() == 1);
		return add;
	}

	private static void waitForToast(final String text) {
		// showedToast checks every toast since the last ShadowToast.reset, not only the latest
		// one, so later toasts cannot hide an earlier match.
		Backend.waitFor(() -> ShadowToast.showedToast(text));
	}

	private static void say(Activity screen, String words) {
		// Types into the keyboard bar's field and presses its send button, which adds one text
		// item.
		KeyBoardBar bar = (KeyBoardBar) screen.findViewById(R.id.kv_bar);
		bar.getEt_chat().setText(words);
		bar.getBtn_send().performClick();
	}

	private static void function(Activity screen, int position) {
		// Clicks the function grid at a position: the tests use 0 for the camera and 2 for the
		// voice recorder.
		shadowOf((GridView) screen.findViewById(R.id.gv_apps)).performItemClick(position);
	}

	/** Holds the talk button for ms, then lets go. */
	private static void record(Activity screen, long ms) {
		View button = screen.findViewById(R.id.recrod_Button);
		// Both touch events take their times from uptimeMillis, and the looper idle in between
		// advances that clock, so down and up end up ms apart.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
	}

	private static int items(Activity screen) {
		return ((ListView) screen.findViewById(R.id.lv_chat)).getAdapter().getCount();
	}

	@Test
	public void composesTextPhotoAndVoiceAndSendsItToAPhone() throws Exception {
		ActivityController<LeavemessageAddMessage> compose = compose("SF2000000001");
		LeavemessageAddMessage add = compose.get();
		View send = add.findViewById(R.id.app_save_text);
		// Send stays disabled while the message has no items.
		assertFalse(send.isEnabled());

		say(add, "生日快乐");
		waitForToast("增加文字消息项-成功");
		assertTrue(send.isEnabled());

		function(add, 0); // 拍摄
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Returns a 40×30 bitmap in the "data" extra as the camera's result.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitForToast("增加图片消息项-成功");

		function(add, 2); // 语音
		assertEquals(View.VISIBLE, add.findViewById(R.id.recrod_area).getVisibility());
		// Holding for 4500 ms gives a stored duration of 4, checked below, while 2000 ms in
		// another test is refused as too short.
		record(add, 4500);
		waitForToast("增加录音消息项-成功");
		// The third item reaches the limit: a toast says so and the text field is disabled.
		assertEquals(3, items(add));
		assertTrue(ShadowToast.showedToast("寄语消息到达上限数量3条"));
		assertFalse(((KeyBoardBar) add.findViewById(R.id.kv_bar)).getEt_chat().isEnabled());

		send.performClick();
		LeavemessageSendTo sendTo = LeavemessageSupport.next(add, LeavemessageSendTo.class);
		((EditText) sendTo.findViewById(R.id.leavemessage_sendto_edit_text)).setText("13800000002");
		sendTo.findViewById(R.id.leavemessage_sendto_surebtn).performClick();
		waitForToast("提交发送消息-成功");
		LeavemessageSupport.next(sendTo, LeavemessageScan.class);
		// Sending to a phone gives the message a reading password, and server items 1 and 2 name
		// uploaded objects, one photo and one voice.
		assertNotNull(LeaveMessageApi.readingPasswordOf("SF2000000001"));
		JsonArray items = itemsOnTheServer("SF2000000001");
		assertTrue(OssStore.exists(items.get(1).getAsJsonObject().get("fileObjectName").getAsString()));
		assertTrue(OssStore.exists(items.get(2).getAsJsonObject().get("fileObjectName").getAsString()));
		assertEquals(4, items.get(2).getAsJsonObject().get("duration").getAsInt());

		// leaving the compose screen later does not take the sent message back
		compose.pause().stop().destroy();
		waitForToast("取消发送消息-该消息已发送(无法取消已发送的消息)");
		assertEquals(3, LeavemessageSupport.call("checkBarCode", "userId", "10002", "barCode", "SF2000000001")
				.get("messageStatus").getAsInt());
	}

	/** The bubble of the item at position, as the list shows it. */
	private static View bubble(Activity screen, int position, int id) {
		// Builds the list row at position and returns its child with the given id.
		return LeavemessageSupport.row((ListView) screen.findViewById(R.id.lv_chat), position).findViewById(id);
	}

	private static JsonArray itemsOnTheServer(String code) throws Exception {
		return LeavemessageSupport.call("readMessage", "userId", LeavemessageSupport.CUSTOMER, "barCode", code)
				.getAsJsonArray("chatString");
	}

	@Test
	public void editsAndDeletesItemsWhichLiftsTheLimit() throws Exception {
		LeavemessageAddMessage add = compose("SF2000000002").get();
		for (String words : new String[] { "第一句", "第二句", "第三句" }) {
			say(add, words);
			waitForToast("增加文字消息项-成功");
			// Clears shown toasts so each loop's identical success toast must be a new one.
			ShadowToast.reset();
		}
		KeyBoardBar bar = (KeyBoardBar) add.findViewById(R.id.kv_bar);
		assertFalse(bar.getEt_chat().isEnabled());

		bubble(add, 0, R.id.tv_content).performLongClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.choose_event_one).performClick(); // 编辑
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText text = (EditText) edit.findViewById(R.id.app_custom_edit_text);
		// 141 copies of one character, one over the 140-character limit.
		text.setText(new String(new char[141]).replace('\0', '字'));
		edit.findViewById(R.id.app_save_text).performClick();
		Dialog tooLong = ShadowDialog.getLatestDialog();
		assertEquals("一条消息不能超过140字", ((TextView) tooLong.findViewById(R.id.code_message)).getText().toString());
		tooLong.findViewById(R.id.code_positiveButton).performClick();
		// The too-long warning leaves the edit dialog open for correction.
		assertTrue(edit.isShowing());
		text.setText("改过的第一句");
		edit.findViewById(R.id.app_save_text).performClick();
		waitForToast("修改文字消息项-成功");
		assertFalse(edit.isShowing());
		assertFalse(choose.isShowing());
		// Server item 0 now holds the edited words.
		assertEquals("改过的第一句", itemsOnTheServer("SF2000000002").get(0).getAsJsonObject().get("words").getAsString());

		bubble(add, 1, R.id.tv_content).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_event_two).performClick(); // 删除
		waitForToast("从消息中删除话串-成功");
		assertEquals(2, items(add));
		// Deleting an item drops both counts to 2 and re-enables the text field, since the limit
		// of 3 no longer holds.
		assertEquals(2, itemsOnTheServer("SF2000000002").size());
		assertTrue(bar.getEt_chat().isEnabled());
	}

	@Test
	public void rulesOfTheItemsTheVoiceAndTheReceiver() throws Exception {
		LeavemessageAddMessage add = compose("SF2000000003").get();
		// An empty text, banned words and 141 characters each add nothing, so both counts below
		// stay 0.
		say(add, "");
		say(add, "一起去赌博");
		waitForToast("增加文字消息项-含有非法关键字");
		say(add, new String(new char[141]).replace('\0', '字'));
		waitForToast("增加文字消息项-文字超出了限制长度");
		function(add, 2);
		// A 2000 ms hold is refused as too short and adds no item.
		record(add, 2000);
		assertEquals("对话时间太短", ShadowToast.getTextOfLatestToast());
		assertEquals(0, items(add));
		assertEquals(0, itemsOnTheServer("SF2000000003").size());

		say(add, "你好");
		waitForToast("增加文字消息项-成功");
		add.findViewById(R.id.app_save_text).performClick();
		LeavemessageSendTo sendTo = LeavemessageSupport.next(add, LeavemessageSendTo.class);
		EditText phone = (EditText) sendTo.findViewById(R.id.leavemessage_sendto_edit_text);
		phone.setText("12345");
		sendTo.findViewById(R.id.leavemessage_sendto_surebtn).performClick();
		waitForToast("提交发送消息- 接收方手机号码格式不正确");
		// An empty receiver is accepted, and the message is then sent without a reading password.
		phone.setText("");
		sendTo.findViewById(R.id.leavemessage_sendto_surebtn).performClick();
		waitForToast("提交发送消息-成功");
		assertEquals(null, LeaveMessageApi.readingPasswordOf("SF2000000003"));

		// leaving an unsent message cancels it: the barcode is free again
		ActivityController<LeavemessageAddMessage> other = compose("SF2000000004");
		// Back returns to the scanner, and destroying the screen cancels the unsent message, which
		// frees the barcode at status 0.
		other.get().findViewById(R.id.app_back_text).performClick();
		LeavemessageSupport.next(other.get(), LeavemessageScan.class);
		other.pause().stop().destroy();
		waitForToast("取消发送消息-成功");
		assertEquals(0, LeavemessageSupport.call("checkBarCode", "userId", LeavemessageSupport.CUSTOMER, "barCode", "SF2000000004")
				.get("messageStatus").getAsInt());
	}

	@Test
	public void continuesOwnUnsentMessage() throws Exception {
		// Prepares the customer's unsent message with one text item, then adds an uploaded voice
		// item, so scanning the code offers to continue it.
		int id = LeavemessageSupport.leave(LeavemessageSupport.CUSTOMER, "SF2000000005", "写了一半", false, null);
		LeavemessageSupport.upload("voice_1.m4a", new byte[] { 1, 2, 3 });
		LeavemessageSupport.call("addAudioToMessage", "userId", LeavemessageSupport.CUSTOMER, "messageId", String.valueOf(id),
				"audioType", "m4a", "audioObjectName", "voice_1.m4a", "duration", "5");
		LeavemessageShowContinueAddMessage show = LeavemessageSupport.scanTo(LeavemessageSupport.openScanner(), "SF2000000005",
				LeavemessageShowContinueAddMessage.class);
		show.findViewById(R.id.leavemessage_continueaddmessage_addmessage).performClick();
		LeavemessageContinueAddMessage more = LeavemessageSupport.next(show, LeavemessageContinueAddMessage.class);
		waitForToast("读取留言消息-成功");
		// The continue screen loads both existing items from the server before anything is added.
		assertEquals(2, items(more));
		assertEquals("写了一半", ((TextView) bubble(more, 0, R.id.tv_content)).getText().toString());

		say(more, "补一句");
		waitForToast("增加文字消息项-成功");
		assertEquals(3, items(more));
		more.findViewById(R.id.app_save_text).performClick();
		LeavemessageSendTo sendTo = LeavemessageSupport.next(more, LeavemessageSendTo.class);
		// Sent with the receiver field left empty, after which all 3 items are readable as user
		// 10002.
		sendTo.findViewById(R.id.leavemessage_sendto_surebtn).performClick();
		waitForToast("提交发送消息-成功");
		assertEquals(3, LeavemessageSupport.call("readMessage", "userId", "10002", "barCode", "SF2000000005")
				.getAsJsonArray("chatString").size());
	}

	@Test
	public void loggedOutTheAddButtonAsksForALogin() {
		// With no user logged in, the add button starts UserLogin with type "2" and finishes the
		// show screen.
		UserConfig.getInstance().clearConfig();
		LeavemessageShowAddMessage show = LeavemessageSupport.scanTo(LeavemessageSupport.openScanner(), "SF2000000006",
				LeavemessageShowAddMessage.class);
		show.findViewById(R.id.leavemessage_showaddmessage_addmessage).performClick();
		Intent login = shadowOf(show).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("2", login.getStringExtra("type"));
		assertTrue(show.isFinishing());
	}
}
