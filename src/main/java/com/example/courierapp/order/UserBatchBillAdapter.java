/*
 * Lists the waybill numbers of a batch with a delete control on each row. The adapter never
 * changes the list itself; it only reports the tapped position to a Handler, by default the static
 * one of UserBatchAddExcpress, and that handler must be non-null by the time a delete is tapped.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.bean.AddExcepressItem;

import java.util.ArrayList;

/**
 * Waybill numbers of a batch, each with a delete button. A delete sends BATCH_REF (3001) with the
 * row position as arg1 to the screen's static handler, which decides whether the server is asked.
 */
public class UserBatchBillAdapter extends BaseAdapter {
	private ArrayList<AddExcepressItem> mList;
	private LayoutInflater inflater;
	private Handler handler;

	public UserBatchBillAdapter(Activity context, ArrayList<AddExcepressItem> list) {
		// Binds to UserBatchAddExcpress.batchHandle as it is at construction time; a handler
		// assigned to that field later is not seen by this adapter.
		this(context, list, UserBatchAddExcpress.batchHandle);
	}

	/**
	 * Accepts any Handler in place of the static one; the adapter only obtains and sends BATCH_REF
	 * messages through it.
	 */
	protected UserBatchBillAdapter(Context context, ArrayList<AddExcepressItem> list, Handler handler) {
		this.mList = list;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.b_add_bill_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.b_add_bill_item_id)).setText(mList.get(position).getExpressBillNum());
		// A new listener is set on every bind because rows are recycled for other positions. The
		// position is captured when the row is bound, so it stays correct only until the list
		// changes and the rows are bound again.
		convertView.findViewById(R.id.b_add_bill_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(UserBatchAddExcpress.BATCH_REF);
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
