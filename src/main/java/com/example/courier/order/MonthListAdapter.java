/*
 * Binds a list of MonthUserBean rows to a list item layout that shows a name, a head picture and a
 * monthly order count. getView inflates the layout only for rows that have no recycled view, and
 * keeps its three child views in a ViewHolder stored as the row's tag. The picture is loaded
 * through AsyncImageLoader, and the download callback writes only to an ImageView whose tag still
 * equals the URL it asked for.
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

import java.util.List;

public class MonthListAdapter extends BaseAdapter {
	/**
	 * Held as passed in; getCount and getItem read it directly, so the caller's later changes show
	 * after the next notifyDataSetChanged.
	 */
	private List<MonthUserBean> mList;
	private AsyncImageLoader imageLoader;
	private LayoutInflater inflater;
	private Activity activity;
	
	public MonthListAdapter(Activity context, List<MonthUserBean> mNumsList){
		this.activity=context;
		this.mList=mNumsList;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader(activity);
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
		// The position doubles as the id, so an id follows the row's place in the list rather than
		// the bean.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		final MonthUserBean mMonthUserBean=(MonthUserBean) getItem(position);
		if(convertView==null){
			convertView=inflater.inflate(R.layout.month_user_list_item,null);
			holder=new ViewHolder();
			holder.name=(TextView)convertView.findViewById(R.id.c_month_user_name);
			holder.count=(TextView)convertView.findViewById(R.id.c_month_user_count);
			holder.c_month_user_image=(ImageView)convertView.findViewById(R.id.c_month_user_image);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The literal text "null" counts as a missing name and is shown as empty text.
		if(mMonthUserBean.getName().equals("null")){
			holder.name.setText("");
		}else{
			holder.name.setText(mMonthUserBean.getName());
		}
		// Only a path other than "null" and empty builds a URL; the path is appended to the fixed
		// image host prefix.
		if(!mMonthUserBean.getUserHeadPictureUrl().equals("null")&&!mMonthUserBean.getUserHeadPictureUrl().equals("")){
		final String imgUrl="http://img.courier.example"+mMonthUserBean.getUserHeadPictureUrl();
		// the tag lets the callback skip images for recycled rows
		holder.c_month_user_image.setTag(imgUrl);
		// The placeholder is set first, so a recycled row never keeps the previous row's picture
		// while the new one loads.
		holder.c_month_user_image.setImageResource(R.drawable.logo58);
		if(!imgUrl.equals("null")&&!imgUrl.equals("")){
			Bitmap bitmap=imageLoader.loadImage(holder.c_month_user_image, imgUrl, new AsyncImageLoader.ImageDownloadedCallBack() {
				
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					if(imageView.getTag()!=null&&imageView.getTag().equals(imgUrl)){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			
			// A non-null bitmap returned directly is shown at once; otherwise the row keeps the
			// placeholder until the callback runs.
			if(bitmap!=null){
				holder.c_month_user_image.setImageBitmap(bitmap);
			}
		 }
		}else{
			// Clearing the tag makes any pending callback for this row's earlier URL fail the tag
			// check, so it cannot replace the placeholder.
			holder.c_month_user_image.setTag(null);
			holder.c_month_user_image.setImageResource(R.drawable.logo58);
		}
		holder.count.setText("共有"+mMonthUserBean.getMothlyOrderCount()+"订单");
		return convertView;
	}
	 static class ViewHolder{
		 TextView name;
		 TextView count;
		 ImageView c_month_user_image;
	 }

}
