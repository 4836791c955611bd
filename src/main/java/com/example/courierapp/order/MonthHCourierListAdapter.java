/*
 * Binds a list of settlement beans to recycled row views through a ViewHolder. Each row blanks
 * names that hold the literal text "null", shows the amount divided by 100 with two decimals, and
 * shows the time. The company logo starts as a placeholder and is then loaded by URL. The logo
 * view is tagged with its URL, so a late download for a recycled row is dropped.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.image.download.AsyncImageLoader.ImageDownloadedCallBack;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The customer's past monthly settlements: courier, company logo, settled amount and time.
 */
public class MonthHCourierListAdapter extends BaseAdapter {
	private List<MonthCheckCourierBean> mList;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;
	/**
	 * Always two decimals: 12345 / 100.0 gives "123.45", and 5 / 100.0 gives "0.05".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");

	public MonthHCourierListAdapter(Activity context, List<MonthCheckCourierBean> mNumsList) {
		this.mList = mNumsList;
		imageLoader = new AsyncImageLoader(context);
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
		MonthCheckCourierBean bean = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout params are not taken from the
			// list.
			convertView = inflater.inflate(R.layout.month_histroy_courier_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.c_month_histroy_courier_name);
			holder.company = (TextView) convertView.findViewById(R.id.c_month_histroy_courier_company_name);
			holder.money = (TextView) convertView.findViewById(R.id.c_month_histroy_courier_money);
			holder.time = (TextView) convertView.findViewById(R.id.c_month_histroy_courier_time);
			holder.companyLogo = (ImageView) convertView.findViewById(R.id.c_month_histroy_courier_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The literal text "null" in a name field is shown as blank.
		holder.name.setText("null".equals(bean.getCourierName()) ? "" : bean.getCourierName());
		holder.company.setText("null".equals(bean.getCourierCompanyName()) ? "" : bean.getCourierCompanyName());
		// Example: "12345" gives 123.45, shown as "¥123.45". Integer.valueOf throws
		// NumberFormatException when the text is not a whole number.
		holder.money.setText("¥" + df3.format(Integer.valueOf(bean.getMonthlySettlementMoney()) / 100.0));
		holder.time.setText(bean.getDoTime());
		String logoUrl = bean.getCourierCompanyLogoUrl();
		final String imgUrl = "http://img.courierapp.example" + logoUrl;
		// The tag is set before loading, so the callback can check whether this view still shows
		// this row.
		holder.companyLogo.setTag(imgUrl);
		// The placeholder is set first, so a recycled view never keeps the previous row's logo
		// while loading or when there is no logo.
		holder.companyLogo.setImageResource(R.drawable.headphoto);
		if (logoUrl != null && !logoUrl.equals("null") && !logoUrl.equals("")) {
			// A non-null return is shown at once; otherwise only the callback sets the image.
			Bitmap bitmap = imageLoader.loadImage(holder.companyLogo, imgUrl, new ImageDownloadedCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					// The view may have been recycled for another row while the image downloaded;
					// the URL check drops a stale image.
					if (imgUrl.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				holder.companyLogo.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView company;
		TextView money;
		TextView time;
		ImageView companyLogo;
	}
}
