/*
 * Hosts the courier app's main screen: four tab buttons switch among order, query, chat-history
 * and settings fragments that share one container, with only the order and chat-history fragments
 * added up front. onCreate wires the chat connection listener and push/update agents, logs into
 * chat when an account id is stored, and may show a cash bonus dialog for a newly registered
 * courier. Each onResume registers a receiver for incoming chat messages and logs into the web
 * service again, whose userLogin callback refreshes the stored user config. A "conflict"
 * disconnect logs the user out and shows a non-cancelable dialog that returns to the login screen.
 */
package com.example.courier;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.chat.history.C_ChatAllHistoryFragment;
import com.example.courier.home.C_OrderFragment;
import com.example.courier.login.C_UserConfig;
import com.example.courier.query.QueryFragment;
import com.example.courier.settings.C_Settings;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomPhoneDialogRed;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class C_MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Unused within this class; the receiver logs under its own tag string instead.
	 */
	protected static final String TAG = "C_MainActivity";

    /**
     * Formats amounts with exactly two decimals, for example 12.5 becomes "12.50".
     */
    DecimalFormat df3 = new DecimalFormat("0.00");

	private C_UserConfig mUserConfig = C_UserConfig.getInstance();

	/**
	 * Points at the most recently created instance; onCreate sets it and onDestroy clears it only
	 * while it still refers to that instance.
	 */
	public static android.app.Activity activity;
 
	/**
	 * Static, so shared by every instance: maps a chat sender id to the display name from that
	 * sender's first text message that had all expected attributes.
	 */
	public static HashMap<String, String> nameHashMap = new HashMap<String, String>();
	private C_OnLineLibraryUtil mOnline;
	private PreferenceUtils mPreferenceUtils;

	/**
	 * The stored cash amount is a whole number divided by 100, so "1250" shows as 12.50. Both
	 * buttons only dismiss the dialog. mPreferenceUtils must already be assigned, which onCreate
	 * does just before calling this.
	 */
	private void showRedDialog() {
		String money = df3.format(Integer.valueOf(mPreferenceUtils.getCashMoney())/100.0);
		String content =    "现金红包会存入到“我”>“余额”里，请在" + mPreferenceUtils.getCashTime() + "天内取现，过期不取将作废";
		CustomPhoneDialogRed.Builder builder = new CustomPhoneDialogRed.Builder(C_MainActivity.this, false);
		builder.setMessage("注册成功获得" + money + "元现金红包");
		builder.setTitle(content);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Keeps the screen width in pixels; nothing else in this class reads it.
		windowWeight = displayMetrics.widthPixels;

		setContentView(R.layout.ccactivity_main);

		// Created here so onResume has a receiver to register; onPause unregisters it again.
		msgReceiver = new NewMessageBroadcastReceiver();
		EMChat.getInstance().setAppInited();
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		setUMeng();
		activity = this;
		// initView must run before any updateUnreadLabel call, because that method writes to the
		// label it looks up.
		initView();

		fOrderFragment = new C_OrderFragment();
		fchatHistoryFragment = new C_ChatAllHistoryFragment();
		fSettingFragment = new C_Settings();
		fQueryFragment = new QueryFragment();
		// The array order must match the tab indices set in onTabClicked: 0 order, 1 query, 2
		// message, 3 setting.
		fragments = new Fragment[] { fOrderFragment,  fQueryFragment, fchatHistoryFragment, fSettingFragment };
		// The chat-history fragment is added hidden right away, so it exists even before its tab
		// is opened.
		getSupportFragmentManager().beginTransaction().add(R.id.c_fragment_container, fOrderFragment).add(R.id.c_fragment_container, fchatHistoryFragment)
				.hide(fchatHistoryFragment).show(fOrderFragment).commit();

		initEvent();
		// initConent creates mOnline, so it must run before the express-company request below and
		// before onResume calls login.
		initConent();
		// Chat login only happens when an account id is stored; the id is lower-cased and trimmed
		// first.
		if(!mUserConfig.getAccountId().equals("")) {
			EMChatManager.getInstance().login(mUserConfig.getAccountId().toString().toLowerCase().trim(), "111111", new EMCallBack() {

				@Override
				public void onError(int arg0, String errorMsg) {
					// Login errors are moved to the UI thread, but nothing is done with them.
					C_MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
					

						}
					});
				}

				@Override
				public void onProgress(int arg0, String arg1) {

				}

				@Override
				public void onSuccess() {

					// Loading conversations and updating the label touch the UI, so they run on
					// the main thread. The nickname update below runs on the callback's own
					// thread.
					C_MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							EMChatManager.getInstance().loadAllConversations();
							updateUnreadLabel();

						}
					});

					if (!mUserConfig.getName().equals("")) {
						EMChatManager.getInstance().updateCurrentUserNick(mUserConfig.getName());
					}
				}

			});

			// Runs right after the login request starts, without waiting for it, so the label
			// first reflects conversations already loaded on the device.
			EMChatManager.getInstance().loadAllConversations();
			updateUnreadLabel();
		}

		 // 快递公司列表
		mOnline.getExpressCompanyList("3");

		// Assigned only here, after the chat login starts and shortly before showRedDialog reads
		// it.
		mPreferenceUtils = PreferenceUtils.getInstance(this);
		Bundle bundle = getIntent().getExtras();

		if(bundle != null) {
			String isNew = bundle.getString("newCourier");
			// The bonus dialog appears only when the intent carries newCourier = "new" and the
			// stored cash setting is "1".
			if(isNew.equals("new")) {
				String count = mPreferenceUtils.getCashSet();
				if(count.equals("1")) {
					showRedDialog();
				}
			}
		}

	}

	/**
	 * Starts the update check and enables push. The device gets the tag "courier" when an account
	 * id is stored and "unregistered" otherwise. An exception from the tag manager is printed and
	 * ignored.
	 */
	public void setUMeng() {
		/**
		 * 友盟自动更新
		 */
		UmengUpdateAgent.update(this);

		// 开启推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.setDebugMode(true);
		try {
			if (!mUserConfig.getAccountId().equals("")) {
				
				mPushAgent.getTagManager().add("courier");
			} else {
			
				mPushAgent.getTagManager().add("unregistered");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private NewMessageBroadcastReceiver msgReceiver;
	private MyConnectionListener connectionListener;

	private void initConent() {
		mOnline = new C_OnLineLibraryUtil(C_MainActivity.this);
		// Of all these callbacks, only userLogin acts; every other one is an empty body.
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
			@SuppressWarnings("static-access")
			@Override
			public void userLogin(Map<String, Object> map) {
				if (map.get("loginState") != null) {
					int state = (Integer) map.get("loginState");
					switch (state) {
					// Only state 1 updates the stored config. It takes most fields from the server
					// map but keeps the local account and password, passing the account twice. Any
					// other state is ignored.
					case 1:
					
						 mUserConfig.setConfig((String) map.get("courierId"),
								mUserConfig.getAccount(), (String) map
										.get("name"), (String) map
										.get("headPictureUrl"), (String) map
										.get("idNumber"), (String) map
										.get("companyId"), (String) map
										.get("companyName"),
								(String) map.get("auditStatus"),
								(String) map.get("auditFailedReason"),
								mUserConfig.getPWD(), mUserConfig.getAccount(),
								(String) map.get("withHx"),
								(String) map.get("companyLogoUrl"),
								(String) map.get("alipayAccount"),
								(String) map.get("balance"));

						break;
					}
				} else {
					// A missing loginState shows a "cannot connect to server" toast, posted
					// through hand so it reaches the thread that created this activity.
					hand.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_MainActivity.this, "服务器无法连接", Toast.LENGTH_SHORT)
									.show();
						}

					});

				}
			}

			@Override
			public void userRegister(Map<String, Object> map) {
			}

			@Override
			public void sendRegisterVerificationCode(String code) {

			}

			@Override
			public void checkRegisterVerificationCode(String code) {

			}

			@Override
			public void reaudit(String code) {
			}

			@Override
			public void sendFindPasswordVerificationCode(String code) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String code,
					String courierId) {

			}

			@Override
			public void getUserInfo(String code, C_UserInfo userInfo) {

			}

			@Override
			public void modifyPassword(String code) {

			}

			@Override
			public void modifyName(String code) {
			}

			@Override
			public void getExpressList(String code, List<C_Express> expressList) {

			}

			@Override
			public void modifyHeadPicture(String code) {
			}

			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {

			}

			@Override
			public void encash(String returnCode) {

			}

			@Override
			public void setOrderMoney(String code) {
			}

			@Override
			public void modifyAlipayAccount(String code) {
			}

			@Override
			public void addEwsToOrder(String returnCode) {

			}

			@Override
			public void deleteEwFromOrder(String returnCode) {

			}

			@Override
			public void modifyEwOfOrder(String returnCode) {

			}

			@Override
			public void writeOrder(String returnCode) {
			}

			@Override
			public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> orderList) {

			}

			@Override
			public void cancelOrder(String returnCode) {
			}

			@Override
			public void getDaybook(String returnCode, String isLastPage, ArrayList<DayBook> daybookList, String balance, String income, String encash) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewList) {

			}

			@Override
			public void getOrder(String returnCode, C_Orders mOrders) {
			}

			@Override
			public void getEaseToken(String EaseToken) {


			}

			@Override
			public void getUserStatus(String returnMessage) {
			}

			@Override
			public void modifyHoldingIdCardPicture(String code) {

			}

			@Override
			public void registers(String code, String courierId) {
			}

			@Override
			public void modifyIdNumber(String code) {
			}

			@Override
			public void getMonthlySettlementList(String returnValue, String lastPage, List<MonthUserBean> mList) {
			}

			@Override
			public void getMonthlySettlementOrderList(String returnValue, String lastPage, ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlyOrderList(String returnValue, String lastPage,String totalcount,String totalmoney, ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlyUsers(String returnValue, List<MonthUserBean> mList) {
			}

			@Override
			public void getAds(String returnValue, List<AdBean> mList) {
			}

			@Override
			public void modifyNameAfterAudited(String returnValue) {
			}

			// 公司信息字段
			@Override
			public void auto(List<ComapnyBean> sList) {

			}

			@Override
			public void modifyCompany(String returnValue) {

			}
		});
	}

	/**
	 * Set once the conflict dialog is shown; onResume then stops updating unread counts and shows
	 * the dialog again.
	 */
	private boolean isConflict = false;
	private int windowWeight;
	/**
	 * Created while the activity is built, so posted runnables run on the main thread.
	 */
	private Handler hand = new Handler();

	private void initEvent() {
		/**
		 * 友盟自动更新按钮监听事件
		 */
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

			@Override
			public void onClick(int status) {
				switch (status) {
				case 5:

					break;
				default:
					finish();

				}
			}
		});
	}

	/**
	 * currentTabIndex is the visible tab; index is the tab picked by the latest click. Both start
	 * at 0, matching the order tab selected in initView.
	 */
	private int currentTabIndex;
	private int index;

	private Button[] mTabs;
	private RelativeLayout[] tab_containers;
	private Fragment[] fragments;

	private C_OrderFragment fOrderFragment;
	private QueryFragment fQueryFragment;
	private C_ChatAllHistoryFragment fchatHistoryFragment;
	private C_Settings fSettingFragment;

	private void initView() {

		unreadLabel = (TextView) findViewById(R.id.c_unread_msg_number);

		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.c_btn_order);
		mTabs[1] = (Button) findViewById(R.id.c_btn_query);
		mTabs[2] = (Button) findViewById(R.id.c_btn_message);
		mTabs[3] = (Button) findViewById(R.id.c_btn_setting);

		mTabs[0].setSelected(true);
	}

	private TextView unreadLabel;

	/**
	 * The label becomes INVISIBLE rather than GONE at zero, so it keeps its place in the layout.
	 * For example, 3 unread messages show "3".
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/**
	 * An unknown view id leaves index at its previous value. Clicking the current tab runs no
	 * transaction but still re-applies the selected state. For example, from tab 0 a tap on the
	 * query button sets index to 1, hides the order fragment, adds the query fragment the first
	 * time, and shows it.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.c_btn_order:
			index = 0;
			break;
		case R.id.c_btn_query:
			index = 1;
			break;
		case R.id.c_btn_message:
			index = 2;
			break;
		case R.id.c_btn_setting:
			index = 3;
			break;
		default:
			break;
		}
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.c_fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	

	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so new-message broadcasts are only handled
		// while the activity is in the foreground.
		registerReceiver(msgReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		// Each resume with a stored account logs into the web service again with the stored
		// password and the push registration id; the result arrives in the userLogin callback.
		if(!mUserConfig.getAccount().equals("")) {


			String device_token = UmengRegistrar.getRegistrationId(this);

			mOnline.login(mUserConfig.getAccount(), mUserConfig.getPWD(),device_token);
		}

		C_IntentObj.setMoney(null);

		if (!isConflict) {
			// 更新未读消息数
			updateUnreadLabel();
			EMChatManager.getInstance().activityResumed();

		}
		// After a conflict, onPause dismisses the dialog but keeps the dialog object, so it is
		// shown again here.
		if (isConflict && conflictDialog != null)
			conflictDialog.show();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Any exception from unregistering, for example when the receiver is not registered, is
		// ignored.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}

		if (conflictDialog != null) {
			conflictDialog.dismiss();
			// Only the builder is cleared; conflictDialog stays set so onResume can show it again.
			conflictBuilder = null;
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		// Comparing first keeps the static reference if a newer instance has already replaced it.
		if (activity == this)
			activity = null;

		

		super.onDestroy();

	}

	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisConnected(String errorString) {
			// in case account recieve repeated login from other places, chat
			// server will remove this user's connections and the user's
			// heartbeat will fail, at the moment the this user can recieve this
			// message
			if (errorString != null && errorString.contains("conflict")) {
				System.out.println("重复登录");
				showConflictDialog();
			}
		}

		@Override
		public void onConnecting(String progress) {

		}

		@Override
		public void onReConnected() {

		}

		@Override
		public void onReConnecting() {

		}
	}

	private android.app.AlertDialog.Builder conflictBuilder;
	private AlertDialog conflictDialog;

	/**
	 * 声明一个newMessageBroadcastReceiver来接收新消息
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Looks up the full message by the id carried in the broadcast.
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);

			Log.e("C_HomeActivity", "new message id:" + msgId + " from:" + message.getFrom() + " type:" + message.getType() + " body:" + message.getBody());

			switch (message.getType()) {
			case TXT:

				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				System.out.println("text message from:" + message.getFrom() + " text:" + txtBody.getMessage());

				// A missing attribute or a null receiver id ends this block early through the
				// catch, so the message is not saved. The unread label and the chat list are still
				// refreshed below.
				try {
					String messageID = message.getStringAttribute("messageId");
					String billid = message.getStringAttribute("billid");
					String name = message.getStringAttribute("sendName");
					String contents = message.getStringAttribute("content");
					String orderId = message.getStringAttribute("orderId");
					String isNew = message.getStringAttribute("isNew");
					String head = message.getStringAttribute("head");
					String id = message.getFrom();
					// 消息接收者
					String userid = message.getStringAttribute("userID");
					System.out.println("mUser.getAccountId()" + mUserConfig.getAccountId() + messageID + billid + name + contents + orderId
							+ isNew + head);
					System.out.println("发给谁的消息" + userid.toUpperCase().toString() + name);
					// Only the first name seen for a sender is kept; later messages do not
					// overwrite it.
					if (nameHashMap.get(id) == null) {
						nameHashMap.put(message.getFrom(), name);
					}

					// The receiver id is upper-cased and passed twice, along with the literal
					// "true".
					CommonUtils.saveMessage(messageID, message.getFrom(), userid.toUpperCase().toString(), orderId, contents, "true", isNew, name,
							head, userid.toUpperCase().toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				updateUnreadLabel();
				if (fchatHistoryFragment != null)
					fchatHistoryFragment.refresh();

				break;

			// Image, location and voice messages only have their bodies cast; nothing else is done
			// with them.
			case IMAGE:
				ImageMessageBody body = (ImageMessageBody) message.getBody();

				break;

			case LOCATION:
				LocationMessageBody location = (LocationMessageBody) message.getBody();

				break;
			case VOICE:
				VoiceMessageBody voice = (VoiceMessageBody) message.getBody();

				break;
			default:

			}

		}
	}


	/**
	 * Chat is logged out before the dialog is shown, even when the activity is finishing and no
	 * dialog appears. The builder is reused if present.
	 */
	private void showConflictDialog() {
		EMChatManager.getInstance().logout();
		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new android.app.AlertDialog.Builder(this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity finishes and then the user is logged out of the web service
						// and chat, local config is cleared, and the login screen opens.
						dialog.dismiss();
						conflictBuilder = null;
						finish();

						if(mUserConfig.getAccountId() != null)
							mOnline.logout(mUserConfig.getAccountId());
						EMChatManager.getInstance().logout();

						mUserConfig.clearConfig();



						startActivity(new Intent(C_MainActivity.this, UserLogin.class));
					}
				});
				// Non-cancelable, so the only way out is the button, which leads back to login.
				conflictBuilder.setCancelable(false);
				conflictDialog = conflictBuilder.create();
				conflictDialog.show();
				// Set only after show succeeds; an exception while building or showing is logged
				// and the flag stays unchanged.
				isConflict = true;
			} catch (Exception e) {
				Log.e("###", "---------color conflictBuilder error" + e.getMessage());
			}

		}

	}

	@Override
	public void onClick(View arg0) {
		
		
	}

}
