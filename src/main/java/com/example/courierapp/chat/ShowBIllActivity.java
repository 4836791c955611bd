/*
 * Shows the express bill numbers attached to one order and lets the user open tracking for a bill.
 * onCreate sets up the views and listeners, registers an OnLineLibraryUtil callback, then reads
 * orderid, status and companyId from the launching Intent and requests the order's bill list. The
 * getEwListOfOrder callback posts to the main-thread Handler, which either fills the ListView or
 * shows a toast for the return code. Tapping a row reads the shared bill-number list and the
 * stored status, then either starts TraceItemByJson with the company name and bill number or shows
 * a toast.
 */
package com.example.courierapp.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.home.C_OrderListAdapter;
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
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.track.TraceItemByJson;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看快递单页面
 */
public class ShowBIllActivity extends Activity {
	/**
	 * Created during Activity construction, so it is bound to the main thread's looper; every
	 * network callback posts through it so that views and toasts are touched on the UI thread.
	 */
	private Handler handler = new Handler();
	private ListView mListView;
	private C_OrderListAdapter mAdapter;
	private UserConfig mUser = UserConfig.getInstance();
	/**
	 * Bill numbers in row order, appended by the success callback and indexed by the item click
	 * listener, so row positions map directly to entries here.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * Order status from the launching Intent; only the value "3" lets a row open tracking.
	 */
	private String mStatus;
	private TextView message, title, back;
	/**
	 * Company id from the Intent, used to look up the company name passed on to the tracking
	 * screen.
	 */
	private String companyId;

	private OnLineLibraryUtil mOnline;

	/**
	 * The call order matters: init assigns back before initListener uses it, and initApi creates
	 * mOnline before the request below is sent.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_bills);
		init();
		initListener();
		initApi();

		// Without extras no request is made and the list stays empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String orderid = bundle.getString("orderid");
			mStatus = bundle.getString("status");
			companyId = bundle.getString("companyId");
			// The request is asynchronous; its result arrives in the getEwListOfOrder callback
			// registered in initApi, together with the account id from the UserConfig singleton
			// and two fixed arguments.
			mOnline.getEwListOfOrder(mUser.getAccountId(), orderid, "20", "1");

		}
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.shpw_bill_list);
		message = (TextView) findViewById(R.id.b_show_no_bill);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("查看快递单");
		back = (TextView) findViewById(R.id.app_back_text2);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same order the adapter was built from, so it selects the
				// tapped bill number.
				String billid = list.get(position);
				// The company name is looked up in the local database on every click rather than
				// cached.
				String companyName = DatabaseBox.getInstance().getmCompanyDao()
						.selectCom(companyId);
				Intent intent;
				// 只有已付款的订单（状态3）才能跟踪快递单
				if (mStatus.equals("3")) {
					// The tracking screen receives the company name under "com" and the bill
					// number under "billid".
					intent = new Intent(ShowBIllActivity.this,
							TraceItemByJson.class);
					Bundle bundle = new Bundle();
					bundle.putString("com", companyName);
					bundle.putString("billid", billid);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// The toast is posted to the main-thread handler; onItemClick itself already
					// runs on the UI thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ShowBIllActivity.this, "订单未付款，暂时无法跟踪",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});

	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	
	/**
	 * 初始化接口
	 */

