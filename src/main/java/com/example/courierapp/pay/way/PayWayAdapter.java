/*
 * Lists pay-method labels and shows the mark on each row whose label maps, through payType, to the
 * method IntentObj currently holds. The adapter reads that choice on every bind but never sets it.
 */
package com.example.courierapp.pay.way;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.utils.IntentObj;

import java.util.ArrayList;

/**
 * Pay-method labels; the row of the method now chosen in IntentObj shows the mark.
 */
public class PayWayAdapter extends BaseAdapter {
	private ArrayList<String> mList;
	private LayoutInflater inflater;

	public PayWayAdapter(Activity context, ArrayList<String> list) {
		this.mList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** The IntentObj pay type of a label: 0 cash, 1 Alipay, 2 monthly settlement, -1 unknown. */
	public static int payType(String label) {
		if ("现金".equals(label)) {
			return 0;
		} else if ("支付宝".equals(label)) {
			return 1;
		} else if ("月结记账".equals(label)) {
			return 2;
		}
		// Any other label, null included, gives -1, so such a row is unmarked unless IntentObj
		// itself holds -1.
		return -1;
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
			convertView = inflater.inflate(R.layout.pay_way_item, null);
		}
		String label = mList.get(position);
		((TextView) convertView.findViewById(R.id.b_pay_way_name)).setText(label);
		// Rows are recycled, so the visibility is set on every bind. INVISIBLE rather than GONE
		// keeps the mark's space, which keeps the labels aligned whether or not a row is chosen.
		convertView.findViewById(R.id.b_pay_way_logo).setVisibility(
				payType(label) == IntentObj.getPayType() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
