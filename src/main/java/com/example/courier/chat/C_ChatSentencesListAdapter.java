/*
 * Feeds the quick phrases from s_statement into a list, one TextView row per C_SentencesBean, with
 * list positions used as item ids.
 */
package com.example.courier.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.courier.bean.C_SentencesBean;
import com.example.courierapp.R;

import java.util.List;

/**
 * The courier's quick phrases in the chat screen.
 */
public class C_ChatSentencesListAdapter extends BaseAdapter {
	private List<C_SentencesBean> mList;
	private LayoutInflater inflater;

	public C_ChatSentencesListAdapter(Context context, List<C_SentencesBean> mList) {
		// The list is held rather than copied, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is passed in; a reused row just gets its text
			// replaced.
			convertView = inflater.inflate(R.layout.c_chat_sectences_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.chat_sentence_item_name)).setText(mList.get(position).getS_statement_name());
		return convertView;
	}
}
