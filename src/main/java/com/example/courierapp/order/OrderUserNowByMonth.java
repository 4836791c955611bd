/*
 * Shows the monthly-settlement couriers for the logged-in account and opens a courier's monthly
 * order list when a row is tapped. onCreate runs initView to wire the title, back button,
 * pull-to-refresh list and empty-state layout, then runs initApi to register the network callback.
 * Each onResume asks OnLineLibraryUtil for the couriers of the current account id. The reply
 * arrives in the callback's getMonthlyCouriers, which posts its work through the Handler and then
 * fills or clears mUserList, rebuilds the adapter and shows toasts according to the return code.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderUserNowByMonth extends Activity {
	private TextView back;
	private TextView title;
	private PullToRefreshListView mListView;
	/**
	 * Rows that item clicks index into; the callback refills it on code "1" and empties it on
	 * codes "2" and "5".
	 */
	private List<MonthCheckCourierBean> mUserList = new ArrayList<MonthCheckCourierBean>();;
	private MonthCourierListAdapter mAdapter;
	/**
	 * Runs the callback's list and toast updates on the thread that created the activity, the main
	 * thread, where view changes must happen.
	 */
	private Handler handle = new Handler();
	private RelativeLayout track_no_express;
	/**
	 * Shared configuration that supplies the account id sent with each courier request in
	 * onResume.
	 */
	private UserConfig mUserConfig = UserConfig.getInstance();
	private int i = 1;
	private OnLineLibraryUtil mOlines;
	public static String isLastPages = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_now_user);
		initView();
		// initApi has to run here, because onResume comes after onCreate and calls mOlines;
		// without it that call would hit a null reference.
		initApi();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("选择月结快递员");
		back = (TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderUserNowByMonth.this.finish();
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.c_now_user_list);

		// 设置模式
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// 为每个模式设置标签
		mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
		mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
		// A pull only starts GetDataTask, which waits and then closes the refresh header; it sends
		// no new request, so the list data stays as it was.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!mListView.isHeaderShown()) {
							mListView.isFooterShown();
						}

						new GetDataTask().execute();

					}
				});
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						System.out.println("mUserList" + mUserList.size());
						// 列表头部占一个位置
						MonthCheckCourierBean mMonthCheckCourierBean = mUserList.get( position -1);
						// The header occupies position 0, so a tap at position 3 reads mUserList
						// index 2. That row's courier id goes to OrderDoMonthList under the key
						// "id".
						Intent intent = new Intent();
						intent.setClass(OrderUserNowByMonth.this,
								OrderDoMonthList.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", mMonthCheckCourierBean.getCourierId());
						intent.putExtras(bundle);
						OrderUserNowByMonth.this.startActivity(intent);
					}
				});

		// Empty-state layout, hidden on code "1" and shown on code "5".
		track_no_express = (RelativeLayout) findViewById(R.id.c_now_user_express);
	}

	/**
	 * doInBackground sleeps 2000 ms off the main thread and returns null; an interrupt just ends
	 * the wait early. onPostExecute then runs on the main thread, where onRefreshComplete may
	 * touch the view.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			mListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	private void loadNextPage() {
		i++;
		if (isLastPages.equals("0")) {
			
		}
	}

	/**
	 * Binds OnLineLibraryUtil to this activity and registers a callback for every HttpCallBack
	 * method; only getMonthlyCouriers has a body, and all the others are empty so the interface is
	 * satisfied.
	 */
	private void initApi() {
		mOlines = new OnLineLibraryUtil(this);
		mOlines.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
			}

			@Override
			public void cancelContactBill(String returnValue) {
			}

			@Override
			public void getUserStatus(String status) {
			}

			@Override
			public void correctCourierMistake(String returnCode) {
			}

			@Override
			public void cancelOrder(String returnCode) {
			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage,
					List<MonthCheckCourierBean> mMonthCheckCourierBeans) {
			}

			@Override
			public void doMonthlySettlement(String returnCode,
					String montylySettlementId) {
			}

			@Override
			public void getExpressBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> expressBillBeans) {
			}

			@Override
			public void modifyExpressBill(String code) {
			}

			@Override
			public void getCouponBalance(String code, String mCouponBalance) {
			}

			@Override
			public void addExpressBill(String returncode, String id) {
			}

			@Override
			public void addContactBill(String returnValue, String id) {
			}

			@Override
			public void acceptContactBill(String returnValue) {
			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mC_Orders) {
			}

			@Override
			public void setOrderMoney(String code) {
			}

			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> eList) {
			}

			@Override
			public void newOrderQuickly(String returnCode, String courierID) {
			}

			@Override
			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {
			}

			@Override
			public void getContactBill(String returnCode, BillInfo mBillInfo) {
			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo user) {
			}

			@Override
			public void getEaseToken(String tokenKey) {
			}

			@Override
			public void query(String code, String message,
					ArrayList<TraceItemBean> postBeanList, String num,
					String com, String state) {
			}

			@Override
			public void auto(List<ComapnyBean> companyBean) {
			}

			@Override
			public void getContactBillList(String returnCode, String isLastPage,
					HashMap<String, ArrayList<BillListBean>> contactBillBeans) {
			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
			}

			@Override
			public void modifyName(String modifyNameStatus) {
			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> expressBillBeans) {
			}

			@Override
			public void searchCourier(String returnCode, List<Couriers> couriers) {
			}

			@Override
			public void getPopProvinces(String modifySexStatus) {
			}

			@Override
			public void newOrder(String returnCode, String orderId) {
			}

			@Override
			public void getUserInfo(String code, UserInfo userInfo) {
			}

			@Override
			public void getPoiFromBaidu(String status,
					ArrayList<BaiduPoiBean> mBaiduPoiBeans) {
			}

			@Override
			public void getOrder(String returnCode, C_Orders mC_Order) {
			}

			@Override
			public void webReconciliation(String status) {
			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> couriers) {
			}

			@Override
			public void getCouriersAround(String returnCode,
					List<Couriers> couriers) {
			}

			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewList) {
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> mC_Orders,
					String maxOrderId) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String status) {
			}

			@Override
			public void addEwToOrder(String returnValue) {
			}

			@Override
			public void getAds(String returnValue, List<AdBean> mList) {
			}

			@Override
			public void preparePayOrder(String returnCode, C_Orders mC_Order) {
			}

			@Override
			public void getExpressList(String returnCode, List<Express> sList) {
			}

			@Override
			public void getMonthlyCouriers(final String returnValue,
					final List<MonthCheckCourierBean> mMonthCheckCourierBeans) {
				// The reply may come off the main thread, so all handling is posted to handle
				// before any view or toast is touched.
				handle.post(new Runnable() {
					public void run() {
						// Return codes: "1" success, "2" parameter error, "3" server error, "4"
						// unknown courier number, "5" no couriers. Any other value matches no
						// branch and changes nothing.
						if (returnValue.equals("1")) {
							track_no_express.setVisibility(View.GONE);
							// With the footer shown, results are appended; otherwise they replace
							// the list. For example, 5 held rows plus 3 returned gives 8 with the
							// footer shown, or 3 without it.
							if (mListView.isFooterShown()) {
								mUserList.addAll(mMonthCheckCourierBeans);

                                  
							} else {
								mUserList.clear();
								mUserList.addAll(mMonthCheckCourierBeans);

								
							}
							// Turns off pulling in both directions after a successful load, so
							// later pulls start nothing. The end-label texts set next only show if
							// the mode is enabled again.
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);
							mListView.getLoadingLayoutProxy(false, true)
									.setRefreshingLabel("正在加载");
							mListView.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("松开即刷新");
							mListView.getLoadingLayoutProxy(false, true)
									.setPullLabel("加载更多");
							
							
								// A fresh adapter is built on each success from the list the
								// server returned and attached to the list view, replacing the
								// earlier one.
								mAdapter = new MonthCourierListAdapter(
										OrderUserNowByMonth.this, mMonthCheckCourierBeans);

								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							

						} else if (returnValue.equals("2")) {
							// Code "2" shows a toast, empties mUserList and rebuilds the adapter
							// from the returned list.
							Toast.makeText(OrderUserNowByMonth.this,
									"错误编码2：参数异常", Toast.LENGTH_SHORT).show();
							mUserList.clear();
						    mAdapter = new MonthCourierListAdapter(
										OrderUserNowByMonth.this, mMonthCheckCourierBeans);

								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();

						} else if (returnValue.equals("3")) {
							// Codes "3" and "4" only show a toast and leave the rows and the
							// adapter as they were.
							Toast.makeText(OrderUserNowByMonth.this,
									"错误编码3：服务器异常", Toast.LENGTH_SHORT).show();
						} else if (returnValue.equals("4")) {
							Toast.makeText(OrderUserNowByMonth.this,
									"错误编码4：快递员编号不存在", Toast.LENGTH_SHORT).show();

						} else if (returnValue.equals("5")) {
							// Code 5 shows the empty-state layout and empties the list.
							track_no_express.setVisibility(View.VISIBLE);
							mUserList.clear();
							// The adapter here wraps mUserList itself, which was just emptied, so
							// no rows are shown and no item can be clicked.
							mAdapter = new MonthCourierListAdapter(OrderUserNowByMonth.this, mUserList);
							mListView.setAdapter(mAdapter);

						}

					}
				});
			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {
			}

			@Override
			public void searchPlace(String status,
					ArrayList<BaiduPoiBean> mBaiduPoiBeans) {
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mCOrders) {
			}

			@Override
			public void deleteEwFromOrder(String returnValue) {
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the courier list every time the screen comes to the foreground, including on
		// return from OrderDoMonthList. The result arrives later in getMonthlyCouriers.
		mOlines.getMonthlyCouriers(mUserConfig.getAccountId());
	}

}
