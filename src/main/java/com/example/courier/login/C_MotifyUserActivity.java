/*
 * Shows and edits a courier's account profile: name, phone, express company, ID number, Alipay
 * account, head picture and audit state. onCreate binds views and sets the panels for the locally
 * stored audit status ("1" approved, "0" pending, anything else failed). It then attaches click
 * handlers and creates the network helper with its callback. Each onResume fills the fields from
 * the shared C_UserConfig singleton and asks the server for courier info, whose callback refreshes
 * only the head picture. Network callbacks post their view changes through the activity's Handler,
 * and several edit entries are blocked once the audit is approved.
 */
package com.example.courier.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.C_MainActivity;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.express.ExpressChoose;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_Contast;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomPhoneDialogYZ;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class C_MotifyUserActivity extends Activity {
	private RelativeLayout mRLName, mRLAlipayCount, mRLMail, mRLPwd, mRLHead,
			mRLcard, mRLcheck, mRLcheck_un, mRLcardImage;

	private ImageView headimg;
	private TextView back, number, mCheck_status, check_status, mAutitReason;

	/**
	 * Process-wide user settings; this screen both reads them and writes back the head picture URL
	 * and audit status from server replies.
	 */
	private C_UserConfig mUserConfig = C_UserConfig.getInstance();

	private TextView mTVName, mTVPhone, mTVMail, mAlipay;

	private Button regedit, check_card;

	private C_OnLineLibraryUtil mOnline;

	/**
	 * Created with the activity, so it is bound to the main thread's looper; posting to it moves
	 * the callback's view updates onto the UI thread.
	 */
	private Handler handler = new Handler();

	private ImageView motify_mail_image;
	private ImageView motify_identity_card_image;
	private ImageView motify_identity_card_image_photo;
	private ImageView motify_name_image;
	private ImageView motify_alipay_image;

	private TextView logout;

	/**
	 * Order matters: initEvent attaches listeners to views found by initView, and initContent
	 * creates mOnline, which the listeners use only when clicked. The image loader is created
	 * last, but onResume (which calls initDataSet) runs after onCreate, so it exists by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_usercenter_motify);
		this.initView();
		this.initEvent();
		this.initContent();

		imageLoader = new AsyncImageLoader(this);
	}

	/**
	 * Used by initHandler, which needs this to be set before it is first called.
	 */
	private AsyncImageLoader imageLoader;

	/**
	 * Binds every view and sets the first panel visibility from the audit status stored locally,
	 * before any server reply arrives.
	 */
	public void initView() {
		ImageView back_btn = (ImageView) findViewById(R.id.app_back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C_MotifyUserActivity.this.finish();

			}
		});
		back = (TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C_MotifyUserActivity.this.finish();
			}
		});
		TextView title_text = (TextView) findViewById(R.id.app_title_textview);
		title_text.setText("帐号");
		mRLName = (RelativeLayout) findViewById(R.id.motify_name_rl); // 修改姓名
		mRLAlipayCount = (RelativeLayout) findViewById(R.id.motify_alipay_rl);// 修改支付宝
		mRLMail = (RelativeLayout) findViewById(R.id.motify_mail_rl);// 修改邮寄方式
		mRLPwd = (RelativeLayout) findViewById(R.id.motify_password_rl);// 修改密码
		mRLHead = (RelativeLayout) findViewById(R.id.motify_head_rl);// 修改头像
		mRLcard = (RelativeLayout) findViewById(R.id.motify_identity_card_rl);// 修改身份证
		mRLcheck = (RelativeLayout) findViewById(R.id.usercenter_check_status); // 审核状态
		mRLcheck_un = (RelativeLayout) findViewById(R.id.motify_check_rl); // 审核状态----失败
		mRLcardImage = (RelativeLayout) findViewById(R.id.motify_identity_card_image_rl);// 根据审核状态确定是否可以修改身份证图片

		mTVName = (TextView) findViewById(R.id.motify_name_text);// 姓名
		mTVPhone = (TextView) findViewById(R.id.motify_number_text);// 手机号
		mTVMail = (TextView) findViewById(R.id.motify_mail_text);// 邮寄方式
		number = (TextView) findViewById(R.id.motify_identity_card_text);// 身份证号码
		mCheck_status = (TextView) findViewById(R.id.c_check_status);
		mAlipay = (TextView) findViewById(R.id.motify_alipay_text);// 支付宝账号
		mAutitReason = (TextView) findViewById(R.id.autitreason);// 审核原因
		logout = (TextView) findViewById(R.id.c_app_save_text);
		logout.setText("退出登录");
		logout.setVisibility(View.VISIBLE);
		regedit = (Button) findViewById(R.id.regedit_check);// 重新提交审核
		check_card = (Button) findViewById(R.id.check_card);
		headimg = (ImageView) findViewById(R.id.head_image); // 头像
		motify_mail_image = (ImageView) findViewById(R.id.motify_mail_image); // 邮寄方式的图片
		motify_identity_card_image = (ImageView) findViewById(R.id.motify_identity_card_image); // 身份证的图片
		motify_name_image = (ImageView) findViewById(R.id.motify_name_image); // 姓名的图片
		motify_alipay_image = (ImageView) findViewById(R.id.motify_alipay_image); // 支付宝的图片
		motify_identity_card_image_photo = (ImageView) findViewById(R.id.motify_identity_card_image_photo);// 拍照的图片
		check_status = (TextView) findViewById(R.id.check_status);
		// getAudit() must not return null, or equals throws. Approved ("1") hides the card-photo
		// row and the mail, card and photo markers, which locks those edits. Pending ("0") shows
		// all markers and the "审核中" text. Any other value shows the failure row and the resubmit
		// button.
		if (mUserConfig.getAudit().equals("1")) { // 审核通过的
			mRLcheck.setVisibility(View.VISIBLE);
			mRLcardImage.setVisibility(View.GONE);
			motify_mail_image.setVisibility(View.GONE);
			motify_identity_card_image.setVisibility(View.GONE);
			motify_name_image.setVisibility(View.VISIBLE);
			motify_identity_card_image_photo.setVisibility(View.GONE);
		} else if (mUserConfig.getAudit().equals("0")) { // 审核中的
			mRLcheck.setVisibility(View.VISIBLE);
			motify_alipay_image.setVisibility(View.VISIBLE);
			motify_mail_image.setVisibility(View.VISIBLE);
			motify_identity_card_image.setVisibility(View.VISIBLE);
			motify_name_image.setVisibility(View.VISIBLE);
			mCheck_status.setText("审核中");
			check_status.setText("审核中");
			motify_identity_card_image_photo.setVisibility(View.VISIBLE);
			mRLcardImage.setVisibility(View.VISIBLE);
		} else { // 审核失败
			mRLcheck_un.setVisibility(View.VISIBLE);
			regedit.setVisibility(View.VISIBLE);
			mRLcardImage.setVisibility(View.VISIBLE);
			check_status.setText("审核失败");

		}
	}

	/**
	 * 初始化头像数据
	 */
	public void initDataSet() {
		// A non-empty stored URL is loaded through initHandler. Otherwise the code falls back to a
		// head picture cached as a PNG on external storage, but only if storage is present and the
		// file exists.
		if (!mUserConfig.getHeadurl().equals("")) {
			this.initHandler(mUserConfig.getHeadurl());
		} else {
			if (C_CommonUtils.isHasSdcard()) {
				File hf = new File(C_Contast.SDCARD_ROOT_PATH
						+ C_Contast.SAVE_PATH_IN_SDCARD + "headPictureFile"
						+ ".PNG");
				if (C_CommonUtils.isHasDir(hf)) {
					headimg.setImageDrawable(Drawable.createFromPath(hf
							.getPath()));
				}
			}
		}
	}

	/**
	 * 加载头像图片
	 */
	public void initHandler(String headPictureUrl) {
		final String imgUrl = "http://img.example" + headPictureUrl;
		headimg.setTag(imgUrl);
		headimg.setImageResource(R.drawable.headphoto);
		// A literal "null" string from the server counts as no picture, and the placeholder stays.
		if (headPictureUrl != null && !headPictureUrl.equals("null")
				&& !headPictureUrl.equals("")) {
			Bitmap bitmap = imageLoader.loadImage(headimg, imgUrl,
					new AsyncImageLoader.ImageDownloadedCallBack() {

						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							// The tag check drops a late download for an earlier URL. If
							// initHandler has run again since (for example from onResume and then
							// the callback), only the bitmap for the newest URL is shown.
							if (imageView.getTag() != null
									&& imageView.getTag().equals(imgUrl)) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// loadImage may return a bitmap at once (such as one it already holds); in that case
			// it is shown directly and the callback path is not needed.
			if (bitmap != null) {
				headimg.setImageBitmap(bitmap);
			}
		}
	}

	/** 设置网络请求回调 */
	public void initContent() {
		// One C_OnLineLibraryUtil serves the whole screen. Only reaudit, getUserInfo and
		// getCourierInfo are handled; the other callback methods are left empty.
		mOnline = new C_OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void userLogin(Map<String, Object> userMap) {

			}

			@Override
			public void userRegister(Map<String, Object> userMap) {

			}

			@Override
			public void sendRegisterVerificationCode(String value) {

			}

			@Override
			public void checkRegisterVerificationCode(String value) {
			}

			@Override
			public void reaudit(String returnCode) {
				// parseInt throws NumberFormatException on null or non-numeric text. A code of 1
				// means the resubmission was accepted; any other number shows the failure toast.
				int return_code = Integer.parseInt(returnCode);
				switch (return_code) {
				case 1:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserActivity.this,
									"提交审核成功", Toast.LENGTH_SHORT).show();
						}
					});
					// After a successful resubmit, courier info is requested again so the head
					// picture is refreshed through getCourierInfo below.
					mOnline.getCourierInfo(mUserConfig.getAccountId());
					break;
				default:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_MotifyUserActivity.this, "审核失败",
									Toast.LENGTH_SHORT).show();
						}
					});
					break;

				}
			}

			@Override
			public void sendFindPasswordVerificationCode(String returnCode) {

			}

			@Override
			public void setNewPasswordByVerificationCode(String returnCode,
					String jsonStr) {

			}

			@Override
			public void getUserInfo(String returnCode, final C_UserInfo user) {
				// Only a "1" code updates the screen; any other code, or null, leaves the views
				// unchanged.
				if (returnCode != null && returnCode.equals("1")) {

					handler.post(new Runnable() {
						@Override
						public void run() {
							// The new URL is saved to the shared config before loading it, so a
							// later initDataSet on resume uses the same picture.
							mUserConfig.setHeadPic(user.getHeadPictureUrl());
							initHandler(user.getHeadPictureUrl());
							// Mirrors the branches in initView, but also hides the failure row and
							// resubmit button in the approved and pending cases. A status change
							// while the screen is open therefore does not leave stale controls
							// visible.
							if (user.getAuditStatus().equals("1")) {// 审核通过的

								mRLcheck.setVisibility(View.VISIBLE);
								motify_mail_image.setVisibility(View.GONE);
								motify_identity_card_image
										.setVisibility(View.GONE);
								motify_name_image.setVisibility(View.VISIBLE);
								motify_identity_card_image_photo
										.setVisibility(View.GONE);
								mRLcheck_un.setVisibility(View.GONE);
								regedit.setVisibility(View.GONE);
							} else if (user.getAuditStatus().equals("0")) { // 审核中的
								mRLcheck.setVisibility(View.VISIBLE);
								motify_alipay_image.setVisibility(View.VISIBLE);
								motify_mail_image.setVisibility(View.VISIBLE);
								motify_identity_card_image
										.setVisibility(View.VISIBLE);
								motify_name_image.setVisibility(View.VISIBLE);
								mCheck_status.setText("审核中");
								check_status.setText("审核中");
								motify_identity_card_image_photo
										.setVisibility(View.VISIBLE);
								mRLcheck_un.setVisibility(View.GONE);
								regedit.setVisibility(View.GONE);
							} else { // 审核失败
								mRLcheck_un.setVisibility(View.VISIBLE);
								regedit.setVisibility(View.VISIBLE);
							}
							mTVName.setText(user.getName());
							mTVPhone.setText(user.getMobilePhone());
							mTVMail.setText(user.getCompanyName());
							// The audit reason comes from the stored config, not from this reply;
							// a literal "null" is shown as empty text.
							if (mUserConfig.getAutitReason().equals("null")) {
								mAutitReason.setText("");
							} else {
								mAutitReason.setText(mUserConfig
										.getAutitReason());
							}
							if (user.getIdNumber().equals("null")) {
								number.setText("");
							} else {
								number.setText(user.getIdNumber());
							}
							if (user.getAlipayAccount().equals("null")) {
								mAlipay.setText("");
							} else {
								mAlipay.setText(user.getAlipayAccount());
							}
							// The audit status is stored last, so the click handlers in initEvent
							// apply the new locks from the next tap onward.
							mUserConfig.setAudit(user.getAuditStatus());
						}
					});
				}
			}

			@Override
			public void modifyPassword(String passwordResult) {

			}

			@Override
			public void modifyName(String returnCode) {

			}

			@Override
			public void modifyHeadPicture(String result) {

			}

			@Override
			public void getExpressList(String returnCode,
					List<C_Express> expressList) {

			}

			@Override
			public void getCourierInfo(String returnCode,
					final UserInfo mUserInfo) {
				// This reply only updates the head picture. Text fields come from the config
				// through dateSet on resume.
				if (returnCode != null && returnCode.equals("1")) {

					handler.post(new Runnable() {
						@Override
						public void run() {
							mUserConfig.setHeadPic(mUserInfo.getHeadPictureUrl());
							initHandler(mUserInfo.getHeadPictureUrl());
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
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {

			}

			@Override
			public void cancelOrder(String returnCode) {

			}

			@Override
			public void getDaybook(String returnCode, String isLastPage,
					ArrayList<DayBook> daybookObject, String balance,
					String amountThisMonth, String amountLastMonth) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String count, List<String> ewList) {

			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {

			}

			@Override
			public void getEaseToken(String returnCode) {

			}

			@Override
			public void getUserStatus(String returnCode) {

			}

			@Override
			public void modifyHoldingIdCardPicture(String returnCode) {

			}

			@Override
			public void registers(String orders, String userid) {

			}

			@Override
			public void modifyIdNumber(String returnCode) {

			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage, List<MonthUserBean> monthUserList) {

			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {

			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String count, String totalIncome,
					ArrayList<C_Orders> mList) {

			}

			@Override
			public void getMonthlyUsers(String returnCode,
					List<MonthUserBean> monthUserList) {

			}

			@Override
			public void getAds(String returnCode, List<AdBean> adList) {

			}

			@Override
			public void modifyNameAfterAudited(String returnCode) {

			}

			@Override
			public void auto(List<ComapnyBean> companyList) {

			}

			@Override
			public void modifyCompany(String returnCode) {

			}
		});

	}

	/**
	 * Several handlers check getAudit() at click time rather than at setup time, so a status saved
	 * later by getUserInfo takes effect without rebinding.
	 */
	public void initEvent() {
		// 修改姓名
		mRLName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches open the same edit page. The shared choose id tells them apart: 6
				// before approval and 9 after approval.
				if (!mUserConfig.getAudit().equals("1")) {
					C_IntentObj.setIntentChooseID(6);
					startActivity(new Intent(C_MotifyUserActivity.this,
							C_MotifyUserPageActivity.class));
				} else {
					C_IntentObj.setIntentChooseID(9);
					startActivity(new Intent(C_MotifyUserActivity.this,
							C_MotifyUserPageActivity.class));
				}
			}
		});
		// 修改邮寄方式
		mRLMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the express company is possible only while the account is not approved;
				// when approved, the tap does nothing.
				if (!mUserConfig.getAudit().equals("1")) {
					Intent mailIntent = new Intent(C_MotifyUserActivity.this,
							ExpressChoose.class);
					Bundle b = new Bundle();
					b.putString("type", "1");
					mailIntent.putExtras(b);
					startActivity(mailIntent);
				}

			}
		});
		// 修改密码
		mRLPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C_IntentObj.setIntentChooseID(3);
				startActivity(new Intent(C_MotifyUserActivity.this,
						C_MotifyUserPageActivity.class));
			}
		});
		// 修改头像
		mRLHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent headIntent = new Intent(C_MotifyUserActivity.this,
						C_ChoosePictrue.class);
				Bundle b = new Bundle();
				// Type "0" is passed to the picture chooser for this head-picture entry.
				b.putString("type", "0");
				headIntent.putExtras(b);
				startActivity(headIntent);
			}
		});
		// 修改身份证号码
		mRLcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ID number can be edited only before approval; choose id 5 selects that edit.
				if (!mUserConfig.getAudit().equals("1")) {
					C_IntentObj.setIntentChooseID(5);
					startActivity(new Intent(C_MotifyUserActivity.this,
							C_MotifyUserPageActivity.class));
				}
			}
		});
		// 修改支付宝帐号
		mRLAlipayCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C_IntentObj.setIntentChooseID(2);
				startActivity(new Intent(C_MotifyUserActivity.this,
						C_MotifyUserPageActivity.class));
			}
		});
		// 查看审核结果
		check_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the head picture is refreshed by this request's callback; the audit panels
				// are not re-evaluated here.
				mOnline.getCourierInfo(mUserConfig.getAccountId());
			}
		});
		// 重新提交审核
		regedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply arrives in the reaudit callback, which shows a toast and, on success,
				// requests courier info.
				mOnline.reaudit(mUserConfig.getAccountId());
			}
		});
		// 退出登录
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});
		mRLcardImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The card photo can be replaced only when not approved; initView also hides this
				// row in the approved case.
				if (!mUserConfig.getAudit().equals("1")) {
					Intent regedit = new Intent(C_MotifyUserActivity.this,
							C_ModifyCardImage.class);
					startActivity(regedit);
				}
			}
		});
	}

	/** 显示退出登录对话框 */
	private void showLogoutDialog() {
		CustomPhoneDialogYZ.Builder cpBuilder = new CustomPhoneDialogYZ.Builder(
				C_MotifyUserActivity.this, false);
		cpBuilder.setMessage("确定要退出当前帐号吗？");
		cpBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		cpBuilder.setPositiveButton("确定退出",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mUserConfig.getAudit().equals("1");
						// The config is cleared before MainActivity starts, so the next screen
						// sees no logged-in user. C_MainActivity.activity must still point to a
						// live activity, or finish() throws on null.
						mUserConfig.clearConfig();
						startActivity(new Intent(C_MotifyUserActivity.this,
								MainActivity.class));
						C_MainActivity.activity.finish();
						C_MotifyUserActivity.this.finish();
					}
				});
		cpBuilder.create().show();
	}

	/**
	 * Fills the text fields from the local config. A literal "null" string for the reason, ID
	 * number or Alipay account is shown as empty; any null getter result would throw.
	 */
	private void dateSet() {
		mTVName.setText(mUserConfig.getName());
		mTVPhone.setText(mUserConfig.getMobile());
		mTVMail.setText(mUserConfig.getExpress());
		if (mUserConfig.getAutitReason().equals("null")) {
			mAutitReason.setText("");
		} else {
			mAutitReason.setText(mUserConfig.getAutitReason());
		}
		if (mUserConfig.getNumber().equals("null")) {
			number.setText("");
		} else {
			number.setText(mUserConfig.getNumber());
		}
		if (mUserConfig.getAlipayCount().equals("null")) {
			mAlipay.setText("");
		} else {
			mAlipay.setText(mUserConfig.getAlipayCount());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mOnline.getCourierInfo(mUserConfig.getAccountId());
		initDataSet();
		dateSet();
	}

}
