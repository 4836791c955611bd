/*
 * Runs the SMS verification step of sign-up. The previous screen supplies phone, password,
 * nickname and an optional status; this screen lets the user resend the code or ask for help, then
 * submits the code with city and device ID to register. Every server reply arrives through the one
 * HttpCallBack set on an OnLineLibraryUtil. A successful registration stores the returned cash
 * fields and logs in. A successful login creates a chat account on a worker thread, saves the user
 * config, and then either places an order or opens MainActivity. The fields phone, password,
 * statucs and the cash fields are shared across these callbacks.
 */
package com.example.courierapp.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courierapp.MApplication;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.MessageContent;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.order.B_Order;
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

/**
 * 短信验证和获取验证码
 * 
 */
public class MessageCheck extends Activity {

	private ImageView back_btn;// 后退按钮
	/**
	 * Hint text that initBundle rewrites to name the phone number the code was sent to.
	 */
	private TextView message;// 修改上方信息
	private TextView title;// 修改信息页名称
	private EditText checkNum;// 验证码输入框
	private Button up;// 上一步

	private Button summit;// 提交

	private CountDownButton time;// 发送提示间隔
	private Button send;// 发送验证短信

	/**
	 * phone, password and nikeName come from the launching bundle and are reused for the register
	 * call, the follow-up login and the saved user config.
	 */
	private String phone;// 手机号
	private String password;// 密码
	private String nikeName;// 昵称
	/**
	 * Starts as an empty string so the equals check after login never meets null; only the value
	 * "creat" from the incoming bundle switches the post-login path to placing an order.
	 */
	private String statucs ="";//查询下单状态
	private OnLineLibraryUtil mOnline;
	private TextView back;// 返回手机验证按钮
	private RelativeLayout b_message_getcode_fail;//收不到短信的按钮
	
	/**
	 * Shared user config that the login callback writes and that the order request then reads for
	 * account id, token, nearby address and name.
	 */
	private UserConfig mUser = UserConfig.getInstance();
	
	/**
	 * These five stay null until userRegister sees state 1 and copies them from the reply; they
	 * are then passed on unchanged to MainActivity or B_Order.
	 */
	private String cashHbId = null;
	private String cashHbUrl = null;
	private String cashHbTitle = null;
	private String cashHbDescription = null;
	private String cashHbImageUrl = null;
	
	/**
	 * The order matters: init binds the views that initListener and initBundle use, and initWebApi
	 * creates mOnline before any click can call it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_check);
		init();
		initListener();
		initWebApi();
		Bundle bundle = getIntent().getExtras();
		initBundle(bundle);
	}

	/**
	 * 接收所有参数
	 * 
	 * @param bundle
	 *            参数
	 */
	private void initBundle(Bundle bundle) {
		// A missing bundle, or one without "phone", leaves phone, password and nikeName null and
		// the hint text unchanged; a missing "status" keeps statucs as the empty string, so a
		// later login goes to MainActivity.
		if((bundle!=null)&&bundle.containsKey("phone")){
			phone = bundle.getString("phone");
			if(phone!=null){
				String title = "已向您的手机号码"+phone+"发送了验证码，收到短信后请填入验证码\n" +
						"若要修改手机号码，请至上一步";
				message.setText(title);
			}
			password= bundle.getString("password");
			nikeName = bundle.getString("nickname");
			if(bundle.containsKey("status")){
				statucs = bundle.getString("status");
				System.out.println("statucs"+statucs);
			}
			
		}

	}

	/**
	 * Created during construction on the main thread, so Runnables posted to it from the callbacks
	 * and from the chat thread show their toasts on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * 加载布局
	 */
	private void init() {
		b_message_getcode_fail = (RelativeLayout) findViewById(R.id.b_message_getcode_fail);//收不到验证码的提醒 
		message = (TextView) findViewById(R.id.message_title);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("短信验证");
		back = (TextView) findViewById(R.id.app_back_text2);
		up = (Button) findViewById(R.id.message_up_btn);
		summit = (Button) findViewById(R.id.message_save_btn);
		back_btn = (ImageView) findViewById(R.id.app_back_btn);
		checkNum = (EditText) findViewById(R.id.message_code_edit);
		// The phone input type brings up a numeric keypad for the code.
		checkNum.setInputType(InputType.TYPE_CLASS_PHONE);
		send = (Button) findViewById(R.id.b_message_send_to_phone);
		// The countdown is built with 60000 and 1000 and started at once, because the message text
		// says a code has already been sent when this screen opens; pressing the send button
		// restarts it.
		time = new CountDownButton(60000, 1000);
		time.init(this, send);
		time.start();
	}

