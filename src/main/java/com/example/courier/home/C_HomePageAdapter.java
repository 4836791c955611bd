/*
 * Binds a list of C_Orders to rows of the c_order_item layout for a ListView, caching each row's
 * child views in a ViewHolder stored as the row's tag. getView copies order fields into the row,
 * shows or hides the parcel count and pickup address rows, and starts an asynchronous head picture
 * load through AsyncImageLoader. Because rows are recycled, the ImageView is tagged with the
 * requested URL and the download callback only applies a bitmap whose URL still matches. Two file
 * helpers write a Bitmap to a PNG file and decode one back; getView does not call them.
 */
package com.example.courier.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.courier.bean.C_Orders;
import com.example.courierapp.R;
import com.example.courierapp.image.download.AsyncImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class C_HomePageAdapter extends BaseAdapter {  
	DecimalFormat df3 = new DecimalFormat("0.00");//格式化金额
	/** 列表数据*/        
    private  ArrayList<C_Orders> list = new ArrayList<C_Orders>(); 
	/** 列表对象*/        
	private  Activity mActivity;
  
    /**
     * One loader per adapter, built from the activity in the constructor and shared by every row's
     * request.
     */
    private  AsyncImageLoader imageLoader;
	/**
     * 构造函数
     *
     * @param contexts
     * @param map 
     */
    public C_HomePageAdapter(Activity contexts, ArrayList<C_Orders> map) {
        mActivity = contexts;
        // Keeps the caller's list reference, not a copy, so changes the caller makes show up here
        // once notifyDataSetChanged is called.
        list = map;
        imageLoader = new AsyncImageLoader(mActivity);
    }
  
  
    /**
     * 获得 大列表子项的数量
     * 
     * @return 大列表子项的数量
     */
    @Override  
    public int getCount() {  
        return list.size();
    }  
  
    /**
     * 获得 大列表子项的数据
     * 
     * @param position 位置
     */
    @Override  
    public Object getItem(int position) {  
        return list.get(position);
    }  
  
  
    @Override  
    public long getItemId(int position) {  
        // The position doubles as the id, so an id follows the slot, not the order, when the list
        // changes.
        return position;  
    }  
  
    /**
     * 获得 大列表子项的View
     * 
     * @param i
     *            子项的Id
     * @param view
     *            对象
     * @param viewGroup
     *            组
     * @return View 大列表子项的View
     */
    @Override  
    public View getView(int i, View view, ViewGroup viewGroup) {  
    	C_Orders mC_Orders = list.get(i);
        ViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its children are
        // looked up once; otherwise the lookups cached in the tag are reused.
        if (view == null) {
            holder = new ViewHolder();  
            view = LayoutInflater.from(mActivity).inflate(R.layout.c_order_item, viewGroup,false);  
            holder.name=(TextView) view.findViewById(R.id.c_order_item_courier_name);
            holder.companyName=(TextView) view.findViewById(R.id.c_order_item_company_name);
            holder.orderStatus=(TextView) view.findViewById(R.id.c_order_item_status);
            holder.orderId=(TextView) view.findViewById(R.id.c_order_item_orderid);
            holder.time=(TextView) view.findViewById(R.id.c_order_item_time);
            holder.orderCount=(TextView) view.findViewById(R.id.c_order_item_count);
            holder.companyLogo = (ImageView) view.findViewById(R.id.c_order_company_logo);
            holder.c_order_item_orderid_lay=(RelativeLayout)view.findViewById(R.id.c_order_item_orderid_lay);
            view.setTag(holder);  
        }else{  
            holder = (ViewHolder) view.getTag();  
        }  
        // For example, three express numbers show "共有3个快递". Both branches set visibility because a
        // recycled row keeps whatever state its previous order left.
        if(mC_Orders.getEwNumbers().size()>0){
        	holder.orderCount.setText("共有"+mC_Orders.getEwNumbers().size()+"个快递");
        	holder.orderCount.setVisibility(View.VISIBLE);
        }else{
        	holder.orderCount.setVisibility(View.GONE);
        }
        // The literal string "null" marks an absent pickup address and hides that whole row.
        if(mC_Orders.getFetchAddress().equals("null")){
        	holder.c_order_item_orderid_lay.setVisibility(View.GONE);
        }else{
        	holder.orderId.setText(mC_Orders.getFetchAddress());
        	holder.c_order_item_orderid_lay.setVisibility(View.VISIBLE);
        }
        holder.name.setText(mC_Orders.getUserName());
        holder.companyName.setText(mC_Orders.getCourierCompanyName());
        holder.companyName.setVisibility(View.GONE);//不显示快递公司名称
        // Statuses "0", "1" and "2" share one label and "3" has another. Any other value leaves
        // the text a recycled row already had.
        if(mC_Orders.getStatus().equals("0")){
        	holder.orderStatus.setText("待寄件");
        } else if(mC_Orders.getStatus().equals("1")){
        	holder.orderStatus.setText("待寄件");
        } else if(mC_Orders.getStatus().equals("2")){
        	holder.orderStatus.setText("待寄件");
        }else if(mC_Orders.getStatus().equals("3")){
        	holder.orderStatus.setText("已寄件");
        }
        holder.time.setText(mC_Orders.getCreateTime());
        //加载网络图片并显示
		final String imgUrl = "http://img.courier.example"+mC_Orders.getUserHeadPictureUrl();
		// The row is tagged with its own URL and reset to the default logo before any load. This
		// keeps a recycled row from showing the previous order's picture while the new one
		// downloads.
		holder.companyLogo.setTag(imgUrl);
		holder.companyLogo.setImageResource(R.drawable.logo58);
		// Only a non-null, non-empty value other than the literal "null" starts a load; otherwise
		// the placeholder stays.
		if (mC_Orders.getUserHeadPictureUrl() != null && !mC_Orders.getUserHeadPictureUrl().equals("null") && !mC_Orders.getUserHeadPictureUrl().equals("")) {
			Bitmap bitmap = imageLoader.loadImage(holder.companyLogo,imgUrl,new AsyncImageLoader.ImageDownloadedCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,Bitmap bitmap) {
							// The callback can arrive after this row was reused for another order.
							// The tag check drops a bitmap whose URL no longer belongs to the row.
							if (imageView.getTag() != null&& imageView.getTag().equals(imgUrl)) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// A bitmap returned directly is shown at once. A null return leaves the placeholder
			// until the callback runs.
			if (bitmap != null) {
				holder.companyLogo.setImageBitmap(bitmap);
			}
		}
       
        return view;  
       
    }  
    
    /**
	 * 保存获取的图片到sd卡中
	 * @param path 路径
	 * @param fileName 文件名
	 * @param bitmap bitmap
	 */
	private void saveBitmap(String path, String fileName, Bitmap bitmap) {
		// An existing file with this name is never overwritten; the method returns without
		// writing. Open and write failures are printed and swallowed, so the caller gets no
		// signal.
		File file = new File(path, fileName);
		// 文件已经存在return
		if (file.exists())
			return;
		else {
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					// 压缩采用透明位图（PNG），90是压缩率
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
				} finally {
					// Closing in finally releases the stream even when compress or flush throws.
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载本地图片
	 * @param url 路径
	 * @return 图片，文件不存在时为null
	 */
	public static Bitmap getLoacalBitmap(String url) {
		 Bitmap bitmap;
		 try {
			// A missing file is caught and yields null. decodeStream also returns null for data it
			// cannot decode, so callers must handle null either way.
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis);// /把流转化为Bitmap图片
			} finally {
				try {
					// A close failure is only printed; the decoded bitmap is still returned.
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

    /**
     * Filled once per inflated row so that getView skips repeated findViewById calls on reuse.
     */
    class ViewHolder {  
    	RelativeLayout c_order_item_orderid_lay;
    	ImageView companyLogo;//快递公司LOGO
    	TextView companyName;//快递公司名称
    	TextView name;//微信昵称，从微信获取
    	TextView orderCount;//共有多少个快递
    	TextView orderId;//提货地址，取货时填写
    	TextView orderStatus;//订单状态
    	TextView time;//创建时间
    }  

}
