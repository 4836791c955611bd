/*
 * Lists one courier's historical monthly-settlement orders for the id passed in the launching
 * intent, and lets the user settle them. onCreate binds the views, installs a callback on
 * OnLineLibraryUtil and requests page 1 with 12 orders per page. The getMonthlyOrderList callback
 * posts its work through handle; it fills the totals, appends to or replaces mOrderList depending
 * on mLoadingNextPage, and picks the pull-to-refresh mode from the isLastPage flag. Pulling down
 * reloads page 1 and pulling up calls loadNextPage. The settle button opens a confirm dialog that
 * sends doMonthlySettlement with the maxOrderId kept from the latest successful list response, and
 * a reply of "1" closes the screen.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.example.courierapp.common.CustomPhoneDialogDoMonth;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 给快递员做月结页面
 * 
 */
public class OrderDoMonthList extends Activity {
	private TextView title, back;
	/**
	 * Built during construction, which for an Activity happens on the main thread, so every
	 * Runnable posted through it runs where views can be changed.
	 */
	private Handler handle = new Handler();
	private AsyncImageLoader imageLoader;
	private Button order_do_month_btn;
	private PullToRefreshListView mListView;
	private OrderdoMonthListAdapter mAdapter;
	/**
	 * Holds every page loaded so far; each successful response wraps this same list in a new
	 * adapter.
	 */
	private List<C_Orders> mOrderList = new ArrayList<C_Orders>();
	private OnLineLibraryUtil Omlines;
	private UserConfig mUserConfig;
	/**
	 * Static, so all instances of this screen share it. It holds the raw isLastPage string from
	 * the latest non-null list response and stays null until one arrives, so loadNextPage sends
	 * nothing before the first response.
	 */
	public static String isLastPages = null;
	/**
	 * Page number of the last loaded page. It starts at 1, is reset to 1 by a pull-down and is
	 * increased when a requested next page arrives.
	 */
	private int i = 1;
	/**
	 * True while the last list request sent is a next-page request.
	 */
	private boolean mLoadingNextPage = false;
	private ImageView companyLogo;
	private TextView companyName, courierName, b_order_domonth_money,
			b_order_domonth_count;
	/**
	 * Read from the "id" intent extra and passed unchanged to every list and settlement request;
	 * it stays null when the intent has no extras.
	 */
	private String id;
	/**
	 * Replaced by each successful list response, appended pages included, and sent with the
	 * settlement request; it is null until the first successful response.
	 */
	private String maxOrderId;
	/**
	 * Formats the money total with two decimals; the callback divides the cent value by 100 first,
	 * so "12345" is shown as 123.45.
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_do_month);
		mUserConfig = UserConfig.getInstance();
		initView();
		initapi();
		Bundle bundle = this.getIntent().getExtras();
		// Without extras no request is sent and the list stays empty. Otherwise the request passes
		// account, id, page size 12 and page 1, and its result arrives in the getMonthlyOrderList
		// callback below.
		if (bundle != null) {
			id = bundle.getString("id");
			// 获取历史月结列表
			Omlines.getMonthlyOrderList(mUserConfig.getAccountId(), id, 12, 1);
		}
		// Created after the first request is sent; the callback reaches it only inside a Runnable
		// posted to handle, and that Runnable runs after onCreate has returned.
		imageLoader = new AsyncImageLoader(this);
	}

	private void initView() {
		this.title = (TextView) this.findViewById(R.id.app_title_textview);
		this.title.setText("历史月结订单");
		this.back = (TextView) this.findViewById(R.id.app_back_text2);
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDoMonthList.this.finish();
			}
		});
		companyLogo = (ImageView) this
				.findViewById(R.id.b_order_domonth_item_image);
		companyName = (TextView) this
				.findViewById(R.id.b_order_domonth_company_name);
		courierName = (TextView) this
				.findViewById(R.id.b_order_domonth_item_name);
		this.mListView = (PullToRefreshListView) this
				.findViewById(R.id.b_histroy_user_delity_list);
		/** 下拉刷新 **/
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// 设置刷新的文字
		mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
		mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
		// 下拉刷新事件
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The header means a pull-down and the footer a pull-up; the footer only
						// appears once a response has switched the mode to BOTH. Whichever path
						// runs, GetDataTask then hides the spinner after two seconds, whether or
						// not the response has arrived.
						if (mListView.isHeaderShown()) {
							// 下拉刷新
							i = 1;
							mLoadingNextPage = false;
							// Clearing the flag before requesting page 1 makes the response
							// replace mOrderList instead of appending to it.
							Omlines.getMonthlyOrderList(
									mUserConfig.getAccountId(), id, 12, 1);
						} else if (mListView.isFooterShown()) {
							loadNextPage();
						}
						// 两秒后结束刷新状态
						new GetDataTask().execute();
					}
				}); /** 下拉刷新 **/
		b_order_domonth_money = (TextView) findViewById(R.id.b_order_domonth_money);
		b_order_domonth_count = (TextView) findViewById(R.id.b_order_domonth_count);
		order_do_month_btn = (Button) findViewById(R.id.order_do_month_btn);
		order_do_month_btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDoMonthDialog();
			}
		});
	}
	/**
	 * 构建请求下一页数据的请求
	 */
	private void loadNextPage() {
		// The counter advances only when the requested page arrives.
		// 不是最后一页时请求下一页
		if (isLastPages != null && isLastPages.equals("0")) {
			// Set before the request so that the response is appended; for example, with i = 2
			// this asks for page 3 and, on success, i becomes 3.
			mLoadingNextPage = true;
			// 上拉加载更多列表
			Omlines.getMonthlyOrderList(mUserConfig.getAccountId(), id, 12, i + 1);
		}
	}

	/**
	 * 异步方法 控制pull to refresh 上拉更新 下拉刷新
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				// Waits on a background thread so the refresh indicator stays visible for a fixed
				// time; it is not tied to the network reply.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread and ends whichever refresh, header or footer, is showing.
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 网络api访问
	 */
	private void initapi() {
		// One callback object serves every API of the library; in this screen only
		// getMonthlyOrderList and doMonthlySettlement do any work, and all the other methods are
		// empty.
		this.Omlines = new OnLineLibraryUtil(this);
		this.Omlines.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {
			@Override
			public void acceptContactBill(String returnCode) {

			}

			@Override
			public void addEwToOrder(String returnCode) {

			}

			@Override
			public void deleteEwFromOrder(String returnCode) {

			}

			@Override
			public void newOrder(final String returnCode, String orderId) {

			}

			@Override
			public void newOrderQuickly(String returnCode, String orderId) {
			}

			@Override
			public void sendFindPasswordVerificationCode(String returnCode) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String returnCode) {
			}

			@Override
			public void setOrderMoney(String returnCode) {

			}

			@Override
			public void getMonthlyOrderList(final String returnValue,
					final String isLastPage, final String orderTotalCount,final String orderTotalMoney,
					final ArrayList<C_Orders> mList, final String maxOrderIds) {
				// A null return value is treated as a network failure and only shows a toast; the
				// list, the paging state and isLastPages stay unchanged.
				if (returnValue != null) {
					OrderDoMonthList.this.handle.post(new Runnable() {
						@Override
						public void run() {
							// Updated for every non-null code, failures included, so the next
							// pull-up uses the latest flag.
							isLastPages = isLastPage;
							// On success the money total arrives in cents: "500" is shown as
							// ¥5.00, next to the count string, which is shown unchanged.
							if (returnValue.equals("1")) {
								/****
								 * 成功
								 ***/
								b_order_domonth_money
										.setText("¥"
												+ df3.format(Integer
														.valueOf(orderTotalMoney) / 100.00));
								b_order_domonth_count.setText(orderTotalCount);
								maxOrderId = maxOrderIds;
								// A next-page request appends the new page. Any other response
								// replaces the list.
								if (mLoadingNextPage) {
									// 上拉加载
									mLoadingNextPage = false;
									// The page counter advances only here, so a next page that
									// fails to arrive is asked for again on the next pull-up.
									i++;
									mOrderList.addAll(mList);
								} else {
									// 下拉刷新
									mOrderList.clear();
									// The first load and every pull-down reach this branch, so the
									// list then holds page 1 only.
									mOrderList.addAll(mList);
								}
								// "1" leaves pull-down as the only gesture; any other value
								// enables both directions and sets the footer labels used for
								// loading more.
								if (isLastPage.equals("1")) {
									mListView
											.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								} else {
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
									mListView.getLoadingLayoutProxy(false, true)
											.setRefreshingLabel("正在加载");
									mListView.getLoadingLayoutProxy(false, true)
											.setReleaseLabel("松开即刷新");
									mListView.getLoadingLayoutProxy(false, true)
											.setPullLabel("加载更多");
								}
								// A new adapter is created around the shared mOrderList after
								// every success, not only on the first one.
								mAdapter = new OrderdoMonthListAdapter(
										OrderDoMonthList.this, mOrderList);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
								// 设置快递头像
								final String imgUrl = "http://img.courier.example"
										+ mList.get(0)
												.getCourierCompanyLogoUrl(); // 快递公司头像
										// The tag records which URL the view expects. A download
										// that completes after a later response has set a new URL
										// fails the tag check in the callback and is dropped, and
										// the placeholder shows until a bitmap is applied.
										companyLogo.setTag(imgUrl);
										companyLogo
												.setImageResource(R.drawable.headphoto);
										if (null != imgUrl && !imgUrl.equals("")) {
											// A non-null return is shown at once; otherwise the
											// callback applies the bitmap when it arrives,
											// provided the tag still matches.
											Bitmap bitmap = imageLoader
													.loadImage(
															companyLogo, imgUrl,
															new AsyncImageLoader.ImageDownloadedCallBack() {
																@Override
																public void onImageDownloaded(
																		ImageView imageView,
																		Bitmap bitmap) {
																	if (imageView
																			.getTag() != null
																			&& imageView
																			.getTag()
																			.equals(imgUrl)) {
																		imageView.setImageBitmap(bitmap);
																	}
																}
															});
											if (bitmap != null) {
												companyLogo
														.setImageBitmap(bitmap);
											}
										}
										// 设置快递公司名字和快递员名字
										companyName.setText(mList.get(0)
												.getCourierCompanyName());
										// The company logo, company name and courier name come
										// from the first order of the page just received, not from
										// mOrderList.
										courierName.setText(mList.get(0)
												.getCourierName());
							} else if (returnValue.equals("2")) {
								// Codes 2, 3, 4, 5 and 7 only show a toast and leave the list as
								// it was; any code not handled here changes nothing except
								// isLastPages.
								Toast.makeText(OrderDoMonthList.this, "错误编码2：参数异常",
										Toast.LENGTH_SHORT).show();
							} else if (returnValue.equals("3")) {
								Toast.makeText(OrderDoMonthList.this, "错误编码3：服务器异常",
										Toast.LENGTH_SHORT).show();
							} else if (returnValue.equals("4")) {
								Toast.makeText(OrderDoMonthList.this,
										"错误编码8：客户编号不存在", Toast.LENGTH_SHORT).show();
							} else if (returnValue.equals("5")) {
								Toast.makeText(OrderDoMonthList.this,
										"错误编码4：快递员编号不存在", Toast.LENGTH_SHORT).show();
							} else if (returnValue.equals("6")) {
								// Code 6 empties mOrderList and binds a new adapter to the
								// received mList; the totals, maxOrderId and the page counter keep
								// their earlier values.
								mOrderList.clear();
								mAdapter = new OrderdoMonthListAdapter(
										OrderDoMonthList.this, mList);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							} else if (returnValue.equals("7")) {
								Toast.makeText(OrderDoMonthList.this,
										"错误编码5：非法请求", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
				} else {
					OrderDoMonthList.this.handle.post(new Runnable() {
						@Override
						public void run() {
							// Same path as any other null reply: a toast and no change to the
							// list.
							Toast.makeText(OrderDoMonthList.this, "错误编码0：网络不给力",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void searchPlace(String returnCode,
					ArrayList<BaiduPoiBean> results) {

			}

			@Override
			public void getPoiFromBaidu(String returnCode,
					ArrayList<BaiduPoiBean> results) {

			}

			@Override
			public void webReconciliation(String returnCode) {
			}

			@Override
			public void sendRegisterVerificationCode(String returnCode) {
			}

			@Override
			public void userLogin(Map<String, Object> mUserInfo) {
			}

			@Override
			public void userRegister(Map<String, Object> mUserInfo) {
			}

			@Override
			public void getUserInfo(String returnCode, UserInfo mUserInfo) {
			}

			@Override
			public void getUserStatus(String returnCode) {
			}

			@Override
			public void modifyPassword(String returnCode) {
			}

			@Override
			public void modifyHeadPicture(String returnCode) {
			}

			@Override
			public void modifyName(String returnCode) {
			}

			@Override
			public void getEaseToken(String returnCode) {
			}

			@Override
			public void getPopProvinces(String returnCode) {
			}

			@Override
			public void getAds(String returnCode, List<AdBean> mAds) {
			}

			@Override
			public void auto(List<ComapnyBean> sList) {
			}

			@Override
			public void getCouponBalance(String returnCode, String balance) {
			}

			@Override
			public void addExpressBill(String returnCode, String expressBillId) {
			}

			@Override
			public void getExpressBillList(String returnCode,String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> expressBillList) {

			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> expressBillel) {
			}

			@Override
			public void modifyExpressBill(String returnCode) {
			}

			@Override
			public void getOrder(String returnCode, C_Orders oc) {
			}

			@Override
			public void getOrderList(String returnCode,String isLastPage,
					ArrayList<C_Orders> oclist) {
			}

			@Override
			public void getCouriersAround(String returnCode,
					List<Couriers> couriersList) {
			}

			@Override
			public void searchCourier(String returnCode,
					List<Couriers> couriersList) {
			}

			@Override
			public void getEwListOfOrder(String returnCode, String sumIn,
					String sumOut, List<String> ewNumberList) {

			}

			@Override
			public void getExpressList(String returnCode,
					List<Express> ExpressList) {
			}

			@Override
			public void getContactBill(String returnCode, BillInfo billInfo) {
			}

			@Override
			public void cancelOrder(String returnCode) {
			}

			@Override
			public void query(String code, String message,
					ArrayList<TraceItemBean> traceItem, String num,
					String com1, String state) {
			}

			@Override
			public void preparePayOrder(String returnCode, C_Orders mC_Orders) {
			}

			@Override
			public void payOrder(String returnCode, String id, final String url,
					final String content,  String type,
					String amount) {

			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo UserInfo) {
			}

			@Override
			public void addContactBill(String returnCode, String billId) {
			}

			@Override
			public void getContactBillList(String returnCode,String isLastPage,
					HashMap<String, ArrayList<BillListBean>> billList) {
			}

			@Override
			public void cancelContactBill(String returnCode) {
			}

			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> expressUnitsList) {

			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> couriersList) {
			}

			@Override
			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> mlists) {
			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage,
					List<MonthCheckCourierBean> mMonthSettmentList) {
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mOrderList) {
			}

			/**
			 * 月结调用
			 */
			@Override
			public void doMonthlySettlement(String returnCode,
					final String montylySettlementId) {
				// Codes 1 to 7 each post a toast, and only code 1 also closes the screen. A code
				// outside that range does nothing, and null shows a general error toast.
				if(returnCode != null){
					if (returnCode.equals("1")) {
						/****月结成功 关闭当前页面**/
						OrderDoMonthList.this.handle.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderDoMonthList.this,
										"月结完成", Toast.LENGTH_SHORT).show();
								// Closing after the toast returns to the previous screen; nothing
								// in this activity reloads the list after a settlement.
								OrderDoMonthList.this.finish();
							}
						});
					} else if (returnCode.equals("2")) {
						OrderDoMonthList.this.handle.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderDoMonthList.this, "参数异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("3")) {
						OrderDoMonthList.this.handle.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderDoMonthList.this, "服务器异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("4")) {
						OrderDoMonthList.this.handle.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderDoMonthList.this, "客户不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("5")) {
						OrderDoMonthList.this.handle.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderDoMonthList.this, "快递员不存在",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("6")) {
						OrderDoMonthList.this.handle.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderDoMonthList.this,
										"最大待月结订单不正确", Toast.LENGTH_SHORT).show();
							}
						});
					} else if (returnCode.equals("7")) {
						OrderDoMonthList.this.handle.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderDoMonthList.this, "非法的请求",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}else{
					OrderDoMonthList.this.handle.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(OrderDoMonthList.this, "出错了",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}

			@Override
			public void correctCourierMistake(String returnCode) {
			}
		});
	}
	/**
	 * Builds the confirm dialog for the settle button; nothing is sent until the positive button
	 * is pressed.
	 */
	private void showDoMonthDialog() {
		CustomPhoneDialogDoMonth.Builder builder = new CustomPhoneDialogDoMonth.Builder(this, false);
		builder.setMessage("请确实是否对所选订单做月结？月结时请自行付款给快递员。");

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog; no request goes out and nothing is
						// recorded.
						dialog.dismiss();
						/**
						 * 点击取消按钮时的代码
						 */
					}
				});

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 调用月结API
						 */
						dialog.dismiss();
						// Sends the account, the intent id and maxOrderId, which is still null if
						// no list response has succeeded yet. An analytics event named "do_month"
						// is then recorded, and the reply comes back in doMonthlySettlement.
						Omlines.doMonthlySettlement(mUserConfig.getAccountId(), id, maxOrderId);
						MobclickAgent.onEvent(OrderDoMonthList.this,"do_month");
					}
				});
		builder.create().show();
	};
}