	/**
	 * 加载各种事件的监听器
	 */
	private void initListener() {

		// Both the text back control and the previous-step button only finish this activity,
		// returning to the screen that launched it.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击返回上一页面
		up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageCheck.this.finish();
			}
		});

		// 点击对话框上按钮发送验证码，执行倒计时
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The send button and the help row call the same request with different second
				// arguments, "1" here and "2" below; the matching reply callback in this class is
				// empty.
				mOnline.sendRegisterVerificationCode(phone, "1");
				time.start();// 短信验证码发送延迟，1分钟内不能再次发送
			}
		});

		// 点击提交按钮，获取验证码输入内容和密码，进行注册
		summit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mcheckNum = checkNum.getText().toString();
				// Only a fully empty field is rejected; spaces or a code of the wrong length are
				// sent and left to the server, which answers through userRegister.
				if (mcheckNum.length() == 0) {
					Toast.makeText(MessageCheck.this, "未输入验证码", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Removes every "市" from the stored city name and trims it, so "北京市" becomes
					// "北京"; a null MApplication.city would throw NullPointerException here.
					String city = MApplication.city.replace("市", "").toString().trim();
					// The ANDROID_ID value is sent with the registration as the device identifier.
					String androidId = Secure.getString(getContentResolver(),
	                        Secure.ANDROID_ID); 
					mOnline.register(nikeName, phone, password, mcheckNum,city,androidId);
				}
			}
		});
		
		//收不到验证码的提示dialog 
		b_message_getcode_fail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requests the code again with "2" and shows the help dialog straight away,
				// without waiting for the reply.
				mOnline.sendRegisterVerificationCode(phone, "2");
				showPhoneDialog();
			}
		});

	}

	/**
	 * Shows the code-help dialog; its only button just dismisses it, so the screen stays as it
	 * was.
	 */
	private void showPhoneDialog() {
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(
				MessageCheck.this, false);

		builder.setTitle("获取验证码");

		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}


	/**
	 * mOnline is bound to this activity, and each server reply for this screen comes through the
	 * callback set here. Of its methods, only userLogin, userRegister and newOrder do anything;
	 * the rest are left empty.
	 */
	private void initWebApi() {
		mOnline = new OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new HttpCallBack() {

			@Override
			public void cancelOrder(String returnCode) {
			}
			
			@Override
			public void getCouponBalance(String code, String mCouponBalance) {
			}


			// loginState must be an Integer in this map, unlike the String used in the register
			// reply. States 2 and 3 only clear the saved config and show nothing, and any other
			// value is ignored.
			@Override
			public void userLogin(final Map<String, Object> loginInfo) {

				int state = (Integer) loginInfo.get("loginState");
				switch (state) {
				case 1:
					// Account creation runs on a new thread because it is a blocking network call.
					// The login flow below goes on without waiting, and a failure only posts a
					// toast through the handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The chat account name is the user id lowercased and trimmed, so
								// "AbC1 " becomes "abc1"; every account gets the same fixed
								// password string.
								EMChatManager.getInstance()
										.createAccountOnServer(loginInfo.get("userId").toString().toLowerCase().trim(),
												"111111");
							} catch (EaseMobException e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									public void run() {
										Toast.makeText(MessageCheck.this, "聊天账号创建失败",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
					// 登录成功
					mUser.setConfig((String) loginInfo.get("userId"),
							phone, (String) loginInfo.get("name"), phone,
							(String) loginInfo.get("headPictureUrl"), password, "0");
					/**
					 * 判断跳转页面 如果状态为下单，就直接下单
					 */
					if(statucs.equals("creat")){
						// Runs after setConfig has stored the new login, so account id, token and
						// nearby address come from it; the courier id comes from IntentObj, and
						// the reply arrives in newOrder below.
						mOnline.newOrder(mUser.getAccountId(), IntentObj
								.getCouriers().getId(), mUser.getToken(),
								mUser.getNearAdd(), "1", "", MApplication.latitude,
								MApplication.longitude);
					}else{
						// Without "creat", the cash fields from registration go to MainActivity,
						// and this screen finishes so that Back does not return to it.
						Intent intent = new Intent(MessageCheck.this,
								MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("cashHbId",cashHbId);
						bundle.putString("cashHbUrl",cashHbUrl);
						bundle.putString("cashHbTitle",cashHbTitle);
						bundle.putString("cashHbDescription",cashHbDescription);
						bundle.putString("cashHbImageUrl",cashHbImageUrl);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}

					break;
				case 2:
					// Failed login states only clear the stored config, which leaves the user on
					// this screen with no message.
					mUser.clearConfig();

					break;
				case 3:
					mUser.clearConfig();

					break;
				}
				

			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
				// Here loginState is a String parsed to int; a null or non-numeric value throws
				// NumberFormatException instead of reaching the default branch.
				int state = Integer.parseInt((String) registerInfo
						.get("loginState"));
				switch (state) {
				case 1:

					cashHbId = (String) registerInfo.get("cashHbId");
					cashHbUrl = (String) registerInfo.get("cashHbUrl");
					cashHbTitle = (String) registerInfo.get("cashHbTitle");
					cashHbDescription = (String) registerInfo.get("cashHbDescription");
					cashHbImageUrl = (String) registerInfo.get("cashHbImageUrl");
					// Logs in straight away with the same phone and password, so the reply goes to
					// userLogin. The cash fields are stored before this call, so they are already
					// set by the time login succeeds and forwards them.
					mOnline.login(phone, password, "1");

					break;
				case 2:
					// 参数异常
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "参数异常",
									Toast.LENGTH_SHORT).show();
						}
					});

					break;
				case 3:
					// 服务器异常
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
						}
					});

					break;
				case 4:
					// 该手机号码已被注册
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "该手机号码已被注册",
									Toast.LENGTH_SHORT).show();
						}
					});

					break;
				case 5:
					// 手机号码格式不正确
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "手机号码格式不正确",
									Toast.LENGTH_SHORT).show();
						}
					});

					break;
				case 6:
					// 验证码不正确
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "验证码不正确",
									Toast.LENGTH_SHORT).show();
						}
					});

					break;
				case 7:
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "非法请求",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				// Any code outside 1 to 7 shows the connection-failure toast.
				default:
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "服务器连接失败",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}

			}

			@Override
			public void sendRegisterVerificationCode(String status) {

			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {

			}

			@Override
			public void setNewPasswordByVerificationCode(String status) {

			}

			@Override
			public void getUserInfo(String code, UserInfo mUserInfo) {

			}

			@Override
			public void modifyName(String modifyNameStatus) {

			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {

			}

			@Override

			public void modifyHeadPicture(String modifyHeadPictureStatus) {
			}

			@Override

			public void getExpressList(String returnCode,
					List<Express> expressBeans) {
			}

			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> nearExBeans) {
			}

			@Override
			public void getExpressBillList(String returnCode,
					String billTotalCount,HashMap<String, ArrayList<ExpressBill>> map) {
			}

			@Override
			public void addContactBill(String returnValue, String expressBillID) {
			}

			@Override
			public void cancelContactBill(String returnValue) {
			}

			@Override
			public void acceptContactBill(String returnValue) {
			}

			@Override
			public void getContactBill(String returnCode,
					BillInfo contactBillInfoBean) {
			}

			@Override
			public void searchCourier(String returnCode,
					List<Couriers> courierBeans) {
			}

			@Override
			public void addExpressBill(String returncode, String recordID) {
			}

			@Override
			public void webReconciliation(String returncode) {
			}

			@Override
			public void getContactBillList(String returnCode,
					String billTotalCount,
					HashMap<String, ArrayList<BillListBean>> map) {
			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo info) {
			}

			@Override
			public void modifyExpressBill(String code) {
			}

			// Only codes "1" to "6" are handled; any other value shows nothing, and a null
			// returnCode would throw on equals.
			@Override
			public void newOrder(String returnCode,final String orderId) {
				// 成功
				if (returnCode.equals("1")) {
					handler.post(new Runnable() {
						public void run() {
							Intent intent = new Intent(MessageCheck.this,
									B_Order.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderId", orderId);
							bundle.putString("cashHbId",cashHbId);
							bundle.putString("cashHbUrl",cashHbUrl);
							bundle.putString("cashHbTitle",cashHbTitle);
							bundle.putString("cashHbDescription",cashHbDescription);
							bundle.putString("cashHbImageUrl",cashHbImageUrl);
							intent.putExtras(bundle);
							startActivity(intent);
							// Keeps the last seven digits of the current time in milliseconds,
							// zero padded: 1700000123456 % 10000000 is 123456, which formats as
							// "0123456".
							String id = String.format("%07d", System.currentTimeMillis() % 10000000L);
							MessageContent mMessageContent = new MessageContent();
							mMessageContent.setBillid(orderId);
							// The notice text puts the order id on the first line and the user's
							// nearby address on the second.
							String content = "揽件通知  ["+orderId+"]\n" +
									"地址:"+mUser.getNearAdd();
							mMessageContent.setContent(content);
							mMessageContent.setMessageId(id);
							mMessageContent.setSendName(mUser.getName());
							mMessageContent.setBillid(orderId);
							
							Toast.makeText(MessageCheck.this, "下单成功", Toast.LENGTH_SHORT)
							.show();
							// Finishing after startActivity leaves B_Order on top and removes this
							// screen from the back stack.
							MessageCheck.this.finish();
						}
					});

				} else if (returnCode.equals("2")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "参数异常",
									Toast.LENGTH_SHORT).show();
						}
					});

				} else if (returnCode.equals("3")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
						}
					});

				} else if (returnCode.equals("4")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "客户不存在",
									Toast.LENGTH_SHORT).show();
						}
					});

				} else if (returnCode.equals("5")) {

					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "快递员不存在",
									Toast.LENGTH_SHORT).show();
						}
					});

				} else if (returnCode.equals("6")) {

					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MessageCheck.this, "快递单元不存在",
									Toast.LENGTH_SHORT).show();
						}
					});

				}

			}

			@Override
			public void preparePayOrder(String returnCode,
					C_Orders mC_Orders) {
			}

			@Override
			public void payOrder(String returnCode, String cashHbId, String cashHbUrl,
					String cashHbTitle, String cashHbDescription, String cashHbImageUrl) {
			}

			@Override
			public void getOrderList(String returnCode, String orderTotalCount,
					ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getOrder(String returnCode, C_Orders mOrder) {
				
			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> listCou) {
				
			}

			@Override
			public void getPoiFromBaidu(String returnValue,ArrayList<BaiduPoiBean> listz) {
				
			}


			@Override
			public void getEaseToken(String string) {
				
			}

			@Override
			public void getUserStatus(String string) {
				
			}

			@Override
			public void auto(List<ComapnyBean> listCom) {
				
			}

			@Override
			public void query(String returnCode, String mCom, ArrayList<TraceItemBean> listz
					, String mNumber, String message, String state) {
				
			}

			@Override
			public void searchPlace(String returnValue, ArrayList<BaiduPoiBean> listz) {
				
			}

			@Override
			public void newOrderQuickly(String returnCode, String courierID) {
				
			}

			@Override
			public void setOrderMoney(String returnValue) {
				
			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> expressBillBeans) {
				
			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewIdlists) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getMonthlyOrderList(String returnCode, String isLastPage,
					String orderTotalCount,String orderTotalMoney, ArrayList<C_Orders> mList, String maxOrderId) {
				
			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String settlementCount, List<MonthCheckCourierBean> listCou) {
				
			}

			@Override
			public void doMonthlySettlement(String returnCode,
					String montylySettlementId) {
				
			}

			@Override
			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> listCou) {
				
			}

			@Override
			public void correctCourierMistake(String returnCode) {
				
			}

			@Override
			public void getPopProvinces(String returnCode) {
				
			}

			@Override
			public void getAds(String returnCode, List<AdBean> listAd) {
				
			}

			@Override
			public void addEwToOrder(String returnCode) {
				
			}

			@Override
			public void getCouriersAround(String returnCode,
					List<Couriers> listCou) {
				
			}

			@Override
			public void deleteEwFromOrder(String returnCode) {
				
			}
		});
		
	}

	/**
	 * Uses the phone number as the dialog title and asks whether to log in. "是" opens UserLogin
	 * with the phone in the bundle and finishes this screen; "否" only closes the dialog.
	 */
	private void showLoginDialog(final String phone) {
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(
				MessageCheck.this, false);
		builder.setMessage("该帐号已注册，是否现在登录？");
		builder.setTitle(phone);
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(MessageCheck.this,
								UserLogin.class);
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
     * Umeng session tracking follows the lifecycle: each pause and resume of this screen is
     * reported to MobclickAgent before the superclass call, so every visible period is counted.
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
}
