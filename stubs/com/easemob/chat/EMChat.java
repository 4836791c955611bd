package com.easemob.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Easemob 2.x chat SDK: initialisation. init keeps the application context (for the
 * new-message broadcast) and counts the resumed activities, so the notifier is asked only while
 * no activity of the app is in the foreground.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();
	private Context appContext;
	private int resumedActivities;

	public static EMChat getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		if (appContext == context.getApplicationContext()) {
			return;
		}
		appContext = context.getApplicationContext();
		resumedActivities = 0;
		if (appContext instanceof Application) {
			((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity activity) {
					synchronized (EMChat.this) {
						resumedActivities++;
					}
				}

				public void onActivityPaused(Activity activity) {
					synchronized (EMChat.this) {
						resumedActivities--;
					}
				}

				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				public void onActivityStarted(Activity activity) {
				}

				public void onActivityStopped(Activity activity) {
				}

				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				public void onActivityDestroyed(Activity activity) {
				}
			});
		}
	}

	/** Only explicit logins exist here, so this setting changes nothing. */
	public void setAutoLogin(boolean autoLogin) {
	}

	public void setAppInited() {
	}

	synchronized Context getAppContext() {
		return appContext;
	}

	synchronized boolean isForeground() {
		return resumedActivities > 0;
	}
}
