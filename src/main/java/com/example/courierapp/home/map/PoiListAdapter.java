/*
 * Supplies the rows of the POI list under the map: each row shows a PoiItem's title and district
 * name, plus a logo mark when its title equals the address held in IntentObj. Row views are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.example.courierapp.home.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.courierapp.R;
import com.example.courierapp.utils.IntentObj;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {

	private List<PoiItem> mPoiItemList;
	private LayoutInflater inflater;
	private Activity activity;

	public PoiListAdapter(Activity context, List<PoiItem> mNumsList) {
		this.activity = context;
		// The list reference is stored as given, so changes to it show only after
		// notifyDataSetChanged or a new adapter.
		this.mPoiItemList = mNumsList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mPoiItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever a new result list is shown.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiItem mPoiItem = (PoiItem) getItem(position);
		ViewHolder holder;

		// Rows are inflated only when no recycled view is offered; the holder saves repeated
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.poi_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.poi_list_item_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.poi_list_item_address);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.poi_list_item_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Because matching is by title, two results with the same title are both marked, and the
		// mark follows whatever IntentObj.setAddress last stored.
		holder.name.setText(mPoiItem.getTitle());
		
		// 当前选中的地址显示标记
		if(IntentObj.getAddress().equals(mPoiItem.getTitle())){
			holder.logo.setVisibility(View.VISIBLE);
		}else{
			holder.logo.setVisibility(View.GONE);
		}
		
		holder.address.setText(mPoiItem.getAdName());

		return convertView;
	}

	static class ViewHolder {
		TextView name, address;
		ImageView logo;

	}
}
