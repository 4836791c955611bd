/*
 * Runs the password-recovery step. The user enters an account in phoneEdit, which may be
 * pre-filled from the launching intent's "phone" extra, and requests a verification code through
 * C_OnLineLibraryUtil. The user then types the code into verifyCodeEdit and moves on to
 * C_MotifyUserPageActivity. initView wires the views and click handlers, and initContent then
 * creates mOnline and installs a callback in which only sendFindPasswordVerificationCode reacts,
 * switching on the server's numeric status. The resend button and the "failed to get code" area
 * send the same request with type "1" or "2". A status of 4 offers to go to registration with the
 * entered number.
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
import com.example.courier.webserver.C_OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.utils.CountDownButton;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 进入找回密码界面
 * 
 */
public class C_GetCode extends Activity {

	private Button nextBtn;
	private Button sendEmail;
	private EditText verifyCodeEdit;
	private EditText phoneEdit;
	/**
	 * Countdown bound to sendEmail in initView; the server callback starts it.
	 */
	private CountDownButton time;
	private TextView title;
	private TextView backText;
	private RelativeLayout c_send_getcode_fail;
	/**
	 * Created while the Activity is constructed, so runnables posted to it run on that thread's
	 * looper; the server callback uses it for toasts and dialogs.
	 */
	private Handler handler = new Handler();
	/**
	 * Created in initContent; every request from this screen goes through it, and its replies
	 * arrive in the HttpCallBack set there.
	 */
	private C_OnLineLibraryUtil mOnline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_get_code);
		// The click handlers set in initView read mOnline, which initContent creates, but they
		// cannot fire before onCreate returns, so mOnline is set by the time any click arrives.
		initView();
		initContent();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("找回密码");

		backText = (TextView) findViewById(R.id.app_back_text);
		backText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		sendEmail = (Button) findViewById(R.id.send_to_email);
		// The constructor receives 10 * 6000 = 60000 and 1000; init then binds the countdown to
		// the resend button.
		time = new CountDownButton(10 * 6000, 1000);
		time.init(this, sendEmail);
		sendEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The account is read from phoneEdit, which is the field pre-filled from the
				// incoming "phone" extra at the end of initView. The countdown starts only when
				// the server replies with a status of 1, in the callback.
				String account = phoneEdit.getText().toString();
				// An empty account shows a toast and sends nothing; text made only of spaces is
				// not empty and is sent as is.
				if ("".equals(account)) {
					Toast.makeText(C_GetCode.this, "输入的账号是空的", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Type "1" asks for a normal resend.
					mOnline.sendFindPasswordVerificationCode(account,"1");
				}

			}
		});

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone = phoneEdit.getText().toString();
				// Only verifyCodeEdit is checked for emptiness. The phoneEdit text is forwarded as
				// "code" even when empty.
				String verifyCode = verifyCodeEdit.getText().toString();
				if ("".equals(verifyCode)) {
					Toast.makeText(C_GetCode.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The value 4 is stored through C_IntentObj before startActivity, so it is
					// already set when the intent is sent.
					C_IntentObj.setIntentChooseID(4);
					Intent intent = new Intent(C_GetCode.this,
							C_MotifyUserPageActivity.class);
					Bundle bundle = new Bundle();
					// The bundle holds verifyCodeEdit's text under "phone" and phoneEdit's text
					// under "code", and any reader of these extras receives them in that pairing.
					bundle.putString("phone", verifyCode);
					bundle.putString("code", phone);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			}
		});

		// verifyCodeEdit is bound to R.id.name_edit and phoneEdit to R.id.code_edit, and both use
		// the phone keypad. These lookups come after the listeners above, which works because the
		// listeners read the fields only when clicked.
		verifyCodeEdit = (EditText) findViewById(R.id.name_edit);
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit = (EditText) findViewById(R.id.code_edit);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		c_send_getcode_fail = (RelativeLayout) findViewById(R.id.c_send_getcode_fail);
		c_send_getcode_fail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String account=phoneEdit.getText().toString();
				// Unlike the resend button, this path sends type "2" and shows the informational
				// dialog at once, without waiting for the server reply.
				if(account.length()==0){
					Toast.makeText(C_GetCode.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else{
					mOnline.sendFindPasswordVerificationCode(account,"2");
					showPhoneDialog();
				}
			}
		});

		// With no extras, or no "phone" key, phoneEdit is left empty.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("phone")) {
			String phone = bundle.getString("phone");
			phoneEdit.setText(phone);
		}
	}

	/**
	 * Shows a CustomCodeDialog titled 获取验证码 whose single button only dismisses it; it opens right
	 * after the type "2" request.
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

	private void initContent() {
		// mOnline is bound to this Activity, and the callback installed next receives its replies.
		// Every method in it except sendFindPasswordVerificationCode is empty.
		mOnline=new C_OnLineLibraryUtil(C_GetCode.this);
		mOnline.setHttpCallBack(new HttpCallBack() {
			
			@Override
			public void userRegister(Map<String, Object> registerMap) {
				
			}
			
			@Override
			public void userLogin(Map<String, Object> returnDate) {
				
			}
			
			@Override
			public void sendRegisterVerificationCode(String returnCode) {
				
			}
			
			@Override
			public void setOrderMoney(String returnCode) {
				
			}
			
			@Override
			public void sendFindPasswordVerificationCode(String returnCode) {
				// Null, the literal text "null" or an empty string all count as a connection
				// failure.
				if(returnCode ==null || returnCode.equals("null") 
								|| returnCode.equals("")){
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(C_GetCode.this,"服务器连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					// Any other text must be an integer, and non-numeric text makes parseInt throw
					// NumberFormatException. For example "4" reaches the registration offer, while
					// an unlisted value such as 6 falls to default and nothing happens.
					int num=Integer.parseInt(returnCode);
					switch (num) {
					case 1:
						// Only status 1 starts the countdown, so the other replies leave the
						// button without a running countdown.
						time.start();
						break;
					case 2:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(C_GetCode.this,"数据异常", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 3:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(C_GetCode.this,"服务器连接失败", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 4:
						handler.post(new Runnable() {
							public void run() {
								// The phone text is read when the runnable runs rather than when
								// the reply arrived. It is trimmed and then used as the dialog
								// title and the registration extra.
								String phone=phoneEdit.getText().toString().trim();
								showLoginDialog(phone);
							}
						});
						break;

					case 5:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(C_GetCode.this,"手机号码未验证", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					default:
						break;
					}
				}
				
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
	 * Asks whether to register the given number. 否 only closes the dialog. 是 opens CourierRegister
	 * with the number under "phone" and finishes this screen, which removes it from the back
	 * stack.
	 */
	private void showLoginDialog(final String phone) {

		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(this,
				false);
		builder.setMessage("该帐号不存在，是否立即注册？");
		builder.setTitle(phone);
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(C_GetCode.this, CourierRegister.class);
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
