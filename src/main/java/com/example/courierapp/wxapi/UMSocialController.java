package com.example.courierapp.wxapi;

import android.app.Activity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * The app's one entry to the Umeng share service: configure it with the current activity, give it
 * the content, then open the share board or share to one platform.
 */
public class UMSocialController {
	private static UMSocialController instance;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
	private ShareContent shareContent;

	public static synchronized UMSocialController getInstance() {
		if (instance == null) {
			instance = new UMSocialController();
		}
		return instance;
	}

	public void umSocialConfig(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}

	public void setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
		mController.setShareContent(shareContent.getContent());
	}

	/** Opens the share board with text as the shared content. */
	public void shareAppToFriend(String text) {
		mController.setShareContent(text);
		mController.openShare(activityRef.get(), false);
	}

	/** Shares the content set last to one platform and toasts the outcome. */
	public void shareTo(SHARE_MEDIA media) {
		if (shareContent != null) {
			mController.setShareContent(shareContent.getContent());
		}
		final Activity current = activityRef.get();
		mController.postShare(current, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				Toast.makeText(current, stCode == 200 ? "分享成功" : "分享失败：" + stCode, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
