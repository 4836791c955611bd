/*
 * Shows the waybill numbers attached to one order and opens tracking for a tapped number. onCreate
 * sets up the views, the listeners and the HTTP callback, and only then reads the extras and sends
 * getEwListOfOrder, so the callback is in place before the reply arrives. The getEwListOfOrder
 * callback posts to the main-thread handler: code "1" copies the numbers into the shared list
 * field and binds a C_OrderListAdapter, and codes 2 to 8 or a null code show a toast. A tap reads
 * the number at that position from the same list and starts TraceItemByJson only when the status
 * extra is "3".
 */
package com.example.courier.chat;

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
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.home.C_OrderListAdapter;
import com.example.courier.login.C_UserConfig;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.track.TraceItemByJson;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查看快递单
 */
public class C_ShowBIllActivity extends Activity {
	private TextView title, back, message;
	private ListView mListView;
	private C_OrderListAdapter mAdapter;
	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted from
	 * the HTTP callbacks runs on the UI thread, where views and the list may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Shared singleton whose account id identifies the courier in the waybill request.
	 */
	private C_UserConfig mUser = C_UserConfig.getInstance();
	private C_OnLineLibraryUtil mOnline;
	/**
	 * Set from the "companyId" extra and used on each tap to look up the company name passed to
	 * the tracking screen.
	 */
	private String companyId;
	/**
	 * Set from the "status" extra; the value "3" is the only one that lets a tap open tracking.
	 */
	private String mStatus;
	/**
	 * Holds the waybill numbers in display order; the item click indexes it by row position, so it
	 * must hold the same entries, in the same order, as the adapter.
	 */
	private List<String> list = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_show_bills);
		// init must run before initListener, because the listeners attach to views found in init;
		// initapi must run before the request, or the reply would have no callback.
		init();
		initListener();
		initapi();

		// Without extras no request is made and the list stays empty.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			String orderid = bundle.getString("orderid");
			mStatus = bundle.getString("status");
			companyId = bundle.getString("companyId");
			// Requests the waybill numbers of this order for the current account with the fixed
			// arguments "20" and "1"; the reply comes back through getEwListOfOrder in the
			// callback set by initapi.
			mOnline.getEwListOfOrder(mUser.getAccountId(), orderid, "20", "1");
		}
	}

	/**
	 * 初始控件
	 */
	private void init() {
		this.mListView = (ListView) findViewById(R.id.shpw_bill_list);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("查看快递单");
		back = (TextView) findViewById(R.id.app_back_text2);
		message = (TextView) findViewById(R.id.c_show_no_bill);
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position maps straight into the list filled by the success callback,
				// e.g. tapping the second row opens list.get(1).
				String billid = list.get(position);
				// The company name is read from the local company table on every tap, using the
				// companyId extra.
				String companyName = DatabaseBox.getInstance().getmCompanyDao().selectCom(companyId);

				// Any status other than "3" only shows a toast saying the order is unpaid and
				// cannot yet be tracked.
				if (mStatus.equals("3")) {
					Intent intent = new Intent(C_ShowBIllActivity.this, TraceItemByJson.class);
					Bundle bundle = new Bundle();
					bundle.putString("com", companyName);
					bundle.putString("billid", billid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(C_ShowBIllActivity.this, "订单未付款，暂时无法跟踪", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});

	}

	private void initapi() {
		this.mOnline = new C_OnLineLibraryUtil(this);
		// Only getEwListOfOrder does any work; every other method of this callback is empty,
		// matching the single request this screen sends.
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
			@Override
			public void userRegister(Map<String, Object> registerInfo) {

			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {

			}

			@Override
			public void sendRegisterVerificationCode(String status) {

			}

			@Override
			public void checkRegisterVerificationCode(String status) {

			}

			@Override
			public void reaudit(String status) {

			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {

			}

			@Override
			public void setNewPasswordByVerificationCode(String status, String courierId) {

			}

			@Override
			public void getUserInfo(String returnCode, C_UserInfo user) {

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
			public void getExpressList(String returnCode, List<C_Express> list) {

			}

			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {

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
			public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {

			}

			@Override
			public void cancelOrder(String returnCode) {

			}

			@Override
			public void getDaybook(String returnCode, String isLastPage, ArrayList<DayBook> mList, String balance,String income,String encash) {

			}

			/**
			 * @param returnCode 是否获取成功,1-成功  2.参数异常  3.服务器异常  4.客户编号不存在  5.订单编号不存在  6.该订单不属于该快递员  7.无数据 8.非法请求
			 */
			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, final List<String> ewNumbers) {

				// A null return code is treated as a network failure and shows the "网络不给力" toast.
				if (returnCode != null) {
					if (returnCode.equals("1")) {
						// Both steps run on the UI thread: the numbers are appended to the list
						// used for taps and handed to a new adapter with the status, which decides
						// how rows are drawn. The cast requires the library to deliver an
						// ArrayList.
						handler.post(new Runnable() {
							@Override
							public void run() {
								list.addAll(ewNumbers);
								mAdapter = new C_OrderListAdapter(C_ShowBIllActivity.this, (ArrayList<String>) ewNumbers, mStatus);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
						});
					}
					else if (returnCode.equals("2")) {
						// Codes 2 to 8 each show a toast with the meaning given in the javadoc;
						// any other non-null code shows nothing.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_ShowBIllActivity.this, "错误编码2：参数异常", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else if (returnCode.equals("3")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_ShowBIllActivity.this, "错误编码3：服务器异常", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else if (returnCode.equals("4")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_ShowBIllActivity.this, "错误编码4：客户编号不存在", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else if (returnCode.equals("5")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_ShowBIllActivity.this, "错误编码5：订单编号不存在", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else if (returnCode.equals("6")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_ShowBIllActivity.this, "错误编码6：该订单不属于该快递员", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else if (returnCode.equals("7")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_ShowBIllActivity.this, "无数据", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else if (returnCode.equals("8")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(C_ShowBIllActivity.this, "非法请求", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(C_ShowBIllActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {

			}

			@Override
			public void getEaseToken(String tokenKey) {

			}

			@Override
			public void getUserStatus(String status) {

			}

			@Override
			public void modifyHoldingIdCardPicture(String code) {

			}

			@Override
			public void registers(String code, String id) {

			}

			@Override
			public void modifyIdNumber(String code) {

			}

			@Override
			public void getMonthlySettlementList(String returnValue, String isLastPage, List<MonthUserBean> numList) {

			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {

			}

			public void getMonthlyOrderList(String returnCode, String isLastPage, String orderTotalCount, String orderTotalMoney,
					ArrayList<C_Orders> mList) {

			}
			@Override
			public void getMonthlyUsers(String returnValue, List<MonthUserBean> numList) {
			}

			@Override
			public void getAds(String returnValue, List<AdBean> mList) {
				
			}

			@Override
			public void modifyNameAfterAudited(String returnValue) {
				
			}

			@Override
			public void auto(List<ComapnyBean> sList) {
				
			}

			@Override
			public void modifyCompany(String returnValue) {
				
			}
		});
	}

	/**
	 * Only calls the superclass.
	 */
	protected void onResume() {
		super.onResume();
	}
}
