/*
 * Shows a shared message fetched by barcode. When the screen resumes with an empty list, it asks
 * the server for the message, adding the stored reading password when one is needed, or opens the
 * password screen if none has been entered yet. One callback handles both request forms. A reply
 * carrying a web URL hands off to WebViewActivity. Otherwise the callback sets up the password
 * area or the report link and fills the chat adapter with text, image, photo and audio entries.
 * Error codes only show toasts, except code 6, which also reopens the password screen.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.common.IRule;
import com.example.courierapp.leavemessage.adapter.ChattingListAdapter;
import com.example.courierapp.leavemessage.obj.ChatStringInfo;
import com.example.courierapp.leavemessage.obj.ReadMessageResult;
import com.example.courierapp.leavemessage.util.HttpUtil;
import com.example.courierapp.leavemessage.util.ImMsgBean;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;
import com.example.courierapp.leavemessage.util.ScrollListView;
import com.example.courierapp.leavemessage.util.ToastUtil;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.DesUtil;

import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 展示分享内容
 * 
 */
public class LeavemessageShowShare extends Activity implements IRule {

	private ScrollListView listview;
	// 举报
	private TextView report;

	private Button shareButton;

	private LinearLayout passwordArea;

	private TextView password;

	private ImageButton close;

	private ChattingListAdapter mChattingListAdapter;

	private UserConfig config = UserConfig.getInstance();

	/**
	 * Shared singleton that supplies the barcode and password state for requests and stores the
	 * message id taken from a reply.
	 */
	private LeavemessageIntentInfo intentInfo = LeavemessageIntentInfo
			.getInstance();

	/**
	 * Used by both requestReadMessage and requestReadMessageWithPassWord, so every read reply
	 * passes through the same handling.
	 */
	private Callback<ReadMessageResult> callBack = new Callback<ReadMessageResult>() {

		private static final String RESPONSE_STRING = "读取留言消息-";

		@Override
		public void success(ReadMessageResult arg0, Response arg1) {

			System.out.println("arg0" + arg0.toString() + "arg1 "
					+ arg1.getUrl());
			// Return value 1 is success; 2 to 8 map to error toasts, and any other value is
			// ignored.
			switch (arg0.getReturnValue()) {
			case 1:
				// The "title" and "url" keys match what WebViewActivity reads from its extras;
				// finishing here keeps back navigation from returning to an empty screen.
				if (arg0.getWebUrl() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "企业寄语");
					bundle.putString("url", arg0.getWebUrl());
					startActivity(new Intent(LeavemessageShowShare.this,
							WebViewActivity.class).putExtras(bundle));
					finish();
					
				} else {
					// A message id of 0 is not stored, so any id already held in intentInfo is
					// kept.
					if (0 != arg0.getMessageId()) {
						intentInfo.setReportMessageID(arg0.getMessageId());
					}
					// 判断读文密码
					String pwd = arg0.getReadingPassword();
					// A null password or "0" means the message is unprotected, so the report link
					// shows instead of the password area.
					if (pwd != null) {
						if ("0".equals(pwd)) {
							passwordArea.setVisibility(View.GONE);
							report.setVisibility(View.VISIBLE);
						} else {
							passwordArea.setVisibility(View.VISIBLE);
							report.setVisibility(View.GONE);
							// The password is decoded by subtracting 12, dividing by 4 and padding
							// to six digits, e.g. "412" gives 400 / 4 = 100, shown as "000100"; a
							// non-numeric string would throw NumberFormatException here.
							String passwordstr = String.format("%06d", (Integer
									.parseInt(arg0.getReadingPassword()) - 12) / 4);

							password.setText(passwordstr);
						}
					} else {
						passwordArea.setVisibility(View.GONE);
						report.setVisibility(View.VISIBLE);
					}

					// 填充列表
					if (arg0.getChatString() != null) {
						for (ChatStringInfo temp : arg0.getChatString()) {
							// Server type 0 (text) becomes msgType 1, type 1 becomes 2 or 3
							// depending on isImageByTaking, and type 2 (audio) becomes 4 with its
							// duration; other types, and image flags other than 0 or 1, add
							// nothing.
							switch (temp.getType()) {
							case 0:
								ImMsgBean bean = new ImMsgBean();
								// 此处获取ID
								bean.setChatStringItemId(temp.getId());
								bean.setMsgType(1);
								bean.setContent(temp.getWords());
								mChattingListAdapter.addData(bean, true, false);

								break;
							case 1:
								if (temp.getIsImageByTaking() == 0) {

									ImMsgBean imagebean = new ImMsgBean();
									imagebean.setChatStringItemId(temp.getId());
									imagebean.setMsgType(2);
									imagebean.setNeedDownload(true);
									imagebean.setJustForShow(true);

									imagebean.setContent(temp
											.getFileObjectName());
									mChattingListAdapter.addData(imagebean,
											true, false);
								} else if (temp.getIsImageByTaking() == 1) {

									ImMsgBean photobean = new ImMsgBean();
									photobean.setChatStringItemId(temp.getId());
									photobean.setMsgType(3);
									photobean.setNeedDownload(true);
									photobean.setJustForShow(true);
									photobean.setContent(temp
											.getFileObjectName());
									mChattingListAdapter.addData(photobean,
											true, false);
								}

								break;
							case 2:

								ImMsgBean audiobean = new ImMsgBean();
								audiobean.setChatStringItemId(temp.getId());
								audiobean.setMsgType(4);
								audiobean.setAudioDura(temp.getDuration());
								audiobean.setContent(temp.getFileObjectName());
								audiobean.setNeedDownload(true);
								audiobean.setJustForShow(true);
								mChattingListAdapter.addData(audiobean, true,
										false);
								break;

							default:
								break;
							}

						}
					}

				}
				// Shown for both success branches, including just after the web page was opened.
				ToastUtil.longTimeTextToast(RESPONSE_STRING + "成功");

				break;
			case 2:
				ToastUtil.longTimeTextToast(RESPONSE_STRING + "参数异常");
				break;
			case 3:
				ToastUtil.longTimeTextToast(RESPONSE_STRING + "服务器异常");
				break;
			case 4:
				ToastUtil.longTimeTextToast(RESPONSE_STRING + "非法的请求");
				break;
			case 5:
				ToastUtil.longTimeTextToast(RESPONSE_STRING + "客户不存在");
				break;
			// A wrong password sends the user back to the password screen to enter it again.
			case 6:
				ToastUtil.longTimeTextToast(RESPONSE_STRING + "寄语口令不正确");
				startActivity(new Intent(LeavemessageShowShare.this,
						LeavemessagePassword.class));
				break;
			case 7:
				ToastUtil.longTimeTextToast(RESPONSE_STRING + "该条码无消息");
				break;
			case 8:
				ToastUtil.longTimeTextToast(RESPONSE_STRING + " 寄语还在编写中，请稍后再试");
			default:
				break;
			}
		}

