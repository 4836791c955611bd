/*
 * Edits one account or order value, chosen by a mode number fixed when the activity is
 * constructed: the display name (modes 0 and 6), the mobile number (1), an order's amount (2), the
 * password (3), or a new password set with a verification code (4). onCreate runs initView, which
 * sets up the title, inputs and buttons for the mode, then initEvent, which attaches one
 * validating click listener for that mode, then initContent, which creates the OnLineLibraryUtil
 * and registers its callback object. After their local checks pass, the listeners for modes 0, 2,
 * 3, 4 and 6 send one request through that client. The matching callback turns the returned status
 * code into a toast, posted through handler, and may close the screen or open OrderPay or
 * UserLogin. Order amounts travel as whole-cent strings both in the money field and in the
 * request.
 */
package com.example.courierapp.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.example.courierapp.common.IRule;
import com.example.courierapp.pay.OrderPay;
import com.example.courierapp.utils.ClassPathResource;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description:修改用户信息：名字，电话号码，密码
 */
public class MotifyUserPageActivity extends Activity implements IRule{

	private TextView mTitle;
	private TextView back;
	private EditText mEditText1;
	private EditText mEditText2;
	/**
	 * Third input, shown only in mode 3 (together with the userLine2 divider) to hold the repeated
	 * new password.
	 */
	private EditText mEditText3;
	private View userLine2;
	private Button mSubmit;
	/**
	 * Title-bar save text, made visible only in mode 6, where it replaces the hidden submit button
	 * as the trigger.
	 */
	private TextView save;
	/**
	 * Null until initContent runs; listeners read it only when clicked, which cannot happen before
	 * onCreate has finished all three init calls.
	 */
	private OnLineLibraryUtil mOnline;
	/**
	 * Shared singleton holding the current account's name, mobile and account id; the name is
	 * compared before a rename and replaced after a successful one.
	 */
	private UserConfig mUserConfig=UserConfig.getInstance();
	/**
	 * Read once from IntentObj's static getter when the instance is created, so that value decides
	 * the mode for the activity's whole life; values other than 0–4 and 6 leave the default layout
	 * and attach no listener.
	 */
	private final int mType = IntentObj.getIntentChooseID();

