/*
 * Binds MonthUserBean rows with a ViewHolder cached in the view's tag and loads each customer's
 * head picture through AsyncImageLoader. Each bind resets the image to the default logo and clears
 * its tag, then, for a usable picture path, tags the view with the full URL. The download callback
 * only draws when the tag still matches, so a recycled row never shows another customer's picture.
 * Money is cents shown as yuan with two decimals.
 */
package com.example.courier.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courier.bean.MonthUserBean;
import com.example.courierapp.R;
import com.example.courierapp.image.download.AsyncImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The courier's monthly settlements: customer, head picture, settled amount and time.
 */
public class MonthHUserListAdapter extends BaseAdapter {
	private List<MonthUserBean> mList;
	private AsyncImageLoader imageLoader;
	private LayoutInflater inflater;
	DecimalFormat df3 = new DecimalFormat("0.00");

	public MonthHUserListAdapter(Activity context, List<MonthUserBean> mUserList) {
		this.mList = mUserList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader(context);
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
		MonthUserBean mMonthUserBean = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.month_histroy_user_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.c_month_histroy_user_name);
			holder.money = (TextView) convertView.findViewById(R.id.c_month_histroy_user_money);
			holder.time = (TextView) convertView.findViewById(R.id.c_month_histroy_user_time);
			holder.image = (ImageView) convertView.findViewById(R.id.c_month_histroy_user_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText("null".equals(mMonthUserBean.getName()) ? "" : mMonthUserBean.getName());
		// Cents to yuan: "9900" / 100.0 gives ¥99.00; the value must parse as an integer.
		holder.money.setText("¥" + df3.format(Integer.valueOf(mMonthUserBean.getMonthlySettlementMoney()) / 100.0));
		holder.time.setText(mMonthUserBean.getDoTime());
		holder.image.setImageResource(R.drawable.logo58);
		// Cleared so that a download still running for this view's earlier customer fails the tag
		// check when the new customer has no picture.
		holder.image.setTag(null);
		String head = mMonthUserBean.getUserHeadPictureUrl();
		// A missing path may come as null, the string "null" or empty; all three keep the default
		// logo.
		if (head != null && !head.equals("null") && !head.equals("")) {
			final String imgUrl = "http://img.courier.example" + head;
			holder.image.setTag(imgUrl);
			Bitmap bitmap = imageLoader.loadImage(holder.image, imgUrl, new AsyncImageLoader.ImageDownloadedCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					if (imgUrl.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// loadImage may hand back a bitmap at once; when it does, it is shown now, otherwise
			// the callback draws it after the download.
			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView money;
		TextView time;
		ImageView image;
	}
}