		@Override
		public void failure(RetrofitError arg0) {
			// Reached for network or conversion errors rather than server return codes.
			System.out.println("url " + arg0.getUrl());
			ToastUtil.longTimeTextToast(RESPONSE_STRING + "连接服务器异常");
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_showshare_layout);
		initView();
		initEvent();

	}

	@Override
	protected void onResume() {
		// Each reply appends to the adapter, so requesting only while it is empty avoids duplicate
		// entries when the screen resumes after loading, but still retries when coming back from
		// the password screen with nothing shown.
		if (mChattingListAdapter.getCount() == 0) {
			initRequest();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initRequest() {
		// 检测是否需要口令
		// 有口令，带口令进行请求
		if (intentInfo.isNeedPassWord()) {

			// With no password stored yet, the password screen opens instead of a request; when
			// this screen resumes with the list still empty, initRequest runs again.
			if ("".equals(intentInfo.getCurrentPassWord())) {
				startActivity(new Intent(LeavemessageShowShare.this,
						LeavemessagePassword.class));
			} else {
				requestReadMessageWithPassWord();
			}
			// 无需要进行直接请求
		} else {
			requestReadMessage();
		}

	}

	@Override
	public void initContent() {
	}

	@Override
	public void initView() {
		// Must run in onCreate before onResume, because onResume reads the adapter created here.
		listview = (ScrollListView) findViewById(R.id.leavemessage_showshare_listview);
		report = (TextView) findViewById(R.id.leavemessage_showshare_report);
		// 带下划线的举报文字
		report.setText(Html.fromHtml("<u>举报</u>"));
		shareButton = (Button) findViewById(R.id.leavemessage_showshare_share);
		passwordArea = (LinearLayout) findViewById(R.id.leavemessage_showshare_share_ll);
		password = (TextView) findViewById(R.id.leavemessage_showshare_password);
		close = (ImageButton) findViewById(R.id.leavemessage_showshare_close);
		mChattingListAdapter = new ChattingListAdapter(LeavemessageShowShare.this);
		listview.setAdapter(mChattingListAdapter);
	}

	@Override
	public View initView(View convertView) {
		return null;
	}

	@Override
	public void initDataSet() {

	}

	@Override
	public void initEvent() {
		// 事件监听，事先注册进行等待
		report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LeavemessageShowShare.this,
						LeavemessageReport.class));

			}
		});
		// Closing returns to the scan screen and finishes this one, so it is not left on the back
		// stack.
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LeavemessageShowShare.this,
						LeavemessageScan.class));
				finish();
			}
		});
	}

	@Override
	public void initHandler() {

	}

	private void requestReadMessageWithPassWord() {
		// 加密生成请求校验串
		String parameters = null;
		try {
			// The same fixed check string is DES-encrypted and URL-encoded on each call; if
			// encryption throws, the trace is printed and parameters stays null, which is then
			// sent with the request.
			parameters = URLEncoder.encode(DesUtil.encrypt(
					"userIdreadingPasswordbarCode000-000-0000@EXAMPLE",
					"DES_KEY_PLACEHOLDER"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String userId = config.getAccountId();
		// An empty account id is replaced by "guest", so readers who are not logged in can still
		// request.
		if ("".equals(userId)) {
			userId = "guest";
		}

		// The password-bearing overload sends the stored reading password between the user id and
		// the barcode.
		HttpUtil.getService().readMessage(userId,
				intentInfo.getCurrentPassWord(),
				intentInfo.getBarCodeResult(), parameters, callBack);

	}

	private void requestReadMessage() {
		// 加密生成请求校验串
		String parameters = null;
		try {
			parameters = URLEncoder.encode(DesUtil.encrypt(
					"userIdreadingPasswordbarCode000-000-0000@EXAMPLE",
					"DES_KEY_PLACEHOLDER"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String userId = config.getAccountId();
		if ("".equals(userId)) {
			userId = "guest";
		}
		// Same as requestReadMessageWithPassWord except that no password argument is sent.
		HttpUtil.getService().readMessage(userId,
				intentInfo.getBarCodeResult(), parameters, callBack);

	}

}
