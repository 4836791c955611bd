/*
 * Lets a user attach an express bill number, typed or scanned, to an order. onCreate reads the
 * caller's extras into fields, then wires views, the network helper and click listeners. When
 * motify is "0", Save sends the number to the server through mOnline.addEwToOrder, and the result
 * comes back in the HttpCallBack.addEwToOrder callback, which closes the screen or shows a toast.
 * Any other motify value wraps the number in an AddExcepressItem, stores it in IntentObj and opens
 * UserBatchAddExcpress instead. Typing nine or more characters, or a scan longer than ten, calls
 * mOnline.auto, whose callback clears the field if the bill's company differs from companyName.
 */
package com.example.courierapp.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courierapp.R;
import com.example.courierapp.bean.AddExcepressItem;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.umeng.analytics.MobclickAgent;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUserExcpress extends Activity {
	private TextView back, title, two_code;
	private Button scan, save;
	private ImageView barCode;
	private EditText  code_input;
	private EditText truck_input;
	private OnLineLibraryUtil mOnline;
	private Handler handler = new Handler();
	/**
	 * Static, so a value set by one launch stays in place for later instances whose extras leave
	 * out the "userId" key.
	 */
	public static String userId; //用户id
	public static String userName; //用户名
	/**
	 * Also copied into IntentObj in onCreate and into UserBatchAddExcpress.orderId when the batch
	 * scanner is opened.
	 */
	private String orderId; //订单id
	private String companyId;  //物流公司id
	private String companyName; //物流公司名字
	private String courierId; //快递员id

	/**
	 * "0" sends Save straight to the server and lets onResume clear the IntentObj express list;
	 * any other value from the extras routes Save through the batch list screen.
	 */
	private String motify = "0";
	private UserConfig user = UserConfig.getInstance();

	private String types;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initListener, which attaches listeners to the views init finds;
		// initApi creates mOnline, which the text watcher added in init needs once text reaches
		// code_input.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_modify_express);
		init();
		initApi();
		initListener();
		/**获取上一个类传来的参数**/
		Bundle bundle = getIntent().getExtras();
		// With no extras, every field stays null and motify stays "0", so Save takes the
		// direct-to-server path with a null user and order id.
		if(bundle!=null){
			// Read without a containsKey check, so it is null when "name" is absent; it is shown
			// in truck_input and later compared in the auto callback.
			companyName = bundle.getString("name");
			truck_input.setText(companyName);
			if(bundle.containsKey("courierId")){
				/**快递员id**/
				courierId = bundle.getString("courierId");
			}
			if(bundle.containsKey("orderId")){
				/**订单id**/
				orderId = bundle.getString("orderId");
				// IntentObj keeps the order id where other screens can read it.
				IntentObj.setOrder(orderId);
			}
			if(bundle.containsKey("userId")){
				/**用户id**/
				userId = bundle.getString("userId");
				System.out.println("usID"+userId);
			}
			if(bundle.containsKey("userName")){
				/**用户名字**/
				userName = bundle.getString("userName");
				System.out.println("userName"+userName);
			}
			// Only the exact string "0" selects the direct-save path; any other passed value,
			// including an empty one, selects the batch path.
			if(bundle.containsKey("motify")){
				/**修改状态**/
				motify= bundle.getString("motify");
			}
			if(bundle.containsKey("type")){
				types= bundle.getString("type");
			}
		}
	}
