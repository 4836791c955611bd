/*
 * Backs a list of bill-number strings: getView inflates a row layout when no recycled view is
 * given and sets its one text view. The tracking label is added only when the status passed to the
 * constructor is "3".
 */
package com.example.courier.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.courierapp.R;

import java.util.ArrayList;

/**
 * The express-bill numbers of one order. Rows of a sent order (status "3") can be tracked, and say so.
 */
public class C_OrderListAdapter extends BaseAdapter {
	private ArrayList<String> mList;
	private String status;
	private LayoutInflater inflater;

	public C_OrderListAdapter(Context context, ArrayList<String> ewNumbers, String status) {
		this.mList = ewNumbers;
		this.status = status;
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
			convertView = inflater.inflate(R.layout.c_order_item_no, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.c_order_item_no_text);
		// The status belongs to the whole list, so either every row gets the label or none does;
		// with status "3" each number is followed by the label.
		text.setText("3".equals(status) ? mList.get(position) + "  查看物流" : mList.get(position));
		return convertView;
	}
}
