/*
 * Shows the courier's orders in a pull-to-refresh ListView with two tabs, each requesting a
 * different order status ten orders at a time. Requests go through C_OnLineLibraryUtil; its
 * getOrderList callback posts to the fragment's handler. There it replaces mOrderList when
 * pageIndex is 1, or appends when it is higher, and then binds a fresh C_HomePageAdapter.
 * onCreateView finds the views, onActivityCreated sets listeners and creates mOnline, and onResume
 * loads page one of the selected tab. A top button, visible only when the user config's audit
 * value is "1", opens a popup with two actions.
 */
package com.example.courier.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.login.C_UserConfig;
import com.example.courier.order.C_Order;
import com.example.courier.order.OrderMonthCheck;
import com.example.courier.order.ZxingCreatOrder;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.IRule;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class C_OrderFragment extends Fragment implements IRule {
	//下拉分页
	public static String isLastPages=null;//此字段用于判断分页是否还有下一页
	private static C_UserConfig mUser = C_UserConfig.getInstance();
	private TextView back;
	private ImageView back_btn;
	private TextView btn_fragment_top_add;
	private ImageView btn_fragment_top_add_image;
	private Button button1;
	private Button button2;
	/**
	 * Replaced on every successful or empty response. Item clicks read from whichever adapter is
	 * current.
	 */
	C_HomePageAdapter mC_HomePageAdapter;
	private PullToRefreshListView mListView;
	private C_OnLineLibraryUtil mOnline;
	private RelativeLayout track_no_express;  //没有即将到达的快递的提示信息布局
	/**
	 * Callback results are posted through this handler so that list and view updates run on the
	 * thread that created the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * The one backing list handed to every new adapter. Responses clear it or append to it in
	 * place.
	 */
	ArrayList<C_Orders> mOrderList = new ArrayList<C_Orders>();
	/**
	 * loadNextPage moves it on; every load of page 1 sets it back to 1.
	 */
	private int pageIndex=1;//当前页，默认第一页
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initContent needs the views that initView found during onCreateView. initEvent creates
		// mOnline afterwards, which is early enough because the listeners only use it when clicked
		// and onResume runs later.
		initContent();
		initEvent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	 return initView(inflater.inflate(R.layout.main_fragment_order, container,
				false));
	}

	@Override
	public void initContent(){
		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						// arg2 counts the refresh header row that the pull-to-refresh list adds,
						// so subtracting one gives the adapter position.
						C_Orders mc=(C_Orders)mC_HomePageAdapter.getItem(arg2-1);
						// The whole order goes to C_IntentObj's shared holder, while only the
						// status and orderId travel as Intent extras.
						C_IntentObj.setmC_Orders(mc);
						
						Intent intent = new Intent(getActivity(),
								C_Order.class);
                        Bundle bundle = new Bundle();
		    			bundle.putString("status","0");
				        bundle.putString("orderId", mc.getOrderId());
				        intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		btn_fragment_top_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopwindow();
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The selected state, not the background, is what refresh, paging and onResume
				// read to choose the status code.
				button2.setSelected(false);
				button1.setSelected(true);
				
				button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_qh01_01));
				button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_qh01_02));
				// Resetting to 1 makes the coming response replace the list instead of appending
				// to it.
				pageIndex=1;
				// Asks for status "83", ten per page, page 1.
				mOnline.getOrderList(mUser.getAccountId(),"83", 10, 1);//输入快递员账号，获取快递员订单列表接口
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				button1.setSelected(false);
				button2.setSelected(true);
				
				button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_qh02_01));
				button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_qh02_02));
				pageIndex=1;
				// Same request as the first tab but with status "3".
				mOnline.getOrderList(mUser.getAccountId(),"3", 10, 1);//输入快递员账号，获取快递员订单列表接口
			}
		});
	}

	@Override
	public void initView() {
	}

	@Override
	public void initDataSet() {
	}

	@Override
	public void initEvent() {
		mOnline = new C_OnLineLibraryUtil(getActivity());
		// Only getOrderList acts on its result; every other callback in this listener is empty.
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void userLogin(Map<String, Object> loginMap) {

			}

			@Override
			public void userRegister(Map<String, Object> registerMap) {

			}

			@Override
			public void sendRegisterVerificationCode(String registervStatus) {

			}

			@Override
			public void checkRegisterVerificationCode(String verStatus) {

			}

			@Override
			public void reaudit(String reauditStatus) {

			}

			@Override
			public void sendFindPasswordVerificationCode(String fPasswordStatus) {

			}

			@Override
			public void setNewPasswordByVerificationCode(String setNewPaCode,String courierId) {

			}

			@Override
			public void getUserInfo(String userInfo, C_UserInfo mUser) {

			}

			@Override
			public void modifyCompany(String siteId) {

			}
			
			@Override
			public void auto(List<ComapnyBean> listData) {
	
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
			public void getExpressList(String getExpressList,List<C_Express> mCExpressList) {

			}

			@Override
			public void getCourierInfo(String courierInfo,
					UserInfo mUserInfo) {

			}

			@Override
			public void encash(String encashStatus) {

			}

			@Override
			public void setOrderMoney(String setOrderMoneyStatus) {

			}

			@Override
			public void modifyAlipayAccount(String modifyAlipayAccountStatus) {

			}

			@Override
			public void addEwsToOrder(String addEwsToOrderStatus) {

			}

			@Override
			public void deleteEwFromOrder(String deleteEwFromOrderStatus) {

			}

			@Override
			public void modifyEwOfOrder(String modifyEwOfOrderStatus) {

			}

			@Override
			public void writeOrder(String writeOrderStatus) {

			}

			@Override
			public void getOrderList(final String orderListStatus,final String isLastPage,final ArrayList<C_Orders> mOrderLists) {
				// A null status drops the response without touching the list or the views.
				if (orderListStatus != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The response can arrive after the fragment has left its activity.
							// Without an activity there is no context for adapters or toasts, so
							// the response is dropped.
							if (getActivity() == null) {
								return;
							}
							// Recorded for every non-null response, error codes included, before
							// the status is checked.
							isLastPages=isLastPage;
							if (orderListStatus.equals("1")) {
								// A page index above 1 means this response is a further page, so it
								// is appended. Otherwise it replaces the list.
								if (pageIndex > 1) {
									mOrderList.addAll(mOrderLists);
								} else {
									mOrderList.clear();
									mOrderList.addAll(mOrderLists);
								}
								// "1" marks the last page, so only pull-down stays enabled. Any
								// other value enables pull-up with load-more labels on the footer.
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
								// Each response binds a new adapter over the same mOrderList;
								// notifyDataSetChanged then redraws the rows.
								mC_HomePageAdapter = new C_HomePageAdapter(
										getActivity(), mOrderList);
								mListView.setAdapter(mC_HomePageAdapter);
								mC_HomePageAdapter.notifyDataSetChanged();
								// Data arrived, so the custom empty-state layout from an earlier
								// status "6" is hidden.
								track_no_express.setVisibility(View.GONE);
						
							}
							if (orderListStatus.equals("2")) {
								Toast.makeText(
										getActivity(),
										"错误编码2：参数异常", Toast.LENGTH_SHORT)
										.show();
							}
							if (orderListStatus.equals("3")) {
								Toast.makeText(getActivity(),
										"错误编码3：服务器异常", Toast.LENGTH_SHORT).show();
							}
							if (orderListStatus.equals("4")) {
								Toast.makeText(getActivity(),
										"错误编码4：快递员编号不存在", Toast.LENGTH_SHORT).show();
							}
							if (orderListStatus.equals("5")) {
								Toast.makeText(getActivity(),
										"错误编码5：订单状态不存在", Toast.LENGTH_SHORT).show();
							}

							//即将到达的快递订单，当没有数据返回时，显示告诉用户的该提示信息
							if(orderListStatus.equals("6")){
								//不用系统默认的没有数据提示，用自己的布局
								track_no_express.setVisibility(View.VISIBLE);
								// Clearing the shared list and rebinding empties the ListView, so
								// old orders do not remain under the empty-state layout.
								mOrderList.clear();
								mC_HomePageAdapter = new C_HomePageAdapter(
										getActivity(), mOrderList);
								mListView.setAdapter(mC_HomePageAdapter);
								mC_HomePageAdapter.notifyDataSetChanged();
								
							}
							
							if(orderListStatus.equals("7")){
								Toast.makeText(
										getActivity(),
										"错误编码5：非法请求", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
				}
  
			}

			@Override
			public void cancelOrder(String cancelOrderStatus) {

			}

			@Override
			public void getDaybook(String daybookStatus,
					String daybookIsLastPage, ArrayList<DayBook> mDayBookLiats,
					String allMoneny, String todayMoneny, String encashMoneny) {

			}

			@Override
			public void getEwListOfOrder(String ewListOfOrderStatus,
					String ewListOfOrderIsLastPage, String ewcutMabers,
					List<String> ewNumbers) {

			}

			@Override
			public void getOrder(String getOrderStatus, C_Orders mCOrders) {

			}

			@Override
			public void getEaseToken(String strToken) {

			}

			@Override
			public void getUserStatus(String returnCode) {

			}

			@Override
			public void modifyHoldingIdCardPicture(String modifyHoldingIdCardPictureStatus) {

			}


			@Override
			public void registers(String registerStatus, String messageCode) {

			}

			@Override
			public void modifyIdNumber(String modifyIdNumberStatus) {

			}

			@Override
			public void getMonthlySettlementList(
					String MonthlySettlementListStatus,
					String MonthlySettlementLista,
					List<MonthUserBean> MonthlySettlementListl) {
			
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> MonthlySettlementListC_Orders) {
				
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> MonthlyOrderListC_Orders) {
			
			}

			@Override
			public void getMonthlyUsers(String monthlyusersStatus, List<MonthUserBean> MonthlySettlementListl) {
				
			}

			@Override
			public void getAds(String getAdsStatus, List<AdBean> mAdBeans) {
				
			}

			@Override
			public void modifyNameAfterAudited(String returnStatus) {
				
			}

		});

	}
	@Override
	public void initHandler() {
	}
	@Override
	public View initView(View view) {
		back = (TextView) view
				.findViewById(R.id.order_top_back_text);
		back.setVisibility(View.GONE);
		back_btn = (ImageView) view
				.findViewById(R.id.order_top_back_btn);
		back_btn.setVisibility(View.GONE);
		
		track_no_express=(RelativeLayout)view.findViewById(R.id.track_no_express);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.track_order_list);
		// Starts with pull-down only; the first response enables pull-up if more pages exist.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Passing (true, true) labels both the header and the footer; a response with more pages
		// later replaces the footer labels.
		mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
		mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 of the shown tab's status. Pull-up asks for the next
				// page.
				if (mListView.isHeaderShown()) {
					pageIndex=1;
					// The tab is read from button1's selected state: "83" when it is selected, "3"
					// otherwise.
					mOnline.getOrderList(mUser.getAccountId(),button1.isSelected()?"83":"3", 10, 1);

				} else if (mListView.isFooterShown()) {
					loadNextPage();
				}
				// Ends the refresh animation after a fixed two-second wait, however long the
				// response takes.
				new GetDataTask().execute();
			}
		});
		btn_fragment_top_add_image =(ImageView) view
				.findViewById(R.id.btn_fragment_top_add_image);
		btn_fragment_top_add = (TextView) view
				.findViewById(R.id.btn_fragment_top_add);
        
        // The audit value "1" shows both the add text and its icon; any other value hides both.
        if (mUser.getAudit().equals("1")) {
        	btn_fragment_top_add.setVisibility(View.VISIBLE);
    		btn_fragment_top_add_image.setVisibility(View.VISIBLE);
		}else{
			btn_fragment_top_add.setVisibility(View.GONE);
    		btn_fragment_top_add_image.setVisibility(View.GONE);
		}
        button1 = (Button) view
				.findViewById(R.id.btn_order_1);
        button2 = (Button) view
				.findViewById(R.id.btn_order_2);
        // button1 starts selected, so the first onResume load and later refreshes use status "83".
        button1.setSelected(true);
        button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_qh01_01));//起初
        return view;
	}
	
	/**
	 * 下拉分页获取下一页数据
	 */
	private void loadNextPage(){
		// The index advances before the check, and a request goes out only if the last response
		// reported "0". For example, after page 1 reports "0", a pull-up sets pageIndex to 2 and
		// requests page 2, and that response is appended because pageIndex is above 1.
		pageIndex=pageIndex+1;
		if(isLastPages.equals("0")&&isLastPages!=null){
			if (button1.isSelected()) {
				mOnline.getOrderList(mUser.getAccountId(),"83", 10, pageIndex);
			}else{
				mOnline.getOrderList(mUser.getAccountId(),"3", 10, pageIndex);
			}
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Runs off the main thread and returns null; only the delay matters. onPostExecute
				// then ends the refresh indicator on the main thread.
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

	private void showPopwindow() {
		View view = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindowlayout, null);
		final PopupWindow window = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable, with a non-null background, lets a touch outside the popup dismiss it.
		window.setFocusable(true);
		// Fully transparent color, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00);
		window.setBackgroundDrawable(dw);
		// Anchored below the add button, looked up in the activity's view tree.
		window.showAsDropDown(getActivity().findViewById(
				R.id.btn_fragment_top_add));
		window.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画效果
		Button first = (Button) view.findViewById(R.id.first);
		first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each action dismisses the popup before starting its screen, so it is not left
				// open behind the new activity.
				window.dismiss();
				startActivity(new Intent(getActivity(),
						ZxingCreatOrder.class));
			}
		});

		Button second = (Button) view.findViewById(R.id.second);
		second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				startActivity(new Intent(getActivity(), OrderMonthCheck.class));
			}
		});

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	@Override
	public void onPause() {
		// Paired with the analytics resume call in onResume to close the page session.
		MobclickAgent.onPause(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(getActivity());
		// Every resume reloads page 1 of the selected tab. Returning from an order screen
		// therefore shows fresh data and restarts paging.
		pageIndex=1;
		if (button1.isSelected()) {
			mOnline.getOrderList(mUser.getAccountId(),"83", 10, pageIndex);
		}else{
			mOnline.getOrderList(mUser.getAccountId(),"3", 10, pageIndex);
		}
		// Runs initContent again; each set call replaces the listener set earlier, so the handlers
		// are not stacked.
		initContent();
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initDataSet();
	}
}
