/*
 * Shows reconciliation waybills with a check mark taken from membership in chooseList, the list
 * the caller passed in. Tapping a row toggles that membership, redraws the rows and tells
 * CheckResult through its static handler to total again. The adapter keeps the caller's list
 * reference, so the caller sees each toggle directly.
 */
package com.example.courierapp.tool;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.bean.ExpressBill;

import java.util.List;

/**
 * Waybills of a reconciliation, each checkable. A tap adds the bill to or removes it from the
 * chosen list and asks CheckResult to total it again (HAND_REP).
 */
public class CheckListAdapter extends BaseAdapter {
	private List<ExpressBill> mList;
	private List<ExpressBill> chooseList;
	private LayoutInflater inflater;

	public CheckListAdapter(Activity context, List<ExpressBill> list, List<ExpressBill> chooseList) {
		this.mList = list;
		this.chooseList = chooseList;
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
		final ExpressBill bill = mList.get(position);
		ViewHolder holder;
		// The holder keeps the six views found on first inflate, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.check_list_item, null);
			holder = new ViewHolder();
			holder.billId = (TextView) convertView.findViewById(R.id.check_bill_id);
			holder.name = (TextView) convertView.findViewById(R.id.check_name);
			holder.price = (TextView) convertView.findViewById(R.id.check_price);
			holder.send = (TextView) convertView.findViewById(R.id.check_send);
			holder.receiver = (TextView) convertView.findViewById(R.id.check_receiver);
			holder.check = (ImageView) convertView.findViewById(R.id.check_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.billId.setText(bill.getExpressBillNum());
		holder.name.setText(bill.getCompanyName());
		// The estimate is shown as stored, after a yen sign and a space, with no number
		// formatting.
		holder.price.setText("\u00A5 " + bill.getEstimatePrice());
		holder.send.setText(bill.getSender());
		holder.receiver.setText(bill.getReceiver());
		// contains, like remove below, uses ExpressBill.equals, so two equal bills count as one
		// choice.
		holder.check.setImageResource(chooseList.contains(bill) ? R.drawable.select02_icon : R.drawable.noselect02_icon);
		// A listener is set on every bind and captures this row's bill, not its position, so it
		// stays right after the row is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false when the bill was not chosen, so it is added; a chosen bill
				// is removed, which makes each tap a toggle.
				if (!chooseList.remove(bill)) {
					chooseList.add(bill);
				}
				notifyDataSetChanged();
				// Requires CheckResult.mCheckResultHandler to be non-null whenever a row is
				// tapped.
				CheckResult.mCheckResultHandler.sendEmptyMessage(CheckResult.HAND_REP);
			}
		});
		return convertView;
	}

	/**
	 * Static nested, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView billId;
		TextView name;
		TextView price;
		TextView send;
		TextView receiver;
		ImageView check;
	}
}
