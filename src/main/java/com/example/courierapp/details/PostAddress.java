/*
 * Lets a customer place a pickup order with a chosen courier and leave an address and note for
 * them. onCreate binds the views, wires the click listeners, installs the network callback and
 * then reads the courier and company details passed in the launching Intent. onResume fills the
 * unit field, and the send button assembles the address and calls newOrder on OnLineLibraryUtil.
 * When the newOrder callback reports success, it builds a pickup notice, may send it to the
 * courier through the chat SDK and save it to the local message table, then closes the screen. The
 * addOrder flag blocks a second submit while a request is pending.
 */
package com.example.courierapp.details;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.AddressBean;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.utils.C_CommonUtils;
import com.example.courierapp.MApplication;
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
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostAddress extends Activity {
	private TextView title, back;
	private ImageView companyLogo;
	private TextView companyNameText, courierNameText,touch;
	private TextView mAddress;
	private EditText mAddressDetailed, mCommnets;
	private Button send_address;
	/**
	 * Created when the activity is constructed, so it posts to the main looper; the network
	 * callback uses it for every Toast and view access.
	 */
	private Handler handler = new Handler();
	private UserConfig mUserConfig = UserConfig.getInstance();
	private AsyncImageLoader imageLoader;
	private OnLineLibraryUtil mOline;
	private String courierid, courierName, companyName, companyUrl, mPhone, phoneVerified;
	/**
	 * Keeps the unit and detail text captured at submit time, so the success callback can rebuild
	 * the address for the notice.
	 */
	AddressBean addresser = new AddressBean();// 接收数据实体

	/**
	 * True from the moment an order request is sent until the newOrder callback returns with any
	 * code, so taps in between do nothing.
	 */
	private boolean addOrder=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_post_address);
		// init must run before initListen and initBundle, because both use the view fields it
		// assigns.
		init();
		initListen();
		initApi();
		// Extras are read last, after the views exist, because initBundle writes straight into the
		// company and courier text views.
		Bundle bundle = this.getIntent().getExtras();
		initBundle(bundle);
	}

	/********** 初始化控件 **********/
	private void init() {
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("给快递员留言");
		send_address = (Button) findViewById(R.id.b_post_address_save_btn);
		back = (TextView) findViewById(R.id.app_back_text2);
		companyNameText = (TextView) findViewById(R.id.b_post_address_bottom_company);
		courierNameText = (TextView) findViewById(R.id.b_post_address_bottom_courier_name);
		companyLogo = (ImageView) findViewById(R.id.b_post_address_bottom_company_logo);
		mAddress = (TextView) findViewById(R.id.b_post_address_unit_input);
		mAddressDetailed = (EditText) findViewById(R.id.b_post_address_input);
		mCommnets = (EditText) findViewById(R.id.b_post_address_pencil_input);

		imageLoader = new AsyncImageLoader(this);
	}

	// 接收前一个页面送过来的数据
	private void initBundle(Bundle bundle) {
		// 解包
		if (bundle != null) {
			// Any missing extra comes back null; courierid and phoneVerified are used later
			// without a null check in the success path.
			courierid = bundle.getString("courierid");
			courierName = bundle.getString("courierName");
			companyUrl = bundle.getString("companyUrl");
			companyName = bundle.getString("companyName");
			mPhone = bundle.getString("courierPhone");
			companyNameText.setText(companyName);
			courierNameText.setText(courierName);
			phoneVerified=bundle.getString("phoneVerified");
			// 填充单位图片
			// 加载图片
			String imgUrl = "http://img.courierapp.example" + companyUrl;
			// The tag records which URL this view expects, so the download callback can tell
			// whether its bitmap is still wanted.
			companyLogo.setTag(imgUrl);
			companyLogo.setImageResource(R.drawable.headphoto);
			if (companyUrl != null && !companyUrl.equals("null") && !companyUrl.equals("")) {
				Bitmap mBitmap = imageLoader.loadImage(companyLogo, imgUrl,
						new AsyncImageLoader.ImageDownloadedCallBack() {
							public void onImageDownloaded(
									ImageView imageView,
									Bitmap bitmap) {
								// Only applies the bitmap if the view's tag still equals this URL;
								// a stale download for a different tag is dropped.
								if (imageView.getTag() != null
										&& imageView.getTag().equals(
												imgUrl)) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
				// A non-null return is shown at once; otherwise the view keeps the placeholder
				// until the callback fires.
				if (mBitmap != null) {
					companyLogo.setImageBitmap(mBitmap);
				}
			}
		}
	}

	// 接收小区信息
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from a place picker that stored a POI in IntentObj
		// refreshes the unit; without one, the saved nearby address is shown.
		if (IntentObj.getBaiduPoiBean() != null) {
			mAddress.setText(IntentObj.getBaiduPoiBean().getAdName());
		} else {
			mAddress.setText(mUserConfig.getNearAdd());
		}

		super.onResume();
	}

	// 设置控件监听
	private void initListen() {
		send_address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断是否重复提交订单
				if(!addOrder){
					String unit = mAddress.getText().toString();
					// From here on in this block, mAddress names this local detail string, not the
					// TextView field.
					String mAddress = PostAddress.this.mAddressDetailed.getText()
							.toString();
					String mComments = mCommnets.getText().toString();
	
					// The address id is filled with the user token, the same value passed as the
					// token argument to newOrder.
					addresser.setS_address_id(mUserConfig.getToken());
					addresser.setS_address_unit(unit);
					addresser.setS_address_detail(mAddress);
					// Unit and detail are joined with no separator, e.g. "Block A" and "Room 3"
					// give "Block ARoom 3".
					String fetchAddress = unit + mAddress;
					// 加载网络  下单
					mOline.newOrder(mUserConfig.getAccountId(),
							courierid, mUserConfig.getToken(), fetchAddress, "1",
							mComments, 
							MApplication.latitude,
							MApplication.longitude);
					// Set after newOrder is called; if the callback never arrives, the button
					// stays inert for the life of this screen.
					addOrder=true;
				}
			}
		});
		// 返回上一界面
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/********** 初始化网络接口 **********/
	private void initApi() {
		mOline = new OnLineLibraryUtil(this);
		// The callback interface requires every handler; only newOrder does anything here, the
		// rest are empty.
		mOline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {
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
			public void sendFindPasswordVerificationCode(String status) {
			}

			@Override
			public void getUserStatus(String status) {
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
			public void getAds(String returnValue, List<AdBean> mList) {
			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> mCourier) {

			}

			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> mExpressUnitsList) {

			}

			@Override
			public void getExpressList(String returnCode,
					List<Express> mExpressList) {

			}

			@Override
			public void addExpressBill(String returncode, String id) {

			}

			@Override
			public void getExpressBillList(String returnCode, String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> all) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewList) {

			}

			@Override
			public void modifyExpressBill(String code) {

			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> result) {

			}

			@Override
			public void getOrder(String returnCode, C_Orders mC_Orders) {

			}

			@Override
			public void preparePayOrder(String returnCode,
					C_Orders mC_Orders) {

			}

			@Override
			public void cancelOrder(String returnCode) {

			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {

			}

			@Override
			public void newOrder(String returnCode, final String orderId) {
				// Cleared before checking the code, so any failure result lets the user tap send
				// again.
				addOrder=false;
				// Codes "2" to "6" each map to one error Toast; any other code clears the flag but
				// shows nothing.
				if (returnCode.equals("1")) {
					handler.post(new Runnable() {
						public void run() {
							// A seven-digit message id from the clock: it keeps the last seven
							// digits, e.g. 1234567890123 gives "7890123".
							String id = String.format("%07d", System.currentTimeMillis() % 10000000L);
							MessageContent mMessageContent = new MessageContent();
							mMessageContent.setBillid(orderId);
							// Notice layout: with order "A1", unit "X" and detail "Y" it reads
							// "揽件通知  [A1]", a newline, then "地址:XY".
							String notice = "揽件通知"+"  ["+orderId+"]" + "\n" + "地址:"
									+ addresser.getS_address_unit()
									+ addresser.getS_address_detail();
							// Read from the field when the callback runs, not the text captured at
							// submit, and appended only when not empty.
							String comments = mCommnets.getText()
									.toString();
							if (comments.length() > 0) {
								notice = notice + "\n" + "留言:"
										+ comments;
							}
							mMessageContent.setContent(notice);
							mMessageContent.setMessageId(id);
							mMessageContent.setSendName(mUserConfig
									.getName());
							mMessageContent.setBillid(orderId);
							
							
							// The chat message goes out only when the passed flag is exactly "1";
							// the success Toast and finish happen either way.
							if(phoneVerified.equals("1")){
								// The courier id is lowercased and trimmed for the chat receiver,
								// matching the sender value stored in the local record.
								sendText(mMessageContent, courierid.toString()
										.toLowerCase().trim());
							}
							Toast.makeText(PostAddress.this, "下单成功",
									Toast.LENGTH_SHORT).show();
							// Closing here ends the flow after a successful order; error codes
							// leave the screen open for another try.
							finish();
						}
					});
				} else if (returnCode.equals("2")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(PostAddress.this, "参数异常",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else if (returnCode.equals("3")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(PostAddress.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else if (returnCode.equals("4")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(PostAddress.this, "客户不存在",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else if (returnCode.equals("5")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(PostAddress.this, "快递员不存在",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else if (returnCode.equals("6")) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(PostAddress.this, "快递单元不存在",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void payOrder(String returnCode, String cashHbId, String cashHbUrl,
					String cashHbTitle, String cashHbDescription, String cashHbImageUrl) {

			}

			@Override
			public void getContactBillList(String returnCode, String isLastPage,
					HashMap<String, ArrayList<BillListBean>> all) {

			}

			@Override
			public void cancelContactBill(String returnValue) {

			}

			@Override
			public void addContactBill(String returnValue, String id) {

			}

			@Override
			public void getContactBill(String returnCode, BillInfo billInfo) {

			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo mC_UserInfo) {

			}

			@Override
			public void acceptContactBill(String returnValue) {

			}

			@Override
			public void getPopProvinces(String modifySexStatus) {

			}

			@Override
			public void auto(List<ComapnyBean> sList) {

			}

			@Override
			public void query(String resultCode, String num, ArrayList<TraceItemBean> item,
					String traceJson, String com2, String state) {

			}

			@Override
			public void getEaseToken(String tokenKey) {

			}

			@Override
			public void getPoiFromBaidu(String returnValue, ArrayList<BaiduPoiBean> detail) {

			}

			@Override
			public void getUserInfo(String code, UserInfo mUserInfo) {

			}

			@Override
			public void searchCourier(String returnCode, List<Couriers> rst) {

			}

			@Override
			public void searchPlace(String returnValue, ArrayList<BaiduPoiBean> detail) {

			}

			@Override
			public void newOrderQuickly(String returnCode, String orderId) {

			}

			@Override
			public void setOrderMoney(String code) {

			}

			@Override
			public void getCouponBalance(String code, String mCouponBalance) {

			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {

			}

			@Override
			public void getMonthlyOrderList(String code, String isLastPage, String count,
					String totalMoney, ArrayList<C_Orders> mList,String id) {

			}

			@Override
			public void getMonthlySettlementList(String returnCode, String isLastPage,
					List<MonthCheckCourierBean> mLists) {

			}

			@Override
			public void doMonthlySettlement(String returnCode, String montylySettlementId) {

			}

			@Override
			public void getMonthlyCouriers(String returnCode, List<MonthCheckCourierBean> mLists) {

			}

			@Override
			public void correctCourierMistake(String returnCode) {

			}

			@Override
			public void addEwToOrder(String returnValue) {

			}

			@Override
			public void deleteEwFromOrder(String returnValue) {

			}

			@Override
			public void getCouriersAround(String returnCode, List<Couriers> mCourierList) {

			}

			@Override
			public void webReconciliation(String returncode) {
				
			}
		});
	}
	/**
	 * 发送消息
	 * @param mMessageContent
	 * @param recrvied
	 */
	private void sendText(MessageContent mMessageContent, String recrvied) {
		// Builds a chat text message from the notice, sends it to the given receiver and, only if
		// sending did not throw, stores a copy in the local message table.
		System.out.println("AddEx接受者：" + recrvied + "发送内容："+mMessageContent.getContent());
		// The notice text goes into the message body and again as the "content" attribute, so the
		// receiver can read it from either place.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(recrvied);
		TextMessageBody body = new TextMessageBody(mMessageContent.getContent());
		message.addBody(body);
		
		// The billid attribute is sent empty; the order id travels in the "orderId" attribute
		// instead.
		message.setAttribute("billid", "");//票据号
		message.setAttribute("messageId", mMessageContent.getMessageId());
		message.setAttribute("sendName",mMessageContent.getSendName());
		message.setAttribute("content", mMessageContent.getContent());
		message.setAttribute("orderId", mMessageContent.getBillid());
		// Every message from this screen is marked "1" in the isNew attribute.
		message.setAttribute("isNew", "1");
		message.setAttribute("head",mUserConfig.getHead());
		
		try {
			// Any exception from sending jumps to the catch, so no local record is written and the
			// user is told to contact the courier directly.
			EMChatManager.getInstance().sendMessage(message);
			Log.d("chatdemo", "消息发送成功:" + message.toString());
			
			// The record is filed under the courier as the conversation partner, with iccome
			// "false" for an outgoing message and isread "0".
			C_MessageBean mC_MessageBean= new C_MessageBean();
			mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
			mC_MessageBean.setMessage_iccome("false");
			mC_MessageBean.setMessage_sender(courierid.toString().toLowerCase().trim());
			mC_MessageBean.setMessage_text(mMessageContent.getContent());
			mC_MessageBean.setMessage_bill_id(mMessageContent.getBillid());
			mC_MessageBean.setMessage_isread("0");
			mC_MessageBean.setMessage_name(courierName);
			mC_MessageBean.setMessage_head(mUserConfig.getHead());
			// The account id ties the saved message to the current user, so it appears only under
			// that account.
			mC_MessageBean.setMessage_count_id(mUserConfig.getAccountId());
			// The value returned by insert is only printed and not checked.
			System.out.println("插入数据库"+DatabaseBox.getInstance().getMessageDao().insert(mC_MessageBean));
		} catch (Exception e) {
			e.printStackTrace();
			// Runs on the main thread because sendText is only called from a Runnable posted to
			// handler.
			Toast.makeText(PostAddress.this, "通知快递员失败，请直接联系快递员", Toast.LENGTH_SHORT).show();
		}
	}
}
