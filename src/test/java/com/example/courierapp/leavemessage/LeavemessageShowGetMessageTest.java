/*
 * Follows a scanned barcode to its message cover and then to the message screen, with messages set
 * up directly through the server as if from another phone. sent builds a message of text, JPEG and
 * audio from SENDER, and cover scans a code and waits for the cover's success toast. open also
 * waits for the read to succeed. givePassword handles the password screen that the message screen
 * starts, pausing and resuming the message screen around it as returning from it would. The tests
 * cover a private read by password, a report on a public message, the sender's own view, a company
 * message's web page, and reads that end with nothing loaded.
 */
package com.example.courierapp.leavemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.courierapp.Backend;
import com.example.courierapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import server.LeaveMessageApi;

/** U26: read a barcode message (with its reading password), view its photo, play its voice, report it. */
@RunWith(RobolectricTestRunner.class)
public class LeavemessageShowGetMessageTest {
	/**
	 * This is not the logged-in customer 10001, so the customer sees these messages as a reader:
	 * report shown, share row hidden.
	 */
	private static final String SENDER = "10002";

	@Before
	public void setUp() {
		LeavemessageSupport.start();
	}

	/** A message of text, photo and voice that SENDER sent on code, to phone if not null. */
	private static void sent(String code, String phone) throws Exception {
		// The id from newMessage ties the later image, audio and submit calls to this message.
		int id = LeavemessageSupport.leave(SENDER, code, "节日快乐", false, null);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// A 40 by 30 bitmap compressed at JPEG quality 90 gives real image bytes, which the
		// big-photo URI later ends with as code.jpg.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		LeavemessageSupport.upload(code + ".jpg", jpg.toByteArray());
		LeavemessageSupport.call("addImageToMessage", "userId", SENDER, "messageId", String.valueOf(id), "imageType", "jpg",
				"imageObjectName", code + ".jpg", "isByTaking", "1");
		// Three bytes are enough for audio because start tells Robolectric's player that every
		// source lasts 1000 ms. The duration of 6 sent here is what the voice row later shows as
		// 6″.
		LeavemessageSupport.upload(code + ".m4a", new byte[] { 1, 2, 3 });
		LeavemessageSupport.call("addAudioToMessage", "userId", SENDER, "messageId", String.valueOf(id), "audioType", "m4a",
				"audioObjectName", code + ".m4a", "duration", "6");
		// Without receiverPhone the message is public, and the cover then reads 留的公开寄语 instead of
		// naming a phone.
		if (phone == null) {
			LeavemessageSupport.call("submitMessage", "userId", SENDER, "messageId", String.valueOf(id));
		} else {
			LeavemessageSupport.call("submitMessage", "userId", SENDER, "messageId", String.valueOf(id), "receiverPhone", phone);
		}
	}

	/** Scanner → code → the cover, filled in. */
	private static LeavemessageShowGetMessage cover(String code) {
		// Builds a new home and scanner on every call, so no resume is needed between covers.
		LeavemessageShowGetMessage cover = LeavemessageSupport.scanTo(LeavemessageSupport.openScanner(), code,
				LeavemessageShowGetMessage.class);
		waitForToast("获取留言封面-成功");
		return cover;
	}

