/*
 * Shows the courier's monthly-settlement customers in a pull-to-refresh list and opens a
 * customer's monthly order history when one is tapped. Each onResume asks C_OnLineLibraryUtil for
 * the users of the configured account. The answer arrives through the getMonthlyUsers callback
 * registered in initApi, which posts to the main thread and fills mUserList and the adapter.
 * initView runs before initApi in onCreate because the callback touches mListView. The item-click
 * handler reads mUserList, so taps only map to customers after a successful response has filled
 * it.
 */
package com.example.courier.order;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.example.courier.login.C_UserConfig;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderNowByMonth extends Activity{
private PullToRefreshListView mListView;//listView展示内容
private MonthListAdapter mAdapter;
/**
 * Rows used by item clicks; only the getMonthlyUsers callback replaces or appends to them.
 */
private List<MonthUserBean> mUserList = new ArrayList<MonthUserBean>();//内容list
private C_OnLineLibraryUtil C_Online;//接口操作类
/**
 * Created with the default constructor while the activity is built on the main thread, so it is
 * bound to the main looper and posted runnables run where views may be changed.
 */
private Handler handle = new Handler();
private TextView title;//头部标题
private TextView back;//头部返回
private C_UserConfig mUserConfig = C_UserConfig.getInstance();//配置文件
private int i =1;  //当前数据请求页
public static String isLastPages = null;//是否为最后一页
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.c_now_user);
	initView();
	initApi();

}

/**
 * 接口操作类
 */
private void initApi() {
	// Callbacks are registered here, before any request is sent; the first request comes from
	// onResume, which always runs after onCreate.
	C_Online = new C_OnLineLibraryUtil(OrderNowByMonth.this);
	C_Online.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
		
		// Only getMonthlyUsers does any work; every other callback of the interface is left empty,
		// since this screen only sends the monthly-users request.
		@Override
		public void writeOrder(String returnCode) {
			
		}
		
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
		public void getUserInfo(String str, C_UserInfo user) {
			
		}
		
		@Override
		public void getOrderList(String returnCode, String isLastPage,
				ArrayList<C_Orders> mList) {
			
		}
		
		@Override
		public void getOrder(String returnCode, C_Orders order) {
			
		}
		
		@Override
		public void getMonthlySettlementOrderList(String returnCode,
				String isLastPage, ArrayList<C_Orders> mList) {
			
		}
		
		@Override
		public void getMonthlySettlementList(String returnValue,
				String isLastPage, List<MonthUserBean> numList) {
			
		}
		
		@Override
		public void getMonthlyOrderList(String returnCode, String isLastPage,
				String orderTotalCount, String orderTotalMoney,
				ArrayList<C_Orders> mList) {
			
		}
		
		@Override
		public void getMonthlyUsers(final String returnValue, final List<MonthUserBean> mLists) {
			// Posting through handle keeps every list and view change on the main thread, whatever
			// thread delivers the callback.
			handle.post(new Runnable() {
				public void run() {
					// Code 1 is success. If the footer is showing (a load-more pull) the batch is
					// appended; otherwise it replaces the stored rows, so the refetch on each
					// onResume does not duplicate customers.
					if(returnValue.equals("1")){
						if(mListView.isFooterShown()) {
							mUserList.addAll(mLists);
						} else {
							mUserList.clear();
							mUserList.addAll(mLists);
						}
						// After a successful load, pulling is switched off in both directions, so
						// the footer labels set next only show if the mode is changed again.
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
						mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开即刷新");
						mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
						// A new adapter is built from the batch just received, not from mUserList,
						// and attached in place of the previous one.
						mAdapter = new MonthListAdapter(OrderNowByMonth.this, mLists);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}else if(returnValue.equals("2")){
						Toast.makeText(OrderNowByMonth.this,"错误编码2：参数异常", Toast.LENGTH_SHORT).show();
						// On code 2 the stored rows are replaced by whatever came back with the
						// error, and the list shows those rows.
						mUserList.clear();
						mUserList.addAll(mLists);
						mAdapter = new MonthListAdapter(OrderNowByMonth.this, mLists);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}else if(returnValue.equals("3")){
						Toast.makeText(OrderNowByMonth.this,"错误编码3：服务器异常", Toast.LENGTH_SHORT).show();
					}else if(returnValue.equals("4")){
						Toast.makeText(OrderNowByMonth.this,"错误编码4：快递员编号不存在", Toast.LENGTH_SHORT).show();
					}else if(returnValue.equals("5")){
						Toast.makeText(OrderNowByMonth.this,"错误编码5：非法请求", Toast.LENGTH_SHORT).show();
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
		public void getAds(String returnValue, List<AdBean> mList) {
			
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
	});
}

@Override
protected void onResume() {
	super.onResume();
	// Runs on every return to this screen, so the list is fetched again each time; the result
	// comes back through getMonthlyUsers.
	C_Online.getMonthlyUsers(mUserConfig.getAccountId());
}

private void loadNextPage() {
	i++;
	if(isLastPages.equals("0")){
		return;
	}
}

/**
 * initView()初始化头部和listView滑动回调事件,实现刷新
 */
private void initView() {
	title = (TextView) findViewById(R.id.app_title_textview);
	title.setText("选择月结客户");
    back = (TextView) findViewById(R.id.app_back_text2);
	back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
	// Set a listener to be invoked when the list should be refreshed.
	mListView = (PullToRefreshListView) findViewById(R.id.c_now_user_list);
	// The list starts with pull-down only; the success path in getMonthlyUsers later disables
	// pulling entirely.
	mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	// Passing (true, true) applies each label to both the header and footer loading layouts.
	mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
	mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
	mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
	mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		// A pull sends no request to the server; it starts GetDataTask, which waits about two
		// seconds and then clears the refreshing indicator.
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 判断下拉还是上拉数据
			if (!mListView.isHeaderShown()) {
				mListView.isFooterShown();
			}
			// 刷新操作
			new GetDataTask().execute();
		}
	});
	
	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The pull-to-refresh list counts its loading header as row 0, so position 1 maps to
			// mUserList index 0.
			MonthUserBean mMonthUserBean = mUserList.get(position-1);
			Intent intent = new Intent(OrderNowByMonth.this, OrderHistroyByMonthList.class);
			Bundle bundle = new Bundle(); 
			bundle.putString("id", mMonthUserBean.getUserId());
			// The target screen receives the customer's user id under "id" and a fixed status of
			// "0".
			bundle.putString("status", "0");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	});
	

}
/**
 * Does no work beyond the delay; its result is always null and is not read.
 */
private class GetDataTask extends AsyncTask<Void, Void, String[]> {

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
		// Call onRefreshComplete when the list has been refreshed.
		mListView.onRefreshComplete();

		super.onPostExecute(result);
	}
}

}
