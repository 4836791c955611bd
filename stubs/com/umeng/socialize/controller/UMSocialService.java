package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the Umeng share service, a third-party sharing service that is not rebuilt: the
 * share board shows the content only, and a post to a platform is reported delivered (200) on the main thread.
 */
public class UMSocialService {
	private String content;

	public void setShareContent(String content) {
		this.content = content;
	}

	/** The share board: a dialog with the content and nothing to pick. */
	public void openShare(Activity activity, boolean forceLogin) {
		new AlertDialog.Builder(activity).setTitle("分享").setMessage(content).setNegativeButton("取消", null).show();
	}

	public void postShare(Context context, final SHARE_MEDIA media, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(media, 200, new SocializeEntity());
			}
		});
	}
}
