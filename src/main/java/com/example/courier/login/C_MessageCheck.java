/*
 * Runs the SMS verification step of registration. It receives the phone number and other
 * registration fields as intent extras, shows a message naming the number, and starts the resend
 * countdown as soon as the screen opens. The resend button and the "failed to get code" area both
 * call sendRegisterVerificationCode with the stored phone, using type "1" or "2". Replies arrive
 * in the HttpCallBack set in initWebApi. There, userRegister maps status codes to toasts or to the
 * login screen, and userLogin fills C_UserConfig and routes by audit status. Toasts and screen
 * changes from userRegister go through handler.
 */
package com.example.courier.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.C_MainActivity;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courier.webserver.C_OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.utils.CountDownButton;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 验证短信界面
 * 
 */
public class C_MessageCheck extends Activity {
	
	private EditText checkNum;
	/**
	 * Shared C_UserConfig instance. userLogin fills it on status 1 and clears it on statuses 2 to
	 * 5.
	 */
	private C_UserConfig mUser = C_UserConfig.getInstance();
	private CountDownButton time;
	private Button send, summit;
	private TextView back, title;
	private TextView message;
	private Handler handler = new Handler();
	/**
	 * Set only by initBundle, and both resend paths send it, so it stays null when the extras
	 * carry no "phone".
	 */
	private String phone;
	private C_OnLineLibraryUtil mOnline;
	/**
	 * Copied from the extras in initBundle, like the fields below it; only password is used
	 * afterwards, passed to mUser.setConfig on a successful login.
	 */
	private String password;
	private String nikeName;
	private String number;
	
