/*
 * Fills a list with one row per courier, showing the courier's name, an order count and a company
 * logo. getView reuses recycled rows through ViewHolder, resets the logo to a default picture, and
 * then loads the real logo from a URL built from the bean's relative path. The ImageView's tag
 * holds that URL, so an image that arrives late is applied only if the row still shows the same
 * courier.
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

import java.util.List;

public class MonthCourierListAdapter extends BaseAdapter {
	private Activity activity;
	private List<MonthCheckCourierBean>  mList;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;
	public MonthCourierListAdapter(Activity context, List<MonthCheckCourierBean> mNumsList) {
		this.activity = context;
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
		// The bean is taken from mList by position; getItemId returns the position as well, so ids
		// are not stable across list changes.
		final MonthCheckCourierBean mMonthUserBean = (MonthCheckCourierBean) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.month_courier_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.c_month_courier_name);
			holder.count = (TextView) convertView.findViewById(R.id.c_month_courier_count);
			holder.companyLogo = (ImageView) convertView.findViewById(R.id.c_month_courier_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The literal text "null" from the data is shown as a blank name rather than printed.
		if(mMonthUserBean.getCourierName().equals("null")){
			holder.name.setText("");
		}else{
			holder.name.setText(mMonthUserBean.getCourierName());
		}
		holder.count.setText("共有"+mMonthUserBean.getOrderCount()+"订单");
		String logoUrl = mMonthUserBean.getCourierCompanyLogoUrl();
		// The relative logo path is appended to a fixed image host, for example "/a.png" becomes
		// host + "/a.png".
		final String imgUrl = "http://img.courierapp.example"+logoUrl;
		// Tagging the view with its URL lets the download callback skip rows that were recycled
		// for another courier in the meantime.
		holder.companyLogo.setTag(imgUrl);
		// Reset first so a recycled row never shows the previous courier's logo while the new one
		// loads or when this courier has none.
		holder.companyLogo.setImageResource(R.drawable.headphoto);
		// 没有公司logo时保留默认头像
		if(logoUrl != null && !logoUrl.equals("null") &&  !logoUrl.equals("")){
			// A bitmap returned here is set at once; otherwise the callback sets it later, but
			// only if the view's tag still equals this URL.
			Bitmap bitmap = imageLoader.loadImage(holder.companyLogo, imgUrl,
					new ImageDownloadedCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							if (imageView.getTag() != null
									&& imageView.getTag().equals(imgUrl)) {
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
		TextView count;
		ImageView companyLogo;
	}
}
