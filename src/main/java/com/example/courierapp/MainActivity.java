/*
 * Runs the courier app's main screen, where four bottom tab buttons switch fragments in one
 * container, except the third button, which opens a scan activity instead. onCreate must run in a
 * fixed order. It registers the new-chat-message receiver and the chat connection listener, starts
 * Umeng push and update, binds views and fragments, and creates both web helpers in initApi. Only
 * then does it log into Easemob chat, refresh the chat token and register the Home-key receiver.
 * Callbacks from chat, the web helpers, location and POI search report back here and store results
 * on UserConfig, PreferenceUtils and MApplication. A static field exposes the live instance so key
 * handling can finish it.
 */
package com.example.courierapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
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
import com.example.courier.query.QueryFragment;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.home.NearFragment;
import com.example.courierapp.leavemessage.LeavemessageFragment;
import com.example.courierapp.leavemessage.LeavemessageScan;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.settings.SettingFragment;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.wxapi.CashSahreActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 * 
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends FragmentActivity implements View.OnClickListener,AMapLocationListener,Runnable,PoiSearch.OnPoiSearchListener {

	// 底部标签
	private Button[] mTabs;	
	// Fragment
	private NearFragment fNearFragment;
	/**
	 * The tab at index 1; fragments and mTabs share the same index order, so onTabClicked uses one
	 * index for both arrays.
	 */
	private QueryFragment fTrackFragment;	
	private LeavemessageFragment fLeavemessageFragment;
	private SettingFragment fSettingFragment;
	/**
	 * Holds the four tab fragments in tab order 0 to 3; only the first two are added in onCreate,
	 * the others are added the first time their tab is shown.
	 */
	private Fragment[] fragments;
	/**
	 * Both start at 0, matching the NearFragment shown and the first tab selected in onCreate;
	 * index is the tab just tapped, currentTabIndex the one on screen.
	 */
	private int index;// 切换后的位置
	private int currentTabIndex;// 当前位置
	// 未读消息数
	private TextView unreadLabel;
	/**
	 * An empty account id means no user is logged in; onCreate and setUMeng branch on it.
	 */
	private UserConfig mUser = UserConfig.getInstance();
	// 账号在别处登录
	private boolean isConflict = false;
	/**
	 * Static handle to the running instance, used by the Home-key receiver and onKeyUp to finish
	 * it; onDestroy clears it only if it still points at this instance.
	 */
	public static MainActivity activity;
	/**
	 * Created lazily by showConflictDialog and dropped when the dialog's button is pressed or in
	 * onDestroy.
	 */
	private AlertDialog.Builder conflictBuilder;
	private MyConnectionListener connectionListener;
	private PreferenceUtils mPreferenceUtils;
	/** 地图客户端 */
	private LocationManagerProxy aMapLocManager = null;
	/** 地图定位结果 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private Handler handler = new Handler();
	private PoiSearch poiSearch;
	private PoiResult poiResult;
	private List<PoiItem> poiItems;//poi数据
	/**
	 * Kept so onPoiSearched can drop results whose query is not the latest one issued by
	 * doSearchQuery.
	 */
	private PoiSearch.Query query;
	/**
	 * Both web helpers are created in initApi, so initApi must run before initEMCKey and
	 * getSysParameters use them in onCreate.
	 */
	private OnLineLibraryUtil mCOnline;
	private C_OnLineLibraryUtil mOnline;
	/**
	 * Time in milliseconds of the last back press; starting at 0 makes the first press only show
	 * the toast, because the gap from 0 exceeds 2000.
	 */
	private long firstTime = 0 ;
	/**
	 * Reset to 0 on every doSearchQuery, so only the first result page is ever requested.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	
	private String deepType = "写字楼|小区|学校|政府"; // 设置查询Poi类型
	private int searchType=0;
	private int tsearchType=0;
	
	/**
	 * Home键监听广播
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Values of the "reason" extra on the close-system-dialogs broadcast: "homekey" for a
		// short Home press, "recentapps" for the recent-apps key.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The system sends this action when it closes dialogs, for example on a Home press;
			// the reason extra tells which key caused it.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 按下Home键，退出程序
					mPreferenceUtils.setHome("true");
					// The Home flag is stored before the process is ended with System.exit,
					// because nothing after the exit runs.
					MainActivity.activity.finish();
					System.exit(0);
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 长按Home键
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.isFirstUse(this);
		//绑定控件之前获取屏幕大小
		DisplayMetrics dm=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Listens for Easemob's new-message action; the receiver is unregistered in onDestroy.
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        registerReceiver(msgReceiver, intentFilter);
		activity=this;
		// Called after the message receiver is registered, so chat broadcasts sent once the app is
		// marked ready have a receiver.
		EMChat.getInstance().setAppInited();
		// 注册一个监听连接状态的listener
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// The layout must be set before initView, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.activity_main);
		// 开启推送服务
		setUMeng();
		initView();
		fNearFragment = new NearFragment();
		fTrackFragment = new QueryFragment();
		fLeavemessageFragment=new LeavemessageFragment();
		fSettingFragment =new SettingFragment();
		
		fragments = new Fragment[] { fNearFragment, fTrackFragment, fLeavemessageFragment, fSettingFragment };
		// Only the near and query fragments are added here, with the query one hidden; tabs 2 and
		// 3 are added on demand.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fNearFragment)
				.add(R.id.fragment_container, fTrackFragment)
				.hide(fTrackFragment).show(fNearFragment).commit();
		initConent();
		initApi();
		
		// Chat login runs only for a logged-in user; the account id is lowercased and trimmed to
		// form the chat user name.
		if (!mUser.getAccountId().equals("")) {
			// 建议此处从本地取用户名和密码
			String name = mUser.getAccountId().toString().toLowerCase().trim();
			EMChatManager.getInstance().login(name, "YOUR_CHAT_PASSWORD".toString().trim(), new EMCallBack() {// 回调
						@Override
						public void onSuccess() {
							// Loading conversations is posted to the UI thread so the unread
							// totals can be read from there.
							runOnUiThread(new Runnable() {
								public void run() {
									// 加载所有本地与当前用户有关的会话，方便显示所有会话的未读消息总数
									EMChatManager.getInstance().loadAllConversations();
								}
							});
							// 集成消息推送 修改昵称
							if (!mUser.getName().equals("")) {
								EMChatManager.getInstance().updateCurrentUserNick(mUser.getName());
							}
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, final String message) {
							runOnUiThread(new Runnable() {
								public void run() {
								}
							});
						}
					});
		}
		// Needs mOnline from initApi and sets mPreferenceUtils, which the Home-key receiver and
		// the token callback use, so it must precede both.
		initEMCKey();
		mCOnline.getSysParameters();
		// 注册Home键监听广播
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
	
	/**
	 * Requests a new chat token when no token date is stored or the stored date is more than 5
	 * units old, as parsed from compareToDate; a difference of "6" fetches, "5" keeps the old
	 * token, and the getEaseToken callback stores the new date and key.
	 */
	private void initEMCKey() {
		mPreferenceUtils = PreferenceUtils.getInstance(MainActivity.this);
		if (!mPreferenceUtils.getEMCKeyDate().equals("")) {// 上次没有为空
			if (Integer.parseInt(C_CommonUtils.compareToDate(C_CommonUtils.getTime1(), mPreferenceUtils.getEMCKeyDate())) > 5) {// 大于5天，重新获取
				mOnline.getEaseToken();
			}
		} else {
			mOnline.getEaseToken();// 第一次进入，应该为空，获取
		}
	}
	
	/**
	 * Any update-dialog button status other than 5 finishes the activity.
	 */
	private void initConent() {
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				if (status == 5){
					
				}else{
					MainActivity.this.finish();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private void initView() {
		unreadLabel=(TextView)findViewById(R.id.unread_msg_number);
		// Button order matches the fragments array, so mTabs[i] selects fragments[i].
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn_address_list1);
		mTabs[1] = (Button) findViewById(R.id.btn_query_list);
		mTabs[2] = (Button) findViewById(R.id.btn_leavemessage);
		mTabs[3] = (Button) findViewById(R.id.btn_setting);
		// 把第一个tab设为选中状态
		mTabs[0].setSelected(true);
	}
	
	
	/**
	 * 开启推送服务
	 */
	public void setUMeng() {
		// 自动升级
		UmengUpdateAgent.update(MainActivity.this);
		// Push is enabled on every start; the device is tagged "user" when logged in and
		// "unregistered" otherwise.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.setDebugMode(true);
		UmengRegistrar.getRegistrationId(MainActivity.this);// 获取注册码
		// An exception from the tag manager is only printed, so startup goes on without the tag.
		try {
			if (!mUser.getAccountId().equals("")) {// 判断用户是否登陆 分别注册推送
				mPushAgent.getTagManager().add("user");
			} else {
				mPushAgent.getTagManager().add("unregistered");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 底部菜单
	 * @param view
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_address_list1:
			index = 0;
			break;
		case R.id.btn_query_list:
			index = 1;
			break;
		case R.id.btn_leavemessage:
			index = 2;
			break;
		case R.id.btn_setting:
			index = 3;
			break;
		}
		if(index==2){
			Intent intent=new Intent(MainActivity.this,LeavemessageScan.class);
			startActivity(intent);
		}else{
			if (currentTabIndex != index) {
				FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commit();
			}
			mTabs[currentTabIndex].setSelected(false);
			// 把当前tab设为选中状态
			mTabs[index].setSelected(true);
			currentTabIndex = index;
		}
	}
	
	/**
	 * When the new intent carries a non-null cashHbUrl, all five cash extras are copied as they
	 * are, nulls included, into a bundle for CashSahreActivity; any other intent is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intentS) {
	    super.onNewIntent(intentS);
	    Bundle bundle = intentS.getExtras();
	    if (bundle != null) {
	    	String cashHbId=bundle.getString("cashHbId");
	    	String cashHbUrl=bundle.getString("cashHbUrl");
	    	final String cashHbTitle=bundle.getString("cashHbTitle");
	    	final String cashHbDescription=bundle.getString("cashHbDescription");
	    	final String cashHbImageUrl=bundle.getString("cashHbImageUrl");
	    	if(cashHbUrl!=null){
				Intent intent=new Intent(MainActivity.this,CashSahreActivity.class);
				Bundle bundleCash=new Bundle();
				bundleCash.putString("cashHbId",cashHbId);
				bundleCash.putString("cashHbUrl",cashHbUrl);
				bundleCash.putString("cashHbTitle",cashHbTitle);
				bundleCash.putString("cashHbDescription",cashHbDescription);
				bundleCash.putString("cashHbImageUrl",cashHbImageUrl);
				intent.putExtras(bundleCash);
				startActivity(intent);
	    	}
	    }
	}
	@Override
	protected void onResume() {
		super.onResume();
		// With no stored company version the list is requested with "0"; otherwise the stored
		// version is sent.
		if(mUser.getCompanyVersion()==null||mUser.getCompanyVersion().equals("")){//第一次登陆
			mOnline.getExpressCompanyList("0");
		}else{
			mOnline.getExpressCompanyList(mUser.getCompanyVersion());
		}
		MobclickAgent.onResume(this); 
		if (!isConflict) {
			// 红点提示的管理，在后台时有用
			EMChatManager.getInstance().activityResumed();
		}
		// 初始支付状态
		IntentObj.setPayType(1);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Location updates stop whenever the activity leaves the foreground.
		stopLocation();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception while unregistering is ignored so teardown goes on to remove the chat
		// listener.
		try {
			unregisterReceiver(msgReceiver);
			unregisterReceiver(mHomeKeyEventReceiver); //注销Home键广播
		} catch (Exception e) {
		}
		if (conflictBuilder != null) {
			// Dismisses a dialog created from the builder, then drops the builder.
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
			connectionListener = null;
		}
		if (activity == this)
			activity = null;
	}
	
	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onConnected() {}

		@Override
		public void onDisConnected(String error) {
			// Only a disconnect whose error text contains "conflict" shows the dialog; other
			// disconnects and a null error are ignored.
			if (error != null && error.contains("conflict")) {
				System.out.println("重复登录");
				//显示帐号在其他设备登陆dialog
				showConflictDialog();
			}
		}

		@Override
		public void onReConnected() {
			
		}

		@Override
		public void onReConnecting() {}

		@Override
		public void onConnecting(String progress) {}
		
	}
	
	/**
	 * 初始化网络接口及回调
	 */
	private void initApi(){
		mCOnline = new OnLineLibraryUtil(MainActivity.this);
		mOnline = new C_OnLineLibraryUtil(MainActivity.this);
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
			
			@Override
			public void writeOrder(String returnCode) {
			}
			
			@Override
			public void userRegister(Map<String, Object> registerInfo) {	
			}
			
			@Override
			public void userLogin(Map<String, Object> loginInfo) {	
			}
			
			@Override
			public void setOrderMoney(String returnCode) {	
			}
			
			@Override
			public void setNewPasswordByVerificationCode(String ret, String status) {
			}
			
			@Override
			public void sendRegisterVerificationCode(String status) {
			}
			
			@Override
			public void sendFindPasswordVerificationCode(String status) {
			}
			
			@Override
			public void reaudit(String status) {
			}
			
			@Override
			public void modifyPassword(String modifyPasswordStatus) {
			}
			
			@Override
			public void modifyName(String modifyNameStatus) {
			}
			
			@Override
			public void modifyIdNumber(String code) {
			}
			
			@Override
			public void modifyHoldingIdCardPicture(String code) {
			}
			
			@Override
			public void modifyHeadPicture(
					String modifyHeadPictureStatus) {
				
			}

			@Override
			public void modifyEwOfOrder(String returnCode) {
			}
			
			@Override
			public void modifyAlipayAccount(String returnCode) {
			}

			@Override
			public void getUserInfo(String returnCode, C_UserInfo user) {
			}
			
			@Override
			public void getUserStatus(String status) {
			}
			
			@Override
			public void getOrderList(String returnCode,String isLastPage,
					ArrayList<C_Orders> mList) {
			}
			
			@Override
			public void cancelOrder(String returnCode) {
			}
			
			@Override
			public void getOrder(String returnCode, C_Orders order) {
			}
			
			@Override
			public void getExpressList(String returnCode,List<C_Express> list) {
			}
			
			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,String ewCount, List<String> mList) {
			}
			
			@Override
			public void getDaybook(String returnCode,String isLastPage, ArrayList<DayBook> mList,
					String balance, String income, String cash) {
			}
			
			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {
			}
			
			@Override
			public void deleteEwFromOrder(String returnCode) {
			}
			
			@Override
			public void checkRegisterVerificationCode(String status) {
			}

			@Override
			public void getEaseToken(String tokenKey) {
				// A null token leaves the stored date and key unchanged, so the next start asks
				// again; the date uses the same getTime1 format that initEMCKey compares.
				if (null != tokenKey) {
					mPreferenceUtils.setEMCKeyDate(C_CommonUtils.getTime1());
					mPreferenceUtils.setEMCKey(tokenKey);
				}
			}

			@Override
			public void addEwsToOrder(String returnCode) {
			}

			@Override
			public void encash(String returnCode) {
				
			}

			@Override
			public void registers(String mCourierId, String mIdNumber) {
				
			}

			@Override
			public void getMonthlySettlementList(String returnCode,String isLastPage, List<MonthUserBean> mMonthUserBeans) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String total, String moneyTotal,
					ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlyUsers(String returnCode,
					List<MonthUserBean> mMonthUserBeans) {
				
			}

			@Override
			public void getAds(String success, List<AdBean> mList) {
				if(success!=null){
					if(success.equals("1")){
						
					}
				}
			}

			@Override
			public void modifyNameAfterAudited(String success) {
				
			}

			@Override
			public void auto(List<ComapnyBean> sList) {
				
			}

			@Override
			public void modifyCompany(String currentVersion) {
				
			}
		});
	}
	
	private void showConflictDialog() {
		// Chat logs out before the dialog appears; a finishing activity shows nothing, and a
		// failure while building the dialog is only logged.
		EMChatManager.getInstance().logout();// 登出系统
		if (!isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setMessage(R.string.connect_conflict);
				showMonthDialog("同一帐号已在其他设备登录","下线通知");
				isConflict = true;
			} catch (Exception e) {
				Log.e("###", "---------color conflictBuilder error" + e.getMessage());
			}
		}
	}
	/**
	 * Shows a dialog with one confirm button. Pressing it ends the server session for the current
	 * account, clears local user data, logs out of chat, opens UserLogin and finishes. The server
	 * logout must come before clearConfig, which wipes the account id it sends.
	 */
	private void showMonthDialog(String content,String title){
		final CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(MainActivity.this,false);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				conflictBuilder = null;
				// 清楚服务器端的jssession
				mCOnline.logout(mUser.getAccountId());
				// 清空本地数据
				mUser.clearConfig();
				EMChatManager.getInstance().logout();
				Intent intent = new Intent(MainActivity.this,UserLogin.class);
				startActivity(intent);
				finish();
			}
		});
		builder.create().show();
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Back exits only when pressed twice within 2000 ms. For example, a press at 10000 shows
	    // the toast and stores 10000, a press at 11500 exits, and one at 12500 would show the
	    // toast again. Other keys go to the superclass.
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	        long secondTime = System.currentTimeMillis();             
	        if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
	            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            firstTime = secondTime;//更新firstTime
	            return true;
	        }
	        //两次按键小于2秒时，退出应用
	        mPreferenceUtils.setHome("true");
	        MainActivity.activity.finish();
	        System.exit(0);
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * 新消息广播接收者
	 */
	private NewMessageBroadcastReceiver msgReceiver;
	/**
	 * Holds the sender name of the last text message handled by the receiver.
	 */
	String name;
	/**
	 * 新消息广播接收者
	 * 
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			// 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			
			Log.d("main", "new message id:" + msgId + " from:" + message.getFrom() + " type:" + message.getType() + " body:" + message.getBody());
			switch (message.getType()) {
			case TXT:
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				System.out.println("text message from:" + message.getFrom() + " text:" + txtBody.getMessage());
				//保存在本地运单详情
				try {
					//消息判断
					String messageID = message.getStringAttribute("messageId");
					String billid = message.getStringAttribute("billid");
					name = message.getStringAttribute("sendName");	
					String contents = message.getStringAttribute("content");
					String orderId = message.getStringAttribute("orderId");
					String isNew = message.getStringAttribute("isNew");
					String head = message.getStringAttribute("head");//头像图片
					String userid = message.getStringAttribute("userID");//接收人ID
					System.out.println("mUser.getAccountId()" + mUser.getAccountId() + messageID + billid + name + contents + orderId + isNew + head);
					System.out.println("发给谁的消息" + userid + name);
					// The recipient id is uppercased and passed in two argument positions.
					CommonUtils.saveMessage(messageID, message.getFrom(),userid.toUpperCase().toString(), orderId, contents, "true", isNew, name,head,userid.toUpperCase().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Image, location and voice messages are cast to their body types, and nothing further
			// is done with them.
			case IMAGE:
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				break;
			case LOCATION:
				LocationMessageBody locBody = (LocationMessageBody) message.getBody();
				break;
			case VOICE:
				VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
				break;
			default:
				break;
			}
		}
	}
	/** 停止定位 */
	private void stopLocation() {
		// Removing updates and destroying happen only for an existing manager, and the field is
		// always nulled, so repeated calls do nothing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(MainActivity.this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void run() {
		// Runs as a Runnable and only reports that no location fix has arrived yet, tested by
		// aMapLocation still being null.
		if (aMapLocation == null) {
			System.out.println("12秒内还没有定位成功");
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Recording the fix here is what run() checks to tell whether any location has
			// arrived.
			aMapLocation = location;// 判断超时机制
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n定位时间:"
					+ "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:"
					+ location.getProvince() + "\n市:" + location.getCity()
					+ "\n区(县):" + location.getDistrict() + "\n区域编码:"
					+ location.getAdCode());
			System.out.println("str"+str);
			// Coordinates are stored on static MApplication fields for use outside this activity.
			MApplication.latitude=geoLat;
			MApplication.longitude=geoLng;
			// One fix starts a nearby search, and location then stops, so each start of location
			// produces at most one search.
			doSearchQuery(geoLat,geoLng);
			stopLocation();// 销毁掉定位
		}
	}
	/**
	 * 开始查询poi搜索结果，以周边搜索为例
	 * @param lats纬度
	 * @param lons经度
	 */
	protected void doSearchQuery(double lats, double lons) {
		LatLonPoint lp = new LatLonPoint(lats, lons);
		currentPage = 0; // 第一页默认从0开始
		// poi搜索
		query = new PoiSearch.Query("", "商务住宅|普通地名|学校|风景名胜", "宁波市");
		query.setPageSize(10); // 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage); // 设置查第一页
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true)); //设置周边搜索的中心点以及区域
		   poiSearch.searchPOIAsyn();  //异步
		}
	}
	
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only rCode 0 with a non-null query equal to the latest one is handled. The first POI
		// title becomes the user's nearby address. With no POIs the stored address is left
		// unchanged.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();  
					

					if (poiItems != null && poiItems.size() > 0) {
						mUser.setNearAdd((poiItems.get(0).getTitle()));
						for (int i = 0; i < poiItems.size(); i++) {
							System.out.println("POI点"
									+ poiItems.get(i).getLatLonPoint()
									+ poiItems.get(i).getTitle());
						}
					} else if (suggestionCities != null ) {
						suggestionCities.size();
					}
				}
			}
		
		} 
	}
}
