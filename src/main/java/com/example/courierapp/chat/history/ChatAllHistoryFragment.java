/*
 * Lists conversations. Each onResume reads every stored message, keeps those of the logged-in
 * account, reduces them to the last message per sender and shows those, newest conversation first.
 * lastMessages is shared by HistoryAdapter, which draws it, and by the item listener, which maps a
 * tapped position back to its peer, so both see the same order. Because the list is rebuilt on
 * every resume, messages sent or received in ChatActivity show on return.
 */
package com.example.courierapp.chat.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courier.bean.C_MessageBean;
import com.example.courier.datebase.DatabaseBox;
import com.example.courierapp.R;
import com.example.courierapp.chat.ChatActivity;
import com.example.courierapp.login.UserConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer's conversations (an Activity, as SettingFragment starts it): one row per courier
 * with its name and last stored message, the latest conversation first. A row opens ChatActivity.
 */
public class ChatAllHistoryFragment extends Activity {
	/**
	 * Indexed by list position; the adapter and the click listener must both read this same list.
	 */
	private List<C_MessageBean> lastMessages = new ArrayList<C_MessageBean>();
	private HistoryAdapter adapter = new HistoryAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_history);
		((TextView) findViewById(R.id.app_title_textview)).setText("消息");
		findViewById(R.id.app_back_text2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				C_MessageBean last = lastMessages.get(position);
				Intent intent = new Intent(ChatAllHistoryFragment.this, ChatActivity.class);
				intent.putExtra("userId", last.getMessage_sender());
				// The name is passed as stored, so a null or "null" name also reaches
				// ChatActivity's title.
				intent.putExtra("name", last.getMessage_name());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The account is compared ignoring case, as in ChatActivity.
		String account = UserConfig.getInstance().getAccountId();
		// The last message of each peer, keyed in the order of their last messages.
		Map<String, C_MessageBean> byPeer = new LinkedHashMap<String, C_MessageBean>();
		for (C_MessageBean bean : DatabaseBox.getInstance().getMessageDao().getAllMessages()) {
			if (bean.getMessage_sender() != null && account.equalsIgnoreCase(bean.getMessage_count_id())) {
				// put on an existing key keeps its old place in a LinkedHashMap, so the key is
				// removed first to move it to the end. For example, the stored order A1, B1, A2
				// ends as B then A, holding B1 and A2.
				byPeer.remove(bean.getMessage_sender());
				byPeer.put(bean.getMessage_sender(), bean);
			}
		}
		lastMessages.clear();
		lastMessages.addAll(byPeer.values());
		// Given oldest-first rows, reversing puts the most recent conversation on top: the example
		// above shows A, then B.
		Collections.reverse(lastMessages);
		adapter.notifyDataSetChanged();
	}

	private class HistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lastMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return lastMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated with no parent and reused through convertView.
				convertView = LayoutInflater.from(ChatAllHistoryFragment.this).inflate(R.layout.row_chat_history, null);
			}
			C_MessageBean last = lastMessages.get(position);
			String name = last.getMessage_name();
			((TextView) convertView.findViewById(R.id.name)).setText(
					name == null || name.equals("") || name.equals("null") ? last.getMessage_sender() : name);
			((TextView) convertView.findViewById(R.id.message)).setText(last.getMessage_text());
			((TextView) convertView.findViewById(R.id.time)).setText(last.getMessage_date());
			return convertView;
		}
	}
}
