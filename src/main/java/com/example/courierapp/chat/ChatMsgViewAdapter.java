/*
 * Renders chat messages in a list with two row layouts. Messages whose incoming flag is "true" use
 * the left layout and show the sender's avatar, and the others use the right layout with the
 * user's own picture from external storage. Incoming avatars are looked up first in a local file
 * named after the image path, then in the shared LRU memory cache, and are otherwise downloaded by
 * AsyncImageLoader; a memory hit is also written to that local file. Tapping a message that
 * carries an order id opens that order in B_Order.
 */
package com.example.courierapp.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courier.bean.C_MessageBean;
import com.example.courier.utils.C_Contast;
import com.example.courier.utils.C_IntentObj;
import com.example.courierapp.R;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.utils.AsyncImageLoader;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.LruCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class ChatMsgViewAdapter extends BaseAdapter {

	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	// Holds the caller's list by reference, so the caller must call notifyDataSetChanged after
	// changing it.
	private List<C_MessageBean> data;
	private Context context;
	private LayoutInflater mInflater;

	// Shared cache from LruCacheManager, looked up by the full image URL in loadBitmap.
	private LruCache<String, Bitmap> mLruCache;

	public ChatMsgViewAdapter(Context context, List<C_MessageBean> list) {
		this.context = context;
		data = list;
		mInflater = LayoutInflater.from(context);

		mLruCache = LruCacheManager.getLruCache();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		C_MessageBean entity = data.get(position);
		// Only the exact string "true" counts as incoming; any other value, including "false" or
		// "", gives the outgoing type.
		return entity.getMessage_iccome().equals("true") ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types the ListView recycles a row only into a position of the same type,
		// so a reused convertView already has the matching left or right layout.
		return 2;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final C_MessageBean entity = data.get(position);
		String isComMsg = entity.getMessage_iccome();
		ViewHolder viewHolder;
		// The layout is chosen only when a row is first inflated; reuse relies on getItemViewType
		// matching the direction.
		if (convertView == null) {
			if (isComMsg.equals("true")) {
				convertView = mInflater.inflate(
						R.layout.c_chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.c_chatting_item_msg_text_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);

			viewHolder.isComMsg = isComMsg;
			viewHolder.head = (ImageView) convertView
					.findViewById(R.id.iv_userhead);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvSendTime.setText(entity.getMessage_date());
		viewHolder.tvUserName.setText(entity.getMessage_sender());
		// Every branch shows the same message text; the bill id matters only to the click handler
		// below.
		if (!entity.getMessage_bill_id().equals("")) {
			if (!entity.getMessage_bill_id().equals("null")) {
				String text = entity.getMessage_text();
				viewHolder.tvContent.setText(text);
			} else {
				viewHolder.tvContent
						.setText(entity.getMessage_text());
			}
		} else {
			viewHolder.tvContent.setText(entity.getMessage_text());
		}

		viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("entity" + entity.getMessage_bill_id());
				// 有订单号时打开订单详情
				if (!entity.getMessage_bill_id().equals("")
						&& !entity.getMessage_bill_id().equals("null")) {
					C_IntentObj.setmC_Orders(null);
					Intent intent = new Intent(context, B_Order.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderId", entity.getMessage_bill_id());
					intent.putExtras(bundle);
					context.startActivity(intent);

				}

			}
		});

		if (isComMsg.equals("true")) {
			// 图片加载

			if (entity.getMessage_head().equals("null")
					|| entity.getMessage_head().equals("")) {
				viewHolder.head.setImageResource(R.drawable.headphoto);
			} else {
				String path = entity.getMessage_head();
				if (path != null && !path.equals("")) {
					path = "http://img.courierapp.example" + path;
					// The local file takes its name from the last '/' segment, e.g. "/a/b/p.png"
					// gives "p.png", so heads with the same file name share one local file.
					String[] name = entity.getMessage_head().split("\\/");
					File f = new File(C_Contast.SDCARD_ROOT_PATH
							+ C_Contast.IMAGE_UNSPECIFIED, name[name.length - 1]);
					if (f.exists()) {
						Bitmap bitmap = getLoacalBitmap(C_Contast.SDCARD_ROOT_PATH
								+ C_Contast.IMAGE_UNSPECIFIED
								+ File.separator + name[name.length - 1]);

						viewHolder.head.setImageBitmap(bitmap);

					} else {
						if (path != null) {
							loadBitmap(path, viewHolder.head,
									name[name.length - 1]);
						}
					}

				} else {
					viewHolder.head.setImageResource(R.drawable.headphoto);
				}
			}
		} else {
			// The outgoing head is a fixed file in external storage; without an SD card or that
			// file, the image view is not set here.
			if (CommonUtils.isHasSdcard()) {
				File myCaptureFile = new File(C_Contast.SDCARD_ROOT_PATH
						+ C_Contast.SAVE_PATH_IN_SDCARDS + "headPictureFile"
						+ ".PNG");
				if (CommonUtils.isHasDir(myCaptureFile)) {
					viewHolder.head.setImageDrawable(Drawable
							.createFromPath(myCaptureFile.getPath()));
				}
			}
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public String isComMsg = "true";
		public ImageView head;

	}

	private void loadBitmap(String urlStr, ImageView image, String name) {

		// The loader is told to produce a 68 by 68 image and is given the shared cache.
		AsyncImageLoader asyncLoader = new AsyncImageLoader(image, mLruCache,
				1, 68, 68);
		// On a memory hit the bitmap is shown and saved to the local file so later rows load it
		// from disk. On a miss the default head shows until the download finishes.
		Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(urlStr);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			String path = C_Contast.SDCARD_ROOT_PATH
					+ C_Contast.IMAGE_UNSPECIFIED;
			saveBitmap(path, name, bitmap);

		} else {
			image.setImageResource(R.drawable.headphoto);
			asyncLoader.execute(urlStr);
		}

	}

	private void saveBitmap(String path, String fileName, Bitmap bm) {
		File f = new File(path, fileName);
		// An existing file is never overwritten, and write errors are only printed.
		if (f.exists()) {

		} else {
			try {
				FileOutputStream out = new FileOutputStream(f);
				try {
					// PNG is lossless, so Android ignores the quality value 90 for this format.
					bm.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// Returns null when the file cannot be opened, and decodeStream also yields null when the data
	// cannot be decoded.
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

}
