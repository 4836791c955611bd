/*
 * Login screen for couriers: it checks the typed phone number and password, then sends them with
 * the push registration id through C_OnLineLibraryUtil. The reply arrives in the userLogin
 * callback registered in initContent. On success it saves the reply's fields, plus the typed
 * account and password, to C_UserConfig, opens C_MainActivity and finishes any UserLogin or
 * MainActivity instance and itself. On failure it shows a toast or a verification dialog and
 * clears the stored profile. A "phone" extra in the launching intent or a later one pre-fills the
 * account field.
 */
package com.example.courier.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.C_MainActivity;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.utils.C_ClassPathResource;
import com.example.courier.utils.IRule;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomPhoneDialogYZ;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户登录界面
 * 
 */
public class C_UserLogin extends Activity implements IRule {
	private C_OnLineLibraryUtil mOnline;
	/**
	 * Taken when the activity is constructed, so the shared config instance exists before onCreate
	 * runs.
	 */
	private C_UserConfig mUser = C_UserConfig.getInstance();
	private Button mLogin;
	private TextView mRegister; // 注册
	private TextView getPassword;// 获取密码
	private EditText mAccount;
	private EditText mPwd;
	private TextView c_courier_link;
	private ProgressDialog pd;
	/**
	 * Created on the thread that constructs the activity, so the runnables posted to it, which
	 * build the toasts and the dialog, run on that thread.
	 */
	private Handler handler = new Handler();
     /**
      * Last phone number received through an intent extra; it is used only to fill the account
      * field.
      */
     private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_user_login);
		// Views must be bound before initEvent and initContent use them. The intent extra is read
		// last, so it overwrites whatever the account field already holds.
		initView();
		initEvent();
		initContent();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("phone")){
				phone = bundle.getString("phone");
				mAccount.setText(phone);
			}
		}
	}

	@Override
	public void initView() {
		mAccount = (EditText) findViewById(R.id.login_input_accout);
		
		mAccount.setInputType(InputType.TYPE_CLASS_PHONE);
		SpannableString sAccount = new SpannableString("快递员手机号码");
		// One 16 dip size span is attached to both hints so they share a text size; true makes the
		// size device-independent.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
		sAccount.setSpan(ass, 0, sAccount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAccount.setHint(new SpannedString(sAccount));

		mPwd = (EditText) findViewById(R.id.login_input_password);
		SpannableString sPassword = new SpannableString("快递员登录密码");
		sPassword.setSpan(ass, 0, sPassword.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPwd.setHint(new SpannedString(sPassword));

		mLogin = (Button) findViewById(R.id.login_comfirm_button);
		mRegister = (TextView) findViewById(R.id.c_register_link_touch);
		getPassword = (TextView) findViewById(R.id.get_password_touch);
		c_courier_link = (TextView) findViewById(R.id.c_courier_link);

		// The progress dialog stays up until the login callback dismisses it, and touches outside
		// it do not close it.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在登录...");
	}

	@Override
	public void initContent() {
		mOnline = new C_OnLineLibraryUtil(this);
		// Only userLogin does any work on this screen; every other callback of the interface is
		// left empty.
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
				// Dismissed before the reply is checked, so every reply, including one with no
				// state, closes the spinner.
				pd.dismiss();
				// A reply without loginState is reported as a failed connection, and unlike the
				// failure cases below it keeps the stored profile as it is.
				if (loginInfo.get("loginState") == null) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_UserLogin.this, "服务器无法连接",
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// loginState must be an Integer or the cast throws; a value with no matching case
				// does nothing beyond the dismissal above.
				int state = (Integer) loginInfo.get("loginState");
				switch (state) {
				case 1:
					// The typed account is saved both as account and as mobile, and the password
					// comes from the input field. Every other field is cast from the reply map, so
					// a missing one is passed as null.
					mUser.setConfig((String) loginInfo.get("courierId"),
							mAccount.getText().toString(),
							(String) loginInfo.get("name"),
							(String) loginInfo.get("headPictureUrl"),
							(String) loginInfo.get("idNumber"),
							(String) loginInfo.get("companyId"),
							(String) loginInfo.get("companyName"),
							(String) loginInfo.get("auditStatus"),
							(String) loginInfo.get("auditFailedReason"),
							mPwd.getText().toString(),
							mAccount.getText().toString(),
							(String) loginInfo.get("withHx"),
							(String) loginInfo.get("companyLogoUrl"),
							(String) loginInfo.get("alipayAccount"),
							(String) loginInfo.get("balance"));
					// The next screen starts before the older login and main screens are finished,
					// and this screen finishes last.
					startActivity(new Intent(C_UserLogin.this,
							C_MainActivity.class));
					if(UserLogin.getActivity()!=null){
						UserLogin.getActivity().finish();
					}
					
					if(MainActivity.activity!=null){
						MainActivity.activity.finish();
					}
					
					finish();
					break;
					
				// Each failure case posts its message through the handler and clears the stored
				// profile, so after a failed attempt isLogined returns false.
				case 5:
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_UserLogin.this, "账户不存在",
									Toast.LENGTH_SHORT).show();
						}
					});
					mUser.clearConfig();
					break;
				case 4:
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_UserLogin.this, "密码错误",
									Toast.LENGTH_SHORT).show();
						}
					});
					mUser.clearConfig();
					break;
				case 7:
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_UserLogin.this, "错误编码5：非法请求",
									Toast.LENGTH_SHORT).show();
						}
					});
					mUser.clearConfig();
					break;
				case 6:
					// This case shows a dialog instead of a toast, using the phone number in the
					// field at the moment the runnable runs.
					handler.post(new Runnable() {
						@Override
						public void run() {
							String phone = mAccount.getText().toString();
							showLoginDialog(phone);
						}
					});
					mUser.clearConfig();
					break;
				case 2:
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_UserLogin.this, "程序异常",
									Toast.LENGTH_SHORT).show();
						}
					});
					mUser.clearConfig();
					break;
				case 3:
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_UserLogin.this, "服务器无法连接",
									Toast.LENGTH_SHORT).show();
						}
					});
					mUser.clearConfig();
					break;
				}
			}

			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			@Override
			public void checkRegisterVerificationCode(String status) {
			}

			@Override
			public void reaudit(String status) {
			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String status,
					String courierId) {
			}

			@Override
			public void getUserInfo(String returnCode, C_UserInfo user) {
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
			public void getExpressList(String returnCode, List<C_Express> list) {
			}

			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {
			}

			@Override
			public void encash(String returnCode) {
			}

			@Override
			public void setOrderMoney(String returnCode) {
			}

			@Override
			public void modifyAlipayAccount(String returnCode) {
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
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
			}

			@Override
			public void cancelOrder(String returnCode) {
			}

			@Override
			public void getDaybook(String returnCode, String isLastPage,
					ArrayList<DayBook> mList, String balance,String income,String encash) {
			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {
			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {
			}

			@Override
			public void getEaseToken(String tokenKey) {
			}

			@Override
			public void getUserStatus(String status) {
			}

			@Override
			public void modifyHoldingIdCardPicture(String code) {
			}

			@Override
			public void registers(String code, String id) {
			}

			@Override
			public void modifyIdNumber(String code) {
			}

			@Override
			public void getMonthlySettlementList(String returnValue,
					String isLastPage, List<MonthUserBean> numList) {
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlyUsers(String returnValue,
					List<MonthUserBean> numList) {
			}

			@Override
			public void getAds(String returnValue, List<AdBean> mList) {
			}

			@Override
			public void modifyNameAfterAudited(String returnValue) {
			}

			@Override
			public void auto(List<ComapnyBean> sList) {
			}

			@Override
			public void modifyCompany(String returnValue) {
			}
		});
	}

	@Override
	public void initDataSet() {
	}

	/**
	 * Returns no view; this screen binds its views in initView().
	 */
	@Override
	public View initView(View view) {
		return null;
	}

	@Override
	public void initEvent() {
		// Checks run in this order: empty account, phone format through isMobileNO, then empty
		// password. The request is sent only when all of them pass, and each failure shows its own
		// toast.
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = mAccount.getText().toString();
				String password = mPwd.getText().toString();
				if (account.length() == 0) {
					Toast.makeText(C_UserLogin.this, "未输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (!C_ClassPathResource.isMobileNO(account)) {
					Toast.makeText(C_UserLogin.this,
							"手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(password)) {
					Toast.makeText(C_UserLogin.this, "输入的密码是空的",
							Toast.LENGTH_SHORT).show();
				} else {
					// The spinner is shown before the request and stays up until userLogin fires.
					pd.show();
					// The push registration id is sent with the login as the device token.
					String device_token = UmengRegistrar
							.getRegistrationId(C_UserLogin.this);
					mOnline.login(account, password, device_token);
				}
			}
		});
		mRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(C_UserLogin.this, CourierRegister.class));
			}
		});
		
		getPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(C_UserLogin.this, C_GetCode.class));
			}
		});

		// Closes this screen without logging in.
		c_courier_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initHandler() {
	}

	/**
	 * Handles a new intent delivered to an existing instance and refreshes the account field the
	 * same way onCreate does.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			if(bundle.containsKey("phone")){
				phone = bundle.getString("phone");
				mAccount.setText(phone);
			}
		}
		super.onNewIntent(intent);
	}
	
	
	/**
	 * Confirming opens C_VerifyCode with the phone number in its "phone" extra and closes this
	 * screen; cancelling only dismisses the dialog.
	 */
	private void showLoginDialog(final String phone) {
		CustomPhoneDialogYZ.Builder builder = new CustomPhoneDialogYZ.Builder(
				C_UserLogin.this, false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(C_UserLogin.this,
								C_VerifyCode.class);
						Bundle bundle = new Bundle();
						bundle.putString("phone", phone);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
		builder.create().show();
	}
}
