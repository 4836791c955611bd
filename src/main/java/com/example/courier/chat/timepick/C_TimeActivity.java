/*
 * Lets the courier pick an estimated pickup time with an hour picker and a minute picker, then
 * sends it to a customer as an Easemob text message and stores a copy in the local message table.
 * getNowTime seeds hour and min before initView, so both pickers and the preview start at the
 * current time. Each picker change updates its field and sends SHOW_TIEM to the handler, which
 * rebuilds the preview text from orderid, hour and min. The send button takes that preview text as
 * the message body, and sendText adds order and sender attributes, sends the message, and inserts
 * a C_MessageBean through DatabaseBox. The online library callback registered here ignores every
 * response.
 */
package com.example.courier.chat.timepick;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.MessageContent;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class C_TimeActivity extends Activity {
	private TextView title, back, message;
	private Button get;
	private NumberPicker np, np2;
	/**
	 * recevied is the customer id from the "userid" extra and is used as the message receiver;
	 * userName comes from the "userName" extra and is saved with the stored message.
	 */
	private String recevied, userName;
	/**
	 * Static, so one value is shared by all instances of this activity and is overwritten whenever
	 * onCreate finds extras.
	 */
	private static String orderid;
	private static final int SHOW_TIEM = 10;
	/**
	 * hour runs 0 to 23 and min 0 to 59, the same ranges as the two pickers.
	 */
	private int hour, min;
	private C_UserConfig user = C_UserConfig.getInstance();
	private C_OnLineLibraryUtil mOline;
	/**
	 * Created on the main thread, so handleMessage runs there and may update the preview view.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_TIEM:
					// Only the minute is zero-padded: hour 9, min 5 gives "9:05", while hour 9,
					// min 30 gives "9:30"; the hour is never padded.
					if ((String.valueOf(min)).length() == 1) {
						message.setText("预计揽件通知:[" + orderid + "]\n预计揽件时间:" + hour + ":0" + min);
					}
					else {
						message.setText("预计揽件通知:[" + orderid + "]\n预计揽件时间:" + hour + ":" + min);
					}
					break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature comes before setContentView because Android rejects window features
		// once content has been added.
		setContentView(R.layout.c_time);
		// Must run before initView, which reads hour and min for the preview and the picker start
		// values.
		getNowTime();
		initView();
		initListen();
		initApi();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userName = bundle.getString("userName");
			recevied = bundle.getString("userid");
			orderid = bundle.getString("orderid");
			// initView drew the preview before orderid was read from the extras, so this message
			// redraws it with the order id just received.
			Message message = new Message();
			message.what = SHOW_TIEM;
			handler.sendMessage(message);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.time_title_textview);
		title.setText("预计揽件时间");
		message = (TextView) findViewById(R.id.chat_time_message);
		if ((String.valueOf(min)).length() == 1) {
			message.setText("预计揽件通知:[" + orderid + "]\n预计揽件时间:" + hour + ":0" + min);
		}
		else {
			message.setText("预计揽件通知:[" + orderid + "]\n预计揽件时间:" + hour + ":" + min);
		}
		back = (TextView) findViewById(R.id.time_back_text2);
		get = (Button) findViewById(R.id.time_choose_btn);
		np = (NumberPicker) findViewById(R.id.numberPicker);
		// Hours span 0 to 23, the range Calendar.HOUR_OF_DAY returns.
		np.setMaxValue(23);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setValue(hour);
		np2 = (NumberPicker) findViewById(R.id.numberPicker2);
		np2.setMaxValue(59);
		np2.setMinValue(0);
		np2.setFocusable(true);
		np2.setFocusableInTouchMode(true);
		np2.setValue(min);
	}

	private void initListen() {
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The field changes first so that the handler, which runs after this listener
				// returns, builds the preview from the new hour.
				hour = newVal;
				Message message = new Message();
				message.what = SHOW_TIEM;
				handler.sendMessage(message);
			}
		});
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				min = newVal;
				Message message = new Message();
				message.what = SHOW_TIEM;
				handler.sendMessage(message);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the previewed notice to the customer and goes back to the chat.
				MessageContent content = new MessageContent();
				content.setBillid(orderid);
				// The body is exactly the text the preview shows, so it already carries the order
				// id and the chosen time.
				content.setContent(message.getText().toString());
				// Keeps the last seven decimal digits of the current time in milliseconds,
				// zero-padded: 1700000012345 % 10000000 = 12345 gives "0012345"; values recur
				// after 10,000,000 ms.
				content.setMessageId(String.format("%07d", System.currentTimeMillis() % 10000000L));
				content.setSendName(user.getName());
				sendText(content, recevied);
				// The screen closes right after sendText, whether the send worked or a failure
				// toast was shown.
				finish();
			}
		});

	}

	/**
	 * Builds an Easemob text message for recrvied, attaches the order and sender attributes, sends
	 * it, and then records it locally.
	 */
	private void sendText(MessageContent content, String recrvied) {
		System.out.println("AddEx接受者：" + recrvied + "发送内容：" + content.getContent());
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);// 创建一个消息，实例化一个EMMessage实例，构造函数中需要指定消息类型
		msg.setReceipt(recrvied);// 设置接收者,objectId
		TextMessageBody body = new TextMessageBody(content.getContent());// 构造一个消息体,字符类型消息体，图片和语音是BinaryMessageBody
		msg.addBody(body);
		/* 放入额外属性：订单编号、内容 */
		msg.setAttribute("billid", content.getBillid());
		msg.setAttribute("messageId", content.getMessageId());
		msg.setAttribute("sendName", content.getSendName());
		msg.setAttribute("content", content.getContent());
		msg.setAttribute("orderId", orderid);
		msg.setAttribute("isNew", "0");
		msg.setAttribute("head", user.getHeadurl());
		msg.setAttribute("userID", recrvied);
		try {
			// The local record is inserted only if sendMessage returns without throwing; an
			// exception from the send or the insert lands in the catch and shows the "消息发送失败"
			// toast.
			EMChatManager.getInstance().sendMessage(msg);// 发送消息。调用该方法后，esdk才会去发送该消息。建议在调用该方法前，给msg传入成功和失败的回调，以便获得msg发送的结果。
			// 保存一条消息进入数据库
			C_MessageBean mC_MessageBean = new C_MessageBean();
			mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
			mC_MessageBean.setMessage_iccome("false");
			// Stores the recipient id lowercased and trimmed, taken from the recevied field, which
			// holds the same value passed in as recrvied.
			mC_MessageBean.setMessage_sender(recevied.toString().toLowerCase().trim());
			mC_MessageBean.setMessage_text(content.getContent());
			mC_MessageBean.setMessage_bill_id(orderid);
			mC_MessageBean.setMessage_isread("0");
			mC_MessageBean.setMessage_head(user.getHeadurl());
			mC_MessageBean.setMessage_name(userName);
			// Tags the stored message with the courier's account id.
			mC_MessageBean.setMessage_count_id(user.getAccountId());
			DatabaseBox.getInstance().getMessageDao().insert(mC_MessageBean);
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(C_TimeActivity.this, "消息发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void getNowTime() {
		Calendar cl = Calendar.getInstance();
		// HOUR_OF_DAY gives 0 to 23, matching the hour picker's range.
		hour = cl.get(Calendar.HOUR_OF_DAY);
		min = cl.get(Calendar.MINUTE);
	}

	protected void onResume() {
		// Umeng session tracking needs onResume and onPause to be called as a pair.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initApi() {
		mOline = new C_OnLineLibraryUtil(this);
		// Every method of this callback is empty, so any response delivered to it is ignored.
		mOline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {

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
			public void setNewPasswordByVerificationCode(String status, String courierId) {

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
			public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {

			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {

			}

			@Override
			public void getExpressList(String returnCode, List<C_Express> list) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewNumbers) {

			}

			@Override
			public void getDaybook(String returnCode, String isLastPage, ArrayList<DayBook> mList, String balance,String income,String encash) {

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

}
