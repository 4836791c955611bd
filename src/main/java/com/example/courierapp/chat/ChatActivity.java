/*
 * Runs one chat screen. onCreate reads the extras, wires the list, the send button and the back
 * link, registers a receiver for the chat service's new-message broadcast and takes the
 * conversation for userId; onResume then rebuilds the list from the message table through
 * initData. mDataArrays is the one list the adapter draws: initData refills it, while sendText and
 * the receiver append to it. The conversation field is set in onCreate and used by back and by the
 * receiver to clear the unread count, so neither may run before onCreate has finished.
 */
package com.example.courierapp.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.utils.C_CommonUtils;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's chat with one courier (extras "userId": the courier's chat name, "name"). It
 * shows the messages stored for this courier and account and sends text messages with the same
 * attributes as the other senders. Incoming messages are stored by MainActivity's receiver, so
 * this screen only shows them.
 */
public class ChatActivity extends Activity {
	private ListView mListView;
	private EditText mEditTextContent;
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Shared with the adapter by reference, so each change to it is followed by
	 * notifyDataSetChanged to redraw.
	 */
	private List<C_MessageBean> mDataArrays = new ArrayList<C_MessageBean>();
	private EMConversation conversation;
	private NewMessageBroadcastReceiver msgReceiver;
	private UserConfig mUser = UserConfig.getInstance();
	/**
	 * The courier's chat name; it stays null when the intent has no extras, and initData then
	 * matches no stored message.
	 */
	private String userId;
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		Bundle bundle = getIntent().getExtras();
		// Without extras both userId and name stay null, and the title is set to null.
		if (bundle != null) {
			userId = bundle.getString("userId");
			name = bundle.getString("name");
		}
		((TextView) findViewById(R.id.b_chat_title_textview)).setText(name);
		mListView = (ListView) findViewById(R.id.b_chat_listview);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.b_chat_back_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.send_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditTextContent.getText().toString();
				// Only an empty box is ignored; text made only of spaces is still sent.
				if (content.length() > 0) {
					sendText(content);
				}
			}
		});

		msgReceiver = new NewMessageBroadcastReceiver();
		// Registered here and unregistered in onDestroy, so the receiver also runs while the
		// screen is paused.
		registerReceiver(msgReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		EMChat.getInstance().setAppInited();
		// Clearing the unread count on opening marks this courier's messages as seen.
		conversation = EMChatManager.getInstance().getConversation(userId);
		conversation.resetUnsetMsgCount();
	}

	/** The stored messages with this courier under the logged-in account, oldest first. */
	private void initData() {
		mDataArrays.clear();
		// Rows of the same courier under another account on this device are skipped; the account
		// comparison ignores case.
		for (C_MessageBean bean : DatabaseBox.getInstance().getMessageDao().getAllMessages()) {
			if (userId != null && userId.equals(bean.getMessage_sender())
					&& mUser.getAccountId().equalsIgnoreCase(bean.getMessage_count_id())) {
				mDataArrays.add(bean);
			}
		}
		mAdapter.notifyDataSetChanged();
		// Jumps to the last row so the newest message is visible.
		if (mDataArrays.size() > 0) {
			mListView.setSelection(mListView.getCount() - 1);
		}
	}

	/** Sends the text; it is stored and shown only when the chat service accepted it. */
	private void sendText(String content) {
		// Seven digits of the clock as the message id, as the other senders make it.
		String id = String.format("%07d", System.currentTimeMillis() % 10000000L);
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setReceipt(userId);
		msg.addBody(new TextMessageBody(content));
		// billid and orderId go out empty because a plain chat message is tied to no waybill.
		msg.setAttribute("billid", "");
		msg.setAttribute("messageId", id);
		msg.setAttribute("sendName", mUser.getName());
		msg.setAttribute("content", content);
		msg.setAttribute("orderId", "");
		msg.setAttribute("isNew", "0");
		msg.setAttribute("head", mUser.getHead());
		msg.setAttribute("userID", userId);
		// If sending throws, the toast shows and the method returns before storing, so the failed
		// text stays in the input box and is not shown as sent.
		try {
			EMChatManager.getInstance().sendMessage(msg);
			conversation.addMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "消息发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		C_MessageBean bean = new C_MessageBean();
		bean.setMessage_date(C_CommonUtils.getDateZh());
		// "false" marks an outgoing row; the receiver sets "true" for incoming ones.
		bean.setMessage_iccome("false");
		bean.setMessage_sender(userId);
		bean.setMessage_text(content);
		bean.setMessage_bill_id("");
		bean.setMessage_isread("0");
		bean.setMessage_name(name);
		bean.setMessage_head("");
		// The account id is the key that initData and the conversation list filter on; a row
		// without it never shows again.
		bean.setMessage_count_id(mUser.getAccountId());
		DatabaseBox.getInstance().getMessageDao().insert(bean);
		mDataArrays.add(bean);
		mAdapter.notifyDataSetChanged();
		// The input is cleared only after a successful send and store.
		mEditTextContent.setText("");
		mListView.setSelection(mListView.getCount() - 1);
	}

	private void back() {
		// Clears the unread count again before leaving, so messages that arrived while the chat
		// was open are not counted as new.
		conversation.resetUnsetMsgCount();
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, not in onCreate, picks up messages stored while the screen was paused or
		// covered.
		initData();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the exception is logged and destruction carries on.
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/** Shows a text message of this courier as it arrives (MainActivity stores it). */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// Ignores unknown ids, non-text messages and messages from anyone else; with userId
			// null the equals test fails and nothing is shown.
			if (message == null || message.getType() != EMMessage.Type.TXT || !message.getFrom().equals(userId)) {
				return;
			}
			// Built only for display and not inserted here; the next onResume replaces the list
			// with the stored rows.
			C_MessageBean bean = new C_MessageBean();
			bean.setMessage_date(C_CommonUtils.getDateZh());
			bean.setMessage_iccome("true");
			bean.setMessage_sender(userId);
			bean.setMessage_text(((TextMessageBody) message.getBody()).getMessage());
			bean.setMessage_bill_id(attribute(message, "orderId"));
			bean.setMessage_name(attribute(message, "sendName"));
			bean.setMessage_head(attribute(message, "head"));
			bean.setMessage_count_id(mUser.getAccountId());
			// The message is on screen, so it is not left counted as unread.
			conversation.resetUnsetMsgCount();
			mDataArrays.add(bean);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);
		}
	}

	/** The attribute, or "" when the sender did not set it. */
	private static String attribute(EMMessage message, String key) {
		// Any exception, not only a missing key, yields "", and a null value also becomes "", so
		// the bean setters never receive null.
		try {
			String value = message.getStringAttribute(key);
			return value == null ? "" : value;
		} catch (Exception e) {
			return "";
		}
	}
}
