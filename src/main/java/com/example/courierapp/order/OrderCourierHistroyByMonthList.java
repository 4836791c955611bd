/*
 * Shows a paged list of orders fetched for the id in the launching intent, under a header with the
 * first order's company logo, company name and courier name, plus a money total and an order
 * count. onCreate requests page 1. A pull-down asks again for page 1, a pull-up goes through
 * loadNextPage, and both also start GetDataTask to close the refresh spinner. Every reply arrives
 * in getMonthlySettlementOrderList, which posts to handle; there it replaces or extends
 * mOrderList, recomputes the totals, picks the pull mode and rebuilds the adapter. The fields i,
 * mLoadingMore and isLastPages carry paging state between requests and replies, and tapping a row
 * opens B_Order.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示月 历史结订单列表
 */
public class OrderCourierHistroyByMonthList extends Activity {

	/*
	 * 控件
	 */
	private ImageView b_order_histroy_item_image;
	/**
	 * Shows the sum of every listed order amount, rewritten after each reply with code 1 or 6.
	 */
	private TextView b_order_histroy_money;
	/**
	 * The pattern always prints two decimals and at least one integer digit, e.g. 0 gives "0.00"
	 * and 0.5 gives "0.50".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00"); // 保留两位小数点

	private TextView companyName;
	private TextView courierName;
	private TextView order_histroy_count;// 订单个数

	private TextView title;
	private TextView back;
	/*
	 * 数据
	 */
	private OnLineLibraryUtil mOlines;
	/**
	 * Holds the orders shown so far across all loaded pages; a replacing reply clears it, an
	 * appending reply grows it, and the current adapter wraps it.
	 */
	private List<C_Orders> mOrderList = new ArrayList<C_Orders>();
	/**
	 * Created with the activity on the main thread, so runnables posted from the reply callback
	 * update views on that thread, after onCreate has returned.
	 */
	private Handler handle = new Handler();
	private PullToRefreshListView mListView;
	/**
	 * Replaced by a new adapter on every reply with code 1 or 6, so no reference to one instance
	 * stays current.
	 */
	private MonthHDCourierListAdapter mAdapter;
	private UserConfig mUserConfig = UserConfig.getInstance();
	private AsyncImageLoader imageLoader;
	/**
	 * Page counter: reset to 1 on pull-down and raised only when an appending reply succeeds, so a
	 * failed pull-up asks for the same page i + 1 again.
	 */
	private int i = 1;
	/**
	 * True while a pull-up request is waiting for its reply.
	 */
	private boolean mLoadingMore = false;
	/**
	 * Stays null when the intent carries no extras; a later pull-down then sends null as this
	 * argument.
	 */
	private String id;
	/**
	 * Last isLastPage value from a reply, where "1" turns pull-up off. Being static, it is shared
	 * by every instance of this screen and keeps its value after one closes, so a new screen sees
	 * the old value until its own first reply.
	 */
	public static String isLastPages = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_histroy_courier_delity);
		initView();
		// mOlines is created here and must exist before the request below and before any pull
		// gesture.
		initapi();
		// 接受id
		Bundle b = getIntent().getExtras();
		if (b != null) {
			id = b.getString("id");
			// The fourth argument is the page number, the same slot loadNextPage fills with i + 1;
			// the 12 is passed unchanged on every request.
			mOlines.getMonthlySettlementOrderList(mUserConfig.getAccountId(),
					id, 12, 1);
		}
		// Set after the request is sent, which still works because the reply runs through handle
		// and so cannot reach the image code before onCreate returns.
		imageLoader = new AsyncImageLoader(this);
	}

	private void initView() {
		b_order_histroy_item_image = (ImageView) this
				.findViewById(R.id.b_order_histroy_item_image);
		companyName = (TextView) this
				.findViewById(R.id.b_order_histroy_item_name);
		courierName = (TextView) this
				.findViewById(R.id.b_order_histroy_item_courier_name);
		b_order_histroy_money = (TextView) this
				.findViewById(R.id.b_order_histroy_money);
		order_histroy_count = (TextView) this
				.findViewById(R.id.b_order_histroy_counts);

		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("历史月结订单");
		back = (TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.b_histroy_user_delity_list);
		// Starts with pull-down only; the mode becomes BOTH only after a reply reports more pages.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// The arguments true, true select both header and footer layouts, so these labels apply to
		// both ends until a reply with more pages sets footer labels of its own.
		mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
		mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always asks again for page 1 and restarts the page counter.
				if (mListView.isHeaderShown()) {
					i = 1;
					mLoadingMore = false;
					mOlines.getMonthlySettlementOrderList(
							mUserConfig.getAccountId(), id, 12, 1);
				} else if (mListView.isFooterShown()) {
					// A pull-up that finds no further page sends nothing, and its spinner then
					// ends only through GetDataTask.
					loadNextPage();
				}
				// Runs for both directions and closes the spinner after two seconds regardless of
				// the reply, so the list can change before or after the spinner is gone.
				new GetDataTask().execute();
			}
		});
		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					// Inside this method id is the row's long id, which hides the activity's id
					// field.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 订单对像

						C_Orders mc = (C_Orders) mAdapter
								.getItem(position - 1);
						// Positions here run one ahead of the adapter, so position 1 is item 0;
						// the order goes to the next screen through C_IntentObj as well as by
						// orderId.
						C_IntentObj.setmC_Orders(mc);
						Intent intent = new Intent(
								OrderCourierHistroyByMonthList.this,
								B_Order.class);
						Bundle b = new Bundle();
						b.putString("status", "1");
						b.putString("orderId", mc.getOrderId());
						intent.putExtras(b);
						startActivity(intent);
					}
				});

	}

	/*
	 * 延时两秒后结束刷新状态
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Sleeps two seconds off the main thread and returns no data; an interrupt just ends the
		 * wait early.
		 */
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
			// Runs on the main thread, so it may end the header or footer spinner directly.
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 向上拉动时获取下一页数据
	 */
	private void loadNextPage() {
		// Number of the last page loaded, starting with the first request (page 1). For example,
		// the first pull-up asks for page 2.
		// isLastPages is null until the first reply arrives and "0" only while the server says
		// more pages exist. In every other case no request is sent.
		if (isLastPages != null && isLastPages.equals("0")) {
			// Marks the next successful reply as an append; it stays set until a reply with code 1
			// arrives or a pull-down resets it.
			mLoadingMore = true;
			mOlines.getMonthlySettlementOrderList(mUserConfig.getAccountId(),
					id, 12, i + 1);
		}
	}

	private void initapi() {
		mOlines = new OnLineLibraryUtil(OrderCourierHistroyByMonthList.this);
		// Only getMonthlySettlementOrderList has a body; every other HttpCallBack method is empty,
		// so those replies change nothing here.
		mOlines.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void auto(List<ComapnyBean> sList) {
			}

			@Override
			public void doMonthlySettlement(String returnCode,
					String montylySettlementId) {
			}

			@Override
			public void getAds(String returnValue, List<AdBean> mList) {
			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo user) {
			}

			@Override
			public void getContactBill(String returnCode, BillInfo mBillInfo) {
			}

			@Override
			public void getContactBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<BillListBean>> map) {
			}

			@Override
			public void getCouponBalance(String code, String mCouponBalance) {
			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> mList) {
			}

			@Override
			public void getEaseToken(String tokenKey) {
			}

			@Override
			public void getEwListOfOrder(String returnCode,
					String isLastPage, String ewCount, List<String> ewNumbers) {
			}

			@Override
			public void getExpressBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> map) {
			}

			@Override
			public void getExpressList(String returnCode, List<Express> mList) {
			}

			@Override
			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> mLists) {
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> mList,
					String maxOrderId) {
			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage, List<MonthCheckCourierBean> mLists) {
			}

			@Override
			public void getMonthlySettlementOrderList(final String returnValue,
					final String isLastPage, final ArrayList<C_Orders> mList) {
				// A null returnValue counts as a network failure and only shows a toast; the list
				// and paging state stay as they were.
				if (returnValue != null) {
					handle.post(new Runnable() {

						@Override
						public void run() {
							// Stored before the code is checked, so even an error reply changes
							// what loadNextPage will allow.
							isLastPages = isLastPage;
							if (returnValue.equals("1")) {
								/*
								 * 成功
								 */
								// A pending pull-up means this reply answers it, so it is
								// appended. Any other reply replaces the list.
								if (mLoadingMore) {
									// Example: after page 1 (i = 1) a pull-up asks for page 2; its
									// reply is appended here and i becomes 2, so the next pull-up
									// asks for page 3.
									mOrderList.addAll(mList);
									i += 1;
									mLoadingMore = false;
								} else {
									// Replacing covers the first load, a pull-down and any reply
									// that arrives with no pull-up pending.
									mOrderList.clear();
									mOrderList.addAll(mList);
								}
								// 统计数据
								Integer money = 0;
								// This loop's i hides the page counter field, so the field is
								// untouched by the loop.
								for (int i = 0; i < mOrderList.size(); i++) {
									// getOrderMoney must be an integer string in cents, or
									// Integer.valueOf throws. For example, "1250" + "300" = 1550,
									// shown as "¥15.50". The total and the count cover every
									// order listed.
									money += Integer.valueOf(mOrderList.get(i)
											.getOrderMoney());
								}
								// Dividing by 100.00 yields a double, so a total of 5 cents shows
								// as "¥0.05" instead of truncating to 0.
								b_order_histroy_money.setText("¥"
										+ df3.format(money / 100.00));
								// Counts mOrderList, so after an append it covers all pages, e.g.
								// 10 orders plus 3 more show "13个".
								order_histroy_count.setText(String
										.valueOf(mOrderList.size()) + "个");
								// 判断是否是最后一页
								if (isLastPage.equals("1")) {
									// 设置上拉刷新不可用
									mListView
											.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								} else {
									// 设置上拉和下拉刷新可用
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
									// 显示label
									mListView.getLoadingLayoutProxy(false, true)
											.setRefreshingLabel("正在加载");
									// Reached only when isLastPage is not "1", after pull-up is
									// turned on; the arguments false, true target only the footer,
									// replacing the labels initView gave it while the header keeps
									// its own.
									mListView.getLoadingLayoutProxy(false, true)
											.setReleaseLabel("松开即刷新");
									mListView.getLoadingLayoutProxy(false, true)
											.setPullLabel("加载更多");
								}
								// A new adapter over mOrderList is built and set on each
								// successful reply; the notify call after setAdapter only redraws
								// the same data.
								mAdapter = new MonthHDCourierListAdapter(
										OrderCourierHistroyByMonthList.this,
										mOrderList);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();

								// 设置快递员信息
								final String imgUrl = "http://img.courier.example"
										+ mList.get(0).getCourierCompanyLogoUrl();
								// The tag records which URL the view expects, so a download that
								// finishes after a later reply changed the URL is not shown; the
								// placeholder stays until a bitmap arrives.
								b_order_histroy_item_image.setTag(imgUrl);
								b_order_histroy_item_image
										.setImageResource(R.drawable.headphoto);

								if (imgUrl != null && !imgUrl.equals("")) {
									// loadImage may hand back a bitmap at once, which is set
									// below; otherwise the callback sets it later if the tag still
									// matches.
									Bitmap bitmap = imageLoader.loadImage(
											b_order_histroy_item_image, imgUrl,
											new AsyncImageLoader.ImageDownloadedCallBack() {

												@Override
												public void onImageDownloaded(
														ImageView imageView,
														Bitmap bitmap) {
													if (imageView.getTag() != null
															&& imageView
																	.getTag()
																	.equals(imgUrl)) {
														imageView
																.setImageBitmap(bitmap);
													}
												}
											});
									if (bitmap != null) {
										b_order_histroy_item_image
												.setImageBitmap(bitmap);
									}
								}
								// Like the logo, both names come from the first order of this
								// reply rather than of mOrderList, so an appended page also sets
								// the header.
								companyName.setText(mList.get(0)
										.getCourierCompanyName());
								courierName.setText(mList.get(0)
										.getCourierName());

							} else if (returnValue.equals("2")) {

								// Error codes only show a toast; mOrderList, the totals and
								// mLoadingMore stay as they are, so after a failed pull-up the
								// next code 1 reply is still appended.
								Toast.makeText(
										OrderCourierHistroyByMonthList.this,
										"错误编码2：参数异常", Toast.LENGTH_SHORT)
										.show();

							} else if (returnValue.equals("3")) {

								Toast.makeText(
										OrderCourierHistroyByMonthList.this,
										"错误编码3：服务器异常", Toast.LENGTH_SHORT)
										.show();

							} else if (returnValue.equals("4")) {

								Toast.makeText(
										OrderCourierHistroyByMonthList.this,
										"错误编码8：客户编号不存在",
										Toast.LENGTH_SHORT).show();

							} else if (returnValue.equals("5")) {

								Toast.makeText(
										OrderCourierHistroyByMonthList.this,
										"错误编码4：快递员编号不存在",
										Toast.LENGTH_SHORT).show();

							} else if (returnValue.equals("6")) {
									// Code 6 empties the list and zeroes the total and count;
									// unlike code 1 it leaves the pull mode, i and mLoadingMore
									// unchanged, and its adapter wraps the reply's own mList.
									mOrderList.clear();
									b_order_histroy_money.setText("¥" + df3.format(0));
									order_histroy_count.setText(String
											.valueOf(mOrderList.size()) + "个");
									mAdapter = new MonthHDCourierListAdapter(
											OrderCourierHistroyByMonthList.this,
											mList);
									mListView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
							} else if (returnValue.equals("7")) {

								// A code outside 1 to 7 matches no branch, so nothing changes
								// apart from isLastPages.
								Toast.makeText(
										OrderCourierHistroyByMonthList.this,
										"错误编码5：非法请求", Toast.LENGTH_SHORT)
										.show();
							}
						}

					});
				} else {
					// Posted like the other paths so the toast is made on handle's thread.
					handle.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									OrderCourierHistroyByMonthList.this,
									"错误编码0：网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

			// Each callback from here to the end has an empty body.
			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> mList) {
			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {
			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
			}

			@Override
			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> mList) {
			}

			@Override
			public void getPopProvinces(String modifySexStatus) {
			}

			@Override
			public void getUserInfo(String returnCode, UserInfo mUserInfo) {
			}

			@Override
			public void getUserStatus(String status) {
			}

			@Override
			public void modifyExpressBill(String returncode) {
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
			}

			@Override
			public void modifyName(String modifyNameStatus) {
			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {
			}

			@Override
			public void newOrder(String returnCode, String orderID) {
			}

			@Override
			public void newOrderQuickly(String returnCode, String orderID) {
			}

			@Override
			public void payOrder(String returnCode,
					String cashHbId, String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {
			}

			@Override
			public void preparePayOrder(String returnCode, C_Orders mC_Orders) {
			}

			@Override
			public void query(String code, String createTime,
					ArrayList<TraceItemBean> traceItemLists,
					String mailNumber, String courierCompanyCode,
					String mailStatus) {
			}

			@Override
			public void searchCourier(String returnCode, List<Couriers> mList) {
			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> mList) {
			}

			@Override
			public void searchPlace(String returnValue,
					ArrayList<BaiduPoiBean> mList) {
			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {
			}

			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String status) {
			}

			@Override
			public void setOrderMoney(String code) {
			}

			@Override
			public void userLogin(Map<String, Object> loginInfoMap) {
			}

			@Override
			public void userRegister(Map<String, Object> resultMap) {
			}

			@Override
			public void webReconciliation(String string) {
			}

			@Override
			public void addEwToOrder(String returnValue) {
			}

			@Override
			public void cancelContactBill(String returnValue) {
			}

			@Override
			public void acceptContactBill(String returnValue) {
			}

			@Override
			public void addContactBill(String returnValue, String id) {
			}

			@Override
			public void getCouriersAround(String returnCode, List<Couriers> mList) {
			}

			@Override
			public void addExpressBill(String returncode, String id) {
			}

			@Override
			public void deleteEwFromOrder(String returnValue) {
			}

			@Override
			public void correctCourierMistake(String returnCode) {
			}

			// A cancelOrder result, like every empty callback above, reaches no view or field of
			// this screen.
			@Override
			public void cancelOrder(String returnCode) {
			}

		});
	}
}
