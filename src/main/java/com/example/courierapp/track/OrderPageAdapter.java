/*
 * Turns the order list into rows of the c_order_item layout, showing courier name, company,
 * creation time, a status label, the first entry of getEwNumbers with their count, and the company
 * logo. It keeps the caller's list rather than a copy, so changes to that list appear after
 * notifyDataSetChanged. Row views are recycled through the H holder stored as each view's tag.
 * Logos load through AsyncImageLoader, and each image view is tagged with its URL so a late
 * download only lands on a row that still wants that URL.
 */
package com.example.courierapp.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courier.bean.C_Orders;
import com.example.courierapp.R;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.utils.LruCacheManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderPageAdapter extends BaseAdapter {
	private Context context;
	private LruCache<String, Bitmap> mLruCache;
	private AsyncImageLoader imageLoader;
	DecimalFormat df3 = new DecimalFormat("0.00");
	private ArrayList<C_Orders> list = new ArrayList<C_Orders>();

	public OrderPageAdapter(Context context, ArrayList<C_Orders> map) {
		this.context = context;
		// The list is kept by reference, so the caller's later clear and addAll change what this
		// adapter shows.
		this.list = map;
		mLruCache = LruCacheManager.getLruCache();
		imageLoader = new AsyncImageLoader(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final C_Orders mC_Orders = list.get(position);
		H h;
		if (convertView == null) {
			h = new H();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.c_order_item, parent, false);
			h.name = (TextView) convertView
					.findViewById(R.id.c_order_item_courier_name);
			h.companyName = (TextView) convertView
					.findViewById(R.id.c_order_item_company_name);
			h.orderStatus = (TextView) convertView
					.findViewById(R.id.c_order_item_status);
			h.orderId = (TextView) convertView
					.findViewById(R.id.c_order_item_orderid);
			h.time = (TextView) convertView.findViewById(R.id.c_order_item_time);
			h.orderCount = (TextView) convertView
					.findViewById(R.id.c_order_item_count);
			h.companyLogo = (ImageView) convertView
					.findViewById(R.id.c_order_company_logo);
			convertView.setTag(h);
		} else {
			h = (H) convertView.getTag();
		}
		// Both fields are set visible or hidden on every call, because a recycled view may still
		// carry an earlier row's state; three entries, for example, show a count of 3 and the
		// first entry.
		if (mC_Orders.getEwNumbers().size() > 0) {
			h.orderCount.setVisibility(View.VISIBLE);
			h.orderId.setVisibility(View.VISIBLE);
			h.orderCount
					.setText("共有" + mC_Orders.getEwNumbers().size() + "个快递");
			h.orderId.setText(mC_Orders.getEwNumbers().get(0));
		} else {
			h.orderCount.setVisibility(View.GONE);
			h.orderId.setVisibility(View.GONE);
		}

		h.name.setText(mC_Orders.getCourierName());
		h.companyName.setText(mC_Orders.getCourierCompanyName());
		// Statuses "0", "1" and "2" all show the same waiting label and "3" the sent label; any
		// other value sets no text.
		if (mC_Orders.getStatus().equals("0")) {
			h.orderStatus.setText("待寄件");
		} else if (mC_Orders.getStatus().equals("1")) {
			h.orderStatus.setText("待寄件");
		} else if (mC_Orders.getStatus().equals("2")) {
			h.orderStatus.setText("待寄件");
		} else if (mC_Orders.getStatus().equals("3")) {
			h.orderStatus.setText("已寄件");
		}
		h.time.setText(mC_Orders.getCreateTime());
		// Built before the path check, so a null path still gives a URL ending in "null", which is
		// used as the tag.
		final String imgUrl = "http://img.courier.example" + mC_Orders.getCourierCompanyLogoUrl();
		h.companyLogo.setTag(imgUrl);
		// The placeholder covers a recycled view until its own logo arrives, and the tag set just
		// above marks which URL the view now wants.
		h.companyLogo.setImageResource(R.drawable.headphoto);
		if (mC_Orders.getCourierCompanyLogoUrl() != null
				&& !mC_Orders.getCourierCompanyLogoUrl().equals("null")
				&& !mC_Orders.getCourierCompanyLogoUrl().equals("")) {
			Bitmap bitmap = imageLoader.loadImage(h.companyLogo, imgUrl,
					new AsyncImageLoader.ImageDownloadedCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							// The download may finish after the view was recycled for another row;
							// comparing the tag with this URL drops a bitmap meant for a different
							// row.
							if (imageView.getTag() != null
									&& imageView.getTag().equals(imgUrl)) {
								imageView.setImageBitmap(bitmap);
							}
						}

					});
			// A non-null return is drawn at once; null leaves the placeholder until the callback
			// runs.
			if (bitmap != null) {
				h.companyLogo.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}
	/**
	 * Decodes the image file at the given path, returning null when the file is missing or cannot
	 * be decoded; the stream is closed in finally on every path.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Holds one row's views and is stored as the row view's tag, so findViewById runs once per
	 * inflated row rather than on every bind.
	 */
	class H {
		TextView name;
		TextView companyName;
		TextView orderId;
		TextView orderStatus;
		TextView time;
		TextView orderCount;
		ImageView companyLogo;
	}
}
