/*
 * Splash screen shown at launch. It draws a cached ad image as background when one is on storage,
 * starts the push agent, clears navigation state and schedules routing by saved account ids after
 * a fixed delay. It also asks C_OnLineLibraryUtil for system parameters through a callback object
 * built in initContent. Only that callback's userLogin does work: success saves the courier
 * profile and opens the courier main or wait-check screen, failure shows a toast and clears the
 * courier store. initContent must run before the request because it creates mOnline. All posts go
 * through one Handler, and onDestroy cancels whatever is still pending.
 */
package com.example.courierapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.courier.C_MainActivity;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.login.C_UserConfig;
import com.example.courier.login.C_WaitCheck;
import com.example.courier.utils.C_Contast;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页加载界面
 * 
 * 
 */
public class LoadingActivity extends Activity {
	/**
	 * UserConfig and C_UserConfig are separate stores; a non-empty account id in either counts as
	 * a saved login when routing.
	 */
	private UserConfig mUserConfig = UserConfig.getInstance();
	private C_UserConfig mC_UserConfig = C_UserConfig.getInstance();
	/**
	 * Read in onCreate and written back into C_UserConfig when a login succeeds.
	 */
	private String account;// 缓存用户账户
	/**
	 * Milliseconds; the routing Runnable fires about 4 seconds after onCreate.
	 */
	private final long DELAY_TIME = 4000;
	/**
	 * Built while the activity is constructed, so every post below runs on that thread's looper,
	 * the UI thread, whichever thread sends it.
	 */
	private Handler mHandler = new Handler();
	private ImageView loading_bg;
	/**
	 * Null until initContent assigns it, which is why initContent runs first in onCreate.
	 */
	private C_OnLineLibraryUtil mOnline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		initContent();
		loading_bg=(ImageView)this.findViewById(R.id.loading_bg);
		// Fixed location of the cached ad image; if the file is missing, the background from the
		// layout stays.
		final String filePath=C_Contast.SDCARD_ROOT_PATH+C_Contast.IMAGE_AD+File.separator+"adimage.png";
		File file=new File(filePath);
		if(file.exists()){
			// Posting defers decoding and setting the background until the message loop runs after
			// onCreate returns.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loading_bg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(filePath)));
				}
			});	
		}
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// The push agent is started and enabled on every launch through this screen.
		mPushAgent.onAppStart();
		mPushAgent.enable();
		// 初始化导航参数
		C_IntentObj.setIntentExpress(null);
		// 首先判断缓存内是否有用户的账号、密码
		account = mC_UserConfig.getAccount();
		// Routing runs after DELAY_TIME. With no account id in either store it goes to
		// MainActivity. A C_UserConfig id starts C_MainActivity (C_WaitCheck while the audit is
		// pending) and finishes; otherwise a UserConfig
		// id starts MainActivity and finishes. With both set, only the courier activity starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Comparison with the empty string is the "no saved login" test for both stores.
				if (mUserConfig.getAccountId().equals("")&&mC_UserConfig.getAccountId().equals("")) {
					Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else { 
					if(!mC_UserConfig.getAccountId().equals("")){
						// A courier whose audit is pending ("0") waits on C_WaitCheck.
						Intent intent = new Intent(LoadingActivity.this, "0".equals(mC_UserConfig.getAudit()) ? C_WaitCheck.class : C_MainActivity.class);
						startActivity(intent);
						finish();
					} else if(!mUserConfig.getAccountId().equals("")){
						Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}, DELAY_TIME);
		// Called after the delayed routing is scheduled, so the 4-second timer does not wait for
		// this request.
		mOnline.getSysParameters();
	}
	/**
	 * 初始化
	 */
	private void initContent() {
		mOnline = new C_OnLineLibraryUtil(this);
		// Implements every HttpCallBack method; all except userLogin are left empty, so any other
		// result reaching this activity is ignored.
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
			
			@Override
			public void userLogin(Map<String, Object> loginInfo) {
				// loginState must be present as an Integer; codes 1 to 5 are handled, and any
				// other value does nothing.
				int state = (Integer) loginInfo.get("loginState");
				switch (state) {
				case 1:
					// Arguments are positional and must follow setConfig's parameter order;
					// password and account come from the current store, so they survive the
					// refresh.
					mC_UserConfig.setConfig(
											(String) loginInfo.get("courierId"), // 用户id
											account,
											(String) loginInfo.get("name"), // 用户真实名字
											(String) loginInfo.get("headPictureUrl"), // 用户头像地址
											(String) loginInfo.get("idNumber"), // 用户身份证
											(String) loginInfo.get("companyId"), // 用户公司id
											(String) loginInfo.get("companyName"), // 用户公司名称
											(String) loginInfo.get("auditStatus"), // 验证状态
											(String) loginInfo.get("auditFailedReason"), // 如果身份验证失败返回原因
											mC_UserConfig.getPWD(),// 密碼
											mC_UserConfig.getAccount(),// 用戶名
											(String) loginInfo.get("withHx"),// 用戶是否曾經在環信註冊過
											(String)loginInfo.get("companyLogoUrl"),//用户公司logo
											(String) loginInfo.get("alipayAccount"),//用户支付宝账号
											(String) loginInfo.get("balance")//用户余额
										);
					// 如果用戶通过了認證，直接进入主界面，否则进入等待认证界面
					if (((String) loginInfo.get("auditStatus")).equals("0")) {
						// auditStatus "0" sends the courier to C_WaitCheck, matching the rule used
						// by the delayed routing; any other status opens C_MainActivity.
						startActivity(new Intent(LoadingActivity.this,
								C_WaitCheck.class));
					} else {
						startActivity(new Intent(LoadingActivity.this,
								C_MainActivity.class));
					}
					// Finishing leads to onDestroy, which also cancels the delayed routing, so
					// only one screen is started.
					finish();
					break;
				case 2:
					// Each failure code posts its own toast and clears the courier store; unlike
					// code 1, it does not finish the activity, so the delayed routing still runs.
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(LoadingActivity.this, "程序异常",
									Toast.LENGTH_SHORT).show();
						}
					});
					mC_UserConfig.clearConfig();
					break;
				case 3:
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(LoadingActivity.this, "服务器无法连接",
									Toast.LENGTH_SHORT).show();
						}
					});
					mC_UserConfig.clearConfig();
					break;
				case 4:
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(LoadingActivity.this,
									"手机号码或密码错误" ,
									Toast.LENGTH_SHORT).show();
						}
					});
					mC_UserConfig.clearConfig();
					break;
				case 5:
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(LoadingActivity.this,
									"手机号码未验证", Toast.LENGTH_SHORT)
									.show();
						}
					});
					mC_UserConfig.clearConfig();
					break;
				}
			}
			
			@Override
			public void userRegister(Map<String, Object> registerInfo) {
				
			}
			
			@Override
			public void sendRegisterVerificationCode(String token) {
				
			}

			@Override
			public void checkRegisterVerificationCode(String registerTokenState) {
				
			}

			@Override
			public void reaudit(String status) {
				
			}

			@Override
			public void sendFindPasswordVerificationCode(String sendFindPasswordVerificationCodeStatus) {
				
			}

			@Override
			public void setNewPasswordByVerificationCode(String retPassword, String token) {
				
			}

			@Override
			public void getUserInfo(String status, C_UserInfo mC_UserInfo) {
				
			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {
				
			}

			@Override
			public void modifyName(String modifyNameStatus) {
				
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
				
			}

			@Override
			public void getExpressList(String getExpressListStatus, List<C_Express> expressList) {
				
			}

			@Override
			public void getCourierInfo(String status, UserInfo mUserInfo) {
				
			}

			@Override
			public void encash(String encashStatus) {
				
			}

			@Override
			public void setOrderMoney(String setOrderMoneyStatus) {
				
			}

			@Override
			public void modifyAlipayAccount(String modifyAlipayAccountStatus) {
				
			}

			@Override
			public void addEwsToOrder(String addEwsToOrderStatus) {
				
			}

			@Override
			public void deleteEwFromOrder(String deleteEwFromOrderStatus) {
				
			}

			@Override
			public void modifyEwOfOrder(String modifyEwOfOrderStatus) {
				
			}

			@Override
			public void writeOrder(String writeOrderStatus) {
				
			}

			@Override
			public void getOrderList(String getOrderListStatus, String lastPage, ArrayList<C_Orders> tmpwdlist) {
				
			}

			@Override
			public void cancelOrder(String status) {
				
			}

			@Override
			public void getDaybook(String status, String lastPage, ArrayList<DayBook> daybookList, String account, String income, String expenditure) {
				
			}

			@Override
			public void getEwListOfOrder(String status, String lastPage, String orderId, List<String> ewNumberList) {
				
			}

			@Override
			public void getOrder(String status, C_Orders mC_Order) {
				
			}

			@Override
			public void getEaseToken(String token) {
				
			}

			@Override
			public void getUserStatus(String status) {
				
			}

			@Override
			public void modifyHoldingIdCardPicture(String modifyHoldingIdCardPictureStatus) {
				
			}

			@Override
			public void registers(String registersStatus, String tokenMess) {
				
			}

			@Override
			public void modifyIdNumber(String modifyIdNumberStatus) {
				
			}

			@Override
			public void getMonthlySettlementList(String getMonthlySettlementListStatus, String lastPage, List<MonthUserBean> numList) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String getMonthlySettlementOrderListStatus, String lastPage, ArrayList<C_Orders> tmpwdlist) {
				
			}

			@Override
			public void getMonthlyOrderList(String getMonthlyOrderListStatus, String lastPage, String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> tmpwdlist) {
				
			}

			@Override
			public void getMonthlyUsers(String getMonthlyUsersStatus, List<MonthUserBean> numList) {
				
			}

			@Override
			public void getAds(String getAdsStatus, List<AdBean> numList) {
				
			}

			@Override
			public void modifyNameAfterAudited(String modifyNameAfterAuditedStatus) {
				
			}

			@Override
			public void auto(List<ComapnyBean> numList) {
				
			}

			@Override
			public void modifyCompany(String ModifyCompanyStatus) {
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending post, including the delayed routing, so no activity
		// is started after this screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
