/*
 * Feeds a ListView with chat messages held as ImMsgBean objects. It picks one of four row layouts
 * (text, image, photo, audio) from each bean's message type and binds the row through a per-type
 * view holder. Media rows first fetch their file through OssModule; the callback swaps the bean's
 * content for the local path on the UI thread and refreshes, so the next bind can show or play it.
 * Long presses open a choice dialog whose actions send delete or edit requests through HttpUtil,
 * and the list changes only when the server answers 1. A single static MediaPlayer is shared by
 * all adapter instances for audio playback.
 */
package com.example.courierapp.leavemessage.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;
import com.example.courierapp.common.CustomChooseEventDialog;
import com.example.courierapp.common.CustomSupplementDialog;
import com.example.courierapp.leavemessage.LeavemessageShowBigPhoto;
import com.example.courierapp.leavemessage.obj.ModifyWordsItemResult;
import com.example.courierapp.leavemessage.obj.RemoveItemFromMessageResult;
import com.example.courierapp.leavemessage.util.HttpUtil;
import com.example.courierapp.leavemessage.util.IOssMediaCallback;
import com.example.courierapp.leavemessage.util.ImMsgBean;
import com.example.courierapp.leavemessage.util.OssModule;
import com.example.courierapp.leavemessage.util.ToastUtil;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.DesUtil;
import com.keyboard.utils.imageloader.ImageLoader;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 聊天类型适配器
 */
public class ChattingListAdapter extends BaseAdapter {

    /**
     * Static, so all adapters share one player. The constructor creates it only when the field is
     * null, and releaseMediaPlayer sets it back to null so the next adapter builds a fresh one.
     */
    private static MediaPlayer mMediaPlayer = null;

    /**
     * Upper bound for view types. getItemViewType maps any message type of 8 or more to -1, and
     * ListView keeps one recycle pool for each type below this count.
     */
    private final int VIEW_TYPE_COUNT = 8;
    /**
     * Created lazily by either addData overload. It stays null until the first non-null bean
     * arrives, and getCount reports zero rows while it is null.
     */
    private List<ImMsgBean> mData;
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * These four values of getMsgType select a layout in getView. Any other value below 8 falls to
     * the empty default row.
     */
    final int VIEW_TYPE_LEFT_TEXT = 1;// 文本
    final int VIEW_TYPE_LEFT_IMG = 2;// 图片评论
    final int VIEW_TYPE_LEFT_PHOTO = 3;// 照片
    final int VIEW_TYPE_LEFT_AUDIO = 4;// 音频

    /**
     * Path last handed to the player by playAudio. It is compared with the next request to decide
     * between restarting and simply calling start again, and it is cleared on reset, stop or
     * release.
     */
    private String currentPlayingAudioName = null;

    /**
     * Optional hook that is told after a row has been deleted on the server.
     */
    private IDelMessage listener;
    private UserConfig config = UserConfig.getInstance();

