/*
 * Shows the chat SDK's conversations, newest first. refresh rebuilds the shared conversations list
 * from EMChatManager, keeping only conversations that have a last message, and then notifies the
 * inner adapter. The same list backs both the adapter's rows and the click handler, so a row
 * position and a list index always point to the same conversation. refresh runs on resume and
 * whenever the fragment is shown again.
 */
package com.example.courier.chat.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.example.courier.C_MainActivity;
import com.example.courier.chat.C_ChatActivity;
import com.example.courierapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The courier's chat conversations (message tab of C_MainActivity), the latest first: the
 * customer's name (as C_MainActivity noted it from the messages, else the chat user name), the
 * last text and its time. A row opens C_ChatActivity with that customer.
 */
public class C_ChatAllHistoryFragment extends Fragment {
	/**
	 * Shared by refresh, the click listener and HistoryAdapter; only refresh changes it, and it
	 * notifies the adapter straight after.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	/**
	 * Created with the fragment so that refresh can always notify it.
	 */
	private HistoryAdapter adapter = new HistoryAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.c_fragment_conversation_history, container, false);
		((TextView) view.findViewById(R.id.app_title_textview)).setText("消息");
		view.findViewById(R.id.app_back_text).setVisibility(View.GONE);
		view.findViewById(R.id.app_back_btn).setVisibility(View.GONE);
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The conversation's user name is the chat id passed on as userId; nameOf turns it
				// into the display name.
				String userId = conversations.get(position).getUserName();
				Intent intent = new Intent(getActivity(), C_ChatActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("name", nameOf(userId));
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the screen comes back, so messages received meanwhile show up.
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment that is hidden and then shown again gets no onResume, so showing it must
		// reload here as well.
		if (!hidden) {
			refresh();
		}
	}

	/** Reloads the conversations that have messages (called again on each new message). */
	public void refresh() {
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations with no last message are skipped because the comparator and getView
			// both read fields of the last message.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Sorts by last message time, latest first; for example, a at 200 and b at 100
				// gives -1, so a comes first. Comparing the values rather than subtracting them
				// avoids overflow of the long difference.
				long ta = a.getLastMessage().getMsgTime(), tb = b.getLastMessage().getMsgTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
	}

	private static String nameOf(String userId) {
		String name = C_MainActivity.nameHashMap.get(userId);
		// Falls back to the chat id when no name is known, or when the name stored is empty or the
		// text "null".
		return name == null || name.equals("") || name.equals("null") ? userId : name;
	}

	private class HistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_chat_history, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			EMMessage last = conversation.getLastMessage();
			String name = nameOf(conversation.getUserName());
			// A count above zero is appended, so a name with three unread messages shows as "name
			// (3)".
			int unread = conversation.getUnreadMsgCount();
			((TextView) convertView.findViewById(R.id.name)).setText(unread > 0 ? name + " (" + unread + ")" : name);
			((TextView) convertView.findViewById(R.id.message)).setText(
					last.getBody() instanceof TextMessageBody ? ((TextMessageBody) last.getBody()).getMessage() : "");
			((TextView) convertView.findViewById(R.id.time)).setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
			return convertView;
		}
	}
}
