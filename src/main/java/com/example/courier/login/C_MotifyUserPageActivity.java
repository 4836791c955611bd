package com.example.courier.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.example.courier.C_MainActivity;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.momry.PostMoney;
import com.example.courier.utils.C_ClassPathResource;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.utils.IRule;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courier.webserver.C_OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.R;
import com.example.courierapp.bean.MessageContent;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.utils.ClassPathResource;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * IRule's initDataSet and initHandler have empty bodies here; all setup runs through initView,
 * initEvent and initContent, which onCreate calls in that order.
 */
public class C_MotifyUserPageActivity extends Activity implements IRule {
	private TextView back,save;
	/**
	 * All modes share these three fields. initView sets their hints, password masking and
	 * visibility for each mode, and several callbacks read mEditText1 again after a success to
	 * store the value that was submitted.
	 */
	private EditText mEditText1, mEditText2,mEditText3;
	private Button mSubmit;
	private TextView mTitle;
	/**
	 * The click handlers use this, but it is assigned only in initContent. That still happens
	 * during onCreate, before any click can be delivered.
	 */
	private C_OnLineLibraryUtil mOnline;
	/**
	 * phone and verifyCode are filled from extras only in mode 4 and passed unchanged to
	 * setNewPasswordByVerificationCode; on success phone is also stored as the account. orderId is
	 * filled only in mode 8.
	 */
	private String phone,verifyCode,orderId;
	/**
	 * Formats a yuan amount with exactly two decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");
	public C_UserConfig mUserConfig = C_UserConfig.getInstance();
	/**
	 * The mode is read once, when the instance is constructed. initView and initEvent both switch
	 * on it, so a new mode needs a case in each. A value with no case, such as 7, keeps the
	 * default layout and gets no click handler.
	 */
	private final int mType = C_IntentObj.getIntentChooseID();
	/**
	 * Created together with the activity on the main thread, so each Runnable posted from the
	 * HttpCallBack methods shows its toast and reads views on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * money is an amount in cents, held as a string and taken from the "money" extra in mode 8; it
	 * stays "0" when that extra is absent. receviedid and receviedName name the chat recipient of
	 * the payment notice.
	 */
	private String  money = "0",receviedName,receviedid;
	/**
	 * Non-null only when mode 4 was started with a "vc" extra; it sends a successful password
	 * setting down the new-courier branch, which also creates a chat account.
	 */
	private String vc=null;
	/**
	 * This divider is shown only in mode 3, together with the third field.
	 */
	private View userLine2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before initEvent attaches listeners to them. mOnline from
		// initContent is first needed only when a click fires, after onCreate has returned.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_usercenter_motify_page);
		initView();
		initEvent();
		initContent();
		// The manager is fetched after the init calls. Its only user, hideSoftKeyboard, is reached
		// from a click, so the field is already set by then.
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
	}

	private InputMethodManager inputMethodManager;
	/**
	 * Acts only when the window's soft input mode is not already the hidden state and some view
	 * has focus, because the window token comes from that focused view.
	 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public View initView(View view) {
		return null;
	}

	@Override
	public void initView() {
		((ImageView) findViewById(R.id.app_back_btn))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// Like the back icon, the back text closes the screen without saving anything.
		back = (TextView) findViewById(R.id.app_back_text);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.app_title_textview);
		mTitle.setText("帐号修改");
		mEditText1 = (EditText) findViewById(R.id.c_motify_input_1);
		mEditText2 = (EditText) findViewById(R.id.c_motify_input_2);
		mEditText3 = (EditText) findViewById(R.id.c_motify_input_3);
		userLine2= findViewById(R.id.user_line2);
		mSubmit = (Button) findViewById(R.id.c_motify_btn);
		save = (TextView) findViewById(R.id.c_app_save_text);
		switch (mType) {
		// Withdrawal: the amount arrives in the "price" extra and is shown in a disabled field, so
		// only the password is typed. getExtras() is used without a null check, so this mode needs
		// extras.
		case 0:
			mTitle.setText("提取余额");
			mEditText1.setHint("取现金额");
			mEditText1.setEnabled(false);
			mEditText2.setHint("快递超人登录密码");
			mEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mSubmit.setText("确定");
			final Bundle extras_p = getIntent().getExtras();
			final String price = extras_p.getString("price");
			mEditText1.setText(price);
			break;
		// Phone editing uses the save text instead of the submit button. Modes 5 and 6 do the
		// same, and initEvent binds save only for these three modes.
		case 1:
			mTitle.setText("修改手机号");
			mEditText1.setHint("手机号码");
			mEditText1.setText(mUserConfig.getMobile());
			mEditText2.setVisibility(View.GONE);
			mSubmit.setVisibility(View.GONE);
			save.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTitle.setText("支付宝账户");
			mEditText1.setHint("支付宝账户");
			// An empty string and the literal text "null" from mUserConfig both mean that no
			// account is set, and in either case the field is cleared.
			if(!(mUserConfig.getAlipayCount().equals("")||mUserConfig.getAlipayCount().equals("null"))){
				mEditText1.setText(mUserConfig.getAlipayCount());
			}else{
				mEditText1.setText("");
			}
			mEditText2.setHint("快递超人登录密码");
			mEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mSubmit.setVisibility(View.VISIBLE);
			save.setVisibility(View.GONE);
			break;
		// New password after verification: two values are read from the extras and later passed on
		// unchanged by the submit handler. An optional "vc" extra marks the new-courier flow.
		case 4:
			mSubmit.setText("提交");
			mTitle.setText("设置新密码");
			mEditText1.setHint("新密码");
			mEditText2.setHint("新密码确认");
			mEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			final Bundle extras_s = getIntent().getExtras();
			phone = extras_s.getString("code");
			verifyCode = extras_s.getString("phone");
			if(extras_s.containsKey("vc")){
				vc=extras_s.getString("vc");
			}
			break;
		// Password change is the only mode that shows the third field and its divider; the third
		// field holds the repeated new password.
		case 3:
			mTitle.setText("修改密码");
			mEditText1.setHint("原密码");
			mEditText2.setHint("新密码");
			mEditText3.setVisibility(View.VISIBLE);
			userLine2.setVisibility(View.VISIBLE);
			mEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEditText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		// ID number editing preloads the stored value and saves through the save text, with no
		// password field.
		case 5:
			mTitle.setText("身份证号");
			mEditText1.setHint("身份证号");
			mEditText1.setText(mUserConfig.getNumber());
			mEditText2.setVisibility(View.GONE);
			mSubmit.setVisibility(View.GONE);
			save.setVisibility(View.VISIBLE);
			break;
		case 6:
			mTitle.setText("名字");
			mEditText1.setHint("名字须和身份证一致");
			mEditText1.setText(mUserConfig.getName());
			mEditText2.setVisibility(View.GONE);
			mSubmit.setVisibility(View.GONE);
			save.setVisibility(View.VISIBLE);
			break;
		// Order amount: the second field is hidden, so only the amount in yuan is typed.
		case 8:
			mTitle.setText("金额");
			mEditText1.setHint("请输入金额（单位：元）");
			mEditText1.setInputType(InputType.TYPE_CLASS_PHONE);
			mEditText2.setVisibility(View.GONE);
			Bundle extra = getIntent().getExtras();
			// Without extras the order id comes from IntentObj and no recipient is set. receviedid
			// then stays null, and no payment notice is sent after success.
			if(extra!=null) {
				orderId = extra.getString("orderId");
				if (extra.containsKey("money")) {
					money = extra.getString("money");
					// The extra is a whole number of cents shown as a yuan hint, e.g. "1250" gives
					// 1250 / 100.0 = 12.5, shown as "12.50". A string that is not an integer makes
					// Integer.valueOf throw NumberFormatException.
					mEditText1.setHint(df3.format((Integer.valueOf(money).intValue()/100.0)));
				}
				receviedid = extra.getString("userid");
				receviedName = extra.getString("username");
			} else {
				orderId = IntentObj.getOrderId();
			}
			break;
		// Real name after audit needs the login password. Like the Alipay mode, it treats an empty
		// or "null" stored name as no name.
		case 9:
			mTitle.setText("真实姓名");
			mEditText1.setHint("真实姓名");
			if (!(mUserConfig.getName().equals("") || mUserConfig.getName().equals("null"))) {
				mEditText1.setText(mUserConfig.getName());
			} else {
				mEditText1.setText("");
			}
			mEditText2.setHint("快递超人登录密码");
			mEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mSubmit.setVisibility(View.VISIBLE);
			save.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void initDataSet() {

	}

	@Override
	public void initEvent() {
		switch (mType) {
		case 0:
			mSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String price = mEditText1.getText().toString();
					String password = mEditText2.getText().toString();
					// The checks run in order: an amount, a password, then a stored Alipay
					// account, which a withdrawal needs before it is sent.
					if (money.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this, "未输入金额",Toast.LENGTH_SHORT).show();
					} else if (password.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this, "请输入提取密码",Toast.LENGTH_SHORT).show();
					} else if (mUserConfig.getAlipayCount().equals("")) {
						Toast.makeText(C_MotifyUserPageActivity.this, "请先设置支付宝账户",Toast.LENGTH_SHORT).show();
					} else {
						// Converts yuan to whole cents: "12.34" gives 12.34 * 1000 / 10 = 1234.0,
						// which rounds to 1234. Rounding absorbs binary fractions such as
						// 1233.9999. parseDouble throws on text that isn't a number.
						Double a = Double.parseDouble(price) * 1000 / 10;
						int c = (int) Math.round(a);

						mOnline.encash(mUserConfig.getAccountId(), password,c);
					}
				}
			});
			break;
		case 1:
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rejects an empty value, a number that fails C_ClassPathResource.isMobileNO,
					// and a number equal to the stored one, each with its own toast.
					String mobilePhone = mEditText1.getText().toString();
					if (mobilePhone.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this, "未输入手机号",Toast.LENGTH_SHORT).show();
					} else if (!C_ClassPathResource.isMobileNO(mobilePhone)) {
						Toast.makeText(C_MotifyUserPageActivity.this,"手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益",Toast.LENGTH_SHORT).show();
					} else if (mUserConfig.getMobile().equals(mobilePhone)) {
						Toast.makeText(C_MotifyUserPageActivity.this, "亲，你的手机号码未修改",Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		case 2:
			mSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the account is checked for emptiness. The password is sent as typed,
					// and the server reports a wrong one as status 5.
					String count = mEditText1.getText().toString();
					String password = mEditText2.getText().toString();
					if (count.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this,"未输入支付宝账户",Toast.LENGTH_SHORT).show();
					} else {
						mOnline.modifyAlipayAccount(mUserConfig.getAccountId(),count, password);
					}
				}
			});
			break;
		case 3:
			mSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Before anything is sent, the old and new passwords must each have at least 6
					// characters, the new one must differ from the old, and the third field must
					// equal the new one. The repeat has no length check of its own, but it must
					// equal the new password, which already passed one.
					String pwd1 = mEditText1.getText().toString();
					String pwd2 = mEditText2.getText().toString();
					String pwd3 = mEditText3.getText().toString();
					if (pwd1.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this, "未输入密码",Toast.LENGTH_SHORT).show();
					} else if (pwd1.length() > 0 && pwd1.length() < 6) {
						Toast.makeText(C_MotifyUserPageActivity.this, "密码至少6位",Toast.LENGTH_SHORT).show();
					} else if (pwd2.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this, "未输入新密码",Toast.LENGTH_SHORT).show();
					} else if (pwd2.length() > 0 && pwd2.length() < 6) {
						Toast.makeText(C_MotifyUserPageActivity.this, "新密码至少6位",Toast.LENGTH_SHORT).show();
					} else {
						if (pwd1.equals(pwd2)) {
							Toast.makeText(C_MotifyUserPageActivity.this, "亲，你的密码未修改",Toast.LENGTH_SHORT).show();
						} else {
							if (!pwd2.equals(pwd3)) {
								Toast.makeText(C_MotifyUserPageActivity.this, "两次输入的新密码不一致",Toast.LENGTH_SHORT).show();
							} else {
								mOnline.modifyPassword(mUserConfig.getAccountId(),pwd1, pwd2);
							}
						}
					}
				}
			});
			break;
		case 4:
			mSubmit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both entries need at least 6 characters and must be equal. Only then is the
					// keyboard hidden and the first entry sent together with the stored phone and
					// verifyCode.
					String pwd1 = mEditText1.getText().toString();
					String pwd2 = mEditText2.getText().toString();
					if (pwd1.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this, "未输入密码",Toast.LENGTH_SHORT).show();
					} else if (pwd1.length() > 0 && pwd1.length() < 6) {
						Toast.makeText(C_MotifyUserPageActivity.this, "密码至少6位",Toast.LENGTH_SHORT).show();
					} else if (pwd2.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this, "未输入新密码",Toast.LENGTH_SHORT).show();
					} else if (pwd2.length() > 0 && pwd2.length() < 6) {
						Toast.makeText(C_MotifyUserPageActivity.this, "新密码至少6位",Toast.LENGTH_SHORT).show();
					} else {
						if (pwd1.equals(pwd2)) {
							hideSoftKeyboard();
							mOnline.setNewPasswordByVerificationCode(phone,verifyCode, pwd1);
						} else {
							Toast.makeText(C_MotifyUserPageActivity.this, "输入的密码不一致，确认后再输入",Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			break;
		case 5:
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ID number must be non-empty and pass C_ClassPathResource.isNumber before
					// modifyIdNumber is called.
					String number=mEditText1.getText().toString();
					if(number.length()==0){
						Toast.makeText(C_MotifyUserPageActivity.this,"未输入身份证号码",Toast.LENGTH_SHORT).show();
					}else if(!C_ClassPathResource.isNumber(number)){
						Toast.makeText(C_MotifyUserPageActivity.this,"身份证格式不正确",Toast.LENGTH_SHORT).show();
					}else{
						mOnline.modifyIdNumber(mUserConfig.getAccountId(),number);
					}
				}
			});
			break;
		case 6:
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the name only when it is non-empty and differs from the name stored in
					// mUserConfig.
					String name=mEditText1.getText().toString();
					if(name.length()==0){
						Toast.makeText(C_MotifyUserPageActivity.this,"未输入名称",Toast.LENGTH_SHORT).show();
					}else if(mUserConfig.getName().equals(name)){
						Toast.makeText(C_MotifyUserPageActivity.this,"亲，你的名称未修改",Toast.LENGTH_SHORT).show();
					}else{
						mOnline.modifyName(mUserConfig.getAccountId(),name);
					}
				}
			});
			break;
		case 8:
			mSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepts text that passes either ClassPathResource.isNumeric or
					// isDoubleNumeric. Both branches convert the same way, yuan times 100 rounded
					// to cents, e.g. "8.5" gives 850, sent as the string "850".
					String price = mEditText1.getText().toString();
					if (price.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this, "未输入金额",Toast.LENGTH_SHORT).show();
					} else {
						int c = 0;
						if(!ClassPathResource.isNumeric(price)) {
							if (!ClassPathResource.isDoubleNumeric(price)) {
								Toast.makeText(C_MotifyUserPageActivity.this,"请输入正确的金额数目", Toast.LENGTH_SHORT).show();
							} else {
								Double a = Double.parseDouble(price) * 100;
								c = (int) Math.round(a);
								mOnline.setOrderMoney(mUserConfig.getAccountId(), orderId, String.valueOf(c));
							}
						} else {
							Double a = Double.parseDouble(price) * 100;
							c = (int) Math.round(a);
							mOnline.setOrderMoney(mUserConfig.getAccountId(), orderId, String.valueOf(c));
						}
					}
				}
			});
			break;
		case 9:
			mSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name and the password must both be non-empty. The server checks the
					// password and answers through modifyNameAfterAudited.
					String name = mEditText1.getText().toString();
					String password = mEditText2.getText().toString();
					if (name.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this,"未输入真实姓名",Toast.LENGTH_SHORT).show();
					} else if (password.length() == 0) {
						Toast.makeText(C_MotifyUserPageActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
					} else {
						mOnline.modifyNameAfterAudited(mUserConfig.getAccountId(),name, password);
					}
				}
			});
			break;
		}
	}

	@Override
	public void initHandler() {

	}

	@Override
	public void initContent() {
		mOnline = new C_OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new HttpCallBack() {

			// Logic is present only in the callbacks for requests this screen sends; the rest have
			// empty bodies, which the HttpCallBack interface requires.
			@Override
			public void sendRegisterVerificationCode(final String sendRegisterVerificationStatus) {

			}

			@Override
			public void checkRegisterVerificationCode(final String checkRegisterVerificationStatus) {

			}

			@Override
			public void reaudit(String reauditStatus) {

			}

			@Override
			public void userLogin(final Map<String, Object> userLoginStatus) {

			}

			@Override
			public void userRegister(final Map<String, Object> userRegister) {

			}

			@Override
			public void sendFindPasswordVerificationCode(final String sendFindPasswordVerificationStatus) {

			}

			@Override
			public void setNewPasswordByVerificationCode(final String newPasswordStatus,final String courierId) {
				switch (Integer.parseInt(newPasswordStatus)) {
				case 1:
					handler.post(new Runnable() {
						@Override
						public void run() {
							String pwd1 = mEditText1.getText().toString();
							Toast.makeText(C_MotifyUserPageActivity.this,"密码设置成功", Toast.LENGTH_SHORT).show();
							// With vc set, a chat account is first created on the server, named by
							// courierId lowercased and trimmed, with a fixed password. If that
							// fails only a toast appears and the login still goes ahead;
							// C_MainActivity then receives the "newCourier" extra.
							if(vc!=null){
								try {
									EMChatManager.getInstance().createAccountOnServer(courierId.toString().toLowerCase().trim(), "111111");
								} catch (EaseMobException e) {
									e.printStackTrace();
									Toast.makeText(C_MotifyUserPageActivity.this, "聊天账号创建失败", Toast.LENGTH_SHORT).show();
								}
								mUserConfig.setAccount(phone);
								mUserConfig.setPassword(pwd1);
								mUserConfig.setAccountID(courierId);
								Intent intnt = new Intent(C_MotifyUserPageActivity.this, C_MainActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("newCourier", "new");
								intnt.putExtras(bundle);
								startActivity(intnt);
								finish();
							}else{
								// Without vc the same three values are stored, and C_MainActivity
								// is opened with no extras.
								mUserConfig.setPassword(pwd1);
								mUserConfig.setAccount(phone);
								mUserConfig.setAccountID(courierId);
								startActivity(new Intent(C_MotifyUserPageActivity.this,C_MainActivity.class));
								finish();
							}
						}
					});
					break;
				case 2:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"密码修改失败", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 3:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 4:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this, "用户不存在",Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 5:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 6:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this, "非法请求", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}
			}

			@Override
			public void getUserInfo(final String getUserInfoStatus,
					C_UserInfo info) {
				
			}

			@Override
			public void modifyPassword(final String modifyEmailStatus) {
				System.out.println("modifyEmailStatus" + modifyEmailStatus);
				switch (Integer.parseInt(modifyEmailStatus)) {
				case 1:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						}
					});
					finish();
					break;

				default:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this, "密码修改失败",Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}
			}

			@Override
			public void modifyName(final String modifyNameStatus) {
				switch (Integer.parseInt(modifyNameStatus)) {
				case 1:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"名字修改成功", Toast.LENGTH_SHORT).show();
						}
					});
					mUserConfig.setName(mEditText1.getText().toString());
					finish();
					break;
				default:
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this, "名字修改失败",Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {

			}

			@Override
			public void getExpressList(String status,
					List<C_Express> expressList) {

			}

			@Override
			public void getCourierInfo(String status,
					UserInfo mUserInfo) {

			}

			@Override
			public void encash(final String encashStatus) {
				if (encashStatus != null) {
					switch (Integer.parseInt(encashStatus)) {
					case 1:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"提取成功", Toast.LENGTH_SHORT).show();
							}
						});
						startActivity(new Intent(C_MotifyUserPageActivity.this, PostMoney.class));
						finish();
						break;
					case 2:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"输入的数据有误，请重新输入", Toast.LENGTH_SHORT)
										.show();
							}
						});
						break;
					case 3:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"连接服务器失败，请重新提取",
										Toast.LENGTH_SHORT).show();;
							}
						});
						break;
					case 4:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"快递员编号不存在，无法提现，请联系客服",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 5:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"提取密码错误，无法提现，请联系客服",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 6:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"金额格式错误",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 7:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"余额不足，无法提现。",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 8:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"该快递员为设置支付宝账户，无法提现，请联系客服", Toast.LENGTH_SHORT)
										.show();
							}
						});

						break;
					case 9:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"支付宝操作失败，请联系客服",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					default:
						break;
					}
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,
									"网络不给力", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}

			@Override
			public void setOrderMoney(final String setOrderMoneyStatus) {
				// On status 1 a single posted Runnable shows the toast, sends the payment notice
				// and closes the screen, all on the main thread. Codes 2 to 10 show specific
				// reasons, and any other code asks the user to set the amount again.
				switch (Integer.parseInt(setOrderMoneyStatus)) {
				case 1:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"设置金额成功", Toast.LENGTH_SHORT).show();
							// This local money is the typed yuan text and hides the field of the
							// same name, which holds cents; the yuan text is what C_IntentObj
							// stores.
							String money = mEditText1.getText().toString();
							C_IntentObj.setMoney(money);
							// The notice quotes the amount in yuan exactly as it was typed, not
							// the cents value that was sent to the server.
							String message = "请付款通知:["+orderId+"]\n待付款金额："+money+"元";
							// The message id is the current time in milliseconds with its first
							// digit dropped, e.g. "1234567890123" becomes "234567890123".
							String id = String.valueOf(System.currentTimeMillis()).substring(1, String.valueOf(System.currentTimeMillis()).length());
							MessageContent mMessageContent = new MessageContent();
							mMessageContent.setBillid("");
							mMessageContent.setContent(message);
							mMessageContent.setMessageId(id);
							mMessageContent.setSendName(mUserConfig.getName());
							// The notice is sent only when the extras supplied a recipient id.
							// That id is lowercased and trimmed in the same way as the chat
							// account name created in the mode 4 branch.
							if (receviedid != null) sendText(mMessageContent,receviedid.toString().toLowerCase().trim());
							finish();
						}
					});
					break;
				case 2:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"参数异常", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 3:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"服务器异常", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 4:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"客户不存在", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 5:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"订单不存在", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 6:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"该订单不属于该客户", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 7:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"金额格式错误", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 8:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"当前订单状态无法设置金额", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 9:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"非法请求", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 10:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"当前订单状态已超时", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				default:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"设置金额失败,请重新设置", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}
			}

			@Override
			public void modifyAlipayAccount(final String modifyAlipayAccountStatus) {
				if (modifyAlipayAccountStatus != null) {
					switch (Integer.parseInt(modifyAlipayAccountStatus)) {
					case 1:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"修改支付宝成功", Toast.LENGTH_SHORT).show();
							}
						});
						mUserConfig.setAlipay(mEditText1.getText().toString());
						finish();
						break;
					case 2:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"常数异常", Toast.LENGTH_SHORT).show();
							}
						});
						finish();
						break;
					case 3:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"服务器异常", Toast.LENGTH_SHORT).show();
							}
						});
						finish();
						break;
					case 4:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"快递员不存在", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 5:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"密码错误", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 6:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"非法请求", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					default:
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_MotifyUserPageActivity.this,
										"出错了", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,
									"出错了", Toast.LENGTH_SHORT).show();
						}
					});
				}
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
					ArrayList<DayBook> mList, String balance, String income,
					String encash) {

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
			public void registers(String code,String id) {

			}

			@Override
			public void modifyIdNumber(final String codes) {
				if(codes != null){
					switch (Integer.parseInt(codes)){
						case 1:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "身份证修改成功", Toast.LENGTH_SHORT).show();
								}
							});
							mUserConfig.setIsNumber(mEditText1.getText().toString());
							finish();
							break;
						case 2:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 3:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "服务器异常",Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 4:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "快递员不存在", Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 5:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this,"已通过审核不允许修改身份证号码", Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 6:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "非法请求", Toast.LENGTH_SHORT).show();
								}
							});
							break;
					}
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this, "出错了", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void getMonthlySettlementList(String returnValue, String pageCount, List<MonthUserBean> monthlyUserList) {

			}

			@Override
			public void getMonthlySettlementOrderList(String returnValue, String pageCount, ArrayList<C_Orders> orderList) {

			}

			@Override
			public void getMonthlyOrderList(String returnValue, String pageCount, String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> orderList) {

			}

			@Override
			public void getMonthlyUsers(String returnValue, List<MonthUserBean> ewNumbers) {

			}

			@Override
			public void getAds(String returnValue, List<AdBean> ads) {

			}

			@Override
			public void modifyNameAfterAudited(final String returnValue) {
				if(returnValue != null){
					switch (Integer.parseInt(returnValue)){
						case 1:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "名字修改成功", Toast.LENGTH_SHORT).show();
								}
							});
							mUserConfig.setName(mEditText1.getText().toString());
							finish();
							break;
						case 2:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "常数异常", Toast.LENGTH_SHORT).show();
								}
							});
							finish();
							break;
						case 3:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "服务器异常",Toast.LENGTH_SHORT).show();
								}
							});
							finish();
							break;
						case 4:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "快递员不存在",Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 5:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "密码错误",Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 6:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "非法请求",Toast.LENGTH_SHORT).show();
								}
							});
							break;
						default:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(C_MotifyUserPageActivity.this, "名字修改失败",Toast.LENGTH_SHORT).show();
								}
							});
							break;
					}
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserPageActivity.this,"名字修改失败,请联系管理员",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void auto(List<ComapnyBean> cList) {

			}

			@Override
			public void modifyCompany(String modifyCompanyStatus) {

			}

		});
	}

	/**
	 * Sends the payment notice as a text chat message to recrvied, then saves it in the local
	 * message table as an outgoing entry. The local entry is written only if sendMessage returns
	 * without throwing, and any exception from either step is caught and shown as a send-failure
	 * toast.
	 */
	private void sendText(MessageContent content,String recrvied) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setReceipt(recrvied);
		TextMessageBody textMsgBody = new TextMessageBody(content.getContent());
		msg.addBody(textMsgBody);
		// Besides the body, the attributes carry the text again plus billid, messageId, sender
		// name, orderId, the sender's head URL and the recipient id; isNew is always "0".
		msg.setAttribute("billid",content.getBillid());
		msg.setAttribute("messageId",content.getMessageId());
		msg.setAttribute("sendName",content.getSendName());
		msg.setAttribute("content",content.getContent());
		msg.setAttribute("orderId",orderId);
		msg.setAttribute("isNew","0");
		msg.setAttribute("head", mUserConfig.getHeadurl());
		msg.setAttribute("userID", recrvied);
		try {
			EMChatManager.getInstance().sendMessage(msg);
			C_MessageBean mMessageBean = new C_MessageBean();
			mMessageBean.setMessage_date(C_CommonUtils.getDateZh());
			// The entry is marked as not incoming, with read flag "0". receviedid is non-null here
			// because the only caller checks it first, and it is lowercased and trimmed the same
			// way as the recipient.
			mMessageBean.setMessage_iccome("false");
			mMessageBean.setMessage_sender(receviedid.toString().toLowerCase().trim());
			mMessageBean.setMessage_text(content.getContent());
			mMessageBean.setMessage_bill_id(orderId);
			mMessageBean.setMessage_isread("0");
			mMessageBean.setMessage_head(mUserConfig.getHeadurl());
			mMessageBean.setMessage_name(receviedName);
			// The entry is tied to the logged-in courier through the account id from mUserConfig.
			mMessageBean.setMessage_count_id(mUserConfig.getAccountId());
			DatabaseBox.getInstance().getMessageDao().insert(mMessageBean);
		} catch (Exception e) {
			e.printStackTrace();
			// This toast runs directly on the caller's thread, which is the main thread because
			// the only caller runs inside a Runnable posted to handler.
			Toast.makeText(C_MotifyUserPageActivity.this, "付款通知发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
