/*
 * Builds the settings tab: it inflates the menu, wires each row to the screen it opens, and shows
 * the user's name and coupon balance according to login state. Login state is read as a non-empty
 * account id from the shared UserConfig. Views that the static handler touches, the network helper
 * and the config sit in static fields so handler messages can reach them, and onDestroyView clears
 * them. The balance comes back through the OnLineLibraryUtil callback set in initapi, which must
 * run before any balance request, and is written to the view through the handler.
 */
package com.example.courierapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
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
import com.example.courierapp.chat.history.ChatAllHistoryFragment;
import com.example.courierapp.login.MotifyUserActivity;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.order.OrderUserMonthCheck;
import com.example.courierapp.tool.Red_web;
import com.example.courierapp.track.OrderFragment;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.example.courierapp.wxapi.ShareContent;
import com.example.courierapp.wxapi.UMSocialController;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zxing.activity.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFragment extends Fragment implements SocializeListeners.MulStatusListener{

	private FrameLayout frameLayout_about, frameLayout_account, frameLayout_order,frameLayout_message,
	frameLayout_share,frameLayout_order_histroy,frameLayout_red;
	
	private FrameLayout setRelativeLayout1;
	
	/**
	 * Static so the static handler can request the balance; it is null until initapi runs and
	 * again after onDestroyView, which is why the handler checks it.
	 */
	private static OnLineLibraryUtil mOlines; 
	
	private RelativeLayout zxing_lay;
	
	/**
	 * Static so the static handler can update the name; onDestroyView nulls them only while they
	 * still belong to the view being destroyed.
	 */
	private static TextView account_name,about_account_name,b_red_packet_title;
	
	private static UserConfig mUserConfig = UserConfig.getInstance();
	
	private TextView CouponBalance;
	
	/**
	 * Message codes for handler: HAND_MSG_REF redraws the account name, and HAND_MSG_BALANCE asks
	 * the server for the coupon balance.
	 */
	public static final int HAND_MSG_REF = 11;
	public static final int HAND_MSG_BALANCE = 12;
	
	/**
	 * Public and static so any class can send it these messages; built with no Looper argument, it
	 * is bound to the thread that initialises this class.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAND_MSG_REF:
				// The name view is null before any view exists and after onDestroyView, so the
				// refresh is skipped then.
				if (about_account_name == null) {
					break;
				}
				// An empty name shows the not-logged-in label instead of a blank.
				if (!mUserConfig.getName().equals("")) {
					about_account_name.setText(mUserConfig.getName());
				} else {
					about_account_name.setText("未登录");
				}
				break;
			case HAND_MSG_BALANCE:
				if (mOlines != null) {
					// This only starts the request; the result arrives in the getCouponBalance
					// callback installed by initapi.
					mOlines.getCouponBalance(mUserConfig.getAccountId());
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every view initView looked up exists; initapi must come
		// before the balance request because it creates mOlines.
		initEvent();
		initapi();
		mOlines.getCouponBalance(mUserConfig.getAccountId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return initView(inflater.inflate(R.layout.main_fragment_setting, containter,
				false));
	}

	public void initEvent() {
		frameLayout_red.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is judged by a non-empty account id; without one the tap opens the login
				// screen instead.
				if(!mUserConfig.getAccountId().equals("")){
					startActivity(new Intent(getActivity(),Red_web.class));
				}else {
					startActivity(new Intent(getActivity(),UserLogin.class));
				}
			}
		});
		zxing_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(getActivity(),
						CaptureActivity.class);
				Bundle bundle = new Bundle();
				// Extra read by CaptureActivity; request code 0 tags the result this fragment gets
				// back.
				bundle.putString("static","creat");
				openCameraIntent.putExtras(bundle);
				startActivityForResult(openCameraIntent, 0);
				MobclickAgent.onEvent(getActivity(), "new_order_quickly");
			}
		});
		
		frameLayout_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),About.class));
			}
		});

		frameLayout_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same account-id test as the red-packet row: profile editing when logged in,
				// login otherwise.
				if(!mUserConfig.getAccountId().equals(""))
					startActivity(new Intent(getActivity(),MotifyUserActivity.class));
				else {
					startActivity(new Intent(getActivity(),UserLogin.class));
				}
			}
		});

		frameLayout_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ChatAllHistoryFragment.class));
			}
		});
		
		frameLayout_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),OrderFragment.class));
			}
		});
		frameLayout_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareContent mShareContent=new ShareContent();
				mShareContent.setTitle("快递超人");
				mShareContent.setContent("我正在使用快递超人，超级方便");
				// The controller is configured with the activity before the content is set and the
				// share is started.
				UMSocialController.getInstance().umSocialConfig(getActivity());
				UMSocialController.getInstance().setShareContent(mShareContent);
				UMSocialController.getInstance().shareAppToFriend("我正在使用快递超人，超级方便");
			}
		});
		frameLayout_order_histroy.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),OrderUserMonthCheck.class));
			}
		});
	}

	/**
	 * The pattern always gives two decimals, e.g. 0.05 formats as "0.05" and 12 as "12.00".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");
	
	/**
	 * Only looks up views, and listeners are attached later in initEvent. Order history is hidden
	 * here and in both branches of isNotLogin, so in this class it stays hidden.
	 */
	public View initView(View view) {
		frameLayout_about = (FrameLayout) view.findViewById(R.id.about);
		frameLayout_account = (FrameLayout) view.findViewById(R.id.about_account);
		frameLayout_message = (FrameLayout) view.findViewById(R.id.b_message);
		frameLayout_order = (FrameLayout) view.findViewById(R.id.b_my_order);
		account_name = (TextView) view.findViewById(R.id.about_account_title);
		frameLayout_share = (FrameLayout) view.findViewById(R.id.share);
		frameLayout_order_histroy = (FrameLayout) view.findViewById(R.id.b_choose_month);
		frameLayout_order_histroy.setVisibility(View.GONE);
		CouponBalance = (TextView) view.findViewById(R.id.b_red_packet_text);
		b_red_packet_title = (TextView) view.findViewById(R.id.b_red_packet_title);
		zxing_lay = (RelativeLayout) view.findViewById(R.id.b_choose_zxing);
		setRelativeLayout1 =	(FrameLayout) view.findViewById(R.id.set_relativeLayout1);
		about_account_name = (TextView) view.findViewById(R.id.about_account_name);
		frameLayout_red = (FrameLayout) view.findViewById(R.id.b_red_packet);
		return view;
	}

	/**
	 * Applies the login state each time the fragment resumes. Logged out hides the message, order,
	 * red-packet and set_relativeLayout1 rows and shows placeholder texts. Logged in shows those
	 * rows and the name, and asks the handler to fetch the balance.
	 */
	private void isNotLogin() {
		if (mUserConfig.getAccountId().equals("")) {
			frameLayout_message.setVisibility(View.GONE);
			frameLayout_order.setVisibility(View.GONE);
			frameLayout_order_histroy.setVisibility(View.GONE);
			setRelativeLayout1.setVisibility(View.GONE);
			account_name.setText("帐号");
			about_account_name.setText("未登录");
			CouponBalance.setText("点击领取");
			CouponBalance.setTextSize(17); 
			b_red_packet_title.setText("红包");
			
			frameLayout_red.setVisibility(View.GONE);
			// Logged out uses the set_off_text colour and logged in the set_money_text colour,
			// both at text size 17.
			CouponBalance.setTextColor(getActivity().getResources().getColor(R.color.set_off_text));
			} else {
				setRelativeLayout1.setVisibility(View.VISIBLE);
				frameLayout_message.setVisibility(View.VISIBLE);
				frameLayout_order.setVisibility(View.VISIBLE);
				    frameLayout_order_histroy.setVisibility(View.GONE);
				about_account_name.setText(mUserConfig.getName());
				
				CouponBalance.setTextColor(getActivity().getResources().getColor(R.color.set_money_text));
				CouponBalance.setTextSize(17); 
				frameLayout_red.setVisibility(View.VISIBLE);
				// Goes through the handler, whose HAND_MSG_BALANCE case skips the request while
				// mOlines is null.
				handler.sendEmptyMessage(HAND_MSG_BALANCE);
			}
		
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so a login or logout made on another screen shows up when the user
		// returns here.
		isNotLogin();
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		View view = getView();
		// Clears the static references only if they still point at this fragment's views, so a
		// newer instance that has already replaced them keeps its own; CouponBalance is an
		// instance field and is not cleared here.
		if (view != null && account_name == view.findViewById(R.id.about_account_title)) {
			account_name = null;
			about_account_name = null;
			b_red_packet_title = null;
			mOlines = null;
		}
		super.onDestroyView();
	}
	
	private void initapi(){
		mOlines = new OnLineLibraryUtil(getActivity());
		// Of these callbacks only getCouponBalance has a body; the rest are empty, since this
		// fragment issues only balance requests.
		mOlines.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

			public void webReconciliation(String returnCode) {
			}

			public void userRegister(Map<String, Object> registerInfo) {
			}

			public void userLogin(Map<String, Object> loginInfo) {
				
			}

			public void searchCourier(String returnCode,
					List<Couriers> mCourierList) {
			
			}

			public void searchPlace(String returnValue,
					ArrayList<BaiduPoiBean> result) {
				
			}

			public void query(String state, String message,
					ArrayList<TraceItemBean> traceList, String nu, String com,
					String companyName) {
		
			}

			public void preparePayOrder(String returnCode, C_Orders order) {
				
			}

			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {
				
			}

			public void newOrderQuickly(String returnCode, String orderId) {
		
			}

			public void newOrder(String returnCode, String orderId) {
				
			}

			public void modifyPassword(String modifyPasswordStatus) {
				
			}

			public void modifyName(String modifyNameStatus) {
				
			}

			public void modifyHeadPicture(String modifyHeadPictureStatus) {
				
			}

			public void getUserStatus(String accountStatus) {

			}

			public void getUserInfo(String returnCode, UserInfo mUserInfo) {
	
			}

			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> pois) {
				
			}

			public void getOrderList(String returnCode, String serialId,
					ArrayList<C_Orders> orders) {
				
			}

			public void getOrder(String returnCode, C_Orders order) {
				
			}

			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> neEus) {
				
			}

			public void getExpressList(String returnCode, List<Express> expresses) {
				
			}

			@Override
			public void getExpressBillList(String returnCode,
					String analyesResult,
					HashMap<String, ArrayList<ExpressBill>> ebMap) {
				
			}

			public void getEwListOfOrder(String returnValue, String returnCount,
					String ewCount, List<String> ewList) {
				
			}

			public void getEaseToken(String tokenId) {
				
			}

			// balance arrives in cents and is shown in yuan
			public void getCouponBalance(String returnCode,
					final String mCouponBalance) {
				// A returnCode of "1" means success; any other non-null code leaves the text
				// unchanged, while null resets it to 0.00 元.
				if(returnCode!=null){
					if(returnCode.equals("1")){
						// Posted through the shared handler so the view is updated on that
						// handler's thread, not inside the callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// For example "1234" gives 1234/100.0 = 12.34, shown as "12.34元";
								// a value that is not an integer makes Integer.valueOf throw
								// inside the posted runnable.
								CouponBalance.setText(df3.format(Integer.valueOf(mCouponBalance)/100.0)+"元");
							}
						});
					
					}
				}else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							CouponBalance.setText("0.00 元");
						}
					});
					
				}
			}

			public void addExpressBill(String returnValue, String expressAddress) {
				
			}

			public void addEwToOrder(String returnValue) {
				
			}

			public void setOrderMoney(String returnValue) {
				
			}

			public void correctCourierMistake(String returnValue) {
				
			}

			public void setNewPasswordByVerificationCode(String returnValue) {
				
			}

			public void sendRegisterVerificationCode(String returnValue) {
				
			}

			public void sendFindPasswordVerificationCode(String returnValue) {
				
			}

			public void modifyExpressBill(String returnValue) {
				
			}

			public void getPopProvinces(String provincesList) {
				
			}

			public void getMonthlyOrderList(String returnCode,
					String serialId, String ordersCount, String ordersMoneyStr,
					ArrayList<C_Orders> mOrderList,String selectedKey) {
				
			}

			public void getMonthlySettlementList(String returnCode,
					String serialNumber,
					List<MonthCheckCourierBean> courierList) {
				
			}

			public void doMonthlySettlement(String returnCode,
					String montylySettlementId) {
				
			}

			public void getMonthlySettlementOrderList(String returnCode,
					String serialId, ArrayList<C_Orders> o) {
				
			}

			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> couriers) {
				
			}

			public void getCouriersAround(String returnValue,
					List<Couriers> couriers) {
				
			}

			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> courierList) {
				
			}

			public void deleteEwFromOrder(String returnValue) {
				
			}

			public void getAds(String returnValue, List<AdBean> ads) {
				
			}

			public void searchExpressBillList(String returnValue,
					List<ExpressBill> ebs) {
				
			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo mC_UserInfo) {
			}

			@Override
			public void getContactBillList(String returnCode,
					String serialNumber,
					HashMap<String, ArrayList<BillListBean>> billListMap) {
			}

			@Override
			public void getContactBill(String returnCode, BillInfo billInfo) {
			}

			@Override
			public void acceptContactBill(String returnCode) {
			}

			@Override
			public void cancelContactBill(String returnCode) {
			}

			@Override
			public void cancelOrder(String returnCode) {
				
			}

			@Override
			public void addContactBill(String returnCode, String contactBillId) {
			}

		@Override
		public void auto(List<ComapnyBean> getAutoCompany) {
			
		}

		});
	}

	/**
	 * Share-result callback: status 200 shows a success toast, and any other code shows a failure
	 * toast that includes it, e.g. 500 gives 分享失败[500].
	 */
	@Override
	public void onComplete(MultiStatus multiStatus, final int stCode,
			SocializeEntity entity) {
		if (stCode == 200) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "分享成功.", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "分享失败[" + stCode + "] ",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
