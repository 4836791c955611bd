/*
 * Runs the courier verification screen: the courier asks the server for a code sent to a phone
 * number, types the code, and moves on to C_MotifyUserPageActivity. The send button and the fail
 * link both call mOnline.sendFindPasswordVerificationCode. The send button passes "1" and the fail
 * link passes "2". Each reply arrives in the HttpCallBack method of the same name. A status of 1
 * starts the 60-second countdown on the send button. Other statuses show a toast, or a dialog that
 * offers registration, posted through handler. All other callback methods are empty.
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

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.login.Regulations;
import com.example.courierapp.utils.CountDownButton;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class C_VerifyCode extends Activity {
	private TextView title;
	private TextView backText;
	private TextView mRegulations_text;
	private Button sendToPhone;
	private Button nextBtn;
	private EditText verifyCodeEdit;
	private TextView phoneEdit;

	/**
	 * Created when the activity is constructed. The network callback posts its toasts and dialogs
	 * through this handler so they run on the thread that built the activity.
	 */
	private Handler handler = new Handler();
	/**
	 * Drives the send button's wait period. It is started only from the status-1 branch of the
	 * callback.
	 */
	private CountDownButton time;
	/**
	 * Null until initContent runs. The click listeners read it only when clicked, after onCreate
	 * has finished.
	 */
	private C_OnLineLibraryUtil mOnline;
	private RelativeLayout c_send_getcode_fail;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_verify_code);

		// initView attaches listeners that use mOnline, and initContent creates mOnline
		// afterwards. This order works because no click can arrive before onCreate returns.
		initView();
		initContent();
	}

	private void initView() {

		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("快递员验证");

		backText = (TextView) findViewById(R.id.app_back_text);
		backText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendToPhone = (Button) findViewById(R.id.c_verify_send_to_phone);
		// A span of 60000 ms with a 1000 ms step gives 60 one-second ticks before the button is
		// reusable.
		time = new CountDownButton(60000, 1000);
		time.init(this, sendToPhone);
		sendToPhone.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Unlike the fail link, this path does not check for an empty number. The "1"
				// argument marks this request apart from the "2" sent by the fail link.
				String account = phoneEdit.getText().toString();
				mOnline.sendFindPasswordVerificationCode(account, "1");
				// The countdown starts only when the server replies with a status of 1, in the
				// callback.
			}
		});
		nextBtn = (Button) findViewById(R.id.c_verify_next_btn);
		nextBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();
				String verifyCode = verifyCodeEdit.getText().toString();
				// Only the exact empty string is rejected, because the text is not trimmed first.
				if ("".equals(verifyCode)) {
					Toast.makeText(C_VerifyCode.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// TODO 这儿是不是要判断验证码是否正确呢？
					C_IntentObj.setIntentChooseID(4);
					// The bundle carries the keys "phone" and "code", plus a "vc" key whose value
					// is also "vc".
					Intent intent = new Intent(C_VerifyCode.this, C_MotifyUserPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("phone", verifyCode);
					bundle.putString("code", phone);
					bundle.putString("vc", "vc");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		verifyCodeEdit = (EditText) findViewById(R.id.c_verify_name_edit);
		// Uses the phone input class, so the verification code field opens a numeric, dial-style
		// keypad.
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// phoneEdit holds the phone number: it is pre-filled from the "phone" extra and checked
		// with the "enter phone number" prompt.
		phoneEdit = (TextView) findViewById(R.id.c_verify_code_edit);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// A fallback for a code that did not arrive. It requires a phone number before calling the
		// server.
		c_send_getcode_fail = (RelativeLayout) findViewById(R.id.c_send_verify_code_fail);
		c_send_getcode_fail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = phoneEdit.getText().toString();
				if (account.length() == 0) {
					Toast.makeText(C_VerifyCode.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					// The informational dialog opens at once and does not wait for the reply. The
					// reply still reaches the shared callback, so a status of 1 here also starts
					// the countdown.
					mOnline.sendFindPasswordVerificationCode(account, "2");
					showPhoneDialog();
				}
			}
		});
		mRegulations_text = (TextView) findViewById(R.id.c_verify_regulations_text);

		mRegulations_text.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(C_VerifyCode.this, Regulations.class));

			}
		});

		// 如果跳转到此页面，传递了参数，保存在bundle中
		Bundle bundle = this.getIntent().getExtras();
		// Extras are optional. phoneEdit is pre-filled only when the "phone" key is present, and
		// otherwise left as the layout sets it.
		if (bundle != null) {
			if (bundle.containsKey("phone")) {
				String phone = bundle.getString("phone");
				phoneEdit.setText(phone);
			}
		}
	}

	private void showPhoneDialog() {
		// A single-button dialog that only informs the user. Dismissing it does not change any
		// state on this screen.
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(this, false);
		builder.setTitle("获取验证码");
		builder.setPositiveButton("我知道了", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void initContent() {
		// Built with this activity as context. Only sendFindPasswordVerificationCode in the
		// callback does any work. The rest are empty because this screen makes no other requests.
		mOnline = new C_OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			// 发送一次注册验证码
			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			// 验证注册验证码
			@Override
			public void checkRegisterVerificationCode(String status) {
			}

			@Override
			public void reaudit(String status) {
			}

			// 发送找回密码验证码
			// returnValue 1成功，2数据异常 3服务器连接失败 4帐号不存在 5手机号码未验证
			@Override
			public void sendFindPasswordVerificationCode(String status) {
				// A null reference, the literal text "null", and an empty string are all treated
				// as a connection failure. They show the same toast as status 3.
				if (status == null || status.equals("null") || status.equals("")) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_VerifyCode.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// Values other than 1 to 5 reach the default branch and produce no feedback.
					// For example, "6" shows nothing.
					int i = Integer.parseInt(status);
					switch (i) {
					case 1:
						// Success gives no toast. The running countdown on the button is the only
						// feedback.
						time.start();//成功则开始计时
						break;

					case 2:
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(C_VerifyCode.this, "数据异常", Toast.LENGTH_SHORT).show();
							}
						});
						break;

					case 3:
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(C_VerifyCode.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
							}
						});
						break;

					case 4:
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The number is read and trimmed when the runnable executes, not
								// when the reply arrives. The trimmed value becomes the dialog
								// title and the registration extra.
								String phone = phoneEdit.getText().toString().trim();
								showLoginDialog(phone);
							}
						});
						break;
					// 手机号码未验证时提示
					case 5:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_VerifyCode.this, "手机号码未验证", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void setNewPasswordByVerificationCode(String status, String courierId) {
			}

			@Override
			public void getUserInfo(String userId, C_UserInfo user) {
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
			public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {
			}

			@Override
			public void cancelOrder(String returnCode) {
			}

			@Override
			public void getDaybook(String returnCode, String isLastPage, ArrayList<DayBook> mList, String balance, String income,
					String encash) {
			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewNumbers) {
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
			public void getMonthlySettlementList(String returnValue, String isLastPage, List<MonthUserBean> numList) {
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlyOrderList(String returnCode, String isLastPage, String orderTotalCount, String orderTotalMoney,
					ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlyUsers(String returnValue, List<MonthUserBean> numList) {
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

	// 手机号不存在提示框
	private void showLoginDialog(final String phone) {
		// The phone number is shown as the title, above the question that asks whether to
		// register.
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(this, false);
		builder.setMessage("该帐号不存在，是否立即注册？");
		builder.setTitle(phone);

		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Choosing "是" opens CourierRegister with the number under "phone", the same key this
		// screen reads from its own extras.
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 跳转到注册页面
				Intent intent = new Intent(C_VerifyCode.this, CourierRegister.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", phone);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this screen, so going back from registration does not return
				// here.
				C_VerifyCode.this.finish();
			}
		});
		builder.create().show();
	}

}
