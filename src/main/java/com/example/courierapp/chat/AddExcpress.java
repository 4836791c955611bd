/*
 * Lets a courier type or scan an express bill number for a company named in the launch extras,
 * then either attaches it to an order on the server or hands it to the batch screen. onCreate
 * wires up the views, the C_OnLineLibraryUtil client and the listeners, then reads the extras that
 * decide the save path (motify) and where to go after success (type). Typed or scanned numbers go
 * to the client's auto lookup, whose callback clears the input when the matched company differs
 * from the one shown. Server replies arrive through HttpCallBack and are posted to the handler
 * before they touch any view.
 */
package com.example.courierapp.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_MotifyUserPageActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.order.C_Order;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.AddExcepressItem;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.umeng.analytics.MobclickAgent;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddExcpress extends Activity{
	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper; callbacks
	 * post through it so that toasts, view changes and navigation run there.
	 */
	private Handler handler = new Handler();
	private TextView back,title,two_code;
	private Button save,scan;
	private ImageView barCode;
	private EditText code_input,truck_input;
	private C_UserConfig user = C_UserConfig.getInstance();
	/**
	 * companyName comes from the name extra and is compared with lookup results; orderId and
	 * courierId identify the order for addEwsToOrder; types selects the route taken after a
	 * successful save.
	 */
	private String companyId,companyName,courierId,orderId,types;
	/**
	 * These are static, so they are shared by all instances and outlive this screen. onCreate
	 * clears them, so an instance started without these extras does not forward earlier values.
	 */
	public static String userId,userName;
	/**
	 * "0" means save sends the number to the order on the server and onResume clears the express
	 * list; any other value from the motify extra routes save to the batch screen instead.
	 */
	private String motify= "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_modify_express);
		// init must run before initListener, which attaches listeners to the views init finds;
		// initApi creates mOnline before any text can change, since the watcher calls it.
		init();
		initApi();
		initListener();
		userId = null;
		userName = null;
		Bundle extras = getIntent().getExtras();//接受传值
		if(extras!=null){
			// Read without a containsKey check, so a missing name extra leaves companyName null
			// and the company field empty.
			companyName = extras.getString("name");
			truck_input.setText(companyName);
			if(extras.containsKey("courierId")){
				courierId = extras.getString("courierId");
			}
			if(extras.containsKey("orderId")){
				orderId = extras.getString("orderId");
				IntentObj.setOrder(orderId);
			}
			if(extras.containsKey("userId")){
				userId = extras.getString("userId");;
				System.out.println("usID"+userId);
			}
			if(extras.containsKey("userName")){
				userName = extras.getString("userName");;
				System.out.println("userName"+userName);
			}
			if(extras.containsKey("motify")){
				motify = extras.getString("motify");;
			}
			if(extras.containsKey("type")){
				types = extras.getString("type");;
			}
		}
	}
		
		private void init(){
			//按钮
			back=(TextView)findViewById(R.id.app_back_text2);
			title =(TextView)findViewById(R.id.app_title_textview);
			title.setText("填写快递单");
			two_code=(TextView)findViewById(R.id.app_save_text);
			two_code.setText("批量扫描");
			two_code.setVisibility(View.GONE);
			scan = (Button)findViewById(R.id.b_add_excpress_scan);
			save = (Button)findViewById(R.id.b_add_excpress_btn);
			barCode = (ImageView)findViewById(R.id.b_add_code_image);
			code_input=(EditText)findViewById(R.id.code_input);
			
			// The phone input type brings up a dial-pad keyboard, so bill numbers are entered
			// mostly as digits.
			code_input.setInputType(InputType.TYPE_CLASS_PHONE);
			code_input.addTextChangedListener(mTextWatcher);
			truck_input=(EditText)findViewById(R.id.truck_input);
		}
		/**
		 * Keeps the latest text from onTextChanged and, after each edit, asks the server to
		 * identify the company once the number reaches 9 characters. For example, typing the ninth
		 * digit of 123456789 triggers auto("123456789"), and each further keystroke triggers it
		 * again.
		 */
		TextWatcher mTextWatcher = new TextWatcher()
		{
			private CharSequence temp;
			 private int editStart;
			 private int editEnd;
			 @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			  @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			  temp = s;
			 }

			 @Override
			 public void afterTextChanged(Editable s) {
			     editStart = code_input.getSelectionStart();
			     editEnd = code_input.getSelectionEnd();
			    System.out.println("temp"+temp.toString());
			    if(temp.length()>=9){
			    	mOnline.auto(temp.toString());
			    }
			 }
		};
	   private void initListener(){
		   back.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				  finish();
				   
				}
			});
		   scan.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Batch scan: the "more" mode passes the company name and id to the scanner,
					// and the result comes back through onActivityResult with request code 0.
					Intent openCameraIntent = new Intent(AddExcpress.this,CaptureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("static","more");
					bundle.putString("name",companyName);
					bundle.putString("id",companyId);
					openCameraIntent.putExtras(bundle);
					startActivityForResult(openCameraIntent, 0);
		        }
			});
		   save.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Default path: the number in the field is sent to the server for this courier
					// and order, and the reply lands in the addEwsToOrder callback.
					if(motify.equals("0")){
						String code = code_input.getText().toString();
						mOnline.addEwsToOrder(courierId, orderId, code);
					}else{
						String code = code_input.getText().toString();
						// Other path: builds a batch item with fixed values (empty bill id,
						// receiver and sender; "0" for price and comment), stores it in IntentObj
						// keyed by the bill number, then opens BatchAddExcpress and closes this
						// screen.
						AddExcepressItem mAddExcepressItem = new AddExcepressItem();
						mAddExcepressItem.setExpressBillNum(code);
						mAddExcepressItem.setCompanyId(companyId);
						mAddExcepressItem.setCompanyName(companyName);
						mAddExcepressItem.setContactBillId("");
						mAddExcepressItem.setEstimatePrice("0");
						mAddExcepressItem.setComment("0");
						mAddExcepressItem.setReceiver("");
						mAddExcepressItem.setSender("");
						IntentObj.setAddExcpressItem(code, mAddExcepressItem);
						startActivity(new Intent(AddExcpress.this,BatchAddExcpress.class));
						finish();
					}
				}
			});
		   barCode.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Single scan: the "one" mode carries no company details; its result also
					// returns through onActivityResult.
					Intent openCameraIntent = new Intent(AddExcpress.this,CaptureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("static","one");
					openCameraIntent.putExtras(bundle);
					startActivityForResult(openCameraIntent, 0);
				}
			});
	   }
		private C_OnLineLibraryUtil mOnline;

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      // 扫描二维码/条码回传
	      if (resultCode == RESULT_OK) {
	            // Both scan buttons use request code 0 and requestCode is not checked, so any OK
	            // result is treated as a scanned number.
	            String s = data.getExtras().getString("result");
	            
	            // setText also fires mTextWatcher, which already calls auto for 9 or more
	            // characters, so a result longer than 10 characters reaches auto both there and
	            // here.
	            code_input.setText(s);
	            if(s.length()>10){
	            	mOnline.auto(s.toString());
	            }
	        
	      }
	   }
	  private void initApi(){
			mOnline = new C_OnLineLibraryUtil(this);
			// Only addEwsToOrder and auto act on replies; every other callback of the interface is
			// implemented empty.
			mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
				
				@Override
				public void writeOrder(String returnCode) {
					
				}
				
				@Override
				public void userRegister(Map<String, Object> registerInfo) {
					
				}
				
				@Override
				public void userLogin(Map<String, Object> loginInfo) {
					
				}
				
				@Override
				public void setOrderMoney(String returnCode) {
					
				}
				
				@Override
				public void setNewPasswordByVerificationCode(String status,
						String courierId) {
					
				}
				
				@Override
				public void sendRegisterVerificationCode(String status) {
					
				}
				
				@Override
				public void sendFindPasswordVerificationCode(String status) {
					
				}
				
				@Override
				public void reaudit(String status) {
					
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
				public void modifyEwOfOrder(String returnCode) {
					
				}
				
				@Override
				public void modifyAlipayAccount(String returnCode) {
					
				}
				
				@Override
				public void getUserInfo(String returnCode, C_UserInfo user) {
					
				}
				
				@Override
				public void getOrderList(String returnCode, String isLastPage,
						ArrayList<C_Orders> mList) {
					
				}
				
				@Override
				public void getOrder(String returnCode, C_Orders order) {
					
				}
				
				@Override
				public void getExpressList(String returnCode,
						List<C_Express> list) {
					
				}
				
				@Override
				public void getEwListOfOrder(String returnCode, String isLastPage,
						String ewCount, List<String> ewNumbers) {
					
				}
				
				@Override
				public void getDaybook(String returnCode, String isLastPage,
						ArrayList<DayBook> mList, String balance, String income,
						String encash) {
					
				}
				
				@Override
				public void getCourierInfo(String code, UserInfo mUserInfo) {
					
				}
				
				@Override
				public void encash(String returnCode) {
					
				}
				
				@Override
				public void deleteEwFromOrder(String returnCode) {
					
				}
				
				@Override
				public void checkRegisterVerificationCode(String status) {
					
				}
				
				@Override
				public void cancelOrder(String returnCode) {
					
				}
				
				@Override
				public void addEwsToOrder(String returnCode) {
					// A null code shows a generic error, "1" is success, and any other code shows
					// a message asking the user to set the bill again.
					if(returnCode!=null){
						if(returnCode.equals("1")){
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									// With type "1" the screen just closes. Otherwise the open
									// C_Order activity is closed if present, the value 8 is set in
									// C_IntentObj, and C_MotifyUserPageActivity opens with the
									// order id and the static user id and name under lowercase
									// keys.
									if("1".equals(types)){
										finish();
									}else{
										if(C_Order.activity!=null){
											C_Order.activity.finish();
										}                             
										C_IntentObj.setIntentChooseID(8);
										Intent intent = new Intent(AddExcpress.this, 
										C_MotifyUserPageActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("orderId", orderId);
										bundle.putString("userid",userId);
										bundle.putString("username",userName);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									}
								}
							});
						}else{
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(AddExcpress.this,"设置快递单失败，请重新设置",
											Toast.LENGTH_SHORT).show();
									
								}
							});
							
						}
					}else{
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(AddExcpress.this,"出错了",
										Toast.LENGTH_SHORT).show();
								
							}
						});
					}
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
				public void getMonthlyOrderList(String returnCode, String isLastPage,
						String orderTotalCount, String orderTotalMoney,
						ArrayList<C_Orders> mList) {
					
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
					// An empty result does nothing, and only the first company in the list is
					// checked.
					if(sList.size()>0){
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							String com =sList.get(0).getComCode();
							// Maps the returned company code to a name through the local company
							// table; if no name is found, the number is kept.
							String companyNames = DatabaseBox.getInstance().getmCompanyDao().selectBycom(com);
							if(companyNames!=null){
								// A mismatch, for example a number matched to another company than
								// the one shown, warns the user and clears the field. Clearing
								// fires the watcher with an empty string, which is shorter than 9
								// characters, so no new lookup starts.
								if(!companyName.equals(companyNames)){
									System.out.println("查询快递公司名字"+companyNames);
									Toast.makeText(AddExcpress.this,"快递单号不属于该公司，请扫描对应公司的快递单",
											Toast.LENGTH_SHORT).show();
									code_input.setText("");
								}
							}
						}
					});
					}
				}

				@Override
				public void modifyCompany(String returnValue) {
					
				}
			});
		}
	  /**
	   * Runs on every resume, including the return from the scanner, so the express list in
	   * IntentObj is emptied each time, unless the screen was opened from the batch list.
	   */
	  @Override
	protected void onResume() {
			//友盟
			MobclickAgent.onResume(this);  
			if (motify.equals("0")) IntentObj.clearExcpressList();
			super.onResume();
		}
		@Override
		protected void onPause() {
			// Pairs with MobclickAgent.onResume so analytics sees both the start and the end of
			// each visit.
			MobclickAgent.onPause(this);
			
			super.onPause();
		
		}
}
