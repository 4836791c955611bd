package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/** Stand-in for the Umeng share SDK: share listeners. */
public class SocializeListeners {
	/** Result of a share to several platforms; stCode 200 is success. */
	public interface MulStatusListener {
		void onComplete(MultiStatus multiStatus, int stCode, SocializeEntity entity);
	}

	/** Result of a share to one platform; stCode 200 is success. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