    /**
     * The activity is kept for inflating rows, posting download results back to the UI thread and
     * starting the big-image screen.
     */
    public ChattingListAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Appends each bean at the tail without refreshing, then refreshes once at the end. A null or
     * empty list returns before mData is created.
     */
    public void addData(List<ImMsgBean> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<ImMsgBean>();
        }
        for (ImMsgBean bean : datas) {
            addData(bean, false, false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Classifies and inserts one bean. isFromHead puts it at index 0, which shifts every existing
     * position by one; otherwise it goes at the end.
     */
    public void addData(ImMsgBean data, boolean isNotifyDataSetChanged, boolean isFromHead) {
        if (data == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<ImMsgBean>();
        }

        // 设置类型
        if (data.getMsgType() <= 0) {
            // Only beans without a positive type are classified, from their text. For example,
            // content "[img]a.jpg" gets image "a.jpg" and type 12, and any other text gets type
            // 11. Every "[img]" occurrence is removed. Null content leaves the type as it was.
            // Both 11 and 12 are at least VIEW_TYPE_COUNT, so getItemViewType reports -1 for them.
            String text = data.getContent();
            if (text != null) {
                if (text.indexOf("[img]") >= 0) {
                    String imageUri = text.replace("[img]", "");
                    data.setImage(imageUri);
                    data.setMsgType(12);
                } else {
                    data.setMsgType(11);
                }
            }
        }

        if (isFromHead) {
            mData.add(0, data);
        } else {
            mData.add(data);
        }
        // Batch callers pass false here and refresh once themselves.
        if (isNotifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 rather than the bean. getView reads mData
        // directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null bean or a type of 8 or more yields -1, which ListView treats as a type that is
        // never recycled. For example, type 4 returns 4 and type 11 returns -1.
        if (mData.get(position) == null) {
            return -1;
        }
        int type = mData.get(position).getMsgType();
        return type >= VIEW_TYPE_COUNT ? -1 : type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Each case inflates its layout only when no recycled view is given, and it caches the child
     * views in a holder stored as the view's tag. A recycled view comes from the same type's pool,
     * which is why its tag can be cast back to the matching holder class.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImMsgBean bean = this.mData.get(position);
        switch (getItemViewType(position)) {
        // 左侧文本
        case VIEW_TYPE_LEFT_TEXT:
            ViewHolderLeftText holderLeftText;
            if (convertView == null) {
                holderLeftText = new ViewHolderLeftText();
                // Inflated with a null parent, so the root's layout parameters are not resolved
                // against the list.
                convertView = mInflater.inflate(R.layout.listitem_cha_left_text, null);
                convertView.setFocusable(true);
                holderLeftText.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holderLeftText.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holderLeftText);
            } else {
                holderLeftText = (ViewHolderLeftText) convertView.getTag();
            }
            disPlayLeftTextView(position, convertView, holderLeftText, bean);
            break;

        // 左侧图片
        case VIEW_TYPE_LEFT_IMG:
            ViewHolderLeftImage holderLeftImage;
            if (convertView == null) {
                holderLeftImage = new ViewHolderLeftImage();
                convertView = mInflater.inflate(R.layout.listitem_cha_left_image, null);
                convertView.setFocusable(true);
                holderLeftImage.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holderLeftImage.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(holderLeftImage);
            } else {
                holderLeftImage = (ViewHolderLeftImage) convertView.getTag();
            }
            // The image binder reuses the bean fetched at the top of getView. Listeners are set
            // again on every bind, so a recycled row acts on its current message.
            disPlayRightImage(position, convertView, holderLeftImage, bean);
            break;

        // 照片
        case VIEW_TYPE_LEFT_PHOTO:
            ViewHolderLeftPhoto holderLeftPhoto;
            if (convertView == null) {
                holderLeftPhoto = new ViewHolderLeftPhoto();
                convertView = mInflater.inflate(R.layout.listitem_cha_left_photo, null);
                convertView.setFocusable(true);
                holderLeftPhoto.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holderLeftPhoto.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(holderLeftPhoto);
            } else {
                holderLeftPhoto = (ViewHolderLeftPhoto) convertView.getTag();
            }
            disPlayRightPhoto(position, convertView, holderLeftPhoto, bean);
            break;

        // 音频
        case VIEW_TYPE_LEFT_AUDIO:
            ViewHolderLeftAudio holderLeftAudio;
            if (convertView == null) {
                holderLeftAudio = new ViewHolderLeftAudio();
                convertView = mInflater.inflate(R.layout.listitem_cha_left_audio, null);
                convertView.setFocusable(true);
                holderLeftAudio.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holderLeftAudio.iv_voice_rl = (RelativeLayout) convertView.findViewById(R.id.iv_voice_rl);
                holderLeftAudio.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holderLeftAudio.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
                convertView.setTag(holderLeftAudio);
            } else {
                holderLeftAudio = (ViewHolderLeftAudio) convertView.getTag();
            }
            disPlayRightAudio(position, convertView, holderLeftAudio, bean);
            break;

        default:
            // A -1 or unlisted type gets a bare empty View, so the message takes a row but shows
            // nothing. A new one is built on each call because -1 rows are not recycled.
            convertView = new View(mActivity);
            break;
        }
        return convertView;
    }

    /**
     * Holder for text rows, kept in the row's tag.
     */
    public final class ViewHolderLeftText {
        public ImageView iv_avatar;
        public TextView tv_content;
    }

    /**
     * Shows the text without styling and, on a long press, opens the edit/delete dialog for this
     * bean. Returning false leaves the long press unconsumed.
     */
    public void disPlayLeftTextView(int position, View convertView, ViewHolderLeftText holderLeftText, final ImMsgBean bean) {
        setContent(holderLeftText.tv_content, bean.getContent());
        // 设置长按事件监听
        holderLeftText.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTextEventDialog(bean);
                return false;
            }
        });
    }

    /**
     * Sets the text, copies the result into a SpannableStringBuilder, strips all spans and sets it
     * again, so the row shows only the bare characters.
     */
    public void setContent(TextView iv_text, String text) {
        iv_text.setText(text);
        CharSequence s = iv_text.getText();
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.clearSpans();
        iv_text.setText(style);
    }

    public final class ViewHolderLeftPhoto {
        public ImageView iv_avatar;
        public ImageView iv_image;
    }

    /**
     * Binds in two phases. When a bean is flagged for download, the first bind only starts the
     * fetch and leaves the row's views untouched. The callback replaces the bean's content, which
     * held the remote file name, with the local path and refreshes. The next bind then takes the
     * else branch and wires up playback.
     */
    public void disPlayRightAudio(int position, View convertView, final ViewHolderLeftAudio holderLeftAudio, final ImMsgBean bean) {
        if (bean.isNeedDownload()) {
            // The flag is cleared before the request, so rebinds during the download, for example
            // while scrolling, do not start a second fetch.
            bean.setNeedDownload(false);

            // 根据文件名从OSS上下载
            OssModule.getInstance().downloadAudio(C_Contast.SDCARD_ROOT_PATH + C_Contast.AUDIO, bean.getContent(), 4, new IOssMediaCallback() {
                @Override
                public void getImageResult(String fileName, String uri) {

                }

                @Override
                public void getPhotoResult(String fileName, String uri) {

                }

                @Override
                public void getAudioResult(final String filePath, String fileName) {
                    // The bean change and the refresh are posted to the UI thread, because
                    // notifyDataSetChanged drives view work on the list.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bean.setContent(filePath);
                            notifyDataSetChanged();
                        }
                    });
                }
            });

        } else {
            // Captured once per bind; at this point the content is the local file path written by
            // the download callback.
            final String uri = bean.getContent();

            // 点击事件播放
            holderLeftAudio.iv_voice_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon view is passed so that playAudio can switch its background to the
                    // voice animation.
                    playAudio(uri, holderLeftAudio.iv_image);
                }
            });
            // 显示语音时间
            holderLeftAudio.iv_text.setText(bean.getAudioDura() + "″");
            // 设置长按事件监听
            if (!bean.isJustForShow()) {
                // Beans marked just-for-show get no delete menu; all other audio rows open the
                // audio dialog on a long press.
                holderLeftAudio.iv_voice_rl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showAudioEventDialog(bean);
                        return false;
                    }
                });
            }
        }

    }

    /**
     * Follows the same two-phase flow as the audio rows, with 3 and getPhotoResult. Once the local
     * path is in place, a tap opens LeavemessageShowBigPhoto with that path under "imageuri", and
     * the image is loaded into the row.
     */
    public void disPlayRightPhoto(int position, View convertView, final ViewHolderLeftPhoto holderLeftPhoto, final ImMsgBean bean) {
        if (bean.isNeedDownload()) {
            bean.setNeedDownload(false);

            // 根据文件名从OSS上下载
            OssModule.getInstance().downloadPhoto(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_UNSPECIFIED, bean.getContent(),
                    3, new IOssMediaCallback() {
                        @Override
                        public void getImageResult(String fileName, String uri) {

                        }

                        @Override
                        public void getPhotoResult(final String filePath, String fileName) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bean.setContent(filePath);
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void getAudioResult(String fileName, String uri) {

                        }
                    });
        } else {
            // 点击查看大图事件监听
            holderLeftPhoto.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imageuri", bean.getContent());
                    mActivity.startActivity(new Intent(mActivity, LeavemessageShowBigPhoto.class).putExtras(bundle));
                }
            });
            // 设置长按事件监听
            if (!bean.isJustForShow()) {
                // Only beans not marked just-for-show get the photo delete dialog.
                holderLeftPhoto.iv_image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPhotoEventDialog(bean);
                        return false;
                    }
                });
            }
            // 显示图片
            try {
                // If the loader throws an IOException, the trace is printed and the ImageView
                // keeps whatever it showed before.
                ImageLoader.getInstance(mActivity).displayImage(bean.getContent(), holderLeftPhoto.iv_image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final class ViewHolderLeftImage {
        public ImageView iv_avatar;
        public ImageView iv_image;
    }

    /**
     * Works like disPlayRightPhoto but passes 2, which equals VIEW_TYPE_LEFT_IMG, and acts on
     * getImageResult instead. Its long press opens the image dialog.
     */
    public void disPlayRightImage(int position, View convertView, final ViewHolderLeftImage holderLeftImage, final ImMsgBean bean) {
        if (bean.isNeedDownload()) {
            bean.setNeedDownload(false);

            // 根据文件名从OSS上下载
            OssModule.getInstance().downloadPhoto(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_UNSPECIFIED, bean.getContent(),
                    2, new IOssMediaCallback() {
                        @Override
                        public void getImageResult(final String filePath, String fileName) {
                            // The content switches from the remote name to the local path, so the
                            // refreshed row loads the image from disk.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bean.setContent(filePath);
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void getPhotoResult(String fileName, String uri) {

                        }

                        @Override
                        public void getAudioResult(String fileName, String uri) {

                        }
                    });
        } else {
            // 点击事件监听
            holderLeftImage.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imageuri", bean.getContent());
                    mActivity.startActivity(new Intent(mActivity, LeavemessageShowBigPhoto.class).putExtras(bundle));
                }
            });
            // 长按事件监听
            if (!bean.isJustForShow()) {
                holderLeftImage.iv_image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showImageEventDialog(bean);
                        return false;
                    }
                });
            }

            // 显示图片
            try {
                ImageLoader.getInstance(mActivity).displayImage(bean.getContent(), holderLeftImage.iv_image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final class ViewHolderLeftAudio {
        public ImageView iv_avatar;
        public RelativeLayout iv_voice_rl;
        public ImageView iv_image;
        public TextView iv_text;
    }

    /**
     * Plays filepath on the shared player. A tap on the file that is already playing does nothing.
     * A first tap, or a tap on a different file, resets the player and prepares it synchronously
     * before starting. A tap on the same file while it is not playing skips preparation and just
     * calls start. If the player has been released, nothing plays.
     */
    public void playAudio(String filepath, View btn) {

        if (mMediaPlayer == null) {
            currentPlayingAudioName = null;
        } else {
            // 同一文件正在播放时不做处理
            if (mMediaPlayer.isPlaying()) {
                if (currentPlayingAudioName != null && currentPlayingAudioName.equals(filepath)) {
                    return;
                }
            }

            if (currentPlayingAudioName == null || (currentPlayingAudioName != null && !currentPlayingAudioName.equals(filepath))) {
                // 首次点击或换播放源时，播放器初始化
                mMediaPlayer.reset();
                // Cleared before loading, so a failed prepare leaves no stale name and the next
                // tap on the same file initialises the player again.
                currentPlayingAudioName = null;
                try {
                    // Failures here are only printed. After reset the player is idle, so the
                    // prepare that follows throws IllegalStateException and the method returns.
                    mMediaPlayer.setDataSource(filepath);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // prepare blocks until the file is ready. On failure the method returns before
                    // start, so no animation is shown and no name is recorded.
                    mMediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // 开始播放并显示动画
            mMediaPlayer.start();
            btn.setBackgroundResource(R.anim.anim_voice);
            // The name is stored only after start has been called.
            currentPlayingAudioName = filepath;

            // 播放完成监听
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        }
    }

    /**
     * 暂停播放
     */
    private void pauseAudio(View btn) {
        // Pauses only while playing, but it restores the static voice icon in every case. The name
        // is kept, so a later playAudio on the same file calls start without preparing again.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        btn.setBackgroundResource(R.drawable.voice_icon);
    }

    /**
     * 结束播放
     */
    private void stopAudio(View btn) {
        // Clearing the name makes the next playAudio reset and prepare, which a stopped player
        // needs before it can start again.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        currentPlayingAudioName = null;
        if (btn != null) {
            btn.setBackgroundResource(R.drawable.voice_icon);
        }
    }

    /**
     * 释放播放器
     */
    public void releaseMediaPlayer() {
        // After release the static reference is null, so playAudio does nothing until a new
        // adapter instance is constructed.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            currentPlayingAudioName = null;
            mMediaPlayer = null;
        }
    }

    /**
     * 长按内容事件：编辑、删除
     *
     * @param bean
     */
    private void showTextEventDialog(final ImMsgBean bean) {
        // The title is the logged-in user's name from UserConfig. EventId 1 opens the edit dialog
        // and 2 sends the delete request. The choice dialog is passed along so that those paths
        // can dismiss it.
        CustomChooseEventDialog.Builder builder = new CustomChooseEventDialog.Builder(mActivity, true);
        builder.setTitle(config.getName());
        builder.setEventOne("编辑");
        builder.setEventTwo("删除");

        // 监听
        builder.setListener(new CustomChooseEventDialog.ICustomChooseEvent() {
            @Override
            public void onEventChoosed(Dialog dialog, final int EventId) {
                // 响应1-编辑
                if (EventId == 1) {
                    showSupplementDialog(dialog, bean);
                }
                // 响应2-删除
                if (EventId == 2) {
                    requestRemoveItemFromMessage(dialog, bean);
                }

            }
        });
        builder.create().show();
    }

    /**
     * 长按图片事件：删除
     *
     * @param bean
     */
    private void showImageEventDialog(final ImMsgBean bean) {
        CustomChooseEventDialog.Builder builder = new CustomChooseEventDialog.Builder(mActivity, true);
        builder.setTitle(config.getName());
        builder.setEventOne("删除");

        // 监听：任一选择均执行删除
        builder.setListener(new CustomChooseEventDialog.ICustomChooseEvent() {
            @Override
            public void onEventChoosed(Dialog dialog, final int EventId) {
                // The choice dialog stays open unless the delete succeeds;
                // requestRemoveItemFromMessage dismisses it only on code 1.
                requestRemoveItemFromMessage(dialog, bean);
            }
        });
        builder.create().show();
    }

    /**
     * 长按照片事件：删除
     *
     * @param bean
     */
    private void showPhotoEventDialog(final ImMsgBean bean) {
        CustomChooseEventDialog.Builder builder = new CustomChooseEventDialog.Builder(mActivity, true);
        builder.setTitle(config.getName());
        builder.setEventOne("删除");

        // 监听：任一选择均执行删除
        builder.setListener(new CustomChooseEventDialog.ICustomChooseEvent() {
            @Override
            public void onEventChoosed(Dialog dialog, final int EventId) {
                // Uses the same delete path as image rows, passing the dialog along so it closes
                // only after the server confirms.
                requestRemoveItemFromMessage(dialog, bean);
            }
        });
        builder.create().show();
    }

    /**
     * 删除录音：该录音执行同样逻辑
     *
     * @param bean
     */
    private void showAudioEventDialog(final ImMsgBean bean) {
        CustomChooseEventDialog.Builder builder = new CustomChooseEventDialog.Builder(mActivity, true);
        builder.setTitle(config.getName());
        builder.setEventOne("删除");

        // 监听：任一选择均执行删除
        builder.setListener(new CustomChooseEventDialog.ICustomChooseEvent() {
            @Override
            public void onEventChoosed(Dialog dialog, final int EventId) {
                // Deleting a voice message removes only the list row; the downloaded file and the
                // shared player are not touched.
                requestRemoveItemFromMessage(dialog, bean);
            }
        });
        builder.create().show();
    }

    /**
     * 执行逻辑：从消息中删除话串
     *
     * @param dialog
     * @param imMsgBean
     */
    private void requestRemoveItemFromMessage(final Dialog dialog, final ImMsgBean imMsgBean) {

        // 3DES加密
        String cryptSTR = null;
        try {
            // A signature string is built from fixed field names and DES-encrypted, then
            // URL-encoded. If either step throws, cryptSTR stays null and the request is still
            // sent with it.
            cryptSTR = URLEncoder.encode(DesUtil.encrypt(
                    new StringBuilder("userId").append("messageId").append("chatStringItemId").append("SALT_PLACEHOLDER").toString(),
                    "DES_KEY_PLACEHOLDER_removeItemFromMessage"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String RESPONSE_STRING = "从消息中删除话串-";
        // Sends the logged-in account id together with the bean's message id and chat-item id.
        HttpUtil.getService().removeItemFromMessage(config.getAccountId(), imMsgBean.getMessageId(), imMsgBean.getChatStringItemId(), cryptSTR, new Callback<RemoveItemFromMessageResult>() {
            // 成功回调
            @Override
            public void success(RemoveItemFromMessageResult object, Response response) {
                // Prints the raw result and the request URL to standard output.
                System.out.println("arg0" + object.toString() + "arg1 " + response.getUrl());
                // Only code 1 changes state: the first equal bean is removed from mData, the list
                // refreshes, the dialog closes, the listener is told if set, and a success toast
                // appears. Codes 2 to 9 only show a toast and leave the dialog open. Code 8 runs
                // on into default and returns, and any unlisted code returns with no message.
                switch (object.getReturnValue()) {
                case 1:
                    mData.remove(imMsgBean);
                    notifyDataSetChanged();
                    dialog.dismiss();
                    // 通知
                    if (listener != null) {
                        listener.delMessageCallback();
                    }
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "成功");
                    return;
                case 2:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "参数异常");
                    return;
                case 3:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "服务器异常");
                    return;
                case 4:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "非法的请求");
                    return;
                case 5:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "客户不存在");
                    return;
                case 6:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "消息不存在");
                    return;
                case 7:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "该消息已发送");
                    return;
                case 8:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "话串项编号不存在");
                default:
                    return;
                case 9:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "该话串不属于此消息");
                    return;
                }
            }

            // 失败回调
            @Override
            public void failure(RetrofitError error) {
                // A network or conversion failure shows a connection-error toast and leaves the
                // choice dialog open.
                System.out.println("url " + error.getUrl());
                ToastUtil.longTimeTextToast(RESPONSE_STRING + "连接服务器异常");
            }
        });
    }

    /**
     * 弹出补充对话框
     */
    private void showSupplementDialog(final Dialog tdialog, final ImMsgBean bean) {
        // The builder receives a title, the current text to pre-fill, two over-limit messages and
        // a 140-character limit.
        CustomSupplementDialog.Builder builder = new CustomSupplementDialog.Builder(mActivity, false);
        builder.initSupplementDialog("编辑寄语", bean.getContent(), "寄语文字数量超过限制", "一条消息不能超过140字", 140,
                8);
        builder.setListener(new CustomSupplementDialog.ICustomSupplementEvent() {
            @Override
            public void onEventSupplement(Dialog dialog, final int EventId, String inputContent) {
                // 响应
                if (EventId == 2) {
                    // EventId 2 submits. The new text sits in the bean only long enough for
                    // requestmodifyWordsItem to read it, and then the old text is restored. The
                    // row therefore keeps the old words until the server answers 1 and the
                    // callback writes the new ones.
                    final String oldContent = bean.getContent();
                    bean.setContent(inputContent);
                    requestmodifyWordsItem(bean);
                    bean.setContent(oldContent);
                    notifyDataSetChanged();
                }
                // Any event closes both this edit dialog and the long-press choice dialog that
                // opened it.
                tdialog.dismiss();
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * 执行逻辑：修改文字消息项
     */
    private void requestmodifyWordsItem(final ImMsgBean bean) {
        // Captured before the call so the success callback can reapply the new text after
        // showSupplementDialog has put the old content back.
        final String words = bean.getContent();
        // 3DES加密
        String cryptSTR = null;
        try {
            cryptSTR = URLEncoder.encode(DesUtil.encrypt(
                    new StringBuilder("userId").append("chatStringItemId").append("words").append("SALT_PLACEHOLDER").toString(),
                    "DES_KEY_PLACEHOLDER_modifyWordsItem"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String RESPONSE_STRING = "修改文字消息项-";
        // The words argument is read now, while the bean still holds the edited text.
        HttpUtil.getService().modifyWordsItem(config.getAccountId(), bean.getChatStringItemId(), bean.getContent(), cryptSTR, new Callback<ModifyWordsItemResult>() {
            // 成功回调
            @Override
            public void success(ModifyWordsItemResult object, Response response) {
                System.out.println("arg0" + object.toString() + "arg1 " + response.getUrl());
                // Only code 1 writes the new text into the bean and refreshes. Codes 2 to 10 show
                // a toast, with 10 running on into default, and unlisted codes return with no
                // message.
                switch (object.getReturnValue()) {
                case 1:
                    bean.setContent(words);
                    notifyDataSetChanged();
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "成功");
                    return;
                case 2:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "参数异常");
                    return;
                case 3:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "服务器异常");
                    return;
                case 4:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "非法的请求");
                    return;
                case 5:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "客户不存在");
                    return;
                case 6:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "消息不存在");
                    return;
                case 7:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "该消息已发送");
                    return;
                case 8:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "该消息不属于该用户");
                    return;
                case 9:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "文字超出了限制长度");
                    return;
                case 10:
                    ToastUtil.longTimeTextToast(RESPONSE_STRING + "含有非法关键字");
                default:
                    return;
                }
            }

            // 失败回调
            @Override
            public void failure(RetrofitError error) {
                // A failure leaves the bean showing its old text, because the restore in
                // showSupplementDialog has already happened.
                System.out.println("url " + error.getUrl());
                ToastUtil.longTimeTextToast(RESPONSE_STRING + "连接服务器异常");
            }
        });
    }

    public IDelMessage getListener() {
        return listener;
    }

    /**
     * The listener is called once for each successful delete, after the row has been removed and
     * the list refreshed.
     */
    public void setListener(IDelMessage listener) {
        this.listener = listener;
    }

}