	/**
	 * Backend.waitFor polls until the latest toast equals text.
	 */
	private static void waitForToast(final String text) {
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The reading-password screen that share asked for, with digits typed in; share shows again. */
	private static void givePassword(ActivityController<LeavemessageShowShare> share, String digits) {
		// The message screen starts the password screen itself once it is set up. The toasts
		// awaited after this helper follow the share.resume() call.
		LeavemessagePassword password = LeavemessageSupport.next(share.get(), LeavemessagePassword.class);
		share.pause();
		((EditText) password.findViewById(R.id.sdk2_pwd_edit_simple)).setText(digits);
		// Typing the digits alone is expected to finish the password screen; the closing test
		// shows that three digits do not.
		assertTrue(password.isFinishing());
		share.resume();
	}

	/**
	 * Waits until the list has laid out that row, because media rows appear only after their
	 * download.
	 */
	private static View row(Activity screen, int position) {
		return LeavemessageSupport.row((ListView) screen.findViewById(R.id.leavemessage_showshare_listview), position);
	}

	@Test
	public void readsAMessageWithItsPasswordViewsThePhotoAndPlaysTheVoice() throws Exception {
		sent("SF3000000001", "13800000001");
		LeavemessageShowGetMessage cover = cover("SF3000000001");
		// For 10002 the cover shows the name 赵六, the receiver phone and a countdown of 6 days.
		assertEquals("赵六", text(cover, R.id.leavemessage_getmessage_sendername));
		assertEquals("给13800000001留的寄语", text(cover, R.id.leavemessage_getmessage_receiver));
		assertEquals("倒计时6天", text(cover, R.id.leavemessage_getmessage_time));

		cover.findViewById(R.id.leavemessage_getmessage_showshare).performClick();
		ActivityController<LeavemessageShowShare> share = LeavemessageSupport.nextController(cover, LeavemessageShowShare.class);
		// The right password comes from the server's store. The wrong guess is whichever of 123456
		// and 654321 differs from it, so the first try always fails: for example, if the right one
		// were 123456, 654321 is typed first.
		String right = LeaveMessageApi.readingPasswordOf("SF3000000001");
		givePassword(share, right.equals("123456") ? "654321" : "123456");
		waitForToast("读取留言消息-寄语口令不正确");
		givePassword(share, right);
		waitForToast("读取留言消息-成功");
		// Rows 0, 1 and 2 are text, photo and voice. Report is shown and share is hidden because
		// the reader is not the sender.
		assertEquals(3, ((ListView) share.get().findViewById(R.id.leavemessage_showshare_listview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, share.get().findViewById(R.id.leavemessage_showshare_report).getVisibility());
		assertEquals(View.GONE, share.get().findViewById(R.id.leavemessage_showshare_share_ll).getVisibility());

		assertEquals("节日快乐", ((TextView) row(share.get(), 0).findViewById(R.id.tv_content)).getText().toString());
		// The photo click starts the big-photo screen with imageuri ending in the uploaded object
		// name; setup() checks that the screen builds from that intent.
		row(share.get(), 1).findViewById(R.id.iv_image).performClick();
		Intent big = shadowOf(share.get()).getNextStartedActivity();
		assertEquals(LeavemessageShowBigPhoto.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getStringExtra("imageuri").endsWith("SF3000000001.jpg"));
		Robolectric.buildActivity(LeavemessageShowBigPhoto.class, big).setup();

		View voice = row(share.get(), 2);
		assertEquals("6″", ((TextView) voice.findViewById(R.id.iv_text)).getText().toString());
		// While playing, the voice icon's background becomes an AnimationDrawable.
		voice.findViewById(R.id.iv_voice_rl).performClick();
		assertTrue(voice.findViewById(R.id.iv_image).getBackground() instanceof AnimationDrawable);
	}

	/** The cover's 查看 → the message screen, read. */
	private static LeavemessageShowShare open(LeavemessageShowGetMessage cover) {
		cover.findViewById(R.id.leavemessage_getmessage_showshare).performClick();
		LeavemessageShowShare share = LeavemessageSupport.next(cover, LeavemessageShowShare.class);
		waitForToast("读取留言消息-成功");
		return share;
	}

	@Test
	public void reportsAPublicMessage() throws Exception {
		sent("SF3000000002", null);
		LeavemessageShowGetMessage cover = cover("SF3000000002");
		assertEquals("留的公开寄语", text(cover, R.id.leavemessage_getmessage_receiver));
		LeavemessageShowShare share = open(cover);
		share.findViewById(R.id.leavemessage_showshare_report).performClick();
		LeavemessageReport report = LeavemessageSupport.next(share, LeavemessageReport.class);

		// Saving with no type chosen only toasts. Then radio 2 is checked, and the text saved in
		// the supplement dialog is copied into the report's field.
		report.findViewById(R.id.app_save_text).performClick();
		assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
		((RadioButton) report.findViewById(R.id.radio_btn2)).setChecked(true);
		report.findViewById(R.id.leavemessage_report_supplement_rl).performClick();
		Dialog supplement = ShadowDialog.getLatestDialog();
		((EditText) supplement.findViewById(R.id.app_custom_edit_text)).setText("推销广告");
		supplement.findViewById(R.id.app_save_text).performClick();
		assertEquals("推销广告", text(report, R.id.leavemessage_report_txt));
		report.findViewById(R.id.app_save_text).performClick();
		waitForToast("举报寄语-成功，我们会尽快处理");
		assertTrue(report.isFinishing());
		// The server records a report as messageId|type|supplement|reporter. The expected entry
		// therefore joins the id read back through readMessage, type 2, the supplement text and
		// customer 10001.
		int id = LeavemessageSupport.call("readMessage", "userId", SENDER, "barCode", "SF3000000002").get("messageId").getAsInt();
		assertEquals(Arrays.asList(id + "|2|推销广告|" + LeavemessageSupport.CUSTOMER), LeaveMessageApi.reports());
	}

	@Test
	public void theSenderSeesThePasswordAndACompanyMessageOpensItsPage() throws Exception {
		// The customer sends this one, so the message screen shows the reading password and the
		// share row and hides report.
		LeavemessageSupport.leave(LeavemessageSupport.CUSTOMER, "SF3000000003", "我自己的", true, "13800000002");
		LeavemessageShowShare share = open(cover("SF3000000003"));
		assertEquals(LeaveMessageApi.readingPasswordOf("SF3000000003"), text(share, R.id.leavemessage_showshare_password));
		assertEquals(View.VISIBLE, share.findViewById(R.id.leavemessage_showshare_share_ll).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.leavemessage_showshare_report).getVisibility());

		LeavemessageSupport.leave(SENDER, "SF3000000004", "公司寄语", true, null);
		// With a web URL set on the message, the message screen starts WebViewActivity, titled
		// 企业寄语 with that URL loaded, and finishes itself.
		LeaveMessageApi.setWebUrl("SF3000000004", "http://127.0.0.1:9/company");
		LeavemessageShowGetMessage cover = cover("SF3000000004");
		cover.findViewById(R.id.leavemessage_getmessage_showshare).performClick();
		share = LeavemessageSupport.next(cover, LeavemessageShowShare.class);
		WebViewActivity web = LeavemessageSupport.next(share, WebViewActivity.class);
		assertTrue(share.isFinishing());
		assertEquals("企业寄语", text(web, R.id.app_title_textview));
		assertEquals("http://127.0.0.1:9/company", shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());
	}

	@Test
	public void closingThePasswordOrNoServerLeavesTheMessageUnread() throws Exception {
		sent("SF3000000005", "13800000001");
		LeavemessageShowGetMessage cover = cover("SF3000000005");
		cover.findViewById(R.id.leavemessage_getmessage_showshare).performClick();
		LeavemessageShowShare share = LeavemessageSupport.next(cover, LeavemessageShowShare.class);
		LeavemessagePassword password = LeavemessageSupport.next(share, LeavemessagePassword.class);
		((EditText) password.findViewById(R.id.sdk2_pwd_edit_simple)).setText("123");
		assertFalse(password.isFinishing());
		password.findViewById(R.id.leavemessage_password_close).performClick();
		assertTrue(password.isFinishing());
		assertEquals(LeavemessageScan.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ((ListView) share.findViewById(R.id.leavemessage_showshare_listview)).getAdapter().getCount());

		// asked again, the right password, but no server
		cover.findViewById(R.id.leavemessage_getmessage_showshare).performClick();
		ActivityController<LeavemessageShowShare> again = LeavemessageSupport.nextController(cover, LeavemessageShowShare.class);
		// Set only after the cover has loaded, so only the read with the right password meets the
		// unreachable server, and the list stays empty.
		System.setProperty("courier.server", "http://127.0.0.1:9");
		givePassword(again, LeaveMessageApi.readingPasswordOf("SF3000000005"));
		waitForToast("读取留言消息-连接服务器异常");
		assertEquals(0, ((ListView) again.get().findViewById(R.id.leavemessage_showshare_listview)).getAdapter().getCount());
	}
}
