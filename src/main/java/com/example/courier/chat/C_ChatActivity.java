/*
 * Runs a one-to-one chat screen with the user whose id comes in the "userId" extra. onCreate
 * builds the views, registers a receiver for the chat library's new-message broadcast and opens
 * the conversation for that id. onResume reloads the stock sentences, asks the web helper for the
 * peer's info and online status, and rebuilds the message list from the local message table.
 * Sending runs through sendText, which passes the message to EMChatManager and then calls send to
 * store and show it. Incoming text goes through NewMessageBroadcastReceiver to onReceivedMessage.
 * The static userId and mUserInfo are shared by all of these, and sendText does nothing until the
 * getCourierInfo callback has filled mUserInfo.
 */
package com.example.courier.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.HanziToPinyin;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_SentencesBean;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.chat.timepick.C_TimeActivity;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.MessageContent;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.chat.history.User;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class C_ChatActivity extends Activity implements OnClickListener {

	private ListView mListView;
	private Button mBtnBack;
	private Button mMenuTime;
	private Button mMenuTalk;
	private Button mBtnSend;
	private Button send_message;
	private EditText mEditTextContent;

	private C_ChatMsgViewAdapter mAdapter;
	/**
	 * Rows shown by mAdapter. initData rebuilds this list from the database, send and
	 * onReceivedMessage append to it, and the menu_time handler scans it for order ids.
	 */
	private List<C_MessageBean> mDataArrays = new ArrayList<C_MessageBean>();
	private List<C_MessageBean> mDataArrayIsNew = new ArrayList<C_MessageBean>();
	/**
	 * Raw query result from getMessagesBySendId, which initData filters into mDataArrays.
	 */
	private List<C_MessageBean> tempmDataArrays = new ArrayList<C_MessageBean>();
	/**
	 * Stock sentences, reloaded on each onResume. The sentence-list click reads an item from here
	 * by position, so this list must stay the one given to mSentencesAdapter.
	 */
	private List<C_SentencesBean> mList = new ArrayList<C_SentencesBean>();
	private RelativeLayout toolBottom;
	private RelativeLayout c_chat_user_status_lay;
	private RelativeLayout menu_sencences;

	private Animation toolTopOut;
	private Animation toolBottomIn;
	private Animation toolBottomOut;
	private Animation toolTopIn;
	private C_ChatSentencesListAdapter mSentencesAdapter;
	private ListView sentencesListView;

	private ImageView chat_more_image;
	private TextView back;
	private TextView title;
	private TextView c_chat_touch;
	private TextView c_chat_user_status;

	/**
	 * Set in onCreate from userId. back and sendText use it, so both rely on onCreate having run
	 * first.
	 */
	private EMConversation conversation;
	private PreferenceUtils mPreferenceUtils;
	private NewMessageBroadcastReceiver msgReceiver;
	private C_OnLineLibraryUtil mOnline;
	/**
	 * Static, so every instance shares it. Only getCourierInfo sets it, and only when the code is
	 * "1". sendText and the chat_more click do nothing while it is null.
	 */
	public static UserInfo mUserInfo;
	/**
	 * Logged-in account. Its account id scopes the stored messages, its name goes into sent
	 * messages and its mobile number into the call analytics event.
	 */
	private C_UserConfig mUser = C_UserConfig.getInstance();
	/**
	 * Peer id taken from the launching intent. Because it is static, a later chat screen
	 * overwrites it for all instances. It serves as the receipt, the database filter and the key
	 * that routes incoming messages.
	 */
	public static String userId = null;
	String name;
	String isNewOrderId;
	/**
	 * Created on the main thread. Web callbacks and onReceivedMessage post their view changes
	 * through it.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.c_chat);
		// initView must run first, because the listeners set in initListener and the callbacks in
		// initWebApi use the views it looks up.
		initView();
		initAnimation();
		initListener();
		initWebApi();

		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		// Listens for the chat library's new-message action. onDestroy unregisters this receiver.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		registerReceiver(msgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();
		// Without extras, userId keeps its earlier static value and name stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			name = bundle.getString("name");
			System.out.println("name***********" + name);
		}
		// The title shows the name extra until getCourierInfo replaces it with the fetched name.
		title.setText(name);
		// 获取好友的所有消息
		conversation = EMChatManager.getInstance().getConversation(userId);
		// 把此会话的未读数置为0
		conversation.resetUnsetMsgCount();

	}

	/**
	 * Looks up every view and hooks the id-dispatched ones to onClick. The back text,
	 * send_message, the sentence list and the text box get their own listeners in initListener.
	 */
	private void initView() {

		title = (TextView) findViewById(R.id.c_chat_title_textview);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnBack = (Button) findViewById(R.id.chat_back_btn);
		mBtnBack.setOnClickListener(this);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		// Returning false leaves editor actions to their default handling.
		mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		mMenuTime = (Button) findViewById(R.id.menu_time);
		mMenuTime.setOnClickListener(this);

		mMenuTalk = (Button) findViewById(R.id.menu_talk);
		mMenuTalk.setOnClickListener(this);

		chat_more_image = (ImageView) findViewById(R.id.chat_more);
		chat_more_image.setOnClickListener(this);

		toolBottom = (RelativeLayout) findViewById(R.id.chat_bottom);

		menu_sencences = (RelativeLayout) findViewById(R.id.menu_sencences);
		sentencesListView = (ListView) findViewById(R.id.chat_sentencesList);
		back = (TextView) findViewById(R.id.chat_back_text2);
		send_message = (Button) findViewById(R.id.send_message);

		c_chat_touch = (TextView) findViewById(R.id.c_chat_touch);
		c_chat_touch.setOnClickListener(this);

		c_chat_user_status_lay = (RelativeLayout) findViewById(R.id.c_chat_user_status_lay);
		c_chat_user_status = (TextView) findViewById(R.id.c_chat_user_status);
	}

	private void initListener() {

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				C_ChatActivity.this.finish();
			}
		});

		send_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mEditTextContent.getText().toString();
				// An empty box sends nothing.
				if (content.length() == 0) {
					return;
				}
				// Seven-digit message id cut from the clock, keeping the last seven digits. For
				// example, 1700000123456 gives "0123456". Ids repeat about every 10^7 ms, and two
				// sends in the same millisecond get the same id.
				String id = String.format("%07d", System.currentTimeMillis() % 10000000L);
				MessageContent mMessageContent = new MessageContent();
				// Typed messages carry no bill id, so the peer receives an empty billid attribute.
				mMessageContent.setBillid("");
				mMessageContent.setContent(content);
				mMessageContent.setMessageId(id);
				mMessageContent.setSendName(mUser.getName());

				// The recipient is the static userId of this chat.
				sendText(mMessageContent, userId);
			}
		});

		sentencesListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes mList directly. The chosen sentence replaces the text in
				// the box and is not sent, and the bottom menus close.
				String chooseStr = mList.get(arg2).getS_statement_name();
				mEditTextContent.setText(chooseStr);
				dissMissBottomMenu();
			}
		});

		mEditTextContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the box shows c_chat_touch, the overlay that onClick uses to close menus
				// and hide the keyboard, and it closes the tool menu if that menu is open.
				if (c_chat_touch.getVisibility() == View.GONE) {
					c_chat_touch.setVisibility(View.VISIBLE);
				}

				if (toolBottom.getVisibility() == RelativeLayout.VISIBLE) {
					dissMissBottomMenu();
				}

			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// edittext 键盘按下事件
		String content = mEditTextContent.getText().toString();
		// A delete key pressed on an empty box is reported as not handled and never reaches the
		// views. Every other key goes through normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && content.length() == 0) {
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 * @param recrvied
	 */
	private void sendText(MessageContent content, String recrvied) {
		// Nothing is sent before getCourierInfo has filled mUserInfo, because its head picture URL
		// goes into the message.
		if (mUserInfo == null) {
			return;
		}
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setReceipt(recrvied);
		TextMessageBody body = new TextMessageBody(content.getContent());
		msg.addBody(body);
		// The content is repeated as attributes next to the text body. NewMessageBroadcastReceiver
		// reads messageId, billid, sendName, content, orderId, isNew and head back out, so these
		// keys must match on both sides.
		msg.setAttribute("billid", content.getBillid());
		msg.setAttribute("messageId", content.getMessageId());
		msg.setAttribute("sendName", content.getSendName());
		msg.setAttribute("content", content.getContent());
		msg.setAttribute("orderId", "");
		msg.setAttribute("isNew", "0");
		msg.setAttribute("head", mUserInfo.getHeadPictureUrl());
		msg.setAttribute("userID", recrvied);
		// send runs only if sendMessage and addMessage both return without throwing. On an
		// exception no local row is stored and a toast is shown.
		try {
			EMChatManager.getInstance().sendMessage(msg);
			conversation.addMessage(msg);
			send(content);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(C_ChatActivity.this, "消息发送失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Stores the outgoing message locally and shows it. It reads the text from the edit box again,
	 * not from content, and writes a C_MessageBean with message_iccome "false" and read flag "0".
	 * It then appends the row to mDataArrays, clears the box and scrolls to the last row.
	 */
	private void send(MessageContent content) {

		String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {
			C_MessageBean mC_MessageBean = new C_MessageBean();
			mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
			mC_MessageBean.setMessage_iccome("false");
			mC_MessageBean.setMessage_sender(userId);
			mC_MessageBean.setMessage_text(contString);
			mC_MessageBean.setMessage_bill_id("");
			mC_MessageBean.setMessage_isread("0");
			// Name and head come from mUserInfo, the info fetched for userId, so the stored row
			// carries the peer's details.
			mC_MessageBean.setMessage_name(mUserInfo.getName());
			mC_MessageBean.setMessage_head(mUserInfo.getHeadPictureUrl());
			// Ties the row to the logged-in account, which initData filters on.
			mC_MessageBean.setMessage_count_id(mUser.getAccountId());
			DatabaseBox.getInstance().getMessageDao().insert(mC_MessageBean);
			mDataArrays.add(mC_MessageBean);
			mAdapter.notifyDataSetChanged();
			mEditTextContent.setText("");
			mListView.setSelection(mListView.getCount() - 1);

		}

	}

	/**
	 * Asks before calling phone. One button only dismisses the dialog. The other logs a
	 * c_callPhone analytics event with both numbers, then starts an ACTION_CALL intent for
	 * tel:phone, which places the call without going through the dialer.
	 */
	private void ShowDiglog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.logo72);
		builder.setTitle("将拨打电话" + phone);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Map<String, String> phoneMap = new HashMap<String, String>();
				phoneMap.put("userPhone", phone);
				phoneMap.put("courierPhone", mUser.getMobile());
				MobclickAgent.onEvent(C_ChatActivity.this, "c_callPhone", phoneMap);
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		builder.create().show();

	}

	private void initAnimation() {
		toolTopIn = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
		toolTopOut = AnimationUtils.loadAnimation(this, R.anim.push_top_out);
		toolBottomIn = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		toolBottomOut = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
	}

	/**
	 * Rebuilds mDataArrays for this peer and account, sets a new adapter, and scrolls to the end
	 * when there is at least one row. It runs on each onResume, so rows saved while the screen was
	 * away appear on return.
	 */
	private void initData() {
		mDataArrays.clear();
		System.out.println("userId" + userId);
		System.out.println("mUser.getAccountId()" + mUser.getAccountId());
		tempmDataArrays = DatabaseBox.getInstance().getMessageDao().getMessagesBySendId(userId, mUser.getAccountId());
		for (int i = 0; i < tempmDataArrays.size(); i++) {
			System.out.println("mUser.getAccountId()" + mUser.getAccountId());
			System.out.println("mUser.getAccountId()" + tempmDataArrays.get(i).getMessage_count_id());
			System.out.println("mUser.getAccountId()" + tempmDataArrays.get(i).getMessage_sender());
			// Although the query already takes both ids, only rows whose sender equals userId and
			// whose message_count_id equals the account id are kept.
			if (userId.equals(tempmDataArrays.get(i).getMessage_sender())
					&& mUser.getAccountId().equals(tempmDataArrays.get(i).getMessage_count_id())) {
				mDataArrays.add(tempmDataArrays.get(i));
			}
		}
		// Each call creates a new adapter, and send and onReceivedMessage notify whichever adapter
		// is current.
		mAdapter = new C_ChatMsgViewAdapter(C_ChatActivity.this, mDataArrays);
		mListView.setAdapter(mAdapter);
		if (mDataArrays.size() > 0) {
			mListView.setSelection(mListView.getCount() - 1);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_back_btn:
			back();
			break;
		case R.id.chat_more:
			// Without peer info there is no number to call.
			if (mUserInfo == null) {
				break;
			}
			String phoneNum = mUserInfo.getMobilePhone();
			ShowDiglog(phoneNum);
			break;
		case R.id.btn_send:
			// Toggles the tool menu. When it is hidden, it slides in, the button switches to the
			// keyboard icon, the soft keyboard hides and the overlay shows. Otherwise
			// dissMissBottomMenu reverses this.
			if (toolBottom.getVisibility() == RelativeLayout.GONE) {
				toolBottom.startAnimation(toolBottomIn);
				toolBottom.setVisibility(RelativeLayout.VISIBLE);
				mBtnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_keyboard_ico));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				c_chat_touch.setVisibility(View.VISIBLE);
			} else {
				dissMissBottomMenu();
			}
			break;
		case R.id.c_chat_touch:
			// The overlay closes the menus, hides the keyboard and then hides itself.
			dissMissBottomMenu();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			c_chat_touch.setVisibility(View.GONE);
			break;
		case R.id.menu_time:
			// The notice goes to this customer, for the order of the latest message that names one.
			Intent time = new Intent(C_ChatActivity.this, C_TimeActivity.class).putExtra("userid", userId).putExtra("userName", name);
			// Each match overwrites the extra, so the last message in list order with a non-empty
			// bill id wins. For example, bill ids "", "A1", "B2", "" give orderid "B2", and with
			// no match no orderid extra is set.
			for (C_MessageBean m : mDataArrays)
				if (m.getMessage_bill_id() != null && !m.getMessage_bill_id().isEmpty()) time.putExtra("orderid", m.getMessage_bill_id());
			startActivity(time);
			break;
		case R.id.menu_talk:
			// Swaps the tool menu for the stock-sentence menu.
			toolBottom.setVisibility(View.GONE);
			menu_sencences.startAnimation(toolBottomIn);
			menu_sencences.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Creates the web helper and its callback object. Of all the callbacks, only getCourierInfo
	 * and getUserStatus do anything here.
	 */
	private void initWebApi() {
		mOnline = new C_OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			@Override
			public void checkRegisterVerificationCode(String status) {
			}

			@Override
			public void reaudit(String status) {
			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String status, String courierId) {
			}

			@Override
			public void getUserInfo(String returnCode, C_UserInfo user) {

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
			public void getExpressList(String returnCode, List<C_Express> list) {

			}

			@Override
			public void getCourierInfo(String code, final UserInfo mUserInfos) {
				// Only code "1" stores the info. The title change is posted through handler so the
				// view is touched on the main thread.
				if (code.equals("1")) {
					mUserInfo = mUserInfos;
					handler.post(new Runnable() {

						@Override
						public void run() {
							title.setText(mUserInfos.getName());
						}
					});
				}
			}

			@Override
			public void encash(String returnCode) {

			}

			@Override
			public void setOrderMoney(String returnCode) {

			}

			@Override
			public void modifyAlipayAccount(String returnCode) {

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
			public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {

			}

			@Override
			public void cancelOrder(String returnCode) {

			}

			@Override
			public void getDaybook(String returnCode, String isLastPage, ArrayList<DayBook> mList, String balance,
					String income, String encash) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewNumbers) {

			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {

			}

			@Override
			public void getEaseToken(String tokenKey) {

			}

			@Override
			public void getUserStatus(String status) {
				// A null status leaves the bar as it is. Any value other than "online" shows the
				// offline bar, and "online" hides it.
				if (status != null) {
					System.out.println("***********status" + status);
					if (!status.equals("online")) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								c_chat_user_status.setText("离线");
								c_chat_user_status_lay.setVisibility(View.VISIBLE);
							}
						});

					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								c_chat_user_status.setText("在线");
								c_chat_user_status_lay.setVisibility(View.GONE);
							}
						});
					}
				}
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

			@Override
			public void getMonthlyOrderList(String returnCode, String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> mList) {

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

	/**
	 * Sets a contact's section letter from the nick if it is not empty, otherwise from the
	 * username. The "item_new_friends" entry gets an empty header and a leading digit gives "#",
	 * so an empty nick with username "7abc" gives "#". Any other name takes the upper-cased first
	 * letter of the HanziToPinyin target for its first character.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0)).target
					.substring(0, 1).toUpperCase());
			// The header is lower-cased only to check its range, so any result outside a to z also
			// becomes "#".
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * 任意按键都执行返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key. back resets the unread count before finishing.
		back();
		return true;
	}

	private void back() {
		// Clears the unread count again, so messages that arrived while the screen was open are
		// not left counted as unread.
		conversation.resetUnsetMsgCount();
		finish();
	}

	@Override
	protected void onResume() {
		// mList is cleared and then replaced by the list the DAO returns, and the adapter built
		// next gets that new list.
		mList.clear();
		mList = DatabaseBox.getInstance().getSentencesDao().getAllSentence();
		mSentencesAdapter = new C_ChatSentencesListAdapter(C_ChatActivity.this, mList);
		sentencesListView.setAdapter(mSentencesAdapter);
		if (userId != null) {
			// The info request uses the upper-cased id. Its result arrives later through
			// getCourierInfo.
			mOnline.getUserInfo(userId.toUpperCase().toString());
		}
		mPreferenceUtils = PreferenceUtils.getInstance(C_ChatActivity.this);
		// With an empty key the status request is skipped and the bar keeps its current state.
		if (!mPreferenceUtils.getEMCKey().equals("")) {
			mOnline.getUserStatus(userId, mPreferenceUtils.getEMCKey());
		}
		// The list is rebuilt before the web results arrive, so it does not depend on them.
		initData();
		MobclickAgent.onResume(C_ChatActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(C_ChatActivity.this);
		super.onPause();
	}

	/**
	 * Handles only text messages. Location, image and voice bodies are cast and then dropped.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			// Looks the message up in the chat manager by the msgid extra.
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);

			Log.d("c_chatActivity", "new message id:" + msgId + " from:" + message.getFrom() + " type:" + message.getType()
					+ " body:" + message.getBody());

			switch (message.getType()) {
			case TXT:

				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				txtBody.getMessage();

				// If any attribute read throws, the stack trace is printed and the message is
				// dropped.
				try {
					String messageID = message.getStringAttribute("messageId");
					String billid = message.getStringAttribute("billid");
					String name = message.getStringAttribute("sendName");
					String contents = message.getStringAttribute("content");
					String orderId = message.getStringAttribute("orderId");
					String isNew = message.getStringAttribute("isNew");
					String head = message.getStringAttribute("head");
					System.out.println("name" + name);
					// ownerID is the current account id. The local name here shadows the
					// activity's name field.
					onReceivedMessage(messageID, message.getFrom(), mUser.getAccountId(), billid, contents, isNew, orderId, name, head);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case LOCATION:
				LocationMessageBody locBody = (LocationMessageBody) message.getBody();

				break;
			case IMAGE:
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();

				break;
			case VOICE:
				VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();

				break;
			default:
				break;
			}

		}
	}

	/**
	 * Routes one incoming message. A message from the open peer is stored with message_iccome
	 * "true" and appended on the main thread. A message from anyone else goes to
	 * CommonUtils.saveMessage and is not shown here.
	 */
	public void onReceivedMessage(String messageID, String senderID, String ownerID, String billid, final String messageContent,
			String isNew, String order, String name, String head) {
		System.out.println("C_CHAT" + messageContent);
		final C_MessageBean mC_MessageBean = new C_MessageBean();

		if (userId.equals(senderID)) {
			mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
			mC_MessageBean.setMessage_iccome("true");
			mC_MessageBean.setMessage_sender(senderID);
			mC_MessageBean.setMessage_text(messageContent);
			// The order attribute, not billid, is stored as the bill id, so menu_time reads the
			// sender's orderId.
			mC_MessageBean.setMessage_bill_id(order);
			// The isNew attribute becomes the read flag.
			mC_MessageBean.setMessage_isread(isNew);
			mC_MessageBean.setMessage_name(name);
			mC_MessageBean.setMessage_head(head);
			mC_MessageBean.setMessage_count_id(mUser.getAccountId());
			System.out.println("sssssss" + DatabaseBox.getInstance().getMessageDao().insert(mC_MessageBean));
			// The append and scroll are posted so the adapter and list view are changed on the
			// main thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					mDataArrays.add(mC_MessageBean);
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mListView.getCount() - 1);
				}
			});

		} else {
			// 如果消息不是和当前聊天ID的消息
			CommonUtils.saveMessage(messageID, senderID, ownerID, order, messageContent, "true", isNew, name, head, mUser.getAccountId());
		}
	}

	@Override
	public void onDestroy() {
		// The try keeps an unregister failure from stopping onDestroy.
		if (msgReceiver != null) {
			try {
				unregisterReceiver(msgReceiver);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * Hides both bottom menus and restores the add icon. btn_send, the overlay, the text box and
	 * sentence picks all call it, including when a menu is already hidden.
	 */
	private void dissMissBottomMenu() {

		toolBottom.startAnimation(toolBottomOut);
		toolBottom.setVisibility(RelativeLayout.GONE);
		mBtnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_add_ico));
		menu_sencences.setVisibility(RelativeLayout.GONE);
		menu_sencences.startAnimation(toolBottomOut);

	}

}