	private String company;
	private String companyId;
	private String malipay;
	private RelativeLayout c_message_getcode_fail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_message_check);

		// init must run before initBundle, because initBundle writes to the message view that init
		// looks up.
		init();

		initListener();
		initWebApi();

		Bundle bundle = this.getIntent().getExtras();
		initBundle(bundle);

	}

	private void initBundle(Bundle bundle) {
		// Without extras or a "phone" key, none of the fields are set and the message keeps its
		// layout text. A "phone" key holding null skips only the message text.
		if (bundle != null && bundle.containsKey("phone")) {
			phone = bundle.getString("phone");
			if (phone != null) {
				String title = "已向您的手机号码"+phone+"发送了验证码，收到短信后请填入验证码\n若要修改手机号码，请至上一步";
				message.setText(title);
			}
			password = bundle.getString("password");
			nikeName = bundle.getString("nickname");
			number = bundle.getString("number");
			company = bundle.getString("company");
			companyId = bundle.getString("companyid");
			malipay = bundle.getString("alipay");
		}
	}

	private void init() {
		message = (TextView) findViewById(R.id.c_message_title);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("短信验证");

		back = (TextView) findViewById(R.id.app_back_text2);
		summit = (Button) findViewById(R.id.c_message_save_btn);

		checkNum = (EditText) findViewById(R.id.c_message_code_edit);
		checkNum.setInputType(InputType.TYPE_CLASS_PHONE);

		send = (Button) findViewById(R.id.c_message_send_to_phone);
		c_message_getcode_fail = (RelativeLayout) findViewById(R.id.c_message_getcode_fail);
		// Receives 60000 and 1000. Starting it here means the countdown runs from the moment the
		// screen opens, before any resend click.
		time = new CountDownButton(10 * 6000, 1000);
		time.init(this, send);
		time.start();
	}

	private void initWebApi() {
		mOnline = new C_OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new HttpCallBack() {

			@Override
			public void userRegister(Map<String, Object> registerMap) {

				// The registration reply carries loginState as a String, which is cast and parsed
				// here. A value of another type throws ClassCastException, and non-numeric text
				// throws NumberFormatException.
				int num = Integer.parseInt((String) registerMap
						.get("loginState"));
				switch (num) {
				case 1:
					// On success the toast, the start of C_UserLogin and finish all run inside the
					// posted runnable, so they happen on the handler's thread.
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_MessageCheck.this, "注册成功",
									Toast.LENGTH_SHORT).show();
							startActivity(new Intent(C_MessageCheck.this,
									C_UserLogin.class));
							finish();
						}
					});
					break;
				case 2:
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_MessageCheck.this, "参数异常",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 3:
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_MessageCheck.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 4:
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_MessageCheck.this, "该手机号码 已被注册",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 5:
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_MessageCheck.this, "手机号码格式不正确",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 6:
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_MessageCheck.this, "验证码不正确",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				default:
					// Any status outside 1 to 6 is reported as a connection failure.
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_MessageCheck.this, "服务器连接失败",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;

				}
			}

			@Override
			public void userLogin(Map<String, Object> returnDate) {
				// Unlike userRegister, loginState is expected here as an Integer object; a missing
				// key makes unboxing throw NullPointerException.
				int loginState = (Integer) returnDate.get("loginState");

				switch (loginState) {
				case 1:
					// Stores the server fields together with the local password and phone taken
					// from the extras. alipayAccount is read twice, for the last two arguments.
					mUser.setConfig(
							(String) returnDate.get("courierId"),
							(String) returnDate
									.get("phone"),
							(String) returnDate.get("name"),
							(String) returnDate.get("headPictureUrl"),
							(String) returnDate.get("idNumber"),
							(String) returnDate
									.get("companyId"),
							(String) returnDate
									.get("companyName"),
							(String) returnDate
									.get("auditStatus"),
							(String) returnDate
									.get("auditFailedReason"), password,
							phone, (String) returnDate.get("withHx"), (String) returnDate.get("companyLogoUrl"),(String) returnDate.get("alipayAccount"), (String) returnDate.get("alipayAccount"));

					// auditStatus must be present, because equals is called on it. "0" goes to
					// C_WaitCheck and any other value to C_MainActivity, and the screen finishes
					// in both cases.
					if (returnDate.get("auditStatus").equals("0")) {// 审核中
						startActivity(new Intent(C_MessageCheck.this,
								C_WaitCheck.class));
					} else {
						startActivity(new Intent(C_MessageCheck.this,
								C_MainActivity.class));
					}
					finish();
					break;
				// Statuses 2 to 5 all end with the stored config cleared. Cases 3 and 4 fall
				// through to the next case, so clearConfig runs more than once for them.
				case 2:
					mUser.clearConfig();
					break;
				case 3:
					mUser.clearConfig();
				case 4:
					mUser.clearConfig();
				case 5:
					mUser.clearConfig();
					break;
				default:
					break;
				}
			}

			@Override
			public void sendRegisterVerificationCode(String returnCode) {

			}

			@Override
			public void setOrderMoney(String returnCode) {

			}

			@Override
			public void sendFindPasswordVerificationCode(String returnCode) {

			}

			@Override
			public void setNewPasswordByVerificationCode(String returnCode,
					String password) {

			}

			@Override
			public void reaudit(String returnCode) {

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
			public void modifyAlipayAccount(String returnCode) {

			}

			@Override
			public void getUserInfo(String returnCode, C_UserInfo user) {

			}

			@Override
			public void getOrderList(String returnCode, String totalPage,
					ArrayList<C_Orders> orderList) {

			}

			@Override
			public void getExpressList(String returnCode, List<C_Express> list) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String totalPage,
					String status, List<String> mList) {

			}

			@Override
			public void getDaybook(String returnCode, String totalPage,
					ArrayList<DayBook> dayBookList, String currentBalance,
					String incomeFromOrders, String encashMoneys) {

			}

			@Override
			public void getCourierInfo(String returnCode, UserInfo mUserInfo) {

			}

			@Override
			public void encash(String returnCode) {

			}

			@Override
			public void cancelOrder(String returnCode) {

			}

			@Override
			public void checkRegisterVerificationCode(String returnCode) {

			}

			@Override
			public void addEwsToOrder(String returnCode) {

			}

			@Override
			public void getOrder(String returnCode, C_Orders data) {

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
			public void getEaseToken(String token) {

			}

			@Override
			public void getUserStatus(String status) {

			}

			@Override
			public void modifyHoldingIdCardPicture(String returnCode) {

			}

			@Override
			public void registers(String idnumber, String uuid) {

			}

			@Override
			public void modifyIdNumber(String modifyIdnumberStatus) {

			}

			@Override
			public void getMonthlySettlementList(String returnValue,
					String totalPage, List<MonthUserBean> monthUserBeans) {

			}

			@Override
			public void getMonthlySettlementOrderList(String returnValue,
					String totalPage, ArrayList<C_Orders> orderList) {

			}

			@Override
			public void getAds(String returnValue, List<AdBean> monthUserBeans) {

			}

			@Override
			public void modifyNameAfterAudited(String returnValue) {

			}

			@Override
			public void getMonthlyUsers(String returnValue,
					List<MonthUserBean> monthUserBeans) {

			}

			@Override
			public void auto(List<ComapnyBean> companyList) {

			}

			@Override
			public void getMonthlyOrderList(String returnValue,
					String totalPage, String totalCount, String money,
					ArrayList<C_Orders> orderList) {

			}

			@Override
			public void modifyCompany(String returnCode) {

			}

		});
	}

	/**
	 * Each listener reads phone or mOnline only when clicked, so installing them before initWebApi
	 * and initBundle run is enough.
	 */
	private void initListener() {
		c_message_getcode_fail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Requests the code again with type "2" and shows the info dialog at once. phone
				// is null here if the extras had no "phone" key.
				mOnline.sendRegisterVerificationCode(phone,"2");
				showPhoneDialog();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Type "1" resend restarts the countdown immediately, without waiting for a reply,
				// since sendRegisterVerificationCode's callback on this screen is empty.
				mOnline.sendRegisterVerificationCode(phone,"1");
				time.start();
			}
		});
		summit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mcheckNum = checkNum.getText().toString();
				if (mcheckNum.length() == 0) {
					Toast.makeText(C_MessageCheck.this, "未输入验证码",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shows the same informational dialog as the password screen: title 获取验证码 and a single button
	 * that only dismisses it.
	 */
	private void showPhoneDialog() {
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(this,
				false);
		builder.setTitle("获取验证码");
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
