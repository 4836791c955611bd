/*
 * Backs a chat message list in which each row is one message bean. A row uses the left layout when
 * its incoming flag is the string "true" and the right layout otherwise. getView inflates or
 * recycles the row, binds the time, sender and text, and attaches a click that opens the order
 * screen with the message's bill id as "orderId". Incoming rows show the peer avatar from the
 * static C_ChatActivity.mUserInfo, read from an SD-card file or else through an AsyncImageLoader
 * that shares the app-wide LruCache. Outgoing rows show the user's own avatar file.
 */
package com.example.courier.chat;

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
import com.example.courier.order.C_Order;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_Contast;
import com.example.courier.utils.C_IntentObj;
import com.example.courierapp.R;
import com.example.courierapp.utils.AsyncImageLoader;
import com.example.courierapp.utils.LruCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class C_ChatMsgViewAdapter extends BaseAdapter {
    private static final String TAG = C_ChatMsgViewAdapter.class
            .getSimpleName();

    /**
     * Held by reference from the constructor, so the adapter shows whatever the caller's list
     * contains when the list view next asks for the count or rows.
     */
    private List<C_MessageBean> data;

    private Context context;

    /**
     * Shared cache from LruCacheManager, handed to every loader this adapter creates.
     */
    private LruCache<String, Bitmap> mLruCache;
    private LayoutInflater mInflater;

    public static interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }


    public C_ChatMsgViewAdapter(Context context, List<C_MessageBean> data) {
        this.context = context;
        this.data = data;
        mLruCache = LruCacheManager.getLruCache();
        mInflater = LayoutInflater.from(context);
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
        // Example: an incoming flag of "true" gives type 0 (left layout); "false" or any other
        // text gives type 1 (right layout).
        return entity.getMessage_iccome().equals("true") ? IMsgViewType.IMVT_COM_MSG
                : IMsgViewType.IMVT_TO_MSG;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list view recycle a row only into a row of the same type, so getView
        // can reuse convertView without checking its layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final C_MessageBean entity = data.get(position);
        String isComMsg = entity.getMessage_iccome();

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
            // 获取头像
            viewHolder.head = (ImageView) convertView
                    .findViewById(R.id.iv_userhead);

            // The holder rides on the view's tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvSendTime.setText(entity.getMessage_date());
        viewHolder.tvUserName.setText(entity.getMessage_sender());

        System.out.println("entity.getMessage_bill_id()"
                + entity.getMessage_bill_id());
        // Each branch sets the same message text; the bill id only changes what the click handler
        // below does.
        if (!entity.getMessage_bill_id().equals("")) {
            if (!entity.getMessage_bill_id().equals("null")) {
                String text = entity.getMessage_text();
                viewHolder.tvContent.setText(text);
            } else {
                viewHolder.tvContent.setText(entity
                        .getMessage_text());
            }
        } else {
            viewHolder.tvContent.setText(entity.getMessage_text());
        }

        // A fresh listener is attached on every bind so a recycled row opens the order of the
        // message it now shows.
        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("entity" + entity.getMessage_bill_id());
                // C_IntentObj's stored order is set to null before any navigation, even when no
                // order screen opens.
                C_IntentObj.setmC_Orders(null);
                // 自己家的跳转
                if (!entity.getMessage_bill_id().equals("")
                        && !entity.getMessage_bill_id().equals("null")) {
                    Intent intent = new Intent(context,
                            C_Order.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", entity.getMessage_bill_id());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        if (isComMsg.equals("true")) {
            // Every incoming row reads the same static user info, so all incoming rows show the
            // same avatar.
            if (C_ChatActivity.mUserInfo != null) {
                if (C_ChatActivity.mUserInfo.getHeadPictureUrl() != null
                        && !C_ChatActivity.mUserInfo.getHeadPictureUrl().equals(
                        "")) {

                    String path = C_ChatActivity.mUserInfo.getHeadPictureUrl();
                    if (path != null && !path.equals("")) {
                        // Example: a stored path "/head/a1.png" is fetched from the image host
                        // with that path appended, and its last segment "a1.png" becomes the local
                        // file name.
                        String paths = "http://img.courier.example" + path;
                        String[] name = C_ChatActivity.mUserInfo
                                .getHeadPictureUrl().split("\\/");

                        // The cache file is named only by the last path segment, so two URLs
                        // ending in the same name share one file.
                        File f = new File(C_Contast.SDCARD_ROOT_PATH
                                + C_Contast.IMAGE_UNSPECIFIED,
                                name[name.length - 1]);
                        if (f.exists()) {
                            Bitmap bitmap = getLoacalBitmap(C_Contast.SDCARD_ROOT_PATH
                                    + C_Contast.IMAGE_UNSPECIFIED
                                    + File.separator
                                    + name[name.length - 1]); // 从本地取图片
                            viewHolder.head.setImageBitmap(bitmap);
                        } else {
                            // 请求对方图片地址
                            if (path != null) {
                                loadBitmap(paths, viewHolder.head,
                                        name[name.length - 1]);
                            }
                        }
                    } else {
                        viewHolder.head
                                .setImageResource(R.drawable.logo72);
                    }
                }

            } else {
                viewHolder.head
                        .setImageResource(R.drawable.logo72);
            }

        } else {
            // 自己的信息
            if (C_CommonUtils.isHasSdcard()) {
                // The own avatar comes from a fixed file name. It is read only when C_CommonUtils
                // reports an SD card and isHasDir accepts the file.
                File dir = new File(C_Contast.SDCARD_ROOT_PATH
                        + C_Contast.SAVE_PATH_IN_SDCARD + "headPictureFile"
                        + ".PNG");
                if (C_CommonUtils.isHasDir(dir)) {
                    viewHolder.head
                            .setImageDrawable(Drawable.createFromPath(dir
                                    .getPath()));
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

    // 加载图片
    private void loadBitmap(final String urlStr, ImageView image, String name) {
        // A new loader is made per call, all sharing the adapter's memory cache.
        AsyncImageLoader asyncLoader = new AsyncImageLoader(image, mLruCache,
                1, 68, 68);

        Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(urlStr);

        // On a memory hit the bitmap is also written to the SD card, so a later bind takes the
        // local-file branch.
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            saveBitmap(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_UNSPECIFIED,
                    name, bitmap);
        } else {
            // On a miss the placeholder stays until the async load finishes; this method writes
            // nothing to disk in that case.
            image.setImageResource(R.drawable.logo72);
            asyncLoader.execute(urlStr);
        }

    }

    // 保存图片
    private void saveBitmap(String path, String fileName, Bitmap bm) {
        File f = new File(path, fileName);
        // An existing file is never overwritten, so a changed avatar with the same file name keeps
        // the old image.
        if (!f.exists()) {
            try {

                FileOutputStream out = new FileOutputStream(f);
                try {
                    bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } finally {
                    // Closing in finally releases the file even when compress or flush throws.
                    out.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 从本地文件读取图片
    public static Bitmap getLoacalBitmap(String url) {
        // Stays null when the file is missing or cannot be decoded, and callers pass that null
        // straight to setImageBitmap.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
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

}
