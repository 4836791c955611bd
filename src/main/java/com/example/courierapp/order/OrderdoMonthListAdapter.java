/*
 * Binds a list of C_Orders to rows of order_do_list_item, each showing the creation time, the
 * amount in yuan and a summary of the order's express numbers. Rows are recycled: each holds its
 * TextViews in a ViewHolder stored as the view's tag.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.courier.bean.C_Orders;
import com.example.courierapp.R;
import com.example.courierapp.image.download.AsyncImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrderdoMonthListAdapter extends BaseAdapter {
	private Activity activity;

	private List<C_Orders> userList;
	/**
	 * Formats amounts to two decimals, so an order money of "1234" cents becomes 12.34.
	 */
	DecimalFormat   df3   =new DecimalFormat("0.00");   
	private LayoutInflater inflater;


	private AsyncImageLoader imageLoader;


	public OrderdoMonthListAdapter(Activity context,
			List<C_Orders> mUserList) {
		this.activity = context;
		this.userList = mUserList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader(activity);
	}

	@Override
	public int getCount() {

		return userList.size();
	}

	@Override
	public Object getItem(int pos) {

		return userList.get(pos);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		C_Orders mC_Order = (C_Orders) this.getItem(position);
		ViewHolder holder = null;// 初始化一个控件集合类
		// A row is inflated and its views looked up only when no recycled view is passed in;
		// recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_do_list_item,
					null);
			holder = new ViewHolder();

		

			holder.emus = (TextView) convertView
					.findViewById(R.id.order_do_month_emuns);
			holder.userTime = (TextView) convertView
					.findViewById(R.id.order_do_month_time);
			holder.userMoney = (TextView) convertView
					.findViewById(R.id.order_do_month_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.userTime.setText(mC_Order.getCreateTime());
		// 金额以分为单位
		holder.userMoney
				.setText("¥"+df3.format(Integer.valueOf(mC_Order.getOrderMoney())/100.0));
		// With numbers present, the row shows the first one and the total count, so ["A","B","C"]
		// shows "A" and 3. With none, it shows the no-numbers message.
		if(mC_Order.getEwNumbers().size()>0){
		holder.emus.setText("快递单："+mC_Order.getEwNumbers().get(0)+"...共+"+mC_Order.getEwNumbers().size()+"个快递");
		}else {
			holder.emus.setText("该订单没有录入快递单号");
		}
		return convertView;
	}

	static class ViewHolder {
	

		TextView userTime;
		TextView userMoney;
		TextView emus;

	}

}
