package com.example.courierapp.chat;

import android.content.Context;

import com.example.courierapp.bean.AddExcepressItem;
import com.example.courierapp.order.UserBatchBillAdapter;

import java.util.ArrayList;

/**
 * The courier's batch waybill list: UserBatchBillAdapter reporting deletes to BatchAddExcpress.
 */
public class BatchBillAdapter extends UserBatchBillAdapter {

	public BatchBillAdapter(Context context, ArrayList<AddExcepressItem> list) {
		super(context, list, BatchAddExcpress.batchHandle);
	}
}
