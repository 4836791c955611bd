/*
 * Binds DayBook entries to rows through a ViewHolder kept in each inflated view's tag, so recycled
 * rows skip the findViewById lookups. The amount string is parsed as an integer number of cents
 * and shown with two decimals. The source column falls back from the user name to the phone, and a
 * literal "null" string becomes empty.
 */
package com.example.courier.momry;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.courier.bean.DayBook;
import com.example.courierapp.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The courier's daybook: title, time, amount (cents, shown in yuan) and the customer it came from.
 */
public class MoneyListAdapter extends BaseAdapter {
	private List<DayBook> mList;
	private LayoutInflater inflater;
	/**
	 * Always two decimal places: 5 cents becomes 0.05 and shows as "0.05".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");

	public MoneyListAdapter(Activity context, List<DayBook> mList) {
		this.mList = mList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		DayBook mDayBook = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.c_money_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.c_money_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.c_money_item_time);
			holder.count = (TextView) convertView.findViewById(R.id.c_money_item_count);
			holder.from = (TextView) convertView.findViewById(R.id.c_money_item_from);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mDayBook.getAccountTitle());
		holder.time.setText(mDayBook.getAccountTime());
		// The amount must be an integer string: "1250" / 100.0 = 12.5, shown as ¥12.50; a
		// non-numeric value throws NumberFormatException.
		holder.count.setText("¥" + df3.format(Integer.valueOf(mDayBook.getAccountMony()) / 100.0));
		// The server sends a missing name as the string "null", so the phone is shown instead; if
		// the phone is also "null" the row shows nothing.
		String from = "null".equals(mDayBook.getUserName()) ? mDayBook.getUserMobilePhone() : mDayBook.getUserName();
		holder.from.setText("null".equals(from) ? "" : from);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView time;
		TextView count;
		TextView from;
	}
}
