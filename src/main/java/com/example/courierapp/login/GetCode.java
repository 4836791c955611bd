/*
 * A screen that asks for a verification code for the phone number typed in and then moves on to
 * the next step. onCreate runs initView to bind the views and click handlers, then initContent to
 * create mOnline and register its callback. The handlers need that order, because they read
 * mOnline. The send button starts a countdown, hides the keyboard and requests a code with mode
 * "1". The fallback entry shows an info dialog and requests mode "2". The server's reply comes
 * back through the callback's sendFindPasswordVerificationCode, which is posted to handler to show
 * a toast or, for status 4, a registration dialog.
 */
package com.example.courierapp.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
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
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.utils.CountDownButton;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCode extends Activity {
	private InputMethodManager inputMethodManager;
	/**
	 * Created as a field, while the Activity is being constructed on the main thread, so it is
	 * bound to the main looper. Every callback result is posted through it so that Toasts and
	 * dialogs run on the UI thread, whatever thread delivers the result.
	 */
	private Handler handler = new Handler();
	private Button nextBtn;
	private Button sendEmail;
	private EditText phoneEdit;// 手机号码输入框
	private EditText verifyCodeEdit;// 验证码输入框
	private OnLineLibraryUtil mOnline;
	private CountDownButton time;
	private TextView title;
	private TextView backText;
	/**
	 * Second way to request a code; see its click handler for how it differs from the sendEmail
	 * button.
	 */
	private RelativeLayout b_send_getcode_fail;// 收不到验证码时的获取入口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_get_code);
		initView();
		initContent();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("找回密码");
		backText = (TextView) findViewById(R.id.app_back_text);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendEmail = (Button) findViewById(R.id.b_send_to_email);
		// The countdown gets 60000L and 1000L; init binds it to sendEmail, and start() runs only
		// when a request is actually sent.
		time = new CountDownButton(60000L, 1000L);
		time.init(this, sendEmail);
		sendEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// phoneEdit and mOnline are assigned later in onCreate. The click handlers only
				// read them on a click, which comes after onCreate returns.
				String account = phoneEdit.getText().toString();
				// The check is for an exactly empty string. There is no trim, so an input of only
				// spaces passes and is sent as the account.
				if ("".equals(account)) {
					Toast.makeText(GetCode.this, "请先输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The countdown starts before the request, so it runs whether or not the
					// server answers.
					time.start();
					hideSoftKeyboard();
					mOnline.sendFindPasswordVerificationCode(account, "1");
				}
			}
		});
		b_send_getcode_fail = (RelativeLayout) findViewById(R.id.b_send_getcode_fail);
		b_send_getcode_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = phoneEdit.getText().toString();
				// Same emptiness check as the send button, written as a length test; again no
				// trim.
				if (account.length() == 0) {
					Toast.makeText(GetCode.this, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is shown at once, before the request's reply arrives; any error
					// status still shows up later as a toast from the callback.
					showPhoneDialog();
					// Mode "2" is the only difference from the send button's request, and this
					// path does not start the countdown.
					mOnline.sendFindPasswordVerificationCode(account, "2");
				}
			}
		});
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone number comes from phoneEdit and the verification code from
				// verifyCodeEdit, as the field comments say. Both must be non-empty before moving on.
				String phone = phoneEdit.getText().toString();
				String verifyCode = verifyCodeEdit.getText().toString();
				if ("".equals(phone)) {
					Toast.makeText(GetCode.this, "请先输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(verifyCode)) {
					Toast.makeText(GetCode.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Sets a shared static choice ID before the next screen starts, so it must
					// happen before startActivity.
					IntentObj.setIntentChooseID(4);
					Intent intent = new Intent(GetCode.this,
							MotifyUserPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("phone", verifyCode);
					bundle.putString("code", phone);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		verifyCodeEdit = (EditText) findViewById(R.id.b_name_edit);
		phoneEdit = (EditText) findViewById(R.id.b_code_edit);
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// Cached here for hideSoftKeyboard. That method needs this field, and it is set before any
		// click can reach it.
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	// 电话dialog
	private void showPhoneDialog() {
		// Builds a dialog with only a title and one button that dismisses it; the second
		// constructor argument is passed as false.
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(this,
				false);
		builder.setTitle("获取验证码");
		builder.setPositiveButton("我知道了", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void initContent() {
		mOnline = new OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new HttpCallBack() {
			// Only sendFindPasswordVerificationCode has behaviour on this screen. Every other
			// callback method has an empty body, so any result it gets is ignored here.
			@Override
			public void webReconciliation(String returncode) {
			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String status) {
			}

			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			@Override
			public void sendFindPasswordVerificationCode(
					final String status) {
				// null, the literal text "null" and the empty string are all treated as no reply
				// and get the connection-failure toast.
				if (status == null || status.equals("null")
						|| status.equals("")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(GetCode.this, "服务器连接失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// Only statuses 2 to 6 give feedback. Any other number, 1 for example, falls
					// to default and shows nothing.
					int userstatus = Integer.parseInt(status);
					switch (userstatus) {
					// Status 3 shows the same connection-failure message as a missing reply;
					// status 2 shows a different message.
					case 2:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(GetCode.this, "数据异常",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 3:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(GetCode.this, "服务器连接失败",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					// Status 4 opens the registration prompt. For example, a reply of "4" reads
					// phoneEdit at run time, trims it to "13800000000" and uses that as the dialog
					// title. The field is read when the Runnable runs, not when the request was
					// sent, so later edits are picked up.
					case 4:
						handler.post(new Runnable() {
							public void run() {
								String phone = phoneEdit.getText().toString()
										.trim();
								showLoginDialog(phone);
							}
						});
						break;
					case 5:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(GetCode.this, "手机号码未验证",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 6:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(GetCode.this, "非法请求",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void searchPlace(String returnValue,
					ArrayList<BaiduPoiBean> list) {
			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> list) {
			}

			@Override
			public void searchCourier(String returnCode, List<Couriers> list) {
			}

			@Override
			public void query(String code, String message,
					ArrayList<TraceItemBean> list, String num, String com1,
					String state) {
			}

			@Override
			public void preparePayOrder(String returnCode, C_Orders mC_Orders) {
			}

			@Override
			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {
			}

			@Override
			public void newOrder(String returnCode, String orderId) {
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
			public void modifyExpressBill(String code) {
			}

			@Override
			public void getUserStatus(String status) {
			}

			@Override
			public void getUserInfo(String code, UserInfo mUserInfo) {
			}

			@Override
			public void getPopProvinces(String modifySexStatus) {
			}

			@Override
			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> list) {
			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {
			}

			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> list) {
			}

			@Override
			public void getExpressList(String returnCode, List<Express> list) {
			}

			@Override
			public void getExpressBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> map) {
			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {
			}

			@Override
			public void getEaseToken(String tokenKey) {
			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> list) {
			}

			@Override
			public void getContactBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<BillListBean>> map) {
			}

			@Override
			public void getContactBill(String str, BillInfo mBillInfo) {
			}

			@Override
			public void getCUserInfo(String str, C_UserInfo user) {
			}

			@Override
			public void cancelOrder(String returnCode) {
			}

			@Override
			public void cancelContactBill(String returnValue) {
			}

			@Override
			public void auto(List<ComapnyBean> sList) {
			}

			@Override
			public void addExpressBill(String returncode, String id) {
			}

			@Override
			public void addContactBill(String returnValue, String id) {
			}

			@Override
			public void acceptContactBill(String returnValue) {
			}

			@Override
			public void newOrderQuickly(String returnCode, String courierID) {
			}

			@Override
			public void setOrderMoney(String code) {
			}

			@Override
			public void getCouponBalance(String code, String mCouponBalance) {
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> mList,
					String maxOrderId) {
			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage, List<MonthCheckCourierBean> mLists) {
			}

			@Override
			public void doMonthlySettlement(String returnCode,
					String montylySettlementId) {
			}

			@Override
			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> mLists) {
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
			public void getCouriersAround(String returnCode,
					List<Couriers> list) {
			}

			@Override
			public void deleteEwFromOrder(String returnValue) {
			}

		});
	}

	/**
	 * The analytics session hooks are called before the superclass methods in both onPause and
	 * onResume.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	// 帐号不存在时提示注册
	private void showLoginDialog(final String phone) {
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(this,
				false);
		builder.setMessage("该帐号不存在，是否立即注册？");
		// The phone number is shown as the dialog title, and the message text stays fixed.
		builder.setTitle(phone);
		builder.setNegativeButton("否", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("是", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				// The trimmed phone is passed to UserRegister under the "phone" key. finish() then
				// removes this screen, so Back from registration skips it.
				Intent intent = new Intent(GetCode.this, UserRegister.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", phone);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Package-private and called only from the send button here. It does nothing when the window's
	 * softInputMode equals SOFT_INPUT_STATE_HIDDEN.
	 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// The window token comes from the focused view, so with no focus there is nothing to
			// hide from and the call is skipped. HIDE_NOT_ALWAYS leaves a keyboard open if it was
			// shown with SHOW_FORCED.
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
