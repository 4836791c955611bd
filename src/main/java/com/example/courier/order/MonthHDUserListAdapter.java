package com.example.courier.order;

import android.app.Activity;

import com.example.courier.bean.C_Orders;
import com.example.courierapp.order.MonthHDCourierListAdapter;

import java.util.List;

/**
 * The orders of one monthly settlement, on the courier side: the same rows as the customer side's
 * MonthHDCourierListAdapter.
 */
public class MonthHDUserListAdapter extends MonthHDCourierListAdapter {

	public MonthHDUserListAdapter(Activity context, List<C_Orders> mUserList) {
		super(context, mUserList);
	}
}
