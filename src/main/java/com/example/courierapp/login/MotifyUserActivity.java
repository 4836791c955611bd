/*
 * Shows the account screen for the logged-in user: the head picture, the account and name labels,
 * and rows that open editors for mail, password and head picture, plus a logout action. onCreate
 * wires the views, their click handlers and the network helper with its callback, then creates the
 * image loader. Each onResume asks the server for the user info, and meanwhile shows the head
 * picture from UserConfig or from a saved file. The server's getUserInfo reply is posted through
 * the activity's handler to initContent, which loads the picture asynchronously and uses the view
 * tag to ignore stale downloads. Logging out clears UserConfig, notifies SettingFragment's static
 * handler and closes the screen.
 */
package com.example.courierapp.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomPhoneDialogYZ;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.settings.ChoosePictrue;
import com.example.courierapp.settings.SettingFragment;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MotifyUserActivity extends Activity{
	private TextView back,logout;
	/**
	 * Shared config singleton, read on every resume for the head path, account id, account and
	 * name, and cleared on logout.
	 */
	private UserConfig mUserConfig=UserConfig.getInstance();
	private RelativeLayout mRLName,mRLMail,mRLPwd,mRLHead;
	private TextView mTVName,mTVMail;
	private AsyncImageLoader imageLoader;
	private ImageView headimg ;
	private OnLineLibraryUtil onLineLibraryUtil;
	/**
	 * Created along with the activity, so it is bound to the main thread's looper; the getUserInfo
	 * callback posts through it so view work runs there.
	 */
	private Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_motify);
		initView();
		initEvent();
		// Must run before onResume, which calls onLineLibraryUtil.getUserInfo and would otherwise
		// hit a null helper.
		initapi();
		// Created last in onCreate; initContent needs it, and both onResume and the server
		// callback reach initContent only after onCreate has returned.
		imageLoader=new AsyncImageLoader(this);
	}
	public void initView() {
		// The back arrow and the back text below both just finish the activity.
		ImageView backBtn = (ImageView) findViewById(R.id.app_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {  
	           @Override  
	           public void onClick(View v) {  
	        	   finish();  
	           }  
		});
		back = (TextView) findViewById(R.id.app_back_text);  
		back.setOnClickListener(new View.OnClickListener() {  
	           @Override  
	           public void onClick(View v) {  
	        	   finish();  
	           }  
		});
		TextView title=(TextView)findViewById(R.id.app_title_textview);
		title.setText("帐号");
        mRLName=(RelativeLayout)findViewById(R.id.motify_name_rl);
        mRLMail=(RelativeLayout)findViewById(R.id.motify_mail_rl);
        mRLPwd=(RelativeLayout)findViewById(R.id.motify_password_rl);
        mRLHead=(RelativeLayout)findViewById(R.id.motify_head_rl);
        mTVName=(TextView)findViewById(R.id.motify_name_text);
        mTVMail=(TextView)findViewById(R.id.motify_mail_text);
        // The title bar's save text is reused as the logout button, relabelled and made visible
        // here.
        logout=(TextView)findViewById(R.id.app_save_text);
        logout.setText("退出登录");
        logout.setVisibility(View.VISIBLE);
        headimg=(ImageView)findViewById(R.id.head_image);
	}
	public View initView(View inflater) {
		return null;
	}

	public void initDataSet() {
		// A non-empty head path from UserConfig takes priority; only when it is empty does the
		// code try the picture file on external storage.
		if(!mUserConfig.getHead().equals("")){
		   initContent(mUserConfig.getHead());
		}
		else if (CommonUtils.isHasSdcard()) {
			// fall back to the locally saved head picture
			File file = new File(C_Contast.SDCARD_ROOT_PATH
					+ C_Contast.SAVE_PATH_IN_SDCARDS +"headPictureFile"+ ".PNG");
    		// The file is shown only if the helper reports it exists; otherwise the image view
    		// keeps whatever it already displayed.
    		if(CommonUtils.isHasDir(file)){
    			headimg.setImageDrawable(Drawable.createFromPath(file.getPath()));
    		}

    	}
	}
	public void initContent(String head){

		// The host prefix is joined directly to head, so head is expected to start with a path
		// separator. The tag is set before loading so that later callbacks can compare against it.
		final String imgUrl="http://img.courierapp.example"+head;
		headimg.setTag(imgUrl);
		// A null, empty or literal "null" head leaves the current picture in place, such as the
		// file fallback set by initDataSet.
		if (head==null||head.equals("null")||head.equals("")) {
			 
		     
		}
		else{
			// A bitmap the loader can supply at once is returned and applied immediately. A null
			// return means the callback will set the image later, but only if the tag still
			// matches.
			Bitmap bitmap = imageLoader.loadImage(headimg, imgUrl, new AsyncImageLoader.ImageDownloadedCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					// the view may have been reused for another url meanwhile
					if (imageView.getTag()!=null&&imageView.getTag().equals(imgUrl)) {
						 imageView.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null){ 
				headimg.setImageBitmap(bitmap); 
	        }
		}
 
	}
	public void initEvent() {
		mRLMail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The chosen id is stored statically in IntentObj, so it has to be set before
				// MotifyUserPageActivity starts. The mail row passes 6 and the password row passes
				// 3.
				IntentObj.setIntentChooseID(6);
				startActivity(new Intent(MotifyUserActivity.this, MotifyUserPageActivity.class));
			}
		});
		mRLPwd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				IntentObj.setIntentChooseID(3);
				startActivity(new Intent(MotifyUserActivity.this, MotifyUserPageActivity.class));
			}
		});
		mRLHead.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// After a picture is chosen, returning here triggers onResume, which reloads the
				// head picture.
				startActivity(new Intent(MotifyUserActivity.this, ChoosePictrue.class));
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				showLogoutDialog();
			}  
		});
	}

	private void showLogoutDialog(){
		CustomPhoneDialogYZ.Builder builder = new CustomPhoneDialogYZ.Builder(MotifyUserActivity.this,false); 
		builder.setMessage("确定要退出当前帐号吗？");
		builder.setNegativeButton("取消",  
				new android.content.DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {//点击取消时的执行   
						dialog.dismiss(); 
					}		  
				});		  
		builder.setPositiveButton("确定退出",  
				new android.content.DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {//点击确定时的执行  
						dialog.dismiss();
						// Config is cleared before the message is queued, so the stored state is
						// already empty when SettingFragment's handler receives code 11.
						mUserConfig.clearConfig();
						Message message=new Message();
						message.what=11;
						// SettingFragment.handler is a static field and must already exist, or
						// this send throws before finish runs.
						SettingFragment.handler.sendMessage(message);
						finish();
					}		  
				});			    
		builder.create().show();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// The reply arrives later through the getUserInfo callback set up in initapi, while
		// initDataSet below shows the stored head right away.
		onLineLibraryUtil.getUserInfo(mUserConfig.getAccountId());
	    initDataSet();
		// Labels are reread from UserConfig on every resume, so values stored there while another
		// screen was on top appear on return.
		mTVName.setText(mUserConfig.getAccount());
		mTVMail.setText(mUserConfig.getName());
		super.onResume();	
	}
	@Override
	protected void onPause() {
		// Pairs with the MobclickAgent.onResume call so the analytics session closes when the
		// screen leaves the foreground.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	private void initapi(){
		onLineLibraryUtil=new OnLineLibraryUtil(this);
		// Of all the callbacks in this interface, only getUserInfo does anything; every other one
		// is implemented as an empty method.
		onLineLibraryUtil.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {
			
			@Override
			public void userRegister(Map<String, Object> returnParmsMap) {
				
			}
			
			@Override
			public void userLogin(Map<String, Object> returnParmsMap) {
				
			}
			
			@Override
			public void sendRegisterVerificationCode(String status) {
				
			}
			
			@Override
			public void sendFindPasswordVerificationCode(String status) {
				
			}
			
			@Override
			public void setNewPasswordByVerificationCode(String status) {
				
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
			public void getUserInfo(String returnCode,final UserInfo mUserInfo) {
				// A null returnCode is taken as failure and nothing changes; otherwise mUserInfo
				// is used both for the console trace and for the posted update.
				if(returnCode!=null){
					System.out.println("mUserInfo"+mUserInfo.getHeadPictureUrl());
					// Posting makes initContent touch the image view on the main thread, whatever
					// thread delivers this callback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							initContent(mUserInfo.getHeadPictureUrl());
						}
					});
				}
			}
			
			@Override
			public void getPopProvinces(String modifySexStatus) {
				
			}
			
			@Override
			public void auto(List<ComapnyBean> comapnyBeans) {
				
			}
			
			@Override
			public void query(String nu, String ischeck, ArrayList<TraceItemBean> tracelist,
					String com, String status, String condition) {
				
			}
			
			@Override
			public void getUserStatus(String returnValue) {
				
			}
			
			@Override
			public void setOrderMoney(String returnCode) {
				
			}
			
			@Override
			public void searchExpressBillList(String returnCode, List<ExpressBill> expressBillList) {
				
			}
			
			@Override
			public void searchCourier(String returnCode, List<Couriers> couriersList) {
				
			}
			
			@Override
			public void preparePayOrder(String returnCode, C_Orders order) {
				
			}
			
			@Override
			public void payOrder(String returnCode, String cashHbId, String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {
			     
			}
			
			@Override
			public void newOrderQuickly(String returnCode, String orderId) {
				
			}
			
			@Override
			public void newOrder(String returnCode, String orderId) {
				
			}
			
			@Override
			public void modifyExpressBill(String returnCode) {
				
			}
			
			@Override
			public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mC_Orderss) {
				
			}
			
			@Override
			public void getOrder(String returnCode, C_Orders c_order) {
				
			}
			
			@Override
			public void getNearbyExpressUnits(String returnCode, List<ExpressUnits> expressUnitsList) {
				
			}
			
			@Override
			public void getPoiFromBaidu(String nu, ArrayList<BaiduPoiBean> baiduPoiBeenList) {
				
			}
			
			@Override
			public void getExpressList(String returnCode, List<Express> expressList) {
				
			}
			
			@Override
			public void getExpressBillList(String returnCode, String type,
					HashMap<String, ArrayList<ExpressBill>> hashMap) {
				
			}
			
			
			@Override
			public void getCUserInfo(String returnCode, C_UserInfo user) {
				
			}
			
			@Override
			public void getContactBillList(String returnCode, String type,
					HashMap<String, ArrayList<BillListBean>> hashMap) {
				
			}
			
			@Override
			public void getContactBill(String returnCode, BillInfo billInfo) {
				
			}
			
			@Override
			public void getCouponBalance(String returnCode, String couponBalance) {
				
			}
			
			@Override
			public void getCouriersOfExpressUnit(String returnCode, List<Couriers> couriersList) {
				
			}
			
			@Override
			public void getEaseToken(String easeToken) {
				
			}
			
			@Override
			public void getEwListOfOrder(String returnCode, String quoteOrderId, String orderId, List<String> ewNoList) {
				
			}
			
			@Override
			public void getMonthlySettlementOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mC_Orderss) {
				
			}
			
			@Override
			public void getMonthlySettlementList(String returnCode, String isLastPage,
					List<MonthCheckCourierBean> couriersList) {
				
			}
			
			@Override
			public void getMonthlyOrderList(String returnCode, String isLastPage, String totalCount, String amount,
					ArrayList<C_Orders> mC_Orderss, String logs) {
				
			}
			
			@Override
			public void getMonthlyCouriers(String returnCode, List<MonthCheckCourierBean> couriersList) {
				
			}
			
			@Override
			public void getAds(String returnValue, List<AdBean> mList) {
				
			}
			
			@Override
			public void doMonthlySettlement(String returnCode, String unbalancedMoth) {
				
			}
			
			@Override
			public void correctCourierMistake(String returnCode) {
				
			}
			
			@Override
			public void cancelOrder(String returnCode) {
				
			}
			
			@Override
			public void cancelContactBill(String returnValue) {
				
			}
			
			@Override
			public void acceptContactBill(String returnValue) {
				
			}
			
			@Override
			public void webReconciliation(String returnValue) {
				
			}
			
			@Override
			public void searchPlace(String nu, ArrayList<BaiduPoiBean> baiduPoiBeenList) {
				
			}
			
			@Override
			public void getCouriersAround(String returnCode, List<Couriers> couriersList) {
				
			}

			@Override
			public void addExpressBill(String returnCode, String ExpressBillId) {
				
			}

			@Override
			public void addContactBill(String returnValue, String contactBillId) {
				
			}

			@Override
			public void addEwToOrder(String returnValue) {
				
			}

			@Override
			public void deleteEwFromOrder(String returnValue) {
				
			}
		});
	}
}
