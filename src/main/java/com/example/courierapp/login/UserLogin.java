/*
 * Customer login screen: it checks the typed phone number and password, sends them with the push
 * registration id through OnLineLibraryUtil, and handles the server reply in the HttpCallBack that
 * initContent registers. onCreate must call initView before initEvent and initContent, because
 * both use the views it finds. A successful login stores the profile in the shared UserConfig
 * singleton, signs the user into the chat service and then routes on the type extra read by
 * initBundle. Type "1" places an order whose reply comes back through the same callback's
 * newOrder. Failed logins show a toast or a register prompt, and the failure codes clear
 * UserConfig.
 */
package com.example.courierapp.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_UserLogin;
import com.example.courier.utils.C_CommonUtils;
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
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.common.IRule;
import com.example.courierapp.details.CourierMistake;
import com.example.courierapp.leavemessage.LeavemessageShowAddMessage;
import com.example.courierapp.utils.ClassPathResource;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLogin extends Activity implements IRule {
	private EditText mAccount;
	private EditText mPwd;
	private Button mLogin;
	private TextView mRegister, getPassword;
	/**
	 * Process-wide singleton. A successful login fills it, and login codes 2 to 6 clear it, so
	 * later screens read the profile from here.
	 */
	private UserConfig mUser = UserConfig.getInstance();
	private OnLineLibraryUtil mOnline;
	private ProgressDialog pd;
	/**
	 * Created during field initialisation on the main thread, so it posts to the main looper. The
	 * callback branches use it to show toasts and dialogs.
	 */
	private Handler handler = new Handler();
	/**
	 * type picks where a successful login leads. The default "9" matches none of the handled
	 * values "0", "1" or "2", so it opens MainActivity unless an extra overrides it.
	 */
	private String type = "9",phone;
	/**
	 * Only forwarded to CourierMistake when type is "0". It stays null if the extra was absent.
	 */
	private String courierId;
	private static UserLogin mUserLoginActivity;
	private TextView courier_link,back;
	private InputMethodManager inputMethodManager;
	/**
	 * Returns the instance last assigned in onCreate, so other screens can reach this activity
	 * through it.
	 */
	public static UserLogin getActivity() {
		return mUserLoginActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The layout must be set before initView, because initView finds the views in it. initView
		// must run before initEvent, which attaches listeners to those views.
		setContentView(R.layout.user_login);
		mUserLoginActivity = this;
		initView();
		initEvent();
		initContent();
		// Extras are read after the views exist, because initBundle writes the phone number into
		// mAccount.
		Bundle bundle = getIntent().getExtras();
		initBundle(bundle);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	}

	@Override
	public void initView() {
		mAccount = (EditText) findViewById(R.id.login_input_accout);
		// Phone-class input type, so the number keypad is shown for the account field.
		mAccount.setInputType(InputType.TYPE_CLASS_PHONE);
		SpannableString sAccount = new SpannableString("客户手机号码");
		// Sets an absolute size of 16 density-independent pixels (true selects dp). The same span
		// instance is set on both hint strings, so each hint renders at that size whatever the
		// field's text size is.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
		sAccount.setSpan(ass, 0, sAccount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAccount.setHint(new SpannedString(sAccount));
		mPwd = (EditText) findViewById(R.id.b_login_input_password);
		SpannableString sPassword = new SpannableString("客户登录密码");
		sPassword.setSpan(ass, 0, sPassword.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPwd.setHint(new SpannedString(sPassword));
		mLogin = (Button) findViewById(R.id.login_comfirm_button);
		mRegister = (TextView) findViewById(R.id.b_register_link_touch);
		getPassword = (TextView) findViewById(R.id.b_get_password_touch);
		courier_link=(TextView)findViewById(R.id.courier_link);
		back=(TextView)findViewById(R.id.login_image_cancel_text);
		// Built once and reused. It is shown on a valid login click and dismissed first thing in
		// userLogin, and tapping outside it does not cancel it.
		pd = new ProgressDialog(UserLogin.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在登录...");
	}
	
	/**
	 * Each key is applied only if present. A null bundle or a missing key leaves the defaults:
	 * type "9", courierId null and an empty account field.
	 */
	private void initBundle(Bundle bundle){
		if(bundle != null && bundle.containsKey("phone")){
			phone = bundle.getString("phone");
			mAccount.setText(phone);
		}
		if(bundle != null && bundle.containsKey("type")){
			type=bundle.getString("type");
		}
		if(bundle != null && bundle.containsKey("courierId")){
			courierId=bundle.getString("courierId");
		}
	}

	@Override
	public void initContent() {
		mOnline = new OnLineLibraryUtil(this);
		// One anonymous callback receives every kind of server reply. Only userLogin and newOrder
		// act here.
		mOnline.setHttpCallBack(new HttpCallBack() {

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
				// Dismissed before any branch, so the dialog closes on every reply, including one
				// without loginState.
				pd.dismiss();
				if (loginInfo.get("loginState") != null) {
					// 1 is success, 2 bad parameters, 3 server unreachable, 4 wrong password, 5
					// unknown account, 6 illegal request. Any other value only closes the dialog.
					int state = (Integer) loginInfo.get("loginState");
					switch (state) {
					case 1:
						// The typed phone number fills two slots of the profile, and the typed
						// password is stored as well. Those values come from the input fields, not
						// from the reply.
						mUser.setConfig((String) loginInfo.get("userId"),
								mAccount.getText().toString(),
								(String) loginInfo.get("name"), mAccount
										.getText().toString(),
								(String) loginInfo.get("headPictureUrl"),
								mPwd.getText().toString(),
								(String) loginInfo.get("sex"));
						// Chat sign-in is skipped when the account id is empty. Otherwise the id
						// is lowercased and trimmed to form the chat user name.
						if (!mUser.getAccountId().equals("")) {
							String name = mUser.getAccountId().toString()
									.toLowerCase().trim();
							// Chat sign-in is asynchronous, and the routing below does not wait
							// for it.
							EMChatManager.getInstance().login(name, "111111"
									.toString().trim(), new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									// Conversation loading is pushed onto the UI thread. The
									// nickname update runs on the callback's own thread, and only
									// when a name is known.
									runOnUiThread(new Runnable() {
										public void run() {
											EMChatManager.getInstance()
													.loadAllConversations();
										}
									});
									if (!mUser.getName().equals("")) {
										EMChatManager.getInstance()
												.updateCurrentUserNick(
														mUser.getName());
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
						// Routing by type: "0" opens CourierMistake with courierId, "1" places an
						// order, "2" opens the leave-message screen, and anything else, including
						// the default "9", opens MainActivity. finish runs after every branch, so
						// pressing back does not return to the login screen.
						if (type != null && type.equals("0")) {
							Intent intent = new Intent(UserLogin.this,CourierMistake.class);
							Bundle bundle = new Bundle();
							bundle.putString("courierId", courierId);
							intent.putExtras(bundle);
							startActivity(intent);
						}else if(type != null && type.equals("1")){
							// Reads the selected courier from IntentObj, so one must already be
							// set there. The server's answer arrives in newOrder further down in
							// this same callback.
							mOnline.newOrder(mUser.getAccountId(), IntentObj.getCouriers().getId(), mUser.getToken(), mUser.getNearAdd(), "1", "", MApplication.latitude, MApplication.longitude);
						} else if(type!=null && type.equals("2")){
							startActivity(new Intent(UserLogin.this,LeavemessageShowAddMessage.class));
						} 
						else {
							startActivity(new Intent(UserLogin.this,MainActivity.class));
						}
						finish();
						break;
					case 2:
						// Toasts are posted to the main-thread handler instead of being shown
						// directly.
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "参数异常",
										Toast.LENGTH_SHORT).show();
							}
						});
						// Each failure code clears UserConfig, so no partial profile remains after
						// a rejected login.
						mUser.clearConfig();
						break;
					case 3:
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "服务器无法连接",
										Toast.LENGTH_SHORT).show();
							}
						});
						mUser.clearConfig();
						break;
					case 4:
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "密码错误",
										Toast.LENGTH_SHORT).show();
							}
						});
						mUser.clearConfig();
						break;
					case 5:
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Reads the number when the runnable runs, then offers
								// registration with that number prefilled.
								String account = mAccount.getText().toString();
								showLoginDialog(account);
							}
						});
						mUser.clearConfig();
						break;
					case 6:
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "非法请求",
										Toast.LENGTH_SHORT).show();
							}
						});
						mUser.clearConfig();
						break;
					default:
						break;

					}
				} else {
					// With no loginState the message matches code 3, but UserConfig is not cleared
					// on this path.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(UserLogin.this, "服务器无法连接",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {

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
			public void getUserInfo(String mstatus, UserInfo mUserInfo) {

			}

			@Override
			public void modifyName(String modifyNameStatus) {

			}

			@Override
			public void getPopProvinces(String modifySexStatus) {

			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {

			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {

			}

			@Override
			public void getExpressList(String returnCode, List<Express> eList) {

			}

			@Override
			public void getNearbyExpressUnits(String returncode,
					List<ExpressUnits> eList) {

			}

			@Override
			public void searchExpressBillList(String returncode,
					List<ExpressBill> eList) {

			}

			@Override
			public void getExpressBillList(String returnCode, String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> eList) {

			}

			@Override
			public void addContactBill(String returnValue, String id) {

			}

			@Override
			public void cancelContactBill(String returnCode) {

			}

			@Override
			public void acceptContactBill(String returnCode) {

			}

			@Override
			public void getContactBill(String str, BillInfo mBillInfo) {

			}

			@Override
			public void searchCourier(String returnCode, List<Couriers> cList) {

			}

			@Override
			public void addExpressBill(String returncode, String id) {

			}

			@Override
			public void webReconciliation(String returncode) {

			}

			@Override
			public void getContactBillList(String returnCode, String isLastPage,
					HashMap<String, ArrayList<BillListBean>> eList) {

			}

			@Override
			public void getCUserInfo(String str, C_UserInfo user) {

			}

			@Override
			public void modifyExpressBill(String code) {

			}

			@Override
			public void newOrder(String returnCode, final String orderId) {
				// A null returnCode gets a generic error toast. Codes other than "1" to "6" get no
				// response at all.
				if (returnCode != null) {
					if (returnCode.equals("1")) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Opens the order detail screen for the new orderId before
								// building the chat notice.
								Intent intent = new Intent(UserLogin.this,
										com.example.courierapp.order.B_Order.class);
								Bundle bundle = new Bundle();
								bundle.putString("orderId", orderId);
								intent.putExtras(bundle);
								startActivity(intent);
								// Seven-digit message id taken from the clock: the milliseconds
								// modulo 10,000,000, zero-padded. For example, 1700001234567 gives
								// "1234567", and a remainder of 42 gives "0000042".
								String id = String.format("%07d", System.currentTimeMillis() % 10000000L);
								MessageContent mMessageContent = new MessageContent();
								mMessageContent.setBillid(orderId);
								// Pickup notice text: the order id in brackets, then the
								// customer's nearby address on a second line.
								String str = "揽件通知  [" + orderId + "]\n地址:"
										+ mUser.getNearAdd();
								mMessageContent.setContent(str);
								mMessageContent.setMessageId(id);
								mMessageContent.setSendName(mUser.getName());
								mMessageContent.setBillid(orderId);
								// The chat notice goes to the courier only when that courier's
								// phoneVerified is "1". The courier id is lowercased and trimmed,
								// the same form used for chat user names at login. The success
								// toast is shown either way.
								if (IntentObj.getCouriers().getPhoneVerified()
										.equals("1")) {
									sendText(
											mMessageContent,
											IntentObj
													.getCouriers()
													.getId()
													.toString()
													.toLowerCase()
													.trim());
								}
								Toast.makeText(UserLogin.this, "下单成功",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("2")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "参数异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("3")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "服务器异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("4")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "客户不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("5")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "快递员不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("6")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UserLogin.this, "快递单元不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UserLogin.this, "出错了",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

			@Override
			public void preparePayOrder(String returnCode, C_Orders eList) {

			}

			@Override
			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle, String cashHbDescription,
					String cashHbImageUrl) {

			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> eList) {

			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {

			}

			@Override
			public void cancelOrder(String returnCode) {

			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> cList) {

			}

			@Override
			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> bList) {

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
			public void query(String status, String message, ArrayList<TraceItemBean> mWeahter, String state,
					String ischeck, String com) {

			}

			@Override
			public void searchPlace(String returnValue, ArrayList<BaiduPoiBean> list) {
				
			}

			@Override
			public void newOrderQuickly(String retrun, String string) {
				
			}

			@Override
			public void setOrderMoney(String code) {
				
			}

			@Override
			public void getCouponBalance(String code, String mCouponBalance) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String code,
					String isLastPage, ArrayList<C_Orders> cOrders) {
				
			}

			@Override
			public void getMonthlyOrderList(String code, String isLastPage,
					String orderTotalCount, String orderTotalMoney,
					ArrayList<C_Orders> cOrders,String isNext) {
				
			}

			@Override
			public void getMonthlySettlementList(String code, String isLastPage,
					List<MonthCheckCourierBean> mList) {
				
			}

			@Override
			public void doMonthlySettlement(String code, String string) {
				
			}

			@Override
			public void getMonthlyCouriers(String code,
					List<MonthCheckCourierBean> mList) {
				
			}

			@Override
			public void correctCourierMistake(String code) {
				
			}

			@Override
			public void getAds(String code, List<AdBean> ads) {
				
			}

			@Override
			public void addEwToOrder(String code) {
				
			}

			@Override
			public void getCouriersAround(String code, List<Couriers> cList) {
				
			}

			@Override
			public void deleteEwFromOrder(String string) {
				
			}

		});
	}

	@Override
	public View initView(View view) {
		return null;
	}

	@Override
	public void initDataSet() {

	}

	@Override
	public void initEvent() {
		mLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty account, empty password, then phone format through
				// ClassPathResource.isMobileNO. Only when all three pass is the keyboard hidden,
				// the progress dialog shown and the login request sent.
				String account = mAccount.getText().toString();
				String password = mPwd.getText().toString();
				if ("".equals(account)) {
					Toast.makeText(UserLogin.this, "未输入账户",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(password)) {
					Toast.makeText(UserLogin.this, "未输入密码", Toast.LENGTH_SHORT)
							.show();
				} else {
					if(!ClassPathResource.isMobileNO(account)){
						Toast.makeText(UserLogin.this, "手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益",Toast.LENGTH_SHORT).show();
					}else{
					// The push registration id is sent with the credentials, so the server can tie
					// this device to the account.
					String device_token = UmengRegistrar
							.getRegistrationId(UserLogin.this);
					hideSoftKeyboard();
					pd.show();
					mOnline.login(account, password, device_token);
					}
				}
			}
		});
		mRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLogin.this, UserRegister.class);
				Bundle bundle=new Bundle();
				// When login was opened to place an order (type "1"), the register screen gets the
				// newAcccount extra set to "creat". Otherwise it gets an empty bundle.
				if(type.equals("1")){
					bundle.putString("newAcccount", "creat");
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		getPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserLogin.this, GetCode.class));
			}
		});
		
		courier_link.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserLogin.this,C_UserLogin.class));
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Asks whether to register the unknown number, which is shown as the dialog title. "Yes" opens
	 * UserRegister with the phone number as an extra, and "no" only closes the dialog.
	 */
	private void showLoginDialog(final String phone) {
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(this,false);
		builder.setMessage("该帐号不存在，是否立即注册？");
		builder.setTitle(phone);
		builder.setNegativeButton("否",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(UserLogin.this, UserRegister.class);
				Bundle bundle=new Bundle();
				bundle.putString("phone", phone);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		builder.create().show();
	}

	@Override
	public void initHandler() {

	}
	
	
	@Override
	protected void onResume() {
		// Analytics session tracking. The onPause call below closes the session that this call
		// opens.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * Only the phone extra is read again. type and courierId keep their values from onCreate, and
	 * getIntent still returns the first intent because setIntent is not called.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if(bundle != null && bundle.containsKey("phone")){
			phone = bundle.getString("phone");
			mAccount.setText(phone);
		}
		super.onNewIntent(intent);
	}
	
	 /**
	  * Hides the keyboard only when the window's soft input mode is not the hidden state and some
	  * view has focus, since the focused view supplies the window token. HIDE_NOT_ALWAYS leaves
	  * the keyboard up if it was shown with the forced flag.
	  */
	 void hideSoftKeyboard() {  
	     if(getWindow().getAttributes().softInputMode != LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
	         if(getCurrentFocus()!=null)  
	             inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),   
	             InputMethodManager.HIDE_NOT_ALWAYS);  
	     }  
	 }
	
	
	 /**
	  * Builds a text chat message addressed to recrvied, with the notice fields attached as string
	  * attributes, and sends it. On success it stores a local copy in the message table.
	  */
	 private void sendText(MessageContent mMessageContent,String recrvied) {
			System.out.println("AddEx接受者："+recrvied+"发送内容："+mMessageContent.getContent());
			    EMMessage msg = EMMessage.createSendMessage(Type.TXT);
				msg.setReceipt(recrvied);
				TextMessageBody body = new TextMessageBody(mMessageContent.getContent());
				msg.addBody(body);
				msg.setAttribute("billid", "");
				// The receiving side can read the seven-digit id, sender name, text and orderId
				// from these attributes without parsing the body.
				msg.setAttribute("messageId", mMessageContent.getMessageId());
				msg.setAttribute("sendName", mMessageContent.getSendName());
				msg.setAttribute("content", mMessageContent.getContent());
				msg.setAttribute("orderId", mMessageContent.getBillid());
				msg.setAttribute("isNew", "1");
				msg.setAttribute("head", mUser.getHead());
				try {
					// Everything after sendMessage runs only if the send does not throw. Any
					// exception, whether from sending or from the database insert, ends in the
					// toast that asks the user to contact the courier directly.
					EMChatManager.getInstance().sendMessage(msg);
					Log.d("chatdemo", "消息发送成功:" + msg.toString());
					C_MessageBean mC_MessageBean = new C_MessageBean();
					mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
					// Stored as an outgoing record (iccome "false") and unread ("0"), with the
					// courier id and courier name, and keyed to the customer through count_id.
					mC_MessageBean.setMessage_iccome("false");
					mC_MessageBean.setMessage_sender(IntentObj.getCouriers().getId()
							.toString().toLowerCase().trim());
					mC_MessageBean.setMessage_text(mMessageContent.getContent());
					mC_MessageBean.setMessage_bill_id(mMessageContent.getBillid());
					mC_MessageBean.setMessage_isread("0");
					mC_MessageBean.setMessage_name(IntentObj.getCouriers().getName());
					mC_MessageBean.setMessage_head(mUser.getHead());
					mC_MessageBean.setMessage_count_id(mUser.getAccountId());
					System.out.println("插入数据库"+
					DatabaseBox.getInstance().getMessageDao().insert(mC_MessageBean));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UserLogin.this, "通知快递员失败，请直接联系快递员",
							Toast.LENGTH_SHORT).show();
				}
		}
}
