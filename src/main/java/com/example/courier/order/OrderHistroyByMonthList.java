/*
 * Shows one monthly-settlement customer's orders, either settled ones (extra "status" is "1") or
 * pending ones ("0"), with a header holding the customer's name, avatar, order count and money
 * total. onCreate finds the views, registers the network callback, then reads the extras and asks
 * C_Online for the first batch using the account id from C_UserConfig. The answer comes back
 * through HttpCallBack and is posted to the main thread, where it fills the header and the
 * pull-to-refresh list. Tapping a row stores that order in C_IntentObj and opens C_Order.
 */
package com.example.courier.order;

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
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 月结订单列表
 * 
 */
public class OrderHistroyByMonthList extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_histroy_user_delity);
		// The loader must exist before the extras are read, because the history branch below loads
		// the avatar with it straight away.
		imageLoader = new AsyncImageLoader(this);
		// Views are found before initApi and before any request, since the callbacks write into
		// these fields and would hit null views otherwise.
		initView();
		// C_Online is created here, so this must run before the getMonthly… calls below.
		initApi();
		/*
		 * 传递过来的状态值
		 */
		Bundle bundle = this.getIntent().getExtras();
		// Without extras no request is sent and the list stays empty.
		if (bundle != null) {
			id = bundle.getString("id");
			status =bundle.getString("status");
			// For "1" the name and avatar come from the extras; for "0" they come from the first
			// returned order; any other status sends no request.
			if(status.equals("1")){
				name = bundle.getString("name");
				url = bundle.getString("url");
				c_order_histroy_item_name.setText(name);
				final String imgUrl = "http://img.courierapp.example"+url;
				// The tag records which URL the view now expects, so a late download for an older
				// URL is not drawn.
				head.setTag(imgUrl);
				// The placeholder stays when the url extra is empty or the text "null".
				head.setImageResource(R.drawable.headphoto);
				if (url != null && !url.equals("null") && !url.equals("")) {
					// A non-null return is shown at once; otherwise the callback sets the image
					// when the download finishes.
					Bitmap bitmap = imageLoader.loadImage(head, imgUrl,
							new AsyncImageLoader.ImageDownloadedCallBack() {

								@Override
								public void onImageDownloaded(ImageView imageView,
										Bitmap bitmap) {
									// Only draws if the view's tag still matches this URL, so a
									// newer request is not overwritten.
									if (imageView.getTag() != null
											&& imageView.getTag().equals(imgUrl)) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});
					if (bitmap != null) {
						head.setImageBitmap(bitmap);
					}

				}
				title.setText("历史月结订单");
				// Arguments are the courier account, the customer id from the extras and the fixed
				// values 12 and 1.
				C_Online.getMonthlySettlementOrderList(mUserConfig.getAccountId(), id, 12, 1);
			}else if(status.equals("0")){
				title.setText("待月结订单");
				C_Online.getMonthlyOrderList(mUserConfig.getAccountId(), id, 12, 1);
			}
		}
	}

	private C_OnLineLibraryUtil C_Online;// 接口
	/**
	 * Holds the orders received so far: a load-more response appends to it, any other response
	 * replaces it.
	 */
	private List<C_Orders> mUserList = new ArrayList<C_Orders>();
	// 页面
	private PullToRefreshListView mListView;
	private MonthHDUserListAdapter mAdapter;
	// 数据
	private TextView title, back, c_order_histroy_item_name,
			c_order_histroy_money, c_order_histroy_count;
	private Handler handle = new Handler();
	private ImageView head;
	private String id, status, name, url;
	private AsyncImageLoader imageLoader;

	private C_UserConfig mUserConfig = C_UserConfig.getInstance();
	/**
	 * Static, so one value is shared by every instance of this screen; both list callbacks
	 * overwrite it with the server's last-page flag.
	 */
	public static String isLastPages = null;

	private void initView() {
		/*
		 * 头部
		 */
		head = (ImageView) findViewById(R.id.c_order_histroy_item_image);
		c_order_histroy_item_name = (TextView) findViewById(R.id.c_order_histroy_item_name);
		c_order_histroy_money = (TextView) findViewById(R.id.c_order_histroy_money);
		c_order_histroy_count = (TextView) findViewById(R.id.c_order_histroy_count);
		title = (TextView) findViewById(R.id.app_title_textview);
		back = (TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderHistroyByMonthList.this.finish();
			}
		});
		/*
		 * 刷新
		 */
		mListView = (PullToRefreshListView) findViewById(R.id.c_histroy_user_delity_list);
		// Starts with pull-down only; the callbacks switch to both directions when the server says
		// more pages exist.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
		mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				if (mListView.isHeaderShown()) {
				}
				// 加载更多
				else if (mListView.isFooterShown()) {
				}

				// Both pull directions end up here; the task sends no request and only ends the
				// refresh animation.
				new GetDataTask().execute();
			}
		});
		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						C_Orders mc = (C_Orders) mAdapter.getItem(position - 1);// ListView上面多了一个刷新用的headview,所以需要减一
						// The whole order travels through the static holder in C_IntentObj, while
						// the bundle carries only its id and status "1".
						C_IntentObj.setmC_Orders(mc);
						Intent intent = new Intent(OrderHistroyByMonthList.this,
								C_Order.class);
						Bundle bundle = new Bundle();
						bundle.putString("status", "1");
						bundle.putString("orderId", mc.getOrderId());// 订单编号
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	/**
	 * Sleeps two seconds on a background thread, then hides the refresh indicator on the main
	 * thread; its result is always null.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Starts at 1, the same page argument as the first request in onCreate.
	 */
	private int pageNumber = 1;

	private void loadNextPage() {
		pageNumber++;
		if(isLastPages.equals("0")){
			
		}
	}
	/**
	 * Money arrives in cents and is divided by 100.00, so 12345 is shown as "123.45".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");
	private void initApi() {
		C_Online = new C_OnLineLibraryUtil(OrderHistroyByMonthList.this);
		// One callback object receives every response from C_Online; only the two monthly
		// order-list methods act, and the rest are empty.
		C_Online.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
			}

			@Override
			public void setOrderMoney(String returnCode) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String status,
					String courierId) {
			}

			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {
			}

			@Override
			public void registers(String code, String id) {
			}

			@Override
			public void reaudit(String status) {
			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {
			}

			@Override
			public void modifyNameAfterAudited(String returnValue) {
			}

			@Override
			public void modifyName(String modifyNameStatus) {
			}

			@Override
			public void modifyIdNumber(String code) {
			}

			@Override
			public void modifyHoldingIdCardPicture(String code) {
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
			}

			@Override
			public void modifyEwOfOrder(String returnCode) {
			}

			@Override
			public void modifyAlipayAccount(String returnCode) {
			}

			@Override
			public void getUserStatus(String status) {
			}

			@Override
			public void getUserInfo(String returnValue, C_UserInfo user) {
			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {

			}

			@Override
			public void getMonthlyUsers(String returnValue,
					List<MonthUserBean> mLists) {

			}

			@Override
			public void getMonthlySettlementOrderList(final String returnValue,
					final String isLastPage, final ArrayList<C_Orders> mLists) {
				  // handle was made on the main thread during construction, so posting to it runs
				  // the view updates there.
				  handle.post(new Runnable() {
					@Override
					public void run() {
						isLastPages =isLastPage;
						if (returnValue.equals("1")) {
							// The total is summed over this response only, e.g. orders of 1500 and
							// 250 give 1750, shown as "¥17.50".
							int money = 0;
							for(int i=0;i<mLists.size();i++){
								money += Integer.valueOf(mLists.get(i).getOrderMoney()).intValue();
								}	
							c_order_histroy_money.setText("¥"+df3.format(Integer.valueOf(money) / 100.00));
							// The count is the number of orders in this response, followed by "个".
							c_order_histroy_count.setText(mLists.size()+"个");
							
							// A visible footer means the user pulled up for more, so the new
							// orders are appended; a pull-down or first load replaces them.
							if (mListView.isFooterShown()) {
								mUserList.addAll(mLists);
							} else {
								mUserList.clear();
								mUserList.addAll(mLists);
							}
							// "1" marks the last page, so load-more is turned off; any other value
							// enables the footer and sets its labels.
							if (isLastPage.equals("1") ) {
								mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							} else {
								mListView.setMode(PullToRefreshBase.Mode.BOTH);
								mListView.getLoadingLayoutProxy(
										false, true).setRefreshingLabel(
										"正在加载");
								mListView.getLoadingLayoutProxy(
										false, true).setReleaseLabel(
										"松开即刷新");
								mListView
										.getLoadingLayoutProxy(
												false, true).setPullLabel(
												"加载更多");
							}
							// A new adapter is built from this response's orders each time and
							// replaces the old one on the list.
							mAdapter = new MonthHDUserListAdapter(OrderHistroyByMonthList.this,mLists);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

						} else if (returnValue.equals("2")) {

							// Code "2" empties the list; codes "3" to "5" only show a message and
							// leave the list as it was.
							Toast.makeText(OrderHistroyByMonthList.this,
									"错误编码2：参数异常", Toast.LENGTH_SHORT).show();
							mUserList.clear();
							mAdapter = new MonthHDUserListAdapter(OrderHistroyByMonthList.this,mLists);
							mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
						} else if (returnValue.equals("3")) {
							Toast.makeText(OrderHistroyByMonthList.this,
									"错误编码3：服务器异常", Toast.LENGTH_SHORT).show();
						} else if (returnValue.equals("4")) {
							Toast.makeText(OrderHistroyByMonthList.this,
									"错误编码4：快递员编号不存在", Toast.LENGTH_SHORT).show();
						} else if (returnValue.equals("5")) {
							Toast.makeText(OrderHistroyByMonthList.this,
									"无数据", Toast.LENGTH_SHORT).show();
						}
					}
				  });
			}

			@Override
			public void getMonthlyOrderList(final String returnValue,final String isLastPage,
					final String orderTotalCount,final String orderTotalMoney, final ArrayList<C_Orders> mLists) {				
				  handle.post(new Runnable() {
					@Override
					public void run() {
						// Unlike the settled list, the count and money total here come from the
						// server rather than being summed on the device.
						isLastPages =isLastPage;
						if (returnValue.equals("1")) {
							// The name is taken from the first order only when the response has
							// any orders.
							if(mLists.size()>0){
							c_order_histroy_item_name.setText(mLists.get(0).getUserName());
							}
							c_order_histroy_money
									.setText("¥"
											+ df3.format(Integer
													.valueOf(orderTotalMoney) / 100.00));
							c_order_histroy_count.setText(orderTotalCount);

							if (mListView.isFooterShown()) {
								mUserList.addAll(mLists);
							} else {
								mUserList.clear();
								mUserList.addAll(mLists);
							}
							// Same paging rule as the settled list: "1" means no further page.
							if (isLastPage.equals("1") ) {
								mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							} else {
								mListView.setMode(PullToRefreshBase.Mode.BOTH);
								mListView.getLoadingLayoutProxy(
										false, true).setRefreshingLabel(
										"正在加载");
								mListView.getLoadingLayoutProxy(
										false, true).setReleaseLabel(
										"松开即刷新");
								mListView
										.getLoadingLayoutProxy(
												false, true).setPullLabel(
												"加载更多");
							}
							mAdapter = new MonthHDUserListAdapter(OrderHistroyByMonthList.this,mLists);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

							if (mLists.size() > 0) {
							// The avatar comes from the first order and uses the same tag check as
							// onCreate, so an older download cannot replace it.
							final String imgUrl = "http://img.courierapp.example"+mLists.get(0).getUserHeadPictureUrl();
							head.setTag(imgUrl);
							head.setImageResource(R.drawable.headphoto);
							// Empty or "null" picture paths keep the placeholder.
							if (mLists.get(0).getUserHeadPictureUrl() != null && !mLists.get(0).getUserHeadPictureUrl().equals("null") && !mLists.get(0).getUserHeadPictureUrl().equals("")) {

								Bitmap bitmap = imageLoader.loadImage(head,
										imgUrl, new AsyncImageLoader.ImageDownloadedCallBack() {

											@Override
											public void onImageDownloaded(
													ImageView imageView,
													Bitmap bitmap) {
												if (imageView.getTag() != null
														&& imageView.getTag()
																.equals(imgUrl)) {
													imageView
															.setImageBitmap(bitmap);
												}
											}
										});
								if (bitmap != null) {
									head.setImageBitmap(bitmap);
								}

							}
							}
						} else if (returnValue.equals("2")) {

							Toast.makeText(OrderHistroyByMonthList.this,
									"错误编码2：参数异常", Toast.LENGTH_SHORT).show();
							// As in the settled list, code "2" empties the list, while codes "3"
							// to "5" only toast.
							mUserList.clear();
							mAdapter = new MonthHDUserListAdapter(OrderHistroyByMonthList.this,mLists);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						} else if (returnValue.equals("3")) {
							Toast.makeText(OrderHistroyByMonthList.this,
									"错误编码3：服务器异常", Toast.LENGTH_SHORT).show();
						} else if (returnValue.equals("4")) {
							Toast.makeText(OrderHistroyByMonthList.this,
									"错误编码4：快递员编号不存在", Toast.LENGTH_SHORT).show();
						} else if (returnValue.equals("5")) {
							// In this callback code "5" means an illegal request, while in the
							// settled-list callback it means no data.
							Toast.makeText(OrderHistroyByMonthList.this,
									"错误编码5：非法请求", Toast.LENGTH_SHORT).show();
						}
					}
				  });
			}

			@Override
			public void getExpressList(String returnCode, List<C_Express> list) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {

			}

			@Override
			public void getEaseToken(String tokenKey) {
			}

			@Override
			public void getDaybook(String returnCode, String isLastPage,
					ArrayList<DayBook> mList, String balance, String income,
					String encash) {
			}

			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {
			}

			@Override
			public void getAds(String returnValue, List<AdBean> mLists) {
			}

			@Override
			public void encash(String returnCode) {
			}

			@Override
			public void deleteEwFromOrder(String returnCode) {
			}

			@Override
			public void checkRegisterVerificationCode(String status) {
			}

			@Override
			public void cancelOrder(String returnCode) {
			}

			@Override
			public void addEwsToOrder(String returnCode) {
			}

			@Override
			public void auto(List<ComapnyBean> sList) {
			}

			@Override
			public void modifyCompany(String returnValue) {
			}

			@Override
			public void getMonthlySettlementList(String returnValue,
					String isLastPage, List<MonthUserBean> numList) {

			}

			@Override
			public void writeOrder(String returnCode) {
			}

			
		});
	}

}
