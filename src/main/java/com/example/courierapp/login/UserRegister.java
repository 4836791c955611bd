/*
 * Runs the customer registration screen. It checks the phone number, the password entered twice
 * and the nickname on the device, then asks the server to send a registration verification code.
 * The server's answer arrives in the HttpCallBack set up in initContent. If the answer is success,
 * the typed values and a status flag are passed on to MessageCheck. Other answers show a toast, or
 * offer to log in when the account already exists. While the screen is in the foreground, a Baidu
 * location client also runs and stores its first usable position in MApplication's static fields.
 */
package com.example.courierapp.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courierapp.MApplication;
import com.example.courierapp.R;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.common.IRule;
import com.example.courierapp.utils.ClassPathResource;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述：注册
 * 
 */
public class UserRegister extends Activity implements IRule {

	/**
	 * These fields are read twice: when validating on submit, and again when the success reply
	 * builds the extras for MessageCheck. So any text changed while the request is pending is what
	 * gets forwarded.
	 */
	private EditText mAccount, mPwd, mEnsurePwd, mNikeName;

	private TextView mRegulations_text;

	private Button mSubmit;

	/**
	 * Created during activity construction, so it is tied to the main thread's looper. The
	 * callback branches post their toasts and the login dialog through it.
	 */
	private Handler handler = new Handler();

	/**
	 * Shown just before the code request and dismissed first in the reply callback, whatever the
	 * result.
	 */
	private ProgressDialog pd;

	private TextView backText;
	/**
	 * 网络请求接口
	 */
	private OnLineLibraryUtil mOnline;

	/** 传递过来的手机号码 */
	private String phone;

	/**
	 * 账户状态标志，传递给验证码页面
	 */
	private String mstatus = "";

	/**
	 * initView must run first because initEvent attaches listeners to its views and the callback
	 * in initContent reads them. The extras are applied last so a passed phone number fills the
	 * field that has just been found.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_register);
		initView();
		initEvent();
		initContent();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("phone")) {
				phone = bundle.getString("phone");
				mAccount.setText(phone);
			}
			// The value under this key becomes mstatus and is forwarded to MessageCheck as
			// "status". Without the extra it stays the empty string.
			if (bundle.containsKey("newAcccount")) {
				mstatus = bundle.getString("newAcccount");
			}
		}
	}

	/**
	 * 初始化UI对象
	 */
	public void initView() {
		((ImageView) findViewById(R.id.app_back_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.app_title_textview)).setText("客户注册");
		mAccount = (EditText) findViewById(R.id.register_input_accout);
		// The phone input type only changes the keypad; the format is still checked on submit.
		mAccount.setInputType(InputType.TYPE_CLASS_PHONE);
		mPwd = (EditText) findViewById(R.id.register_input_password);
		mEnsurePwd = (EditText) findViewById(R.id.register_input_ensure_password);
		mRegulations_text = (TextView) findViewById(R.id.regulations_text);
		mNikeName = (EditText) findViewById(R.id.register_input_nikename);
		mSubmit = (Button) findViewById(R.id.register_submit);
		backText = (TextView) findViewById(R.id.app_back_text2);
		pd = new ProgressDialog(UserRegister.this);
		pd.setCanceledOnTouchOutside(false);
		// The single dialog is reused for every submit, so each request shows the same waiting
		// message.
		pd.setMessage("正在获取验证码，请稍候...");
	}

	/**
	 * 初始化UI对象
	 */
	public View initView(View view) {
		// This overload exists for IRule; the screen builds its views in the no-argument initView
		// and returns null here.
		return null;
	}

	/**
	 * 初始化数据
	 */
	public void initDataSet() {

	}

