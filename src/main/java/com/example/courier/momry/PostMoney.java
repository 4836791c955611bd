/*
 * Shows the courier's balance and a paged list of DayBook entries. Pages are requested through
 * C_OnLineLibraryUtil, and the replies arrive in its HttpCallBack. onResume and a pull-down both
 * reset the page counter i to 1 and request page 1. A pull-up goes through loadNextPage, which
 * advances i and sends a request only while the stored last-page flag is "0". The getDaybook
 * callback runs its work through the activity's Handler, where i decides whether the page replaces
 * or extends mList, the reply's flag sets the pull mode, and the balance label and cached config
 * balance are updated.
 */
package com.example.courier.momry;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的余额
 */
public class PostMoney extends Activity {
	private ImageView serachImage;// 查询
	private PullToRefreshListView mAddListView;// 加载更多
	private Button mPickUp;// 提现
	/**
	 * Static, so it is shared by every PostMoney instance and outlives the activity; it holds the
	 * last-page flag from the most recent non-empty getDaybook reply and is null until one
	 * arrives.
	 */
	public static String isLastPages = null;// 是否是最后一页
    /**
     * Formats amounts with two decimals; balances arrive in hundredths, so 12345 is shown as
     * 123.45.
     */
    DecimalFormat df3 = new DecimalFormat("0.00");	
	private TextView title,back,money;
	private MoneyListAdapter mAdapter;
	private List<DayBook> mList = new ArrayList<DayBook>();
	private Handler handle = new Handler();
	private C_UserConfig c_UserConfig = C_UserConfig.getInstance();
	/**
	 * Current page number; every page-1 request resets it to 1, and the getDaybook callback reads
	 * it to choose between replacing and appending.
	 */
	private int i = 1;// 定制分页
	/**
	 * Assigned in initapi, which onCreate calls after init; the refresh listener and onResume both
	 * use it, and neither runs before onCreate has finished.
	 */
	private C_OnLineLibraryUtil C_Online;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_momey);
	    init();
	    initLintener();
	    initapi();
	}

	// 初始化
	private void init() {
		serachImage = (ImageView) findViewById(R.id.c_money_serach_image);
		mAddListView = (PullToRefreshListView) findViewById(R.id.c_money_list);
		mPickUp = (Button) findViewById(R.id.c_money_pipck_up);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("余额");
		back = (TextView) findViewById(R.id.app_back_text2);
		money = (TextView) findViewById(R.id.c_money_text);
		 // Shows 0.00 until the first non-empty balance reply arrives.
		 String moneys = df3.format(0.0);
		money.setText(moneys);
		
	    mAddListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mAddListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");// 刚下拉时显示标签
		mAddListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");// 下拉转动时显示标签
		mAddListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");// 立即刷新时显示标签
		mAddListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// One listener serves both directions; whether the header or the footer is shown
				// tells a pull-down refresh from a pull-up for more.
				if (mAddListView.isHeaderShown()) {
					// 下拉加载
					i = 1;
					C_Online.getDaybook(c_UserConfig.getAccountId(), 40, 1, "");
				} else if (mAddListView.isFooterShown()) {
					// 上拉加载
					loadNextPage();
				}
				// Runs for both directions and ends the refresh animation after a fixed delay,
				// whether or not the request has answered yet.
				new GetDataTask().execute();
			}
		});	
	}
	
	// 读取更多
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Only a two-second pause on a background thread; the null result is ignored, and
				// onPostExecute stops the spinner on the UI thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mAddListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	
	// 加载下一页
	private void loadNextPage() {
		// i advances on every pull-up, but a request for page i is sent only when the stored flag
		// is "0"; null or any other value sends nothing.
		i = i + 1;
		if( isLastPages != null && isLastPages.equals("0")) {
		   C_Online.getDaybook(c_UserConfig.getAccountId(), 40, i, "");	   
		}
	}
	
	/**
     *重写OnResume()
     */
    @Override
    protected void onResume() {
        // Runs each time the activity comes to the foreground, including right after onCreate, so
        // page 1 and the balance are reloaded on every return.
        i = 1;
        C_Online.getDaybook(c_UserConfig.getAccountId(), 40, 1,"");
        super.onResume();
    }
	
	private void initLintener() {
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PostMoney.this.finish();
			}
		});
		
		//提现
		mPickUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An audit value of "1" opens the withdrawal screen; any other value shows the
				// not-audited notice.
				if(c_UserConfig.getAudit().equals("1")) {
					startActivity(new Intent(PostMoney.this, PostMoneyTodo.class));	
				}else{
					// Deferred through the handler, so the dialog is built after this click
					// handler has returned.
					handle.post(new Runnable() {						
						@Override
						public void run() {
							showPayDialog();
						}
					});
				}
			}
		});
		//查询
		serachImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PostMoney.this, MoneyCheck.class));
			}
		});
	}
    

	/**
	 * 
	 * @description :查看支付页面弹出框
	 */
	private void showPayDialog() {
		// A single-button notice whose only button dismisses it.
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(
				PostMoney.this, false);
		builder.setTitle("取现提示");
		builder.setMessage("帐号还未通过审核，暂不能取现");
		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	
	private void initapi(){
		C_Online = new C_OnLineLibraryUtil(PostMoney.this);
		// Only getDaybook does any work; every other method of the interface is implemented empty.
		C_Online.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
			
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
			public void reaudit(String status) {
				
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
			public void modifyEwOfOrder(String returnCode) {
				
			}
			
			@Override
			public void modifyAlipayAccount(String returnCode) {
				
			}
			
			@Override
			public void getUserInfo(String returnCode,
					C_UserInfo user) {
				
			}
			
			@Override
			public void getOrderList(String returnCode,
					String isLastPage,ArrayList<C_Orders> mList) {
				
			}
			
			@Override
			public void getOrder(String returnCode,
					C_Orders order) {
				
			}
			
			@Override
			public void getExpressList(String returnCode,
					List<C_Express> list) {
				
			}
			
			@Override
			public void getEwListOfOrder(String returnCode,
					String isLastPage, String ewCount,
					List<String> ewNumbers) {
				
			}
			
			// 余额
			@Override
			public void getDaybook(final String returnCode,
					final String isLastPage, final ArrayList<DayBook> mLists, final String balance, String income,
					String encash) {
				// The reply is applied through the handler, so views and mList are changed on the
				// thread that created the handler.
				handle.post(new Runnable() {	
					@Override
					public void run() {
						// An empty page changes nothing: the flag, the list, the pull mode and the
						// balance label all keep their previous values.
						if(mLists.size() > 0) {
							// Stored before returnCode is checked, so loadNextPage sees the flag
							// from any non-empty reply.
							isLastPages = isLastPage;		
								// Codes other than "1" and "6" leave the list as it is, but the
								// balance below is still updated.
								if (returnCode.equals("1")) {
									// A later page appends to the list. A page-1 request
									// replaces the list with page 1.
									if (i > 1) {
										mList.addAll(mLists);
									} else {
										mList.clear();
										mList.addAll(mLists);											
									}
									
									// "1" marks the last page and allows only pull-down; any other
									// value enables pull-up, with footer labels for loading more.
									if (isLastPage.equals("1")) {
										mAddListView
												.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
									} else {
										mAddListView.setMode(PullToRefreshBase.Mode.BOTH);
										mAddListView.getLoadingLayoutProxy(false, true)
										   .setRefreshingLabel("正在加载");
										mAddListView.getLoadingLayoutProxy(false, true)
										   .setReleaseLabel("松开即刷新");
										mAddListView.getLoadingLayoutProxy(false, true)
										   .setPullLabel("加载更多");											
									}							
									// 绑定适配器
									mAdapter = new MoneyListAdapter(PostMoney.this,mList);
									// A new adapter is created and set on every successful reply
									// rather than reusing the previous one.
									mAddListView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
									
								}else if(returnCode.equals("6")){
									// Code "6" clears the accumulated list, and the adapter is
									// then bound to the received page mLists instead of mList.
									mList.clear();									
									// 绑定适配器
									mAdapter = new MoneyListAdapter(PostMoney.this,mLists);
									mAddListView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();									
								}
								// balance is parsed as an integer count of hundredths, so "12345"
								// becomes "￥123.45".
								String moneys = "￥" + df3.format(Integer.parseInt(balance)/100.0);;
								money.setText(moneys);	
								// Cached in C_UserConfig; PostMoneyTodo reads it back to show the
								// available amount and to check a requested sum.
								c_UserConfig.setBlance(balance);
						}						
					}
				});					
			}
			
			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {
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
			public void getMonthlySettlementList(String returnValue,
					String isLastPage, List<MonthUserBean> mList) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getMonthlyUsers(String returnValue, List<MonthUserBean> mList) {
				
			}

			@Override
			public void getAds(String returnValue, List<AdBean> mList) {}

			@Override
			public void modifyNameAfterAudited(String returnValue) {}

			@Override
			public void auto(List<ComapnyBean> sList) {}

			@Override
			public void modifyCompany(String returnValue) {}
		});
	}

}