	private void initApi() {

		// Its callback interface has one method per server call; this screen handles only
		// getEwListOfOrder, and the other methods are left empty.
		mOnline = new OnLineLibraryUtil(ShowBIllActivity.this);
		mOnline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void newOrder(String returnCode, String orderId) {
				
			}

			@Override
			public void addContactBill(String returnValue, String id) {
				
			}

			@Override
			public void addExpressBill(String returncode, String id) {
				
			}

			@Override
			public void modifyExpressBill(String code) {
				
			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {

			}

			@Override
			public void sendRegisterVerificationCode(String status) {

			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {

			}

			@Override
			public void getUserInfo(String returncode,
					UserInfo mUserInfo) {

			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {

			}

			@Override
			public void setNewPasswordByVerificationCode(String status) {

			}

			@Override
			public void modifyName(String modifyNameStatus) {

			}

			@Override
			public void getPopProvinces(String modifySexStatus) {

			}

			@Override
			public void getExpressList(String returnCode,
					List<Express> list) {

			}

			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> list) {

			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {

			}

			@Override
			public void searchCourier(String returnCode,
					List<Couriers> list) {

			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> list) {

			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {

			}

			@Override
			public void getExpressBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> map) {

			}

			@Override
			public void cancelContactBill(String returnValue) {

			}

			@Override
			public void acceptContactBill(String returnValue) {

			}

			@Override
			public void getContactBill(String returnCode,
					BillInfo mBillInfo) {

			}

			@Override
			public void webReconciliation(String returncode) {

			}

			@Override
			public void getContactBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<BillListBean>> map) {

			}

			@Override
			public void getCUserInfo(String returncode,
					C_UserInfo user) {

			}

			@Override
			public void preparePayOrder(String returnCode,
					C_Orders mC_Orders) {

			}

			@Override
			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {

			}

			@Override
			public void getOrderList(String returnCode,
					String isLastPage,
					ArrayList<C_Orders> mList) {

			}

			public void getOrder(String returnCode, C_Orders mList) {

			}

			// isLastPage and ewCount are not read here, so only the first page of bill numbers is
			// ever shown.
			@Override
			public void getEwListOfOrder(String returnCode,
					final String isLastPage, String ewCount,
					final List<String> ewNumbers) {
				
				// A null returnCode is taken to mean the request never got a server answer, and it
				// shows the network message in the final else branch.
				if (returnCode != null) {
					if (returnCode.equals("1")) {
						// Code "1" is success. Codes "2" through "8" each show their own toast,
						// and any other code does nothing.
						handler.post(new Runnable() { // 返回正确信息

									@Override
									public void run() {
										// The numbers are appended to list rather than replacing
										// it, so a second successful response would add its rows
										// after the existing ones.
										list.addAll(ewNumbers);
										// The cast requires the callback to pass an ArrayList. The
										// adapter also receives mStatus so it can render rows
										// according to the order's status.
										mAdapter = new C_OrderListAdapter(
												ShowBIllActivity.this,
												(ArrayList<String>) ewNumbers,
												mStatus);
										mListView.setAdapter(mAdapter);
										// setAdapter already triggers a full redraw, so this extra
										// notify only repeats it.
										mAdapter.notifyDataSetChanged();

									}
								});
					} else if (returnCode.equals("2")) {
						handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShowBIllActivity.this,
												"错误编码2：参数异常",
												Toast.LENGTH_SHORT).show();
									}
								});
					} else if (returnCode.equals("3")) {
						handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShowBIllActivity.this,
												"错误编码3：服务器异常",
												Toast.LENGTH_SHORT).show();
									}
								});
					} else if (returnCode.equals("4")) {
						handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShowBIllActivity.this,
												"错误编码8：客户编号不存在",
												Toast.LENGTH_SHORT).show();
									}
								});
					} else if (returnCode.equals("5")) {
						handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShowBIllActivity.this,
												"错误编码5：订单编号不存在",
												Toast.LENGTH_SHORT).show();
									}
								});
					} else if (returnCode.equals("6")) {
						handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShowBIllActivity.this,
												"错误编码6：该订单不属于该快递员",
												Toast.LENGTH_SHORT).show();
									}
								});
					} else if (returnCode.equals("7")) {
						handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShowBIllActivity.this,
												"无数据", Toast.LENGTH_SHORT)
												.show();
									}
								});
					} else if (returnCode.equals("8")) {
						handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ShowBIllActivity.this,
												"非法请求", Toast.LENGTH_SHORT)
												.show();
									}
								});
					}
				} else {
					// Reached when returnCode is null.
					handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ShowBIllActivity.this,
											"网络不给力", Toast.LENGTH_SHORT)
											.show();
								}
							});
				}
			}

			@Override
			public void cancelOrder(String returnCode) {

			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> list) {

			}

			@Override
			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> list) {

			}

			@Override
			public void getEaseToken(String tokenKey) {

			}

			@Override
			public void getUserStatus(String status) {

			}

			@Override
			public void auto(List<ComapnyBean> sList) {

			}

			@Override
			public void query(String code, String message,
					ArrayList<TraceItemBean> list, String num,
					String com1, String state) {

			}

			@Override
			public void searchPlace(String returnValue,
					ArrayList<BaiduPoiBean> list) {

			}

			@Override
			public void newOrderQuickly(String returnCode, String courierID) {

			}

			@Override
			public void setOrderMoney(String code) {

			}

			@Override
			public void getCouponBalance(String code, String couponBalance) {

			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage,
					ArrayList<C_Orders> orderList) {

			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney,
					ArrayList<C_Orders> orderList, String maxOrderId) {

			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage,
					List<MonthCheckCourierBean> list) {

			}

			@Override
			public void doMonthlySettlement(String returnCode,
					String monthlySettlementId) {

			}

			@Override
			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> list1) {

			}

			@Override
			public void correctCourierMistake(String returnCode) {

			}

			@Override
			public void getAds(String returnCode, List<AdBean> list) {

			}

			@Override
			public void addEwToOrder(String returnValue) {

			}

			

			@Override
			public void getCouriersAround(String returnCode,
					List<Couriers> list) {
				
			}

			@Override
			public void deleteEwFromOrder(String returnValue) {
				
			}

		});
	}

	/**
	 * Nothing is reloaded on resume; the list is fetched only once, in onCreate.
	 */
	protected void onResume() {
		super.onResume();
	}

}
