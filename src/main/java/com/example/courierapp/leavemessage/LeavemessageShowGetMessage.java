/*
 * Shows the cover of a message left on a parcel's barcode. onCreate finds the views, makes the
 * close button finish, and calls the getMessageCover service right away with the account id (or
 * "guest") and the barcode held in LeavemessageIntentInfo. On return value 1 the result is kept in
 * currentResult, and refreshView fills the countdown, sender, receiver and avatar. refreshView
 * also records on the shared LeavemessageIntentInfo singleton whether the viewer is the sender,
 * and the share button sets the password flag before opening LeavemessageShowShare. Other return
 * values and transport failures only show a toast.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.common.IRule;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.leavemessage.obj.GetMessageCoverResult;
import com.example.courierapp.leavemessage.util.HttpUtil;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;
import com.example.courierapp.leavemessage.util.ToastUtil;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.DesUtil;
import com.example.courierapp.utils.view.XCRoundImageView;

import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeavemessageShowGetMessage extends Activity implements IRule {

	private Button close;
	private TextView time;
	private TextView senderName;
	private TextView receiver;
	private XCRoundImageView headicon;
	private Button showShare;
	private UserConfig config = UserConfig.getInstance();
	/**
	 * This activity reads the barcode from this singleton and writes the self and password flags
	 * onto it.
	 */
	private LeavemessageIntentInfo info = LeavemessageIntentInfo.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_getmessage_layout);
		initView();
		initEvent();
		requestGetMessageCover();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initContent() {
	}

	@Override
	public void initView() {
		close = (Button) findViewById(R.id.leavemessage_getmessage_close);
		time = (TextView) findViewById(R.id.leavemessage_getmessage_time);
		senderName = (TextView) findViewById(R.id.leavemessage_getmessage_sendername);
		receiver = (TextView) findViewById(R.id.leavemessage_getmessage_receiver);
		headicon = (XCRoundImageView) findViewById(R.id.leavemessage_getmessage_icon);
		showShare = (Button) findViewById(R.id.leavemessage_getmessage_showshare);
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
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initHandler() {
	}

	/**
	 * Set only on a successful response. The share listener that reads it is attached inside
	 * refreshView, after the assignment, so it is non-null there.
	 */
	private GetMessageCoverResult currentResult;

	/**
	 * The signature is the URL-encoded DES encryption of fixed text. If encryption throws, the
	 * error is only printed and hash stays null, which is still sent.
	 */
	private void requestGetMessageCover() {
		String hash = null;
		try {
			hash = URLEncoder
					.encode(DesUtil
							.encrypt(
									"userId" + "barCode"
											+ "<ENCODER_KEY>",
									"<SIGN_HASH>"
											+ "getMessageCover"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String userId = config.getAccountId();
		// An empty account id means no login, so the request is sent as "guest".
		if ("".equals(userId)) {
			userId = "guest";
		}
		HttpUtil.getService().getMessageCover(userId, info.getBarCodeResult(),
				hash, new Callback<GetMessageCoverResult>() {
					// Prefix of every toast, meaning "get message cover -".
					private static final String RESPONSE_STRING = "获取留言封面-";

					@Override
					public void success(GetMessageCoverResult arg0,
							Response arg1) {
						System.out.println("arg0" + arg0.toString() + "arg1 "
								+ arg1.getUrl());
						int result = arg0.getReturnValue();
						// Codes are 1 success, 2 parameter error, 3 server error, 4 illegal
						// request, 5 customer does not exist, and 6 no message for this barcode.
						// Only 1 changes the screen.
						switch (result) {
						case 1:
							currentResult = arg0;
							refreshView();
							ToastUtil.longTimeTextToast(RESPONSE_STRING + "成功");
							break;
						case 2:
							ToastUtil.longTimeTextToast(RESPONSE_STRING
									+ "参数异常");
							break;
						case 3:
							ToastUtil.longTimeTextToast(RESPONSE_STRING
									+ "服务器异常");
							break;
						case 4:
							ToastUtil.longTimeTextToast(RESPONSE_STRING
									+ "非法的请求");
							break;
						case 5:
							ToastUtil.longTimeTextToast(RESPONSE_STRING
									+ "客户不存在");
							break;
						case 6:
							ToastUtil.longTimeTextToast(RESPONSE_STRING
									+ "该条码没有留言");
						default:
							break;
						}
					}

					@Override
					public void failure(RetrofitError arg0) {
						System.out.println("url " + arg0.getUrl());
						// Network failures only show a connection-error toast, and the views keep
						// their layout defaults.
						ToastUtil.longTimeTextToast(RESPONSE_STRING + "连接服务器异常");
					}
				});
	}

	/**
	 * Runs only on the success path, after currentResult is set.
	 */
	protected void refreshView() {

		showShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A NeedReadingPassword of zero means no password; any other value sets the flag.
				if (currentResult.getNeedReadingPassword() == 0) {
					info.setIsNeedPassWord(false);
				}else{
					info.setIsNeedPassWord(true);
				}
				startActivity(new Intent(LeavemessageShowGetMessage.this,
						LeavemessageShowShare.class));
			}
		});
		// 跟留言者的id相同时是自己
		if (currentResult.getSenderUserId() != null) {
			// An empty local id never counts as self. A null sender id leaves the flag as it was
			// before.
			if (!"".equals(config.getAccountId())
					&& config.getAccountId().equals(
							currentResult.getSenderUserId())) {
				info.setIsSelf(true);
			}else {
				info.setIsSelf(false);
			}
		}

		// The int cast truncates days: 3.7 shows as 3, and anything below 1, for example 0.4,
		// shows "<1天".
		if (currentResult.getCountDownDays() >= 1) {
			time.setText("倒计时" + (int) currentResult.getCountDownDays() + "天");
		} else {
			time.setText("倒计时<1天");
		}

		if (currentResult.getSenderName() != null) {
			senderName.setText(currentResult.getSenderName());
		}
		if (currentResult.getSenderName() != null) {
			senderName.setText(currentResult.getSenderName());
		}

		// The receiver label uses the name first, then the phone, and otherwise marks the message
		// as public.
		if (currentResult.getReceiverName() != null) {
			receiver.setText("给" + currentResult.getReceiverName() + "留的寄语");
		} else if (currentResult.getReceiverPhone() != null) {
			receiver.setText("给" + currentResult.getReceiverPhone() + "留的寄语");
		} else {
			receiver.setText("留的公开寄语");
		}
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
		final String imgUrl = "http://img.courierapp.example"
				+ currentResult.getSenderHeadPicture();
		// Nothing is loaded when the sender has no picture path, so the icon keeps its default.
		if (currentResult.getSenderHeadPicture() != null
				&& !"".equals(currentResult.getSenderHeadPicture())) {
			Bitmap cachedImage = asyncImageLoader.loadImage(headicon, imgUrl,
					new AsyncImageLoader.ImageDownloadedCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap imageBitmap) {

							// The bitmap is set without checking the view's tag.
							imageView.setImageBitmap(imageBitmap);
						}
					});
			if (cachedImage != null) {
				headicon.setImageBitmap(cachedImage);
			}
		}
	}
}