	/**
	 * Created with the no-argument constructor during construction, so it is bound to that
	 * thread's looper; every callback posts its toast through it, so the toast runs on that looper
	 * whichever thread invokes the callback.
	 */
	private Handler handler=new Handler();
	/**
	 * Used only in mode 2; taken from the "orderId" extra or, without extras, from
	 * IntentObj.getOrderId(), then sent with setOrderMoney and forwarded to OrderPay under the key
	 * "orderid".
	 */
	private String orderId;
	/**
	 * Mode 4 only: phone and verifyCode are filled from extras and passed unchanged to
	 * setNewPasswordByVerificationCode.
	 */
	private String phone;
	private String verifyCode;
	/**
	 * Current order amount as a whole-cent string, "0" meaning none set; mode 2 compares the cent
	 * value of the entered amount with it and skips the server call when they match, e.g. stored
	 * "1250" matches input "12.50".
	 */
	private String money="0";
	private String receviedid;
	private String receviedName;
	//修改订单金额用到的金额砍位 。
	DecimalFormat df3 = new DecimalFormat("0.00");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usercenter_motify_page);
		// initEvent must follow initView because it attaches listeners to mSubmit and save, which
		// initView looks up; in the other order setOnClickListener would be called on null.
		initView();
		initEvent();
		initContent();
	}

	@Override
	public View initView(View rootView) {
		return null;
	}
	@Override
	public void initView() {
		((ImageView)findViewById(R.id.app_back_btn)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back=(TextView)findViewById(R.id.app_back_text);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle=(TextView)findViewById(R.id.app_title_textview);
		// Generic title that each mode below replaces with its own.
		mTitle.setText("帐号修改");
		
		mEditText1=(EditText)findViewById(R.id.b_motify_input_1);
		mEditText2=(EditText)findViewById(R.id.b_motify_input_2);
		mEditText3=(EditText)findViewById(R.id.b_motify_input_3);
		userLine2=(View)findViewById(R.id.b_user_line2);
		mSubmit=(Button)findViewById(R.id.motify_btn);
		save=(TextView)findViewById(R.id.app_save_text);
		
		// Per mode: set the title and hints, then hide or show inputs; single-field modes hide
		// mEditText2, and only mode 3 shows mEditText3.
		switch(mType){
		case 0: // name
			mTitle.setText("名称");
			mEditText1.setText(mUserConfig.getName());
			mEditText2.setVisibility(View.GONE);
			break;				
		case 1: // mobile phone
			mTitle.setText("修改手机号");
			mEditText1.setHint("手机号码");
			mEditText1.setText(mUserConfig.getMobile());
			mEditText2.setVisibility(View.GONE);
			break;
		case 2: // order amount
			mTitle.setText("金额");
			mEditText1.setHint("请输入金额");
			// Uses the phone keyboard for digit entry; the submit listener still validates the
			// text itself.
			mEditText1.setInputType(InputType.TYPE_CLASS_PHONE );
			mEditText2.setVisibility(View.GONE);
			mSubmit.setText("确定");
			// When extras are present they supply orderId and optionally money; without extras
			// orderId comes from IntentObj and money keeps its default "0".
			Bundle bundle = this.getIntent().getExtras();
			if(bundle!=null){
				orderId = bundle.getString("orderId");
				if(bundle.containsKey("money")){
					money = bundle.getString("money");
					// "0" means no amount yet, so the field starts empty; otherwise cents are
					// shown as yuan with two decimals, e.g. "1250" → 1250/100.0 = 12.5 → "12.50".
					// Integer.valueOf throws NumberFormatException for a non-integer string.
					if(money.equals("0")){
						mEditText1.setText("");
					}else{
						mEditText1.setText(df3.format(Integer.valueOf(money)/100.0));
					}
				}	
				receviedid = bundle.getString("userid");
				receviedName  = bundle.getString("username");
			}else{
				orderId = IntentObj.getOrderId();
			}
			break;
		case 3: // change password
			mTitle.setText("修改密码");
			mEditText1.setHint("原密码");
			mEditText2.setHint("新密码");
			// Mode 3 is the only mode that uses all three inputs: old password, new password, and
			// a repeat of the new one.
			mEditText3.setVisibility(View.VISIBLE);
			userLine2.setVisibility(View.VISIBLE);
			mEditText1.setInputType(129);
			mEditText2.setInputType(129);
			mEditText3.setInputType(129);
			break;
			case 4: // set new password with verification code
				mTitle.setText("设置新密码");
				mEditText1.setHint("新密码");
				mEditText2.setHint("新密码确认");
				mEditText1.setInputType(129);
				mEditText2.setInputType(129);
				// These two extras become the phone and verifyCode arguments of the request sent
				// by the mode 4 listener.
				Bundle bundle2= this.getIntent().getExtras();
				phone = bundle2.getString("code");
				verifyCode = bundle2.getString("phone");
				break;				
		case 6: // name, saved from the title bar
			mTitle.setText("名字");
			mEditText1.setHint("名字");
			mEditText1.setText(mUserConfig.getName());
			mEditText2.setVisibility(View.GONE);
			// initEvent attaches the rename listener to save instead of mSubmit for this mode.
			mSubmit.setVisibility(View.GONE);
			save.setVisibility(View.VISIBLE);
			break;	
		}
	}
	@Override
	public void initDataSet() {
	}
	@Override
	public void initEvent() {
		// Only the current mode's listener is attached; each listener reads the inputs when
		// clicked, not here.
		switch(mType){
		case 1:
			mSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks in order: empty, format via ClassPathResource.isMobileNO, then
					// unchanged against the stored mobile; a valid new number passes all three
					// without any message or request.
					String mobilePhone=mEditText1.getText().toString();
					if(mobilePhone.length()==0){
						Toast.makeText(MotifyUserPageActivity.this, "未输入手机号", Toast.LENGTH_SHORT).show();	
					}else if(!ClassPathResource.isMobileNO(mobilePhone)){
						Toast.makeText(MotifyUserPageActivity.this, "手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益", Toast.LENGTH_SHORT).show();
					}else{
						if(mUserConfig.getMobile().equals(mobilePhone)){
							Toast.makeText(MotifyUserPageActivity.this, "亲，你的手机号码未修改", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			break;		
			case 2:
				mSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The cents parsed here serve only the upper-limit check; text that
						// parseDouble rejects becomes 0, passes that check, and is left to the
						// ClassPathResource tests below.
						String  price= mEditText1.getText().toString();
						int moneyTemp;
						try {
							moneyTemp = (int)(Double.parseDouble(price)*100) ;
						} catch (NumberFormatException e) {
							moneyTemp = 0;
						}
						// Emptiness is tested after the parse, so the exception from parsing "" is
						// absorbed by the catch and is harmless.
						if((price.length() == 0)){
							Toast.makeText(MotifyUserPageActivity.this, "未输入金额",
									Toast.LENGTH_SHORT).show();
						} else if (price.equals("0") || price.equals("0.0") || price.equals("0.00")) {
							Toast.makeText(MotifyUserPageActivity.this, "金额不能为0",
									Toast.LENGTH_SHORT).show();
						} else if (moneyTemp > 1000000) {
							Toast.makeText(MotifyUserPageActivity.this, "每单支付金额上限为10000元",
									Toast.LENGTH_SHORT).show();
						} else if (ClassPathResource.isNumeric(price)){
								// Multiplying by 1000/10. is multiplying by 100, truncated by the
								// int cast: "12" → 12.0*1000/10 = 1200.
								Double chooseNumberInt = Double.parseDouble(price);
								int factor_int1 = (int) (chooseNumberInt *1000/10.);
								// An unchanged amount skips the server and opens OrderPay
								// directly; a changed one goes through setOrderMoney, whose
								// callback opens OrderPay only on status 1.
								if(money.equals(String.valueOf(factor_int1))){
										Intent intent = new Intent (MotifyUserPageActivity.this,OrderPay.class);
										Bundle bundle = new Bundle();
										bundle.putString("orderid", orderId);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
								}
								else{
									mOnline.setOrderMoney(mUserConfig.getAccountId(), orderId, String.valueOf(factor_int1));
									
								}
						} else if(ClassPathResource.isDoubleNumeric(price)) {
							String moneyText = null;
							int moneys;
							if(price.contains(".")){
								// Yuan to cents, rounded: "12.5" and "12.50" both become 1250.
								moneys=(int)Math.round(Double.parseDouble(price)*100);
							}else{
								moneys=Integer.parseInt(moneyText)*100;
							}
							// Same choice as the integer branch: a matching cent value goes
							// straight to OrderPay, otherwise the new cents are sent to the
							// server.
							if(money.equals(String.valueOf(moneys))){
									Intent intent = new Intent (MotifyUserPageActivity.this,OrderPay.class);
									Bundle bundle = new Bundle();
									bundle.putString("orderid", orderId);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
							}else{
								mOnline.setOrderMoney(mUserConfig.getAccountId(), orderId, String.valueOf(moneys));
								
							}
						}else {
							// Reached when neither ClassPathResource test accepts the text.
							Toast.makeText(MotifyUserPageActivity.this, "请输入正确的金额数目",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;	
		case 3:
			mSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks in order: old password non-empty and at least 6 characters, new
					// password likewise, new differs from old, then the repeat matches; e.g. old
					// "abcdef" with new "abcdef" stops at "not changed".
					String pwd1=mEditText1.getText().toString();
					String pwd2=mEditText2.getText().toString();
					String pwd3=mEditText3.getText().toString();
					if(pwd1.length()==0)
						Toast.makeText(MotifyUserPageActivity.this, "未输入密码", Toast.LENGTH_SHORT).show();
					else if(pwd1.length()>0&&pwd1.length()<6)
						Toast.makeText(MotifyUserPageActivity.this, "密码至少6位", Toast.LENGTH_SHORT).show();			
					else if(pwd2.length()==0)
						Toast.makeText(MotifyUserPageActivity.this, "未输入新密码", Toast.LENGTH_SHORT).show();
					else if(pwd2.length()>0&&pwd2.length()<6)
						Toast.makeText(MotifyUserPageActivity.this, "新密码至少6位", Toast.LENGTH_SHORT).show();			
					else if(pwd1.equals(pwd2))
						Toast.makeText(MotifyUserPageActivity.this, "亲，你的密码未修改", Toast.LENGTH_SHORT).show();
					else{
						if(pwd2.equals(pwd3))
						{
							// Sends account id, old and new password; the modifyPassword callback
							// reports the status.
							mOnline.modifyPassword(mUserConfig.getAccountId(), pwd1, pwd2);							
						}else
							Toast.makeText(MotifyUserPageActivity.this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
						
					}
				}
			});
			break;		
	// Mode 0 saves with the submit button. In mode 6 the title-bar save text is the trigger,
	// because initView hides the submit button for mode 6.
	case 0:
	case 6:
		(mType==0?mSubmit:save).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A rename is refused when empty or equal to the stored name; on success the
				// modifyName callback copies the field into the shared config.
				String name2=mEditText1.getText().toString();
				if(name2.length()==0){
					Toast.makeText(MotifyUserPageActivity.this, "未输入名称", Toast.LENGTH_SHORT).show();
				}else if(mUserConfig.getName().equals(name2)){
					Toast.makeText(MotifyUserPageActivity.this, "亲，你的名称未修改", Toast.LENGTH_SHORT).show();
				}else{
					mOnline.modifyName(mUserConfig.getAccountId(),name2);
				}
			}
		});
		break;
	case 4:
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be at least 6 characters and equal; the first is then sent as
				// the new password with the phone and code taken from the extras.
				String pwd1=mEditText1.getText().toString();
				String pwd2=mEditText2.getText().toString();
				if(pwd1.length()==0)
					Toast.makeText(MotifyUserPageActivity.this, "未输入密码", Toast.LENGTH_SHORT).show();
				else if(pwd1.length()>0&&pwd1.length()<6)
					Toast.makeText(MotifyUserPageActivity.this, "密码至少6位", Toast.LENGTH_SHORT).show();			
				else if(pwd2.length()==0)
					Toast.makeText(MotifyUserPageActivity.this, "未输入新密码", Toast.LENGTH_SHORT).show();
				else if(pwd2.length()>0&&pwd2.length()<6)
					Toast.makeText(MotifyUserPageActivity.this, "新密码至少6位", Toast.LENGTH_SHORT).show();			
				else{
					if(pwd1.equals(pwd2))
					{
						mOnline.setNewPasswordByVerificationCode(phone,verifyCode, pwd1);							
					}else
						Toast.makeText(MotifyUserPageActivity.this, "输入的密码不一致，确认后再输入", Toast.LENGTH_SHORT).show();		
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
		// The client is created after the listeners are attached; that is enough, because no click
		// can be handled until onCreate returns.
		mOnline=new OnLineLibraryUtil(this);
	
		// Only modifyName, modifyPassword, setNewPasswordByVerificationCode and setOrderMoney do
		// work here; the other callbacks have empty bodies. Status strings are parsed with
		// Integer.parseInt, which throws NumberFormatException on a non-numeric or null string;
		// only setNewPasswordByVerificationCode checks for null first.
		mOnline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack(){

			@Override
			public void userLogin(Map<String, Object> map) {
			}
			@Override
			public void userRegister(Map<String, Object> map) {			
			}
			@Override
			public void getUserInfo(String code, UserInfo mUserInfo) {
			}
			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
			}
			@Override
			public void getPopProvinces(String modifySexStatus) {
			}
			@Override
			public void modifyName(String modifyNameStatus) {
				// Status 1 posts a success toast, stores the typed name and closes the screen; any
				// other code posts a failure toast and leaves the screen open for another try.
				switch(Integer.parseInt(modifyNameStatus))
				{
				case 1:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "名字修改成功", Toast.LENGTH_SHORT).show();
						}
					});
					// Updating the shared config means a later rename compares against the new
					// name.
					mUserConfig.setName(mEditText1.getText().toString());
					finish();
					break;
				default:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "名字修改失败", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}
				
			}				
			@Override
			public void modifyPassword(String modifyPasswordStatus) {
				System.out.println("modifyEmailStatus"+modifyPasswordStatus);
				
				// Codes 1 to 6 each post their own message and then close the screen, including 5
				// (wrong original password); only an unlisted code posts the generic failure toast
				// and keeps it open.
				switch(Integer.parseInt(modifyPasswordStatus))
				{
				case 1:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						}
					});
					finish();
					break;
				case 2:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					});
					finish();
					break;
				case 3:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					});
					finish();
					break;
				case 4:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
						}
					});
					finish();
					break;
				case 5:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "原密码不正确", Toast.LENGTH_SHORT).show();
						}
					});
					finish();
					break;
				case 6:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "非法请求", Toast.LENGTH_SHORT).show();
						}
					});
					finish();
					break;	
				default:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}
			}
			
			@Override
			public void searchCourier(String returnCode, List<Couriers> list) {
			}
			
			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> expressList) {
				
			}
			
			@Override
			public void addContactBill(String returnCode,String recordId) {				
			}
			
			@Override
			public void acceptContactBill(String returnCode) {			
			}

			@Override
			public void getContactBill(String returnCode, BillInfo customer_Bills) {							
			}

			@Override
			public void getContactBillList( String returnCode,
					String isLastPage, HashMap<String, ArrayList<BillListBean>> mBill_Lists) {					
			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo user) {				
			}

			@Override
			public void modifyExpressBill(String code) {						
			}

			@Override
			public void webReconciliation(String returnCode) {
			}
			
			@Override
			public void newOrder(String code, String orderid) {
				
			}
			@Override
			public void preparePayOrder(String code, C_Orders order) {
				
			}
			@Override
			public void payOrder(String code, String cashHbId,
					String cashHbUrl, String cashHbTitle, String cashHbDescription,
					String cashHbImageUrl) {
				
			}
			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
				
			}
			@Override
			public void getOrder(String returnCode, C_Orders order) {
				
			}
			@Override
			public void cancelOrder(String returnCode) {
				
			}
			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> list) {
				
			}
			@Override
			public void getPoiFromBaidu(String returnString,
					ArrayList<BaiduPoiBean> lists) {
				
			}
			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> mLists) {
				
			}
			@Override
			public void getExpressList(String returnCode, List<Express> express_List) {
				
			}
			@Override
			public void getExpressBillList(String returnString,
					String isLastPage, HashMap<String, ArrayList<ExpressBill>> mLists) {
				
			}
			@Override
			public void addExpressBill(String returnString, String recordId) {
				
			}
			@Override
			public void cancelContactBill(String returnString) {
				
			}
			@Override
			public void setNewPasswordByVerificationCode(String returnString) {
				System.out.println("modifyEmailStatus"+returnString);
				// A null status shows a generic error. Status 1 starts UserLogin and closes this
				// screen; 2 to 6 post a message and stay; any other number shows nothing.
				if(returnString!=null)
				{
					switch(Integer.parseInt(returnString))
					{
					case 1:
						handler.post(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(MotifyUserPageActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
							}
						});	
						// The success toast is posted to the handler, while the UserLogin start
						// and finish run directly in this callback.
						startActivity(new Intent(MotifyUserPageActivity.this,UserLogin.class));
						MotifyUserPageActivity.this.finish();
						break;
					case 2:
						handler.post(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(MotifyUserPageActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
							}
						});							
						break;
					case 3:
						handler.post(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(MotifyUserPageActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
							}
						});							
						break;			
					case 4:
						handler.post(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(MotifyUserPageActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
							}
						});							
						break;		
					case 5:
						handler.post(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(MotifyUserPageActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
							}
						});							
						break;
					case 6:
						handler.post(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(MotifyUserPageActivity.this, "非法请求", Toast.LENGTH_SHORT).show();
							}
						});							
						break;					
					}
				}else{
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "出错了", Toast.LENGTH_SHORT).show();
						}
					});
						
					}
				
			}

			@Override
			public void sendRegisterVerificationCode(String string) {
			}

			@Override
			public void sendFindPasswordVerificationCode(String string) {
				
			}
			@Override
			public void getCouponBalance(String returnString, String couponBalance) {
				
			}
			@Override
			public void newOrderQuickly(String returnString, String courierId) {
				
			}
			@Override
			public void getEaseToken(String returnString) {
				
			}
			@Override
			public void setOrderMoney(String returnString) {
				// Status 1 does all its work inside the posted runnable: toast, open OrderPay with
				// orderId, then finish, in that order on the handler's looper. Codes 2 to 10 post
				// specific messages and any other code posts a generic retry message; every
				// non-success case keeps the screen open so the amount can be changed.
				switch(Integer.parseInt(returnString))
				{
				case 1:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "设置金额成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(MotifyUserPageActivity.this
									,OrderPay.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("orderid", orderId);
							intent.putExtras(mBundle);
							startActivity(intent);
							finish();
						}
					});	
					
					break;
				case 2:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					});							
					break;
				case 3:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					});							
					break;			
				case 4:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "客户不存在", Toast.LENGTH_SHORT).show();
						}
					});							
					break;		
				case 5:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "订单不存在", Toast.LENGTH_SHORT).show();
						}
					});							
					break;
				case 6:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "该订单不属于该客户", Toast.LENGTH_SHORT).show();
						}
					});							
					break;
				case 7:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "金额格式错误", Toast.LENGTH_SHORT).show();
						}
					});							
					break;		
				case 8:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "当前订单状态无法设置金额", Toast.LENGTH_SHORT).show();
						}
					});							
					break;		
				case 9:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "非法请求", Toast.LENGTH_SHORT).show();
						}
					});							
					break;		
				case 10:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "当前订单状态已超时", Toast.LENGTH_SHORT).show();
						}
					});							
					break;	
				default:
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MotifyUserPageActivity.this, "设置金额失败,请重新设置", Toast.LENGTH_SHORT).show();
						}
					});							
					break;
				}
				
			}
		
			@Override
			public void getMonthlySettlementOrderList(String code,
					 String isLastPage, ArrayList<C_Orders> mList) {			
			}
			@Override
			public void getMonthlySettlementList(String code, String isLastPage,
					List<MonthCheckCourierBean> list) {
			}
			@Override
			public void doMonthlySettlement(String returnCode, String settlementId) {
			}
			@Override
			public void correctCourierMistake(String string) {
			}
			@Override
			public void getUserStatus(String string) {
			}
			@Override
			public void getMonthlyOrderList(String code, String isLastPage,
					String orderTotalCount, String orderTotalMoney,
					ArrayList<C_Orders> lists,String maxOrderId) {				
			}
			@Override
			public void getAds(String returnCode, List<AdBean> mLists) {
			}
			@Override
			public void getMonthlyCouriers(String code,
					List<MonthCheckCourierBean> lists) {				
			}
			@Override
			public void addEwToOrder(String ewtoid) {
			}
			@Override
			public void getCouriersAround(String returnString,
					List<Couriers> lists) {
				
			}
			@Override
			public void deleteEwFromOrder(String ewfromid) {				
			}
			@Override
			public void getEwListOfOrder(String code, String isLastPage,
					String ewCount, List<String> lists) {				
			}
			@Override
			public void query(String status, String message, ArrayList<TraceItemBean> lists,
					String code,String com,String ischeck) {			
			}
			@Override
			public void searchPlace(String status, ArrayList<BaiduPoiBean> lists) {			
			}
			@Override
			public void auto(List<ComapnyBean> list) {			
			}
		});
	}
	
    @Override  
    protected void onResume() {  
        // Reports the page resume to the Umeng analytics agent, paired with the
        // MobclickAgent.onPause call below.
        MobclickAgent.onResume(this);  
        super.onResume();  
    }  
	 @Override  
	    protected void onPause() {  
		    MobclickAgent.onPause(this); 
	        super.onPause();
	    }  
}
