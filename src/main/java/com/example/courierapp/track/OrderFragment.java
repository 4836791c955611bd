/*
 * Shows the user's orders in a pull-to-refresh list with two tabs, each requesting a different
 * status code ("83" or "3") ten orders per page. Every request goes through OnLineLibraryUtil,
 * whose getOrderList callback, registered in initEvent, stores the last-page flag and posts list
 * changes to the main thread through the shared handler. The page counter i ties requests to
 * replies: requests set it to 1 or raise it, and the callback reads it to choose between replacing
 * and appending mOrderList. Tab selection on button1 decides which status code every refresh,
 * next-page and resume request uses.
 */
package com.example.courierapp.track;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.utils.C_IntentObj;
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
import com.example.courierapp.common.CustomZxingDialog;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.order.OrderUserMonthCheck;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends Activity {

	private PullToRefreshListView mListView;
	/**
	 * Shared with the adapter, which keeps this same list object, so clear and addAll here show up
	 * after notifyDataSetChanged without building a new adapter.
	 */
	ArrayList<C_Orders> mOrderList = new ArrayList<C_Orders>();
	private RelativeLayout track_no_express;
	private Button button1, button2;
	private ImageView btn_fragment_top_add_image;
	/**
	 * Created with the activity, so runnables posted from the request callback run on the main
	 * thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	private OrderPageAdapter mAdapter;
	private OnLineLibraryUtil mOnline;
	private PreferenceUtils mPreferenceUtils;
	private UserConfig mUser = UserConfig.getInstance();
	private TextView back;
	/**
	 * Last-page flag from the latest reply; only "0" lets loadNextPage send a request, so while it
	 * is still null no further page is fetched.
	 */
	private String isLastPages = null;
	/**
	 * Page number of the latest request: 1 means a fresh first page, above 1 means the reply is
	 * appended. For example, the first load sets 1 and two footer pulls raise it to 3.
	 */
	private int i = 1;
	private TextView btn_fragment_top_yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_order);
		initView();
		initContent();
		initEvent();
		// Only showZingDialog reads this, so it can be set after the listeners are wired.
		mPreferenceUtils = PreferenceUtils.getInstance(this);
	}

	public void initContent() {

		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The adapter index is the clicked position minus one, because the
						// refreshable list puts a row ahead of the orders; position 1 opens the
						// first order.
						C_Orders mc = (C_Orders) mAdapter
								.getItem(arg2 - 1);
						// The chosen order goes to B_Order both through C_IntentObj and as its id
						// in the extras.
						C_IntentObj.setmC_Orders(mc);
						Intent intent = new Intent(OrderFragment.this,
								B_Order.class);
						Bundle bundle = new Bundle();
						bundle.putString("status", "0");
						bundle.putString("orderId", mc.getOrderId());
						intent.putExtras(bundle);
						startActivity(intent);
					};
				});
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected flag is not only visual: the refresh listener, loadNextPage and
				// onResume read button1.isSelected() to choose the status code.
				button2.setSelected(false);
				button1.setSelected(true);
				button1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.top_qh01_01));
				button2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.top_qh01_02));
				// The tab click starts again at page 1, with the page size that paging uses.
				mOnline.getOrderList(mUser.getAccountId(), "83", 10, i = 1);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button1.setSelected(false);
				button2.setSelected(true);
				button1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.top_qh02_01));
				button2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.top_qh02_02));
				mOnline.getOrderList(mUser.getAccountId(), "3", 10, i = 1);
			}
		});
	}

	public void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.track_order_list);
		// Starts with pull-down only; the callback switches to BOTH when a reply says more pages
		// exist, which exposes the footer that calls loadNextPage.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
		mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The same listener serves both ends, for the selected tab. The header means reload
				// its page 1. The footer means fetch its next page.
				if (mListView.isHeaderShown()) {
					mOnline.getOrderList(mUser.getAccountId(), button1.isSelected() ? "83" : "3", 10, i = 1);
				} else if (mListView.isFooterShown()) {
					System.out.println("111111111111111");
					loadNextPage();
				}
				// GetDataTask does not wait for the request; it ends the refresh animation after a
				// fixed two seconds, whatever the reply or its timing.
				new GetDataTask().execute();
				
			}
		});

		track_no_express = (RelativeLayout) findViewById(R.id.track_no_express);
		button1 = (Button) findViewById(R.id.btn_order_1);
		button2 = (Button) findViewById(R.id.btn_order_2);
		// button1 starts selected, so the first load in onResume asks for status "83".
		button1.setSelected(true);
		button1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.top_qh01_01));
		btn_fragment_top_add_image = (ImageView) findViewById(R.id.btn_fragment_top_add_image);
		btn_fragment_top_add_image.setVisibility(View.GONE);
		back = (TextView) findViewById(R.id.order_top_text2);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_fragment_top_yue = (TextView) findViewById(R.id.btn_fragment_top_yue);
		btn_fragment_top_yue.setVisibility(View.VISIBLE);
		btn_fragment_top_yue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderFragment.this,
						OrderUserMonthCheck.class));
			}
		});

	}

	private void showZingDialog() {
		String title = "";
		// The stored prize flag must equal "1" for the title that also mentions the prize draw;
		// any other value gets the shorter title.
		if (mPreferenceUtils.getHasPrize().equals("1")) {
			title = "扫描快递员的“寄件二维码”后可以快速创建订单，订单付款后参加抽奖";
		} else {
			title = "扫描快递员的“寄件二维码”后可以快速创建订单";
		}
		CustomZxingDialog.Builder builder = new CustomZxingDialog.Builder(
				this, false);
		builder.setTitle(title);
		builder.setNegativeButton("开始扫描",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent openCameraIntent = new Intent(
								OrderFragment.this, CaptureActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("static", "creat");
						openCameraIntent.putExtras(bundle);
						startActivityForResult(openCameraIntent, 0);
					}
				});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 上拉加载更多 是否有下一页
	private void loadNextPage() {

		// The counter is raised before the last-page check, so it advances even when no request is
		// sent.
		i++;
		// Only an explicit "0" from the last reply requests the next page of the selected tab; for
		// example, after page 1 with flag "0", i becomes 2 and page 2 is requested. Any other
		// flag, null included, drops the footer by going back to pull-down mode.
		if ("0".equals(isLastPages)) {
			if (button1.isSelected()) {
				mOnline.getOrderList(mUser.getAccountId(), "83", 10, i);
			} else {
				mOnline.getOrderList(mUser.getAccountId(), "3", 10, i);
			}
		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			});
		}
	}

	@Override
	public void onPause() {
		// Analytics session tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		// The listeners are set again here; each setter replaces the earlier listener, so nothing
		// stacks up.
		initContent();
		if (button1.isSelected()) {
			// This reloads page 1 of the selected tab, using its status code.
			mOnline.getOrderList(mUser.getAccountId(), "83", 10, i = 1);
		} else {
			mOnline.getOrderList(mUser.getAccountId(), "3", 10, i = 1);
		}
		super.onResume();
	}

	public void initEvent() {
		// mOnline exists only from here on, and the listeners above all call it; onCreate
		// therefore runs this before the first onResume load.
		mOnline = new OnLineLibraryUtil(this);
		// Only getOrderList does any work; every other callback in this listener has an empty
		// body.
		mOnline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> mList) {

			}

			public void getPopProvinces(String returnCode) {

			}

			public void modifyPassword(String returnCode) {

			}

			public void modifyName(String returnCode) {

			}

			public void modifyHeadPicture(String returnCode) {

			}

			public void getExpressList(String returnCode, List<Express> mList) {

			}

			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> mList) {

			}

			public void searchCourier(String returnCode, List<Couriers> mList) {

			}

			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> mList) {

			}

			public void getOrderList(final String returnCode,
					final String isLastPage, final ArrayList<C_Orders> mList) {
				// Stored at once, outside the posted runnable, so the flag is already updated when
				// loadNextPage next reads it.
				isLastPages = isLastPage;
				System.out.println("isLastPages" + isLastPages);
				// A null returnCode means no reply at all: the empty view is hidden and a network
				// toast shown, and the list stays as it was.
				if (returnCode != null) {
					handler.post(new Runnable() {
						public void run() {
							if (mList != null) {
								if (returnCode != null) {
									if (returnCode.equals("1")) {
										// A page counter above 1 means this reply is a next page,
										// so it is appended. Otherwise the list is replaced.
										if (i > 1) {
											mOrderList.addAll(mList);

										} else {
											mOrderList.clear();
											mOrderList.addAll(mList);
										}
										// A last page allows pull-down only; otherwise BOTH
										// enables the footer with its own labels, and pulling it
										// calls loadNextPage.
										if (isLastPage.equals("1")) {
											mListView
													.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
										} else {
											mListView.setMode(PullToRefreshBase.Mode.BOTH);
											mListView
													.getLoadingLayoutProxy(
															false, true)
													.setRefreshingLabel("正在加载");
											mListView
													.getLoadingLayoutProxy(
															false, true)
													.setReleaseLabel("松开即刷新");
											mListView
													.getLoadingLayoutProxy(
															false, true)
													.setPullLabel("加载更多");
										}
										// A new adapter is bound only for page 1; later pages
										// reuse the existing one, since it holds mOrderList
										// itself.
										if (i <= 1) {
											mAdapter = new OrderPageAdapter(
													OrderFragment.this,
													mOrderList);
											mListView.setAdapter(mAdapter);

										}

										mAdapter.notifyDataSetChanged();
										track_no_express
												.setVisibility(View.GONE);
									} else if (returnCode.equals("2")) {
										// 参数异常
										Toast.makeText(OrderFragment.this,
												"参数异常", Toast.LENGTH_SHORT)
												.show();
									} else if (returnCode.equals("3")) {
										// 服务器异常
										Toast.makeText(OrderFragment.this,
												"服务器异常", Toast.LENGTH_SHORT)
												.show();
									} else if (returnCode.equals("4")) {
										// 客户id不存在
										Toast.makeText(OrderFragment.this,
												"客户编号不存在",
												Toast.LENGTH_SHORT).show();
									} else if (returnCode.equals("5")) {
										// 订单状态不存在
										Toast.makeText(OrderFragment.this,
												"订单状态不存在",
												Toast.LENGTH_SHORT).show();
									} else if (returnCode.equals("6")) {
										// 订单为空
										if (i <= 1) {
											// An empty reply clears the list and shows the empty
											// view only for page 1; for a later page the rows
											// already loaded stay.
											track_no_express
													.setVisibility(View.VISIBLE);
											mOrderList.clear();
											mAdapter = new OrderPageAdapter(
													OrderFragment.this,
													mOrderList);
											mListView.setAdapter(mAdapter);
											mAdapter.notifyDataSetChanged();
										}

									} else if (returnCode.equals("7")) {
										Toast.makeText(OrderFragment.this,
												"非法请求", Toast.LENGTH_SHORT)
												.show();
									}
								}

							}

						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							track_no_express.setVisibility(View.GONE);
							Toast.makeText(OrderFragment.this, "网络不给力",
									Toast.LENGTH_SHORT).show();

						}
					});
				}

			}

			public void getOrder(String returnCode, C_Orders mC_Orders) {

			}

			public void userLogin(Map<String, Object> mResultCode) {

			}

			public void userRegister(Map<String, Object> mResultCode) {

			}

			public void searchExpressBillList(String returnCode,
					List<ExpressBill> mList) {

			}

			public void sendRegisterVerificationCode(String returnCode) {

			}

			public void sendFindPasswordVerificationCode(String returnCode) {

			}

			public void setNewPasswordByVerificationCode(String returnCode) {

			}

			public void getUserInfo(String returnCode, UserInfo mUserInfo) {

			}

			public void getEwListOfOrder(String returnCode, String isLastPage,
					String finishCount, List<String> mEwNumbers) {

			}

			public void cancelOrder(String returnCode) {

			}

			public void getEaseToken(String returnCode) {

			}

			public void getUserStatus(String returnCode) {

			}

			public void auto(List<ComapnyBean> sList) {

			}

			public void query(String dat,String pro, ArrayList<TraceItemBean> mList, String errorCode,
					String goodName, String expCode) {

			}
			
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> orderList,
					String status) {

			}

			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> orderList) {

			}

			public void doMonthlySettlement(String returnCode, String status) {

			}

			public void getMonthlySettlementList(String returnCode,
					String isLastPage, List<MonthCheckCourierBean> mList) {

			}

			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> mList) {

			}

			public void deleteEwFromOrder(String returnCode) {

			}

			public void correctCourierMistake(String returnCode) {

			}

			public void getCouponBalance(String returnCode,
					String couponBalance) {

			}

			public void newOrderQuickly(String courierPhoneNum,
					String orderNO) {

			}

			public void setOrderMoney(String returnCode) {

			}

			public void getCouriersAround(String returnCode,
					List<Couriers> mList) {

			}

			public void searchPlace(String returnValue,
					ArrayList<BaiduPoiBean> mList) {

			}

			public void addEwToOrder(String returnCode) {

			}

			public void getAds(String ads, List<AdBean> mAds) {

			}

			public void newOrder(String returnCode, String orderId) {

			}

			public void preparePayOrder(String returnCode, C_Orders mOrder) {

			}

			public void payOrder(String returnCode, String redbagid, String t,
					String t2, String title, String text) {

			}

			public void addContactBill(String returnCode, String codes) {

			}

			public void addExpressBill(String returncode, String orderId) {

			}

			public void getContactBill(String returnCode, BillInfo mBillInfo) {

			}

			public void webReconciliation(String returnCode) {

			}

			public void getContactBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<BillListBean>> orderList) {

			}

			public void cancelContactBill(String returnCode) {

			}

			public void acceptContactBill(String returnCode) {

			}

			public void getExpressBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> mapList) {

			}

			public void getCUserInfo(String returnCode, C_UserInfo user) {

			}

			public void modifyExpressBill(String returnCode) {

			}
		});
	}

	/**
	 * Only a delay: doInBackground sleeps two seconds off the main thread, then onPostExecute, on
	 * the main thread, stops the refresh indicator. It returns nothing, so result is always null.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// An interrupt just ends the wait early; the exception is swallowed and the
				// indicator still stops.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			// 停止刷新
			mListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