/**初始化控件**/
	@SuppressLint("WrongViewCast")
	private void init(){
		back = (TextView)findViewById(R.id.app_back_text2);
		title = (TextView)findViewById(R.id.app_title_textview);
		title.setText("填写快递单");
		two_code = (TextView)findViewById(R.id.app_save_text);
		two_code.setText("批量扫描");
		two_code.setVisibility(View.GONE);
		scan = (Button)findViewById(R.id.b_add_excpress_scan);
		save = (Button)findViewById(R.id.b_add_excpress_btn);
		barCode = (ImageView)findViewById(R.id.b_add_code_image);//点击快递单图片扫描
		code_input = (EditText)findViewById(R.id.code_input);//快递单号输入
		// A phone-class input type brings up a numeric dial-style keypad for the bill number.
		code_input.setInputType(InputType.TYPE_CLASS_PHONE);

		// The watcher calls mOnline.auto, which is assigned only in initApi, so it relies on
		// onCreate calling initApi before any text is entered.
		code_input.addTextChangedListener(mTextWatcher);
		truck_input = (EditText)findViewById(R.id.truck_input);//物流公司名字

	}
	/**监听**/
	private void initListener(){
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Batch scanning: the scanner gets mode "more" along with company and order details;
		// request code 0 is shared with the single-scan image, and onActivityResult does not tell
		// them apart.
		scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(AddUserExcpress.this,CaptureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("static", "more");
				bundle.putString("name", companyName);
				bundle.putString("id", companyId);
				bundle.putString("type", "1");
				bundle.putString("orderId", orderId);
				// Set directly on the static field so the batch screen sees this order id even
				// though it is not started from here.
				UserBatchAddExcpress.orderId = orderId;
				openCameraIntent.putExtras(bundle);
				startActivityForResult(openCameraIntent, 0);
			}
		});
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = null;
				// Direct path: the number must be at least nine characters, with no trimming, so
				// "12345678" shows the format toast while "123456789" is sent.
				if(motify.equals("0")){ //修改0 
					code = code_input.getText().toString();
					if(code.length()>=9){
						// Nothing happens on screen here; the outcome arrives later in the
						// addEwToOrder callback set up in initApi.
						mOnline.addEwToOrder(userId, orderId, code);
					}else{
						/**快递单格式不正确**/
						handler.post(new Runnable() {

							@SuppressLint("ShowToast")
							@Override
							public void run() {
								Toast.makeText(AddUserExcpress.this, "快递单格式不正确", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}else{ //修改 1
					
					// The batch path does no length check, so even an empty number is stored and
					// handed to the batch list.
					code = code_input.getText().toString();
			
					AddExcepressItem  mAddExcepressItem = new  AddExcepressItem();
					mAddExcepressItem.setExpressBillNum(code);
					mAddExcepressItem.setCompanyId(companyId);
					mAddExcepressItem.setCompanyName(companyName);
					// Fixed placeholder values fill the fields the batch list expects but this
					// screen does not collect.
					mAddExcepressItem.setContactBillId("");
					mAddExcepressItem.setEstimatePrice("0");
					mAddExcepressItem.setComment("0");
					mAddExcepressItem.setReceiver("");
					mAddExcepressItem.setSender("");
					// The item is stored under its own bill number as key, and
					// UserBatchAddExcpress reads the list from IntentObj.
					IntentObj.setAddExcpressItem(code, mAddExcepressItem);
					Intent intent = new Intent(AddUserExcpress.this,
							UserBatchAddExcpress.class);
					startActivity(intent);
					// Finishing means pressing back on the batch list skips this screen.
					finish();
				}
			}
		});
		barCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single scan uses mode "one" with no company or order extras; the result only
				// fills code_input.
				Intent openCameraIntent = new Intent(AddUserExcpress.this,
						CaptureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("static", "one");
				openCameraIntent.putExtras(bundle);
				startActivityForResult(openCameraIntent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 处理扫描结果（在界面上显示） **/
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			// setText also fires mTextWatcher, so a result of 9 or 10 characters is checked once
			// through the watcher, while a longer one, say 12 characters, reaches auto both there
			// and on the next line.
			code_input.setText(scanResult);
			if(scanResult.length()>10){
				mOnline.auto(scanResult.toString());
			}

		}
	}
	/**初始化网络请求**/
	private void initApi() {
		// HttpCallBack requires every server response method; only addEwToOrder and auto do
		// anything on this screen, and the rest are left empty.
		mOnline = new OnLineLibraryUtil(AddUserExcpress.this);
		mOnline.setHttpCallBack(new HttpCallBack() {
			@Override
			public void userRegister(Map<String, Object> backmap) {
			}
			@Override
			public void searchCourier(String returnCode,
									  List<Couriers> couriers) {
			}
			@Override
			public void modifyPassword(String modifyPasswordStatus) {
			}
			@Override
			public void getUserInfo(String returncode, UserInfo user) {	
			}
			@Override
			public void getUserStatus(String returncode) {			
			}
			@Override
			public void getOrderList(String returnCode, String lastPage,
									 ArrayList<C_Orders> list) {				
			}
			@Override
			public void userLogin(Map<String, Object> backmap) {				
			}
			@Override
			public void addEwToOrder(String returnCode) {
				// A null code shows a generic error toast; each known code is posted through the
				// handler so the UI work runs on the main thread, whichever thread delivers the
				// callback.
				if(returnCode!=null){
					// "1" means the bill was added, and the screen closes, returning to the
					// caller.
					if(returnCode.equals("1")){
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								//添加快递单成功
								finish();
							}
						});
					}else if(returnCode.equals("2")){
						// The other codes each show a toast: 2 a parameter error, 3 a server
						// error, 4 customer not found, 5 order not found, 6 the bill already on
						// this order, 7 an illegal request; any other non-null code does nothing.
						handler.post(new Runnable() {
							
							@SuppressLint("ShowToast")
							@Override
							public void run() {
								Toast.makeText(AddUserExcpress.this, "参数异常", Toast.LENGTH_SHORT).show();
							}
						});
					}else if(returnCode.equals("2")){
						handler.post(new Runnable() {
							
							@SuppressLint("ShowToast")
							@Override
							public void run() {
								Toast.makeText(AddUserExcpress.this, "参数异常", Toast.LENGTH_SHORT).show();
							}
						});
					}else if(returnCode.equals("3")){
						handler.post(new Runnable() {
							
							@SuppressLint("ShowToast")
							@Override
							public void run() {
								Toast.makeText(AddUserExcpress.this, "服务器异常", Toast.LENGTH_SHORT).show();
							}
						});
					}else if(returnCode.equals("4")){
						handler.post(new Runnable() {
							
							@SuppressLint("ShowToast")
							@Override
							public void run() {
								Toast.makeText(AddUserExcpress.this, "客户不存在", Toast.LENGTH_SHORT).show();
							}
						});
					}else if(returnCode.equals("5")){
						handler.post(new Runnable() {
							
							@SuppressLint("ShowToast")
							@Override
							public void run() {
								Toast.makeText(AddUserExcpress.this, "订单不存在", Toast.LENGTH_SHORT).show();
							}
						});
					}else if(returnCode.equals("6")){
						handler.post(new Runnable() {
							
							@SuppressLint("ShowToast")
							@Override
							public void run() {
								Toast.makeText(AddUserExcpress.this, "该订单已存在该快递单号", Toast.LENGTH_SHORT).show();
							}
						});
					}else if(returnCode.equals("7")){
						handler.post(new Runnable() {
							
							@SuppressLint("ShowToast")
							@Override
							public void run() {
								Toast.makeText(AddUserExcpress.this, "非法请求", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}else{
					handler.post(new Runnable() {
						
						@SuppressLint("ShowToast")
						@Override
						public void run() {
							Toast.makeText(AddUserExcpress.this, "出错了", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			@Override
			public void getExpressList(String status, List<Express> list) {
			}
			@Override
			public void getNearbyExpressUnits(String returnCode,
											  List<ExpressUnits> expressUnits) {
			}
			@Override
			public void addExpressBill(String status,String completeExpressBill) {
			}
			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			@Override
			public void query(String status, String statusCode,
							  ArrayList<TraceItemBean> contents, String nu, String com,
							  String state) {
			}
			@Override
			public void getAds(String status, List<AdBean> backList) {
			}
			@Override
			public void modifyName(String modifyNameStatus) {
			}
			@Override
			public void getOrder(String returnCode, C_Orders order) {
			}
			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
			}
			@Override
			public void cancelOrder(String code) {
			}
			@Override
			public void cancelContactBill(String status) {
			}
			@Override
			public void getMonthlySettlementOrderList(String returncode,
													  String lastPage, ArrayList<C_Orders> userInfo) {
			}
			@Override
			public void payOrder(String returnCode, String couponHbId,
								 String couponHbBackUrl, String couponHbTitle,
								 String couponHbDescription, String couponHbImageUrl) {
			}
			@Override
			public void modifyExpressBill(String returnCode) {
			}
			@Override
			public void addContactBill(String status,String contactBillId) {
				
			}
			@Override
			public void preparePayOrder(String returnCode,
										C_Orders orderInfo) {
			}
			@Override
			public void correctCourierMistake(String returnCode) {
			}
			@Override
			public void setOrderMoney(String returnCode) {
			}
			@Override
			public void getCUserInfo(String returnCode, C_UserInfo CUserInfo) {
			}
			@Override
			public void searchExpressBillList(String status, List<ExpressBill> list) {
			}
			@Override
			public void auto(List<ComapnyBean> sList) {
				// An empty list leaves the input untouched; otherwise only the first match's
				// comCode is used.
				if(sList.size()>0){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							String com = sList.get(0).getComCode();
							// The company name comes from the local company table; a null result
							// (an unknown code) leaves the input as it is.
							String companyNames  = DatabaseBox.getInstance().getmCompanyDao().selectBycom(com);
							if(companyNames!=null){
								// A matching name keeps the number; a different one shows a toast
								// and empties the field.
								if(AddUserExcpress.this.companyName.equals(companyNames)){
									
								}else{
									System.out.println("查询快递公司名字"+companyNames);
									/**快递单号不属于该公司，请扫描对应公司的快递单**/
									Toast.makeText(AddUserExcpress.this, "快递单号不属于该公司，请扫描对应公司的快递单", Toast.LENGTH_SHORT).show();
									// Clearing fires the text watcher with an empty string, which
									// is under nine characters, so no new lookup starts.
									code_input.setText("");
								}
							}
						}
					});
				}
			}
			@Override
			public void webReconciliation(String returncode) {
			}
			@Override
			public void getMonthlySettlementList(String returncode,
												 String lastPage, List<MonthCheckCourierBean> CUserInfo) {
			}
			@Override
			public void setNewPasswordByVerificationCode(String modifyStatus) {			
			}
			@Override
			public void sendFindPasswordVerificationCode(String status) {			
			}
			@Override
			public void getEaseToken(String backToken) {
			}
			@Override
			public void doMonthlySettlement(String returnCode,
											String monthlySettlementId) {
			}
			@Override
			public void getMonthlyOrderList(String returnCode, String lastPage,
											String monthCount, String monthMoney, ArrayList<C_Orders> userInfo,
											String nums) {
			}
			@Override
			public void newOrder(String returnCode,
										 String orderId) {
			}
			@Override
			public void newOrderQuickly(String returnCode, String orderId) {
			}
			@Override
			public void searchPlace(String nativeType,
									ArrayList<BaiduPoiBean> baiduBackList) {
			}
			@Override
			public void getPoiFromBaidu(String nativeType,
										ArrayList<BaiduPoiBean> baiduBackList) {
			}
			@Override
			public void getMonthlyCouriers(String returncode,
										   List<MonthCheckCourierBean> userInfo) {
			}
			@Override
			public void getPopProvinces(String status) {
			}
			@Override
			public void getEwListOfOrder(String returnCode, String lastPage,
										 String num, List<String> list) {
			}
			@Override
			public void getCouponBalance(String code, String couponBalance) {
				
			}
			@Override
			public void getCouriersOfExpressUnit(String returnCode,
												 List<Couriers> couriers) {
			}
			@Override
			public void getExpressBillList(String returnCode, String lastPage,
										   HashMap<String, ArrayList<ExpressBill>> userInfo) {
			}
			@Override
			public void getContactBillList(String returnCode, String lastPage,
										   HashMap<String, ArrayList<BillListBean>> userInfo) {
			}
			@Override
			public void getContactBill(String returnCode, BillInfo baidu) {
			}
			@Override
			public void deleteEwFromOrder(String returnCode) {
			}
			@Override
			public void acceptContactBill(String status) {
			}
			@Override
			public void getCouriersAround(String returnCode,
										  List<Couriers> couriers) {
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		// The shared express list in IntentObj is emptied every time this screen comes to the
		// front, including on return from the scanner, unless it was opened from the batch list.
		MobclickAgent.onResume(this);
		if (motify.equals("0")) IntentObj.clearExcpressList();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * onTextChanged stores the latest text and afterTextChanged checks it, so each edit sees the
	 * full current contents of code_input.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;//监听前的文本   
		private int editStart ;//光标开始位置   
		private int editEnd ;//光标结束位置   
	
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = code_input.getSelectionStart();//取出目前光标的位置   
		    editEnd = code_input.getSelectionEnd();
			System.out.println("temp" + temp.toString());
			// Every edit at nine or more characters starts another lookup; typing an 11-character
			// number calls auto three times, at 9, 10 and 11.
			if(temp.length()>=9){
			 mOnline.auto(temp.toString());
			}
		}
		
	};
}
