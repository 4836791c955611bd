/*
 * Fills a list with one row per order, showing the order's creation time, its amount as currency
 * and a summary of its express bill numbers. Rows are reused through ViewHolder, and the amount,
 * stored in cents, is converted with a two-decimal format.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courier.bean.C_Orders;
import com.example.courierapp.R;
import com.example.courierapp.image.download.AsyncImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MonthHDCourierListAdapter extends BaseAdapter {
	private Activity activity;
	private List<C_Orders>  userList;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;
	/**
	 * Always prints two decimals, so 12.5 becomes "12.50".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");
	public MonthHDCourierListAdapter(Activity context, List<C_Orders> mUserList) {
		this.activity = context;
		this.userList = mUserList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader(activity);
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final C_Orders mC_Order = (C_Orders) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.month_dohistroy_courier_list_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.c_month_dhistroy_courier_company_name);
			holder.userTime = (TextView) convertView.findViewById(R.id.c_month_dhistroy_courier_time);
			holder.userMoney = (TextView) convertView.findViewById(R.id.c_month_dhistroy_courier_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The view named userName shows the order's creation time.
		holder.userName.setText(mC_Order.getCreateTime());
		// orderMoney is a string in cents: "1250" becomes 12.5 after dividing by 100.0 and prints
		// as "¥12.50"; text that is not an integer throws NumberFormatException.
		holder.userMoney.setText("¥"+df3.format(Integer.valueOf(mC_Order.getOrderMoney())/100.0));
		
		if(mC_Order.getEwNumbers().size()>0){
			// Shows only the first bill plus the total, so ["A1","B2","C3"] gives
			// "快递单：A1...共+3个快递".
			holder.userTime.setText("快递单："+mC_Order.getEwNumbers().get(0)+"...共+"+mC_Order.getEwNumbers().size()+"个快递");
		}else{
			
			// An order with no bill numbers gets a fixed notice instead of an empty summary.
			holder.userTime.setText("该订单没有录入快递单号");
		}

		return convertView;
	}
	static class ViewHolder {
		TextView userName;
		TextView userTime;
		TextView userMoney;
		ImageView user_logo;
		
	}
}
