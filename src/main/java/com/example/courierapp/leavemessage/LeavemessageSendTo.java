/*
 * Lets the user enter or pick a receiver phone and submits the current message to the server with
 * `submitMessage`. The message id comes from the shared `LeavemessageIntentInfo` singleton, which
 * is read in each `onResume`. `onResume` also copies any non-empty contact phone stored in the
 * singleton into the field, then clears it. On a successful submit the reply decides whether a
 * cash share screen or the scan screen opens next; other reply codes show a toast.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.common.IRule;
import com.example.courierapp.leavemessage.obj.SubmitMessageResult;
import com.example.courierapp.leavemessage.util.HttpUtil;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;
import com.example.courierapp.leavemessage.util.ToastUtil;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.DesUtil;
import com.example.courierapp.wxapi.CashSahreActivity;

import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeavemessageSendTo extends Activity implements IRule {
	private Button sure;
	private EditText editPhoneNumber;
	private ImageView toContact;
	private UserConfig config = UserConfig.getInstance();
	private LeavemessageIntentInfo intentinfo=LeavemessageIntentInfo.getInstance();
	/**
	 * Refreshed from the singleton on every resume and sent as the message id.
	 */
	private int currentMessageId;
	/**
	 * Replaced with the text field's contents at submit time, so manual edits win over a picked
	 * contact.
	 */
	private String currentReceiverPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_sendto_layout);
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentMessageId=intentinfo.getCurrentMessageId();
		// The stored phone is cleared after use, so it fills the field only once and later resumes
		// keep the user's edits.
		if (!"".equals(intentinfo.getContactPhoneResult())) {
			currentReceiverPhone=intentinfo.getContactPhoneResult();
			editPhoneNumber.setText(currentReceiverPhone);
			intentinfo.setContactPhoneResult("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initContent() {

	}

	@Override
	public View initView(View parentView) {
		return null;
	}

	@Override
	public void initView() {
		TextView titleView = (TextView) findViewById(R.id.app_title_textview);
		titleView.setText(getString(R.string.leavemessage_addmessage_sendto_title));
		ImageView back = (ImageView) findViewById(R.id.app_back_btn);
		back.setVisibility(View.VISIBLE);
		TextView backView = (TextView) findViewById(R.id.app_back_text);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView saveView = (TextView) findViewById(R.id.app_save_text);
		saveView.setVisibility(View.GONE);
		sure = (Button) findViewById(R.id.leavemessage_sendto_surebtn);
		toContact = (ImageView) findViewById(R.id.leavemessage_sendto_tocontact);
		editPhoneNumber = (EditText) findViewById(R.id.leavemessage_sendto_edit_text);
	}

	@Override
	public void initDataSet() {

	}

	@Override
	public void initEvent() {
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestSubmitMessage();
			}
		});

		toContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LeavemessageSendTo.this, LeavemessageContact.class));

			}
		});
	}

	@Override
	public void initHandler() {

	}

	private void requestSubmitMessage() {
		currentReceiverPhone = editPhoneNumber.getText().toString();
		String hash = null;
		try {
			// If encryption throws, `hash` stays null and the request is still sent.
			hash = URLEncoder.encode(DesUtil
					.encrypt("userIdmessageIdreceiverPhoneHASH_SALT_PLACEHOLDER",
							"DES_KEY_PLACEHOLDERsubmitMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without an entered receiver phone the message is submitted without one
		if ("".equals(currentReceiverPhone)) {
			HttpUtil.getService().submitMessage(config.getAccountId(),
					currentMessageId, hash, callBack);
		} else {
			// The entered number is not checked here; reply code 8 reports a badly formatted
			// number.
			HttpUtil.getService().submitMessage(config.getAccountId(),
					currentMessageId, currentReceiverPhone, hash, callBack);
		}
	}

	/**
	 * Shared by both `submitMessage` calls. Neither branch finishes this activity.
	 */
	private Callback<SubmitMessageResult> callBack = new Callback<SubmitMessageResult>() {
		@Override
		public void failure(RetrofitError arg0) {// 失败 ，连接服务器异常
			System.out.println("url " + arg0.getUrl());
			ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");
		}

		@Override
		public void success(SubmitMessageResult arg0, Response arg1) {
			System.out.println("arg0" + arg0.toString() + "arg1 "
					+ arg1.getUrl());
			// Return values outside 1 to 8 produce no toast.
			switch (arg0.getReturnValue()) {
			case 1:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"成功");
				// When the reply carries a cash share URL, its id, URL, title, description and
				// image URL are passed on with type 1. Otherwise the user goes back to a new scan
				// screen.
				if(arg0.getCashHbUrl()!=null){
					Bundle bundle=new Bundle();
					bundle.putString("cashHbId", arg0.getCashHbId());
					bundle.putString("cashHbUrl", arg0.getCashHbUrl());
					bundle.putString("cashHbTitle", arg0.getCashHbTitle());
					bundle.putString("cashHbDescription", arg0.getCashHbDescription());
					bundle.putString("cashHbImageUrl", arg0.getCashHbImageUrl());
					bundle.putInt("type", 1);
					startActivity(new Intent(LeavemessageSendTo.this,CashSahreActivity.class).putExtras(bundle));

				}else{
					startActivity(new Intent(LeavemessageSendTo.this, LeavemessageScan.class));
				}
				break;

			case 2:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"参数异常");
				break;
			case 3:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"服务器异常");
				break;
			case 4:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"非法的请求");
				break;
			case 5:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"客户不存在");
				break;
			case 6:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"消息不存在");
				break;
			case 7:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"该消息已发送(无法取消已发送的消息)");
				break;
			case 8:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+" 接收方手机号码格式不正确");
				break;
			}

		}

		// Prefix for every toast shown from this callback.
		private static final String RESPONSE_STRING = "提交发送消息-";

	};

}
