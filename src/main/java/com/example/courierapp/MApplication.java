/*
 * Application subclass that sets up process-wide state at start. Every process stores itself in
 * static fields, creates the storage directories and hands a writable database to DatabaseBox.
 * Only the process named com.example.courierapp then initializes the chat SDK with auto-login off,
 * sets notification text for incoming chat messages, and sets how push notification taps are
 * handled. The chat listener saves each new message under every logged-in account through
 * CommonUtils.saveMessage. The public static fields, location, city and network flag, are shared
 * mutable state for the rest of the app.
 */
package com.example.courierapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.example.courier.datebase.DBHelper;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_Contast;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.umeng.push.Umeng_Push_Show;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.PreferenceUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MApplication extends Application {
	/**
	 * Both this and instance are set to the application in onCreate; getAppContext and
	 * getAppResources depend on instance, so they only work after onCreate has run.
	 */
	public static Context appContext;
	private static MApplication instance;
	/**
	 * Coordinates start at 0 and city at a fixed default until other code updates them.
	 */
	public static double longitude = 0;
	public static double latitude = 0;
	public static String city = "宁波";
	public static boolean isNoNetWork = false;

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * 获取app资源
	 * 
	 * @return
	 */
	public static Resources getAppResources() {
		return instance.getResources();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = this;
		// Directories and the database are set up before the process check, so they happen in
		// every process of the app.
		createFiles();
		DatabaseBox.getInstance().setDatabase(new DBHelper(getApplicationContext()).getWritableDatabase());
		DatabaseBox.getInstance().setApplicationContext(getApplicationContext());
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 只在应用主进程中初始化环信SDK和推送
		if (processAppName == null || !processAppName.equalsIgnoreCase("com.example.courierapp")) {
			return;
		}
		EMChat.getInstance().init(getApplicationContext());
		// The SDK will not log in by itself; a login must be made explicitly.
		EMChat.getInstance().setAutoLogin(false);
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();

		// 设置Notification的相关参数
		options.setNoticeBySound(PreferenceUtils.getInstance(appContext).getSettingMsgSound());

		options.setNotifyText(new OnMessageNotifyListener() {
			public String onNewMessageNotify(EMMessage message) {
				// 设置消息通知栏的内容，并保存消息
				TextMessageBody msgBody = message.getBody() instanceof TextMessageBody ? (TextMessageBody) message.getBody() : null;
				String messageID = null;
				String orderId = null;
				String sendName1 = null;
				String content1 = null;
				String billid = null;
				String isNew = null;
				String head = null;
				// Any exception while reading attributes or saving is caught, so the notification
				// text is still built; values not read before the failure stay null.
				try {
					System.out.println("*&&&&&&&&&&&nininini ");
					messageID = message.getStringAttribute("messageId");
					billid = message.getStringAttribute("billid");
					sendName1 = message.getStringAttribute("sendName");
					content1 = message.getStringAttribute("content");
					orderId = message.getStringAttribute("orderId");
					isNew = message.getStringAttribute("isNew");
					head = message.getStringAttribute("head");
					C_UserConfig mC_UserConfig = C_UserConfig.getInstance();
					UserConfig mUserConfig = UserConfig.getInstance();
					// The message is saved once for each store with a non-empty account id, so
					// with both logged in it is saved twice, once under each id.
					if (mC_UserConfig.getAccountId() != null && !mC_UserConfig.getAccountId().equals("")) {
						CommonUtils.saveMessage(messageID, message.getFrom(), mC_UserConfig.getAccountId(), orderId, content1, "true", isNew, sendName1, head, mC_UserConfig.getAccountId());
					}
					if (mUserConfig.getAccountId() != null && !mUserConfig.getAccountId().equals("")) {
						CommonUtils.saveMessage(messageID, message.getFrom(), mUserConfig.getAccountId(), orderId, content1, "true", isNew, sendName1, head, mUserConfig.getAccountId());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Notification text is "sender:content"; a missing attribute shows as the text
				// "null", for example "null:hello".
				return sendName1 + ":" + content1;
			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				// 设置消息通知栏的内容
				String sendName = null;
				String content = null;
				try {
					sendName = message.getStringAttribute("sendName");
					content = message.getStringAttribute("content");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return sendName + ":" + content;
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				// 设置通知栏标题
				return null;
			}
		});

		PushAgent mPushAgent = PushAgent.getInstance(this);
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// Shows the push message's custom payload in a long toast.
				Toast.makeText(context, "dealWithCustomAction" + msg.custom, Toast.LENGTH_LONG).show();
			}

			@Override
			public void openActivity(Context context, UMessage msg) {
				Intent intent = new Intent(context, Umeng_Push_Show.class);
				// Starting an activity from a non-activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();

				// Umeng_Push_Show receives the push URL under the key "url".
				bundle.putString("url", msg.url);

				intent.putExtras(bundle);

				startActivity(intent);
			}

			@Override
			public void openUrl(Context context, UMessage msg) {
				// Same route as openActivity, built from the static appContext instead of the
				// passed context.
				Intent intent = new Intent(appContext, Umeng_Push_Show.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Bundle bundle = new Bundle();

				bundle.putString("url", msg.url);

				intent.putExtras(bundle);

				startActivity(intent);
			}

		};

		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	@Override
	public void onTerminate() {
		// Closes the database held by DatabaseBox; Android calls onTerminate only in emulated
		// process environments, not on production devices.
		DatabaseBox.getInstance().closeDatebase();
		super.onTerminate();
	}

	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans running processes for the given pid and returns its process name, or null when no
		// match is found.
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					// The label lookup's result is discarded; if the lookup throws, the catch
					// passes over this process and the scan continues, which can end with null.
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * 创建文件夹
	 */
	private void createFiles() {
		// Each directory is created, parents included, only when C_CommonUtils.isHasDir reports it
		// missing.
		File Dir = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_UNSPECIFIED);
		if (!C_CommonUtils.isHasDir(Dir)) {
			Dir.mkdirs();
		}
		File adDir = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_AD);
		if (!C_CommonUtils.isHasDir(adDir)) {
			adDir.mkdirs();
		}
		// 创建录音文件夹
		File audioDir = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.AUDIO);
		if (!C_CommonUtils.isHasDir(audioDir)) {
			audioDir.mkdirs();
		}
	}
}
