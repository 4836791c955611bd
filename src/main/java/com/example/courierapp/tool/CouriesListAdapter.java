/*
 * Binds a list of Couriers to rows that show the name, the company, an optional nearest address
 * and a company logo. getView reuses rows through ViewHolder tags. Logos are fetched with
 * AsyncImageLoader, and each ImageView is tagged with its URL so that a late download only lands
 * on a row still showing that courier. Two file helpers write a bitmap as PNG and read one back
 * from a path.
 */
package com.example.courierapp.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.utils.IntentObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CouriesListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes to the caller's list show up on the next notifyDataSetChanged.
     */
    private List<Couriers> numsList;
    private Activity activity;
    private AsyncImageLoader imageLoader;

    public CouriesListAdapter(Activity context, List<Couriers> mNumsList) {
        this.activity = context;
        this.numsList = mNumsList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new AsyncImageLoader(activity);
    }

    @Override
    public int getCount() {
        return numsList.size();
    }

    @Override
    public Object getItem(int position) {
        return numsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Couriers newClassInfo = (Couriers) getItem(position);

        ViewHolder holder;
        // A row is inflated only when no recycled one is given, and its child views are cached in
        // a ViewHolder tag, which avoids repeated findViewById calls while scrolling.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.couries_list_item, null);
            holder = new ViewHolder();
            holder.courierName = (TextView) convertView
                    .findViewById(R.id.courier_item_name);
            holder.companyName = (TextView) convertView
                    .findViewById(R.id.courier_company_name);
            holder.head_logo = (ImageView) convertView
                    .findViewById(R.id.courier_head);
            holder.courier_advertising = (TextView) convertView
                    .findViewById(R.id.courier_advertising);
            holder.courier_advertising_text = (TextView) convertView
                    .findViewById(R.id.courier_advertising_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.courierName.setText(newClassInfo.getName());

        // An empty value and the literal text "null" both mean there is no nearest point, so the
        // address and its label are hidden; otherwise the address is shown with "..." appended.
        if (newClassInfo.getNearestPoint().equals("")
                || newClassInfo.getNearestPoint().equals("null")) {
            holder.courier_advertising.setVisibility(View.GONE);
            holder.courier_advertising_text.setVisibility(View.GONE);
        } else {
            holder.courier_advertising.setText(newClassInfo.getNearestPoint()
                    + "...");
            holder.courier_advertising.setVisibility(View.VISIBLE);
            holder.courier_advertising_text.setVisibility(View.VISIBLE);

            // 邻近地址高亮显示
            if (IntentObj.getAddress().equals(newClassInfo.getNearestPoint())) {
                holder.courier_advertising.setTextColor(activity.getResources()
                        .getColor(R.color.near_color));
            } else {
                holder.courier_advertising.setTextColor(activity.getResources()
                        .getColor(R.color.chat_bottom_menu_text));
            }
        }

        holder.companyName.setText(newClassInfo.getCompanyName());

        // Logo loading is skipped when the path is empty or the literal "null"; otherwise the
        // relative path is appended to a fixed image host.
        if(!newClassInfo.getCompanyLogoUrl().equals("null")&&!newClassInfo.getCompanyLogoUrl().equals("")){
        String imgUrl = "http://img.courierapp.example"
                + newClassInfo.getCompanyLogoUrl();
        // The tag records which URL this row wants now; because rows are recycled, the download
        // callback compares against it and drops bitmaps meant for an earlier row.
        holder.head_logo.setTag(imgUrl);
        // 设置默认图片
        holder.head_logo.setImageResource(R.drawable.logo58);

        // 预先存在内存中的图片
        if (!imgUrl.equals("null") && !imgUrl.equals("")) {
            // loadImage may return a bitmap at once, and that bitmap is shown immediately; a null
            // return leaves the default logo in place until the callback fires.
            Bitmap bitmap = imageLoader.loadImage(holder.head_logo, imgUrl,
                    new AsyncImageLoader.ImageDownloadedCallBack() {
                        public void onImageDownloaded(ImageView imageView,
                                                      Bitmap bitmap) {
                            if (imageView.getTag() != null
                                    && imageView.getTag().equals(imgUrl)) {
                                imageView.setImageBitmap(bitmap);

                            }
                        }

                    });
            if (bitmap != null) {
                holder.head_logo.setImageBitmap(bitmap);
            }
        }}

        return convertView;
    }

    // 将图片以PNG保存到本地，文件已存在时跳过
    private void saveBitmap(String path, String fileName, Bitmap bm) {
        // An existing file is left untouched. Write errors are printed and swallowed, and the
        // quality value of 90 has no effect for PNG, which is lossless.
        File f = new File(path, fileName);
        if (!f.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(f);
                try {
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

    // 读取本地图片
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;

        try {
            // Returns null when the file is missing, cannot be read or does not decode; once
            // opened, the stream is closed in every case.
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    static class ViewHolder {
        TextView companyName;
        TextView courierName;
        TextView courier_advertising;
        TextView courier_advertising_text;
        ImageView head_logo;
    }

}
