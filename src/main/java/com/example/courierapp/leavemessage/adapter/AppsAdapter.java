/*
 * Adapts a list of AppBean to item_app rows. Each row reuses its icon and name views through a
 * ViewHolder stored as the view's tag. The icon string is resolved by name to a drawable resource
 * ID every time a row is bound.
 */
package com.example.courierapp.leavemessage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.leavemessage.util.AppBean;

import java.util.ArrayList;

/** Function buttons (photo, album, voice) of the input bar's panel: icon and name. */
public class AppsAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<AppBean> list;
	private LayoutInflater inflater;

	public AppsAdapter(Activity activity, ArrayList<AppBean> list) {
		this.activity = activity;
		this.list = list;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list gives an empty panel.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_app, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppBean bean = list.get(position);
		int icon = 0;
		if (bean.getIcon() != null) {
			// a drawable name, also accepted as "@drawable/name" or "R.drawable.name"
			String name = bean.getIcon().substring(Math.max(bean.getIcon().lastIndexOf('/'), bean.getIcon().lastIndexOf('.')) + 1);
			icon = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
		}
		// getIdentifier gives 0 for an unknown name, and then the image is not set.
		if (icon != 0) {
			holder.icon.setImageResource(icon);
		}
		holder.name.setText(bean.getFuncName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
