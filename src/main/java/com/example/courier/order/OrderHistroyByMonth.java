/*
 * Shows a paged list of monthly settlement users for the logged-in account, and opens
 * OrderHistroyByMonthList for a tapped row. onResume and a pull on the header request page 1, and
 * a pull on the footer goes through loadNextPage. C_OnLineLibraryUtil delivers answers to the
 * getMonthlySettlementList callback. That callback posts to the main thread, where it merges the
 * page into mUserList, stores the last-page flag and sets a new adapter. mRequestedPage, mWaiting,
 * i and isLastPages are shared between the sending side and that callback, so each request sets
 * mRequestedPage and mWaiting before it is sent.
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

public class OrderHistroyByMonth extends Activity{
	private List<MonthUserBean> mUserList=new ArrayList<MonthUserBean>();
	private TextView title;
	private TextView back;
	private PullToRefreshListView mListView;
    private MonthHUserListAdapter mAdapter;
	private Handler handle=new Handler();
	private C_UserConfig mUserConfig=C_UserConfig.getInstance();
	/**
	 * Last-page flag from the latest answer; loadNextPage proceeds only on "0", and it stays null
	 * until the first answer arrives. Being static, it is shared by every instance and outlives
	 * the activity.
	 */
	public static String isLastPages=null;
	/**
	 * Highest page currently shown; only a successful answer changes it, apart from the resets to
	 * 1 on a header pull and in onResume.
	 */
	private int i=1;
	/**
	 * Page of the last request sent, and whether its answer is still awaited.
	 */
	private int mRequestedPage=1;
	private boolean mWaiting=false;
	/**
	 * Created in initApi, which onCreate runs before onResume sends the first request; the refresh
	 * listener uses it only after a user pull.
	 */
	private C_OnLineLibraryUtil C_Online;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_histroy_user);
		initView();
		initApi();
	}
	private void initView(){
		title=(TextView)findViewById(R.id.app_title_textview);
		title.setText("历史月结记录");
		back=(TextView)findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderHistroyByMonth.this.finish();
			}
		});
		mListView=(PullToRefreshListView)findViewById(R.id.c_histroy_user_list);
		// Starts as pull-down only; the callback switches to BOTH when the answer says more pages
		// exist.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
		mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull resets both counters to page 1, so the answer replaces the list
				// instead of appending to it.
				if(mListView.isHeaderShown()){
				 i=1;
				 mRequestedPage=1;
				 mWaiting=true;
				 C_Online.getMonthlySettlementList(mUserConfig.getAccountId(), "12","1");
				}else if(mListView.isFooterShown()){
				  loadNextPage();
				}
				// Runs on every pull, including a footer pull where loadNextPage sent nothing, so
				// the indicator closes after about two seconds whether or not an answer has come.
				new GetDataTask().execute();
			}});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				MonthUserBean mMonthUserBean=mUserList.get(position-1);
				// Passes the settlement id, name, head picture path and a fixed status "1" to the
				// next screen.
				Intent intent=new Intent(OrderHistroyByMonth.this,OrderHistroyByMonthList.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", mMonthUserBean.getMontylySettlementId());
				bundle.putString("status", "1");
				bundle.putString("name", mMonthUserBean.getName());
				bundle.putString("url", mMonthUserBean.getUserHeadPictureUrl());
				intent.putExtras(bundle);
				OrderHistroyByMonth.this.startActivity(intent);
				
			}});
	}
	// keeps the refresh indicator visible for a moment, then closes it
	private class GetDataTask extends AsyncTask<Void,Void,String[]>{

		@Override
		protected String[] doInBackground(Void... params) {
			// An interruption only ends the wait early; the indicator is still closed in
			// onPostExecute.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// onPostExecute runs on the main thread, where the list view may be touched.
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * The counter advances only when the requested page arrives.
	 */
	private void loadNextPage(){
		// Sends nothing while an answer is awaited, before any answer has arrived, or when the
		// last answer was not "0"; this stops repeated footer pulls from asking for the same page
		// twice.
		if(!mWaiting&&isLastPages!=null&&isLastPages.equals("0")){
		// Computed from the page already shown, e.g. with i at 2 this asks for page 3, and i
		// becomes 3 only once that page arrives.
		mRequestedPage=i+1;
		mWaiting=true;
		C_Online.getMonthlySettlementList(mUserConfig.getAccountId(), "12",String.valueOf(mRequestedPage));
		}
	}
	private void initApi(){
		C_Online = new C_OnLineLibraryUtil(this);
		// Only getMonthlySettlementList does any work; every other callback of the interface is
		// left empty.
		C_Online.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
			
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
			public void setNewPasswordByVerificationCode(String status,
					String courierId) {
			}
			
			@Override
			public void sendFindPasswordVerificationCode(String status) {
			}
			
			@Override
			public void registers(String code, String id) {
			}
			
			@Override
			public void modifyPassword(String modifyPasswordStatus) {
			}
			
			@Override
			public void modifyName(String modifyNameStatus) {
				
			}
			
			@Override
			public void checkRegisterVerificationCode(String status) {
				
			}
			
			@Override
			public void auto(List<ComapnyBean> sList) {
				
			}

			@Override
			public void writeOrder(String returnCode) {
				
			}

			@Override
			public void getUserStatus(String status) {

				
			}

			@Override
			public void modifyCompany(String returnValue) {

				
			}

			@Override
			public void modifyAlipayAccount(String returnCode) {

				
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {

				
			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {

				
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
			public void getExpressList(String returnCode, List<C_Express> list) {

				
			}

			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {

				
			}

			@Override
			public void encash(String returnCode) {

				
			}

			@Override
			public void cancelOrder(String returnCode) {

				
			}

			@Override
			public void addEwsToOrder(String returnCode) {

				
			}

			@Override
			public void getEaseToken(String tokenKey) {

				
			}

			@Override
			public void setOrderMoney(String returnCode) {

				
			}

			@Override
			public void deleteEwFromOrder(String returnCode) {

				
			}

			@Override
			public void reaudit(String status) {

				
			}

			@Override
			public void modifyIdNumber(String code) {

				
			}

			@Override
			public void modifyHoldingIdCardPicture(String code) {

				
			}

			@Override
			public void modifyEwOfOrder(String returnCode) {

				
			}

			@Override
			public void getMonthlyOrderList(String returnCode, String isLastPage,
					String orderTotalCount, String orderTotalMoney,
					ArrayList<C_Orders> mList) {

				
			}

			@Override
			public void getDaybook(String returnCode, String isLastPage,
					ArrayList<DayBook> mList, String balance, String income,
					String encash) {

				
			}

			@Override
			public void getMonthlyUsers(String returnValue, List<MonthUserBean> mLists) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getAds(String returnValue, List<AdBean> mList) {
				
			}

			@Override
			public void modifyNameAfterAudited(String returnValue) {
				
			}

			@Override
			public void getMonthlySettlementList(final String returnValue, final String isLastPage,
					final List<MonthUserBean> mLists) {
				// handle was created with the activity, so the Runnable runs on its thread, where
				// the list and adapter may be changed.
				handle.post(new Runnable() {  
					@Override
					public void run() {
						// The flag is stored and mWaiting is cleared before returnValue is
						// checked, so a failed answer also unblocks loadNextPage and changes its
						// last-page test.
						isLastPages=isLastPage;
						mWaiting=false;
						if(returnValue.equals("1")){
						  // An answer to a request beyond page 1 is appended. Any other answer
						  // replaces the whole list.
						  if(mRequestedPage>1){
							  mUserList.addAll(mLists);
						  }else{
							  mUserList.clear();
							  mUserList.addAll(mLists);
						  }
						  // The shown page follows the page that was requested, e.g. after page 3
						  // is appended i is 3, and the next footer pull asks for 4.
						  i=mRequestedPage;
						  // "1" turns the footer off; any other value turns on both ends and gives
						  // the footer its own labels.
						  if(isLastPage.equals("1")){
							  mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				           }else{
							  mListView.setMode(PullToRefreshBase.Mode.BOTH);
							  mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
							  mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开即刷新");
							  mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
						   }
						   // A new adapter over the same mUserList is set after every successful
						   // answer, whether it appended or replaced rows.
						   mAdapter=new MonthHUserListAdapter(OrderHistroyByMonth.this, mUserList);
						   mListView.setAdapter(mAdapter);
						   mAdapter.notifyDataSetChanged();
						}else if(returnValue.equals("2")){
							Toast.makeText(OrderHistroyByMonth.this, "错误编码2：参数异常", Toast.LENGTH_SHORT).show();
							// Code "2" empties the list and shows it empty; codes 3 to 6 only show
							// a toast and keep the current rows.
							mUserList.clear();
							mAdapter=new MonthHUserListAdapter(OrderHistroyByMonth.this, mUserList);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}else if(returnValue.equals("3")){
							Toast.makeText(OrderHistroyByMonth.this, "错误编码3：服务器异常", Toast.LENGTH_SHORT).show();
						}else if(returnValue.equals("4")){
							Toast.makeText(OrderHistroyByMonth.this, "错误编码4：快递员编号不存在", Toast.LENGTH_SHORT).show();
						}else if(returnValue.equals("5")){
							Toast.makeText(OrderHistroyByMonth.this, "无数据", Toast.LENGTH_SHORT).show();
						}else if(returnValue.equals("6")){
							Toast.makeText(OrderHistroyByMonth.this, "错误编码5：非法请求", Toast.LENGTH_SHORT).show();
						}
					}  	
                });
				
			}});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes to the front, including right after onCreate, so the
		// list always reloads from page 1 and the answer replaces its rows.
		i=1;
		mRequestedPage=1;
		mWaiting=true;
		C_Online.getMonthlySettlementList(mUserConfig.getAccountId(), "12", "1");
	}

	
}
