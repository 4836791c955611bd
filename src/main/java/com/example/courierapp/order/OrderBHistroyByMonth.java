/*
 * Shows the logged-in account's monthly settlement history in a pull-to-refresh list and opens a
 * detail screen for a tapped record. onCreate builds the views and then the API helper. onResume
 * sends the settlement-list request, and the reply arrives in the getMonthlySettlementList
 * callback. That callback posts its work to the main-thread Handler, fills the shared mUserList,
 * picks the list's pull mode from the last-page flag and binds a fresh adapter. A pull gesture
 * runs GetDataTask, which only waits and then ends the refresh animation; it sends no request of
 * its own.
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

/**
 * 月结历史记录
 */
public class OrderBHistroyByMonth extends Activity {
	
	 /**title*/
    private TextView back, title;
    
    /**
     * Singleton config that onResume reads for the account id sent with each settlement-list
     * request.
     */
    private UserConfig mUserConfig = UserConfig.getInstance();
    
    /**api*/
    private OnLineLibraryUtil mOlines;
    
    /**
     * One list object backs every adapter this screen creates; the callback rewrites it in place
     * and the item click listener reads from it by position.
     */
    private List<MonthCheckCourierBean> mUserList = new ArrayList<MonthCheckCourierBean>();
    
    /**ui*/
    private PullToRefreshListView mListView;
    private MonthHCourierListAdapter mAdapter;
    /**
     * Static, so every instance of this screen shares the value. It stays null until a callback
     * arrives with a non-null return code, and is then overwritten on every such callback, error
     * codes included.
     */
    public static String isLastPages = null;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread, where the list and adapter may be touched.
     */
    private Handler handle = new Handler();
    /**
     * Page counter starting at 1; loadNextPage is the only code that changes it.
     */
    private int i = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the title, back button and list ids, or
        // findViewById returns null.
        setContentView(R.layout.c_histroy_user);
        // Views are built before the API helper so mListView exists by the time any callback posts
        // work touching it.
        initView();
        initapi();
        
    }
    
    private void initView(){
        title = (TextView) findViewById(R.id.app_title_textview);
        title.setText("历史月结记录");
        back = (TextView) findViewById(R.id.app_back_text2);
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mListView = (PullToRefreshListView) findViewById(R.id.c_histroy_user_list);
        
        // The screen starts with pull-down only; the callback switches to BOTH when more pages
        // remain.
        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Passing (true, true) applies these labels to both the header and footer loading layouts;
        // the callback later gives the footer its own labels.
        mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
        mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
        mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both branches are empty, so a pull from either end takes the same path into
                // GetDataTask.
                if (mListView.isHeaderShown()) {
                } else if (mListView.isFooterShown()) {
                }
                // Each pull starts a new task, and the refresh indicator stays visible until that
                // task's onPostExecute runs.
                new GetDataTask().execute();
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // The wrapped ListView counts the refresh header as row 0, so the data is offset
                // by one. For example, tapping the third record gives position 3 and reads
                // mUserList index 2.
                MonthCheckCourierBean mMonthUserBean = mUserList.get(position - 1);
                Intent intent = new Intent(OrderBHistroyByMonth.this, 
                        OrderCourierHistroyByMonthList.class);
                Bundle b = new Bundle();
                // The detail screen receives the record's settlement id under the key "id".
                b.putString("id", mMonthUserBean.getMontylySettlementId());
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }
    
    
    /**
     * Advances the page counter and compares the shared flag with "0"; that branch has no body, so
     * only i changes.
     */
    private void loadNextPage() {
        i = i + 1;
        if (isLastPages.equals("0")) {
            
        }
    }
    
    /** Waits briefly, then ends the pull-to-refresh animation. */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // The two-second sleep runs on the background thread so the UI stays responsive
                // while the spinner shows. An interrupt ends the wait early and is swallowed.
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
            }
            // The result is ignored by onPostExecute, so null is enough.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the UI thread after the wait and hides the header or footer spinner; the
            // list contents are not changed here.
            mListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }
    
    @Override
    protected void onResume() {
        // The request is sent on every resume, including the return from the detail screen, so the
        // list reloads each time the screen comes back into view. It passes "12" and "1" as fixed
        // strings, and the counter i is not used.
        super.onResume();
        //request
        mOlines.getMonthlySettlementList(mUserConfig.getAccountId(), "12", "1");

    }
    
    
    /**
     * Creates the API helper bound to this activity and registers the callback that receives its
     * results. It must run before onResume, which uses mOlines; onCreate calls it, and onCreate
     * always precedes onResume. Of all the callback methods, only getMonthlySettlementList has a
     * body.
     */
    private void initapi(){
        /** api */
        mOlines = new OnLineLibraryUtil(OrderBHistroyByMonth.this);
        // The callback object must implement every method of the interface, which is why the many
        // empty overrides are present.
        mOlines.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {
            
            // This screen sends only the settlement-list request, so the other callbacks are left
            // empty.
            @Override
            public void webReconciliation(String returncode) {
                
            }
            
            @Override
            public void userRegister(Map<String, Object> registerInfo) {
                
            }
            
            @Override
            public void userLogin(Map<String, Object> loginInfo) {
                
            }
            
            @Override
            public void setOrderMoney(String code) {
                
            }
            
            @Override
            public void setNewPasswordByVerificationCode(String status) {
                
            }
            
            @Override
            public void sendRegisterVerificationCode(String status) {
                
            }
            
            @Override
            public void sendFindPasswordVerificationCode(String status) {
                
            }
            
            @Override
            public void searchPlace(String returnValue,
                    ArrayList<BaiduPoiBean> mBaiduPoiBeans) {
                
            }
            
            @Override
            public void searchExpressBillList(String returnCode,
                    List<ExpressBill> mList) {
                
            }
            
            @Override
            public void searchCourier(String returnCode, List<Couriers> mList) {
                
            }
            
            @Override
            public void query(String com, String nu,
                    ArrayList<TraceItemBean> list, String type,
                    String comStatus, String quaryStatus) {
                
            }
            
            @Override
            public void preparePayOrder(String returnCode, C_Orders mC_Orders) {
                
            }
            
            @Override
            public void payOrder(String returnCode, String cashHbId,
                    String cashHbUrl, String cashHbTitle,
                    String cashHbDescription, String cashHbImageUrl) {
                
            }
            
            @Override
            public void newOrderQuickly(String returnCode, String courierID) {
                
            }
            
            @Override
            public void newOrder(String returnCode, String orderId) {
                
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
            public void modifyExpressBill(String code) {
                
            }
            
            @Override
            public void getUserStatus(String status) {
                
            }
            
            @Override
            public void getUserInfo(String returnCode, UserInfo mInfo) {
                
            }
            
            @Override
            public void getPopProvinces(String modifySexStatus) {
                
            }
            
            @Override
            public void getPoiFromBaidu(String returnValue,
                    ArrayList<BaiduPoiBean> mBaiduPoiBeans) {
                
            }
            
            @Override
            public void getOrderList(String returnCode, String isLastPage,
                    ArrayList<C_Orders> mList) {
                
            }
            
            @Override
            public void getOrder(String returnCode, C_Orders cOrders) {
                
            }
            
            @Override
            public void getNearbyExpressUnits(String returnCode,
                    List<ExpressUnits> mList) {
                
            }
            
            @Override
            public void getMonthlySettlementOrderList(String returnCode,
                    String isLastPage, ArrayList<C_Orders> mList) {
                
            }
            
            // Handles the reply to the request sent in onResume. A null return code is ignored
            // entirely, leaving the list, the mode and the shared flag as they were.
            @Override
            public void getMonthlySettlementList(final String returnValue, 
                    final String isLastPage,
                    final List<MonthCheckCourierBean> mLists) {
                if(returnValue != null){
                    // Every change to the list and adapter goes through the main-thread Handler,
                    // so the work runs on the UI thread whichever thread delivers the callback.
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is stored before the code is checked, so an error reply
                            // also replaces the last-page value.
                            isLastPages = isLastPage;
                            // Code "1" is the success path; it is the only code that fills the
                            // list and changes the pull mode.
                            if (returnValue.equals("1")) {
                                    // A footer pull appends the new page and any other refresh
                                    // replaces the list. For example, with 12 records held, a
                                    // footer pull that returns 12 more leaves 24, while a header
                                    // pull returning 12 leaves exactly those 12.
                                    if (mListView.isFooterShown()) {
                                        mUserList.addAll(mLists);
                                    } else {
                                        mUserList.clear();
                                        mUserList.addAll(mLists);
                                    }
                                    // Last-page "1" restricts the list to pull-down. Any other
                                    // value enables pull-up and sets the footer labels, so the
                                    // footer only appears while more pages remain.
                                    if(isLastPage.equals("1")){
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                    }else{
                                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
                                        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开即刷新");
                                        mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
                                    }
                                    // A new adapter is built over the same mUserList on each
                                    // successful reply and bound to the list. notifyDataSetChanged
                                    // then refreshes the rows.
                                    mAdapter = new MonthHCourierListAdapter(OrderBHistroyByMonth.this, 
                                            mUserList);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                            } else if(returnValue.equals("2")){
                                // Code "2" shows a parameter-error toast before emptying the list.
                                Toast.makeText(OrderBHistroyByMonth.this, 
                                        "错误编码2：参数异常", Toast.LENGTH_SHORT).show();
                                // Code "2" empties the backing list and rebinds the adapter to
                                // that empty list.
                                mUserList.clear();
                                mAdapter = new MonthHCourierListAdapter(OrderBHistroyByMonth.this, 
                                        mUserList);
                                mListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            } else if (returnValue.equals("3")) {
                                // Codes "3", "4", "5" and "6" only show a toast and keep the list
                                // and mode unchanged. Any other non-null code does nothing beyond
                                // updating the shared flag.
                                Toast.makeText(OrderBHistroyByMonth.this,
                                        "错误编码3：服务器异常", Toast.LENGTH_SHORT).show();
                            } else if (returnValue.equals("4")) {
                                Toast.makeText(OrderBHistroyByMonth.this,
                                        "错误编码4：快递员编号不存在", Toast.LENGTH_SHORT).show();
                            } else if (returnValue.equals("5")) {
                                Toast.makeText(OrderBHistroyByMonth.this, 
                                        "无数据", Toast.LENGTH_SHORT).show();
                            } else if (returnValue.equals("6")) {
                                Toast.makeText(OrderBHistroyByMonth.this, 
                                        "错误编码5：非法请求", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } 
            }
            
            @Override
            public void getMonthlyOrderList(String returnCode, String isLastPage,
                    String orderTotalCount, String orderTotalMoney,
                    ArrayList<C_Orders> mList, String maxOrderId) {
                
            }
            
            // This callback also carries MonthCheckCourierBean items but is empty; the screen's
            // list is filled only by getMonthlySettlementList.
            @Override
            public void getMonthlyCouriers(String returnCode,
                    List<MonthCheckCourierBean> mLists) {
                
            }
            
            @Override
            public void getExpressList(String returnCode, List<Express> mList) {
                
            }
            
            @Override
            public void getExpressBillList(String returnCode, String isLastPage,
                    HashMap<String, ArrayList<ExpressBill>> map) {
                
            }
            
            @Override
            public void getEwListOfOrder(String returnCode, String isLastPage,
                    String ewCount, List<String> mLists) {
                
            }
            
            @Override
            public void getEaseToken(String tokenKey) {
                
            }
            
            @Override
            public void getCouriersOfExpressUnit(String returnCode,
                    List<Couriers> mList) {
                
            }
            
            @Override
            public void getCouponBalance(String code, String mCouponBalance) {
                
            }
            
            @Override
            public void getContactBillList(String returnCode,
                    String isLastPage,
                    HashMap<String, ArrayList<BillListBean>> map) {
                
            }
            
            @Override
            public void getContactBill(String returnCode, BillInfo mBillInfo) {
                
            }
            
            @Override
            public void getCUserInfo(String returnCode, C_UserInfo mInfo) {
                
            }
            
            @Override
            public void getAds(String returnValue, List<AdBean> mList) {
                
            }
            
            // Empty: this screen only reads settlement history and never sends a settlement
            // request, so this reply needs no handling.
            @Override
            public void doMonthlySettlement(String returnValue,
                    String montylySettlementId) {
                
            }
            
            @Override
            public void correctCourierMistake(String returnCode) {
                
            }
            
            @Override
            public void cancelOrder(String returnCode) {
                
            }
            
            @Override
            public void cancelContactBill(String returnValue) {
                
            }
            
            @Override
            public void auto(List<ComapnyBean> sList) {
                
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
            public void addEwToOrder(String returnValue) {
                
            }

            @Override
            public void deleteEwFromOrder(String returnValue) {
                
            }

            // The last required override, also empty; any new method added to the callback
            // interface must be implemented here too, or this anonymous class will not compile.
            @Override
            public void getCouriersAround(String returnCode, List<Couriers> mList) {
                
            }
        });
    }
}
