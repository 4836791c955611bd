/*
 * Binds each tracking event of the given list to one row in list order, showing the event text
 * above its time. The adapter keeps the caller's list and neither sorts nor copies it.
 */
package com.example.courierapp.track;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.util.ArrayList;

/**
 * Tracking events of a waybill in the order given: the event text above its time.
 */
public class TraceListAdapter extends BaseAdapter {
	private ArrayList<TraceItemBean> mList;
	private LayoutInflater inflater;

	public TraceListAdapter(Activity context, ArrayList<TraceItemBean> list) {
		this.mList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Ids are plain positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back by the ListView is reused, so both texts are set on every bind and no
		// text of an earlier event remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trace_list_item, null);
		}
		TraceItemBean item = mList.get(position);
		((TextView) convertView.findViewById(R.id.trace_top_item_data)).setText(item.getContext());
		((TextView) convertView.findViewById(R.id.trace_top_item_time_ss)).setText(item.getTime());
		return convertView;
	}
}