	/**
	 * 初始化网络请求回调
	 */
	public void initContent() {
		// One OnLineLibraryUtil instance carries both the request sent from the submit button and
		// the reply delivered to the callback registered below.
		mOnline = new OnLineLibraryUtil(this);
		// The callback interface requires a handler for every server call the library knows. On
		// this screen only sendRegisterVerificationCode does anything; the others are left empty.
		mOnline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

		
			/**
			 * 发送注册时验证码, 返回码 1 - 成功 2 - 输入数据有误 3 - 服务器连接失败 4 - 该用户已注册 5 -
			 * 手机号码格式不正确 6 - 非法请求, 为空时网络异常
			 */
			@Override
			public void sendRegisterVerificationCode(String code) {
				pd.dismiss();
				if (code != null) {
					// The reply is a numeric string. For example, "4" selects the
					// already-registered branch and opens the login prompt instead of a toast. A
					// code outside 1 to 6 matches no case and shows nothing, with the progress
					// dialog already closed.
					switch (Integer.valueOf(code)) {
					case 1:
						// Everything MessageCheck needs to finish registration after the SMS code
						// is entered is passed here. This screen stays on the back stack
						// underneath it.
						Bundle bundle = new Bundle();
						bundle.putString("phone", mAccount.getText().toString());
						bundle.putString("password", mPwd.getText().toString());
						bundle.putString("nickname", mNikeName.getText().toString());
						bundle.putString("status", mstatus);
						System.out.println("mstatus" + mstatus);
						Intent intent = new Intent(UserRegister.this, MessageCheck.class);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case 2:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(UserRegister.this, "输入数据有误", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 3:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(UserRegister.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 4:
						handler.post(new Runnable() {
							public void run() {
								// The field is read again so the dialog title shows the number as
								// it is typed now.
								String phone = mAccount.getText().toString();
								showLoginDialog(phone);
							}
						});
						break;
					case 5:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(UserRegister.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 6:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(UserRegister.this, "非法的请求", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				} else {
					// A null reply is reported as a network failure.
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(UserRegister.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

			// The empty handlers from here on belong to calls this screen never makes.
			@Override
			public void sendFindPasswordVerificationCode(String code) {

			}

			@Override
			public void setNewPasswordByVerificationCode(String code) {

			}

			@Override
			public void modifyName(String code) {

			}

			@Override
			public void getPopProvinces(String code) {

			}

			@Override
			public void modifyPassword(String code) {

			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {

			}

			@Override
			public void getExpressList(String returnCode, List<Express> list) {

			}

		
	

			@Override
			public void userLogin(Map<String, Object> loginInfo) {

			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {

			}

			@Override
			public void getUserInfo(String code, UserInfo mUserInfo) {

			}

			@Override
			public void getNearbyExpressUnits(String returnCode, List<ExpressUnits> list) {

			}

			@Override
			public void searchExpressBillList(String returnCode, List<ExpressBill> list) {

			}

			@Override
			public void getExpressBillList(String returnCode, String isLastPage, HashMap<String, ArrayList<ExpressBill>> map) {

			}

			@Override
			public void addContactBill(String returnValue, String id) {

			}

			@Override
			public void cancelContactBill(String returnValue) {

			}

			@Override
			public void acceptContactBill(String returnValue) {

			}

			@Override
			public void getContactBill(String str, BillInfo mBillInfo) {

			}

			@Override
			public void searchCourier(String returnCode, List<Couriers> list) {

			}

			@Override
			public void addExpressBill(String returncode, String id) {

			}

			@Override
			public void webReconciliation(String returncode) {

			}

			@Override
			public void getContactBillList(String returnCode, String isLastPage, HashMap<String, ArrayList<BillListBean>> map) {

			}

			@Override
			public void getCUserInfo(String str, C_UserInfo user) {

			}

			@Override
			public void modifyExpressBill(String code) {

			}

			@Override
			public void newOrder(String returnCode, String orderId) {

			}

			@Override
			public void preparePayOrder(String returnCode, C_Orders mC_Orders) {

			}

			@Override
			public void payOrder(String returnCode,String cashHbId, String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {

			}

			@Override
			public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {

			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewNumbers) {

			}

			@Override
			public void cancelOrder(String returnCode) {

			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode, List<Couriers> list) {

			}

			@Override
			public void getPoiFromBaidu(String returnValue, ArrayList<BaiduPoiBean> list) {

			}

			@Override
			public void getEaseToken(String tokenKey) {

			}

			@Override
			public void getUserStatus(String status) {

			}

			@Override
			public void auto(List<ComapnyBean> sList) {

			}

			@Override
			public void query(String code, String message, ArrayList<TraceItemBean> list, String num, String com1, String state) {

			}

			@Override
			public void searchPlace(String returnValue, ArrayList<BaiduPoiBean> list) {

			}

			@Override
			public void newOrderQuickly(String returnCode, String courierID) {

			}

			@Override
			public void setOrderMoney(String code) {

			}

			@Override
			public void getCouponBalance(String code, String money) {

			}

			@Override
			public void getMonthlySettlementOrderList(String code, String isLastPage, ArrayList<C_Orders> mList) {

			}

			@Override
			public void getMonthlyOrderList(String code, String isLastPage, String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> mList,
					String maxOrderId) {

			}

			@Override
			public void getMonthlySettlementList(String code, String isLastPage, List<MonthCheckCourierBean> mLists) {

			}

			@Override
			public void doMonthlySettlement(String code, String monthlyId) {

			}

			@Override
			public void getMonthlyCouriers(String code, List<MonthCheckCourierBean> mLists) {

			}

			@Override
			public void correctCourierMistake(String returnCode) {

			}

			@Override
			public void getAds(String returnValue, List<AdBean> mList) {

			}

			@Override
			public void addEwToOrder(String returnValue) {

			}

			@Override
			public void getCouriersAround(String returnCode, List<Couriers> mList) {

			}

			@Override
			public void deleteEwFromOrder(String returnValue) {
				
			}

		});
	}

	/**
	 * 初始化事件
	 */
	public void initEvent() {
		// The checks run in a fixed order and stop at the first failure, so only one toast
		// appears. A request is sent only when every check passes.
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = mAccount.getText().toString();
				if (account.length() == 0) {
					Toast.makeText(UserRegister.this, "未输入账户", Toast.LENGTH_SHORT).show();
				} else if (!ClassPathResource.isMobileNO(account)) {
					Toast.makeText(UserRegister.this, "手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益", Toast.LENGTH_SHORT).show();
				} else {
					String pwd = mPwd.getText().toString();
					if (pwd.length() == 0) {
						Toast.makeText(UserRegister.this, "未输入密码", Toast.LENGTH_SHORT).show();
					} else if (pwd.length() > 0 && pwd.length() < 6) {
						Toast.makeText(UserRegister.this, "密码至少6位", Toast.LENGTH_SHORT).show();
					} else {
						String surepwd = mEnsurePwd.getText().toString();
						if (surepwd.length() == 0) {
							Toast.makeText(UserRegister.this, "未输入确认密码", Toast.LENGTH_SHORT).show();
						} else if (surepwd.length() > 0 && surepwd.length() < 6) {
							Toast.makeText(UserRegister.this, "确认密码密码至少6位", Toast.LENGTH_SHORT).show();
						} else if (!pwd.equals(surepwd)) {
							Toast.makeText(UserRegister.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
						} else {
							String name = mNikeName.getText().toString();
							// The nickname is checked only for emptiness, so any non-empty text
							// passes, including spaces.
							if (name.length() == 0) {
								Toast.makeText(UserRegister.this, "未输入名称", Toast.LENGTH_SHORT).show();
							} else {
								// 先获取验证码，手机号码格式验证、已注册验证等由回调函数中获取
								pd.show();
								// Only the phone number goes out now. The password and nickname
								// stay in the fields until the success reply reads them. The "1"
								// argument is passed through unchanged.
								mOnline.sendRegisterVerificationCode(mAccount.getText().toString(), "1");
							}
						}
					}
				}
			}
		});
		
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRegulations_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserRegister.this, Regulations.class));
			}
		});
	}

	/**
	 * 初始化Handler
	 */
	public void initHandler() {

	}

	/**
	 * 已经注册，显示登陆界面
	 */
	private void showLoginDialog(String phone) {
		// Shown only from the reply-code 4 branch, with the phone number as the dialog title.
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(this, false);
		builder.setMessage("该帐号已注册，是否现在登录？");
		builder.setTitle(phone);
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// "Yes" opens UserLogin with the number filled in and finishes this screen, so Back does
		// not return to registration. "No" only closes the dialog.
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(UserRegister.this, UserLogin.class);
				Bundle bundle = new Bundle();
				// The parameter is captured here, so the login screen receives the number shown in
				// the dialog.
				bundle.putString("phone", phone);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Wraps a Baidu LocationClient that runs while the activity is resumed. It copies the first
	 * fix with a non-zero longitude into MApplication.longitude, latitude and city, then stops
	 * itself.
	 */
	class MyLocationProvider {

		private LocationClient mLocationClient = null;

		public MyLocationProvider(Context context) {
			this.context = context;
		}

		/**
		 * Stays true until a fix with a non-zero longitude arrives. After that, the listener
		 * ignores any further callbacks for this instance.
		 */
		private boolean isStop = true;

		/**
		 * Creates a new client on every call. onResume calls it once per resume, on a freshly made
		 * provider.
		 */
		public void startLocation() {
			// 启动百度定位服务
			mLocationClient = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Requests repeated fixes every 5000 ms until stopBDListener stops the client or a
			// usable fix stops it.
			option.setScanSpan(5000);
			option.setAddrType("all");
			// 设置定位优先级
			option.setPriority(1);
			option.setProdName("快递超人"); // 设置产品线名称

			mLocationClient.setLocOption(option);
			// The listener must be registered before start so that the first fix is delivered to
			// it.
			mLocationClient.registerLocationListener(listener);
			mLocationClient.start();
			Log.v("baidu", "服务启动了没" + mLocationClient.isStarted());

		}

		/**
		 * 停止监听
		 */
		public void stopBDListener() {
			// The client is stopped and cleared only if it reports being started. A client that
			// was created but not started is left in place.
			if (mLocationClient != null) {
				if (mLocationClient.isStarted()) {
					mLocationClient.stop();
					mLocationClient = null;
				}
			}
		}

		/**
		 * 更新监听对象
		 */
		public void updateListener() {
			// Asks a running client for an immediate fix. It does nothing once the client has been
			// stopped and cleared.
			if (mLocationClient != null) {
				if (mLocationClient.isStarted()) {
					Log.v("baidu", "服务启动了没" + mLocationClient.isStarted());
					mLocationClient.requestLocation();
				}

			}
		}

		public Location getLocation() {
			return mLocation;
		}

		// 用于百度获取位置
		private Location mLocation;
		private MyBDListener listener = new MyBDListener();
		Context context;

		/**
		 * 百度监听类
		 */
		private class MyBDListener implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// After the first usable fix, isStop is false, so later callbacks change nothing.
				if (isStop) {
					// 若定位失败，则再次请求定位
					if (location.getCity() == null) {
						// A fix without a city triggers another request, but the values below are
						// still copied. MApplication.city can therefore hold null until a later
						// callback brings a city.
						mLocationClient.requestLocation();

					}

					MApplication.longitude = location.getLongitude();
					MApplication.latitude = location.getLatitude();
					MApplication.city = location.getCity();
					// A longitude of 0 counts as no fix. For example, a callback reporting
					// longitude 0 keeps isStop true, so the periodic fixes continue. Any other
					// value ends the search and stops the client.
					if (MApplication.longitude != 0) {
						isStop = false;
						stopBDListener();
					}
				}

			}

			/**
			 * Not part of the listener logic; POI results are ignored.
			 */
			public void onReceivePoi(BDLocation location) {
			}

		}
	}

	/**
	 * A new provider is created on every resume, replacing the reference to the one that onPause
	 * stopped.
	 */
	protected void onResume() {
		locationProvider = new MyLocationProvider(this);
		locationProvider.startLocation();
		// 友盟
		MobclickAgent.onResume(this);
		super.onResume();

	}

	/**
	 * Set in onResume and read in onPause, so it holds the provider for the current foreground
	 * period.
	 */
	private MyLocationProvider locationProvider;

	/**
	 * Stopping here keeps the client from polling once the screen leaves the foreground. The null
	 * check covers a pause before any resume has created a provider.
	 */
	protected void onPause() {
		if (locationProvider != null) {
			locationProvider.stopBDListener();
		}
		// 友盟
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
