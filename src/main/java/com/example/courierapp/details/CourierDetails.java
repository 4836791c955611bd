/*
 * Shows one courier's profile, fetched from the server each time the screen resumes, and lets the
 * user call the courier or the company hotline, open the service scope, report wrong details and
 * book a pickup. onResume asks OnLineLibraryUtil for the courier, and the getCUserInfo callback,
 * on code "1", posts to the main-thread handler, which fills the views through initDate and stores
 * the result in the static mCourierInfo. Each view click handler that reads mCourierInfo returns
 * early while it is null. Calling the courier can lead to a booking prompt whose "yes" calls
 * newOrder, and the newOrder callback opens the order screen and sends an instant message to the
 * courier.
 */
package com.example.courierapp.details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_Contast;
import com.example.courierapp.MApplication;
import com.example.courierapp.MainActivity;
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
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.common.CustomPhoneDialogLogin;
import com.example.courierapp.common.CustomPhoneDialogYZ;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.utils.AsyncImageLoader;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.utils.LruCacheManager;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen showing one courier's profile. The static fields outlive the instance: activity is
 * cleared in onDestroy, and mCourierInfo is cleared when a new instance is created.
 */
public class CourierDetails extends Activity {
	/**
	 * Created with the activity on the main thread; the OnLineLibraryUtil callbacks post their UI
	 * work here instead of touching views from whichever thread delivers the reply.
	 */
	private Handler handler = new Handler();
	private Button contact_phone;
	private TextView mCourierName, mCompanyName, b_service_logo,
			b_detailed_advertising1, b_detailed_service, back, b_scope_fare2;
	private ImageView courierHead;
	/**
	 * Logged-in user's session; an empty account id is treated as "not logged in" by the
	 * correction and booking flows.
	 */
	private UserConfig mUser = UserConfig.getInstance();
	private RelativeLayout b_detailed_scope_faly1, b_detailed_scope_faly2,
			advertising_faly, phone_lay;
	/**
	 * Set only when getCUserInfo returns code "1". The click handlers that read it do nothing
	 * until that reply has arrived.
	 */
	public static C_UserInfo mCourierInfo;
	public static CourierDetails activity;
	private OnLineLibraryUtil mOnline;
	private PreferenceUtils mPreferenceUtils;
	/**
	 * Shared memory cache from LruCacheManager; loadBitmap looks the logo up in it by URL before
	 * starting any download.
	 */
	private LruCache<String, Bitmap> mLruCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_couries_details);
		activity = this;
		// Cleared so a value left by an earlier instance is not shown or dialled before this
		// instance's own reply arrives.
		mCourierInfo = null;
		mLruCache = LruCacheManager.getLruCache();
		// initView must run before initListener, which attaches listeners to the views it looks
		// up; initApi creates mOnline, which onResume uses, and onCreate always runs before
		// onResume.
		initView();
		initApi();
		initListener();
		mPreferenceUtils = PreferenceUtils.getInstance(this);
		MobclickAgent.onEvent(this, "courier_details_page");

	}

	private void initView() {
		courierHead = (ImageView) findViewById(R.id.b_detailed_head);
		mCourierName = (TextView) findViewById(R.id.b_detailed_name);
		mCompanyName = (TextView) findViewById(R.id.b_detailed_company);
		b_scope_fare2 = (TextView) findViewById(R.id.b_scope_fare2);
		advertising_faly = (RelativeLayout) findViewById(R.id.b_detailed_advertising_faly);
		phone_lay = (RelativeLayout) findViewById(R.id.b_detailed_service_faly);
		b_detailed_scope_faly1 = (RelativeLayout) findViewById(R.id.b_detailed_scope_faly1);
		contact_phone = (Button) findViewById(R.id.b_detailed_contact_btn);
		back = (TextView) findViewById(R.id.app_back_text2);
		b_service_logo = (TextView) findViewById(R.id.b_service_text);
		b_detailed_advertising1 = (TextView) findViewById(R.id.b_detailed_advertising1);
		b_detailed_advertising1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		b_detailed_advertising1.getPaint().setAntiAlias(true);// 抗锯齿
		b_detailed_service = (TextView) findViewById(R.id.b_detailed_service);
		b_detailed_scope_faly2 = (RelativeLayout) findViewById(R.id.b_detailed_scope_faly2);

	}

	/**
	 * Copies the courier's fields into the text views, then loads the company logo; called only
	 * from the getCUserInfo success path.
	 */
	private void initDate(C_UserInfo mCouriers) {
		if (mCouriers != null) {
			contact_phone.setText(mCouriers.getMobilePhone());
			mCourierName.setText(mCouriers.getName());
			mCompanyName.setText(mCouriers.getCompanyName());
			b_service_logo.setText(mCouriers.getCompanyHotline());
			b_detailed_service.setText(mCouriers.getCompanyName() + "客服专线");
			// The server sends the literal string "null" for a missing scope; in that case both
			// scope rows are hidden instead of showing an empty line.
			if (!mCouriers.getScope().equals("null")) {
				String mscope = "";
				// Scope entries are separated by the full-width comma. At most five are shown: the
				// first four each followed by two spaces, the fifth followed by "...", later ones
				// dropped. For example "A，B，C，D，E，F" becomes "A  B  C  D  E...".
				String[] strarray = mCouriers.getScope().split("\\，");
				for (int i = 0; i < strarray.length; i++) {
					if (i < 4) {
						mscope += Html.fromHtml("<u>" + strarray[i] + "</u>")
								+ "  ";
					} else if (i == 4) {
						mscope += Html.fromHtml("<u>" + strarray[i] + "</u>")
								+ "...";
					}
				}
				b_scope_fare2.setText(mscope);
				// Adding the Spanned from Html.fromHtml to a String keeps only its text, so the
				// underline tags are lost; the underline seen on screen comes from this paint flag
				// on the whole view.
				b_scope_fare2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
				b_scope_fare2.getPaint().setAntiAlias(true);// 抗锯齿
			} else {
				b_detailed_scope_faly1.setVisibility(View.GONE);
				b_detailed_scope_faly2.setVisibility(View.GONE);
			}
		}
		// The last "/" segment of the logo path is used as the file name. A file of that name in
		// the local logo directory is decoded directly; otherwise the full URL is built from the
		// fixed host prefix plus the path and handed to loadBitmap. A path of "null" or "" leaves
		// the head image unchanged.
		String path = mCouriers.getCompanyUrl();
		if (!path.equals("null") && !path.equals("")) {
			String[] name = path.split("\\/");
			File f = new File(C_Contast.SDCARD_ROOT_PATH
					+ C_Contast.IMAGE_LOGO + "", name[name.length - 1]);
			if (f.exists()) {
				Bitmap bitmap = getLoacalBitmap(C_Contast.SDCARD_ROOT_PATH
						+ C_Contast.IMAGE_LOGO + File.separator
						+ name[name.length - 1]);
				courierHead.setImageBitmap(bitmap);
			} else {
				String paths = "http://img.courier.example" + path;
				loadBitmap(paths, courierHead, name[name.length - 1]);
			}
		}
	}

	private void initListener() {
		// Error-correction row: with no logged-in account it shows showLoginDialog, which still
		// allows correcting without login; otherwise it opens CourierMistake with the courier id.
		advertising_faly.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mCourierInfo == null) return;
				if (mUser.getAccountId().equals("")) {
					showLoginDialog();
				} else {
					Intent intent = new Intent(CourierDetails.this,
							CourierMistake.class);
					Bundle bundle = new Bundle();
					bundle.putString("courierId",
							mCourierInfo.getCourierId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Hotline row: asks for confirmation, then dials the company hotline from the loaded
		// courier data.
		phone_lay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mCourierInfo == null) return;
				ShowDiglog(mCourierInfo.getCompanyHotline());

			}
		});
		// Contact button: shows the courier's mobile number in a dialog, which can dial it and
		// then offer the booking prompt.
		contact_phone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mCourierInfo == null) return;
				showPhoneDialog();
			}
		});
		// Finishes when the main screen is alive (its static reference is non-null); otherwise
		// starts MainActivity instead of finishing.
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(MainActivity.activity!=null){
					finish();
				}else{
					startActivity(new Intent(CourierDetails.this, MainActivity.class));
				}
				
			}
		});
		// Both scope rows pass the raw, unsplit scope string, so CourierScope receives every
		// entry, not just the five shown here.
		b_detailed_scope_faly1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mCourierInfo == null) return;
				Intent intent = new Intent(CourierDetails.this,
						CourierScope.class);
				Bundle bundle = new Bundle();
				bundle.putString("scope", mCourierInfo.getScope());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		b_detailed_scope_faly2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mCourierInfo == null) return;
				Intent intent = new Intent(CourierDetails.this,
						CourierScope.class);
				Bundle bundle = new Bundle();
				bundle.putString("scope", mCourierInfo.getScope());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Same main-screen check as the back text, run after the default back handling.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("&&&&&&&&&&&");
		if (MainActivity.activity != null) {
			finish();
		} else {
			startActivity(new Intent(CourierDetails.this, MainActivity.class));
		}
	}

	// 拨打客服电话
	private void ShowDiglog(final String phone) {
		// ACTION_CALL dials at once without the system dialer's own confirmation and needs the
		// CALL_PHONE permission, so this dialog is the only point where the user can cancel.
		CustomPhoneDialogYZ.Builder builder = new CustomPhoneDialogYZ.Builder(
				this, false);
		builder.setMessage("将拨打客服电话" + phone);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phone));
						startActivity(intent);
					}
				});
		builder.create().show();
	}

	/**
	 * A memory-cache hit is shown at once and also written to disk under the given name in the
	 * IMAGE_UNSPECIFIED directory. A miss shows the default courier photo and starts the loader on
	 * the URL; the loader receives the image view and cache, so its result does not come back
	 * through this method.
	 */
	private void loadBitmap(String urlStr, ImageView image, String name) {
		AsyncImageLoader asyncLoader = new AsyncImageLoader(image, mLruCache, 1,
				100, 100);
		Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(urlStr);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			saveBitmap(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_UNSPECIFIED,
					name, bitmap);
		} else {
			image.setImageResource(R.drawable.courier_detalied_photo);
			asyncLoader.execute(urlStr);
		}
	}

	/**
	 * Writes only when no file of that name exists, so an existing file is never overwritten. PNG
	 * is lossless and Bitmap.compress ignores the quality value of 90 for it. Write errors are
	 * printed and not passed on; the stream is closed in the finally block even when compress
	 * fails.
	 */
	private void saveBitmap(String path, String fileName, Bitmap bm) {
		File f = new File(path, fileName);
		if (!f.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(f);
				try {
					bm.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// 从本地读取图片
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file cannot be opened; BitmapFactory.decodeStream also returns
		// null for data it cannot decode. The stream is closed in the finally block on both paths.
		Bitmap bitmap;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Drops the static reference so it does not point at a destroyed instance. mCourierInfo keeps
	 * its value until the next instance is created.
	 */
	protected void onDestroy() {
		activity = null;
		super.onDestroy();
	}

	/**
	 * Registers one callback object for every request type; only getCUserInfo, newOrder and
	 * getEaseToken act, and every other method is empty, so replies of those kinds are ignored on
	 * this screen.
	 */
	private void initApi() {
		mOnline = new OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

			public void userRegister(Map<String, Object> registerInfo) {

			}

			public void userLogin(Map<String, Object> loginInfo) {

			}

			public void setNewPasswordByVerificationCode(String status) {

			}

			public void sendRegisterVerificationCode(String status) {

			}

			public void sendFindPasswordVerificationCode(String status) {

			}

			public void modifyPassword(String modifyPasswordStatus) {

			}

			public void modifyName(String modifyNameStatus) {

			}

			public void modifyHeadPicture(String modifyHeadPictureStatus) {

			}

			public void getPopProvinces(String modifySexStatus) {

			}

			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {

			}

			public void getOrder(String returnCode, C_Orders order) {

			}

			public void getExpressBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> map) {

			}

			public void getContactBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<BillListBean>> map) {

			}

			public void getContactBill(String returnCode, BillInfo mBillInfo) {

			}

			public void getCUserInfo(String returnCode, final C_UserInfo user) {
				// Code "1" shows and stores the courier; codes "2" to "7" each show a short error
				// toast; any other code does nothing; a null code shows the generic error toast.
				if (returnCode != null) {
					if (returnCode.equals("1")) {
						handler.post(new Runnable() {

							public void run() {
								// initDate and the assignment run in the same main-thread
								// Runnable, and click handlers also run on the main thread, so a
								// click sees either null or a courier whose data is already on
								// screen.
								initDate(user);
								mCourierInfo = user;
							}
						});
					} else if (returnCode.equals("2")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "参数异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("3")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "服务器异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("4")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "快递员账户不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("5")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "手机号码未验证",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("6")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "快递员未激活",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("7")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "非法请求",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					handler.post(new Runnable() {

						public void run() {
							Toast.makeText(CourierDetails.this, "出错了",
									Toast.LENGTH_SHORT).show();
						}
					});

				}

			}

			public void cancelOrder(String returnCode) {

			}

			public void cancelContactBill(String returnValue) {

			}

			public void addExpressBill(String returncode, String id) {

			}

			public void addContactBill(String returnValue, String id) {

			}

			public void acceptContactBill(String returnValue) {

			}

			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> list) {

			}

			public void searchPlace(String returnValue, ArrayList<BaiduPoiBean> list) {
			}

			public void newOrder(final String returnCode, final String orderId) {
				// Code "1" opens the order screen and notifies the courier; codes "2" to "6" show
				// error toasts; other codes do nothing; null shows the generic error.
				if (returnCode != null) {
					if (returnCode.equals("1")) {

						handler.post(new Runnable() {

							public void run() {
								Intent intent = new Intent(CourierDetails.this,
										B_Order.class);
								Bundle bundle = new Bundle();
								// The new order id is passed to B_Order and also used as the bill
								// id of the message below.
								bundle.putString("orderId", orderId);
								intent.putExtras(bundle);
								startActivity(intent);
								// Message id is the last seven digits of the millisecond clock. For
								// example, 1712345678901 gives "5678901".
								String id = String.format("%07d", System.currentTimeMillis() % 10000000L);
								MessageContent mMessageContent = new MessageContent();
								mMessageContent.setBillid(orderId);
								String messageText = "揽件通知  [" + orderId
										+ "]\n地址:" + mUser.getNearAdd();
								mMessageContent.setContent(messageText);
								mMessageContent.setMessageId(id);
								mMessageContent.setSendName(mUser.getName());
								mMessageContent.setBillid(orderId);
								// The message is sent only when the selected courier's phone is
								// verified ("1"); the receiver id is lower-cased and trimmed, the
								// same form sendText uses for the sender record. The "order
								// placed" toast is shown either way.
								if (IntentObj.getCouriers().getPhoneVerified()
										.equals("1")) {
									sendText(mMessageContent, IntentObj
											.getCouriers().getId().toString()
											.toLowerCase().trim());
								}
								Toast.makeText(CourierDetails.this, "下单成功",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("2")) {

						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "参数异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("3")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "服务器异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("4")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "客户不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("5")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "快递员不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("6")) {
						handler.post(new Runnable() {

							public void run() {
								Toast.makeText(CourierDetails.this, "快递单元不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					handler.post(new Runnable() {

						public void run() {
							Toast.makeText(CourierDetails.this, "出错了",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

			public void auto(List<ComapnyBean> sList) {

			}

			public void query(String code, String message,
					ArrayList<TraceItemBean> list, String num, String com,
					String state) {

			}

			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> list) {

			}

			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> list) {

			}

			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {

			}

			public void preparePayOrder(String returnCode, C_Orders mC_Orders) {

			}

			public void searchCourier(String returnCode, List<Couriers> list) {

			}

			public void modifyExpressBill(String modifyExpressBillStatus) {

			}

			public void getUserInfo(String code, UserInfo mUserInfo) {

			}

			public void getExpressList(String returnStatus,
					List<Express> expressList) {

			}

			public void searchExpressBillList(String returnCode,
					List<ExpressBill> list) {

			}

			public void getEaseToken(final String tokenKey) {
				// A null token skips the status request; otherwise the courier's id and the token
				// are sent to getUserStatus, whose reply is ignored here.
				if (tokenKey != null) {
					mOnline.getUserStatus(IntentObj.getCouriers().getId(),
							tokenKey);
				}
			}

			public void getUserStatus(String status) {

			}

			public void setOrderMoney(String code) {

			}

			public void getCouponBalance(String code, String mCouponBalance) {

			}

			public void webReconciliation(String returncode) {

			}

			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {

			}

			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> mList,String maxOrderId) {

			}

			public void getMonthlySettlementList(String returnCode,
					String isLastPage, List<MonthCheckCourierBean> mLists) {

			}

			public void doMonthlySettlement(String returnCode,
					String montylySettlementId) {

			}

			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> mLists) {

			}

			public void correctCourierMistake(String returnCode) {

			}

			public void newOrderQuickly(String returnCode, String courierID) {

			}

			public void getAds(String returnValue, List<AdBean> mList) {

			}

			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {

			}

			public void addEwToOrder(String returnValue) {

			}

			public void deleteEwFromOrder(String returnValue) {

			}

			public void getCouriersAround(String returnCode,
					List<Couriers> list) {

			}
		});
	}

	// 弹出对话框
	private void showPhoneDialog() {
        // The dialog title is the courier's mobile number; "cancel" only closes it, while "call"
        // dials and may then ask about the booking.
        CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(
                this,false);
        builder.setMessage("请告知快递员是从快递超人上看到的。");
        builder.setTitle(mCourierInfo.getMobilePhone());
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                    }
                });
        builder.setPositiveButton("拨打",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mCourierInfo.getMobilePhone()));  
                        startActivity(intent);
                        // Type "1" asks two seconds later whether the booking succeeded, without
                        // holding the main thread. Type "null" asks at once. Any other type asks nothing.
                        if(mCourierInfo.getType().equals("1")){
                        	handler.postDelayed(new Runnable() {
                        		public void run() {
                        			if (!isFinishing()) showAddDialog();
                        		}
                        	}, 2000);
                        }else if(mCourierInfo.getType().equals("null")){
                        	showAddDialog();
                        }
                    }
                });

        builder.create().show();
	}

	// 寄件二维码提示
	private void showPlaceDialog(String phone) {
		// The longer message, which mentions the prize draw after payment, is chosen only when the
		// stored prize flag is "1".
		String msg;
		if (mPreferenceUtils.getHasPrize().equals("1")) {
			msg = "快递员上门时，扫描他的“寄件二维码”可快速创建订单，订单付款后可抽奖";
		} else {
			msg = "快递员上门时，扫描他的“寄件二维码”可快速创建订单";
		}
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(this,
				false);
		builder.setMessage(msg);
		builder.setTitle(phone);
		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	// 登陆前对话框
	private void showLoginDialog() {

		// Offers two ways to correct: "correct only" opens CourierMistake without logging in,
		// while "log in first" opens UserLogin with type "0" and the courier id, so the login
		// screen knows which courier is being corrected.
		CustomPhoneDialogLogin.Builder builder = new CustomPhoneDialogLogin.Builder(
				this, false);
		builder.setMessage("感谢你纠正快递员信息，核实后我们将发现金红包奖励到你的登陆账户");
		builder.setNegativeButton("仅纠错",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(CourierDetails.this,
								CourierMistake.class);
						Bundle bundle = new Bundle();
						bundle.putString("courierId", mCourierInfo
								.getCourierId());
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});
		builder.setPositiveButton("先登录再纠错",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(CourierDetails.this,
								UserLogin.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "0");
						bundle.putString("courierId", mCourierInfo
								.getCourierId());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		builder.create().show();
	}

	private void showAddDialog() {
		// The message is null, so the dialog shows only the title question.
		String phoneToVoice = null;
		String content = "是否成功预约快递员";
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(this,false);
		builder.setMessage(phoneToVoice);
		builder.setTitle(content);
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Yes" records the call_new_order analytics event, then either sends the
						// user to log in (type "1", no order placed) or calls newOrder. The order
						// uses the courier id from IntentObj, not from mCourierInfo, and the
						// stored nearby address and current coordinates; the reply is handled by
						// the newOrder callback.
						dialog.dismiss();
						MobclickAgent.onEvent(CourierDetails.this,
								"call_new_order");
						if (mUser.getAccountId().equals("")) {
							Intent intent = new Intent(CourierDetails.this,
									UserLogin.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "1");
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							mOnline.newOrder(mUser.getAccountId(),
									IntentObj.getCouriers().getId(),
									mUser.getToken(), mUser.getNearAdd(), "1",
									"", MApplication.latitude,
									MApplication.longitude);
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Builds a text chat message to the given receiver, with the body text and order details also
	 * copied into attributes, and sends it through the chat manager. Any exception from sending is
	 * printed and shown as a toast asking the user to contact the courier directly.
	 */
	private void sendText(MessageContent content, String recrvied) {
		System.out.println("AddEx接受者：" + recrvied + "发送内容："
				+ content.getContent());
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setReceipt(recrvied);
		TextMessageBody body = new TextMessageBody(content.getContent());
		msg.addBody(body);
		msg.setAttribute("billid", "");
		msg.setAttribute("messageId", content.getMessageId());
		msg.setAttribute("sendName", content.getSendName());
		msg.setAttribute("content", content.getContent());
		msg.setAttribute("orderId", content.getBillid());
		msg.setAttribute("isNew", "1");
		msg.setAttribute("head", mUser.getHead());
		msg.setAttribute("userID", recrvied);
		try {
			EMChatManager.getInstance().sendMessage(msg);
			Log.d("chatdemo", "消息发送成功:" + msg.toString());

			C_MessageBean mC_MessageBean = new C_MessageBean();
			mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
			mC_MessageBean.setMessage_iccome("false");
			mC_MessageBean.setMessage_sender(IntentObj.getCouriers().getId()
					.toString().toLowerCase().trim());
			mC_MessageBean.setMessage_text(content.getContent());
			mC_MessageBean.setMessage_bill_id(content.getBillid());
			mC_MessageBean.setMessage_isread("0");
			mC_MessageBean.setMessage_name(IntentObj.getCouriers().getName());
			mC_MessageBean.setMessage_head(mUser.getHead());
			mC_MessageBean.setMessage_count_id(mUser.getAccountId());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CourierDetails.this, "通知快递员失败，请直接联系快递员", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on every resume, so the profile is fetched again after returning from the scope,
	 * correction, login or order screens. A full courier object from IntentObj takes precedence
	 * over a bare courier id; with neither, nothing is requested and mCourierInfo stays null, so
	 * the click handlers do nothing.
	 */
	protected void onResume() {
		super.onResume();
		if (IntentObj.getCouriers() != null) {
			mOnline.getCourierInfo(IntentObj.getCouriers().getId());
		} else {
			if (IntentObj.getCourierid() != null) {
				mOnline.getCourierInfo(IntentObj.getCourierid());
			}
		}
	}

}
