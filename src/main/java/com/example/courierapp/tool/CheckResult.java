/*
 * Shows a reconciliation screen. On creation it reads a date range, a company, and send and
 * recevied filters from the launching intent, then asks OnLineLibraryUtil for the matching express
 * bills. The response callback adds the results to mList through mCheckResultHandler and refreshes
 * the CheckListAdapter, or shows the no-account notice when nothing came back. The adapter also
 * gets the static chooseList. A HAND_REP message to the static handler recounts chooseList and
 * writes the number of chosen bills and their summed estimated price into two static TextViews.
 * init must run before initApi and the request, because the callback uses mList, mAdapter and
 * no_accout.
 */
package com.example.courierapp.tool;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckResult extends Activity {

    /**
     * Shared login state; only its account id is used here, as the first argument of the bill
     * search.
     */
    private UserConfig mUser = UserConfig.getInstance();

    private TextView no_accout;
    private OnLineLibraryUtil mOline;
    /**
     * The same list object is handed to the adapter, so results are added into it rather than
     * replacing it, and repeated responses build up.
     */
    private List<ExpressBill> mList = new ArrayList<ExpressBill>();
    /**
     * Static and final, so every instance of this screen shares one list and the static handler
     * can read it; init clears it so selections from an earlier screen do not carry over.
     */
    public static final List<ExpressBill> chooseList = new ArrayList<ExpressBill>();
    private ListView checkListView;

    private TextView back;
    private TextView title;
    public static final int HAND_REP = 1;
    /**
     * Static so the static handler can reach them; each onCreate points them at the newest
     * screen's views.
     */
    private static TextView check_result_num;
    private static TextView check_result_momey;
    private CheckListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check);
        init();
        initListener();
        initApi();

        // Without extras no search is made, the list stays empty and the no-account notice stays
        // hidden, since only the response callback can reveal it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String start = bundle.getString("start");
            String end = bundle.getString("end");
            String company = bundle.getString("company");
            String send = bundle.getString("send");
            String recevied = bundle.getString("recevied");

            // The result arrives later through the searchExpressBillList callback registered in
            // initApi, so mOline must already exist at this point; the last two arguments are
            // fixed strings.
            mOline.searchExpressBillList(mUser.getAccountId(), start, end,
                    company, send, recevied, "16", "1");
        }

    }

    private void init() {
        no_accout = (TextView) findViewById(R.id.no_accout);

        back = (TextView) findViewById(R.id.app_back_text2);
        title = (TextView) findViewById(R.id.app_title_textview);
        title.setText("对账");

        checkListView = (ListView) findViewById(R.id.checkListView);
        check_result_num = (TextView) findViewById(R.id.check_result_num_text);
        check_result_momey = (TextView) findViewById(R.id.check_result_momey);
        // A new reconciliation starts with nothing chosen.
        chooseList.clear();
        // mList and chooseList are passed as references, so entries added to them later appear
        // after notifyDataSetChanged.
        mAdapter = new CheckListAdapter(this, mList, chooseList);
        checkListView.setAdapter(mAdapter);

    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Creates the network helper and registers one callback object for the whole interface; only
     * searchExpressBillList does any work, and the other methods stay empty because this screen
     * sends no other request.
     */
    private void initApi() {
        mOline = new OnLineLibraryUtil(this);
        mOline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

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
            public void setNewPasswordByVerificationCode(String status) {

            }

            @Override
            public void sendRegisterVerificationCode(String status) {

            }

            @Override
            public void sendFindPasswordVerificationCode(String status) {

            }

            @Override
            public void searchExpressBillList(String returnCode,
                    final List<ExpressBill> list) {
                // Posting through the handler runs the list and view changes on that handler's
                // thread, whatever thread delivered the response. A non-empty list is appended and
                // the adapter refreshed. An empty one leaves the list as it is and reveals the
                // no-account notice.
                mCheckResultHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (list.size() > 0) {
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            no_accout.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }

            @Override
            public void searchCourier(String returnCode, List<Couriers> list) {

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
            public void getUserInfo(String code, UserInfo mUserInfo) {

            }

            @Override
            public void getPopProvinces(String modifySexStatus) {

            }

            @Override
            public void getNearbyExpressUnits(String returnCode,
                    List<ExpressUnits> list) {

            }

            @Override
            public void getExpressList(String returnCode, List<Express> list) {

            }

            @Override
            public void getExpressBillList(String returnCode,
                    String isLastPage, HashMap<String, ArrayList<ExpressBill>> map) {

            }

            @Override
            public void getContactBillList(String returnCode,
                    String isLastPage, HashMap<String, ArrayList<BillListBean>> map) {

            }

            @Override
            public void getContactBill(String returnCode, BillInfo mBillInfo) {

            }

            @Override
            public void cancelContactBill(String returnValue) {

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
            public void getCUserInfo(String returnCode, C_UserInfo user) {

            }

            @Override
            public void modifyExpressBill(String code) {

            }

            @Override
            public void newOrder(String returnCode, String orderId) {

            }

            @Override
            public void preparePayOrder(String returnCode,
                    C_Orders mC_Orders) {

            }

            @Override
            public void payOrder(String returnCode, String cashHbId,
                    String cashHbUrl, String cashHbTitle,
                    String cashHbDescription, String cashHbImageUrl) {

            }

            @Override
            public void getOrderList(String returnCode, String isLastPage,
                    ArrayList<C_Orders> mList) {

            }

            @Override
            public void getOrder(String returnCode, C_Orders order) {

            }

            @Override
            public void getEwListOfOrder(String returnCode, String isLastPage,
                    String ewCount, List<String> ewNumbers) {

            }

            @Override
            public void cancelOrder(String returnCode) {

            }

            @Override
            public void getCouriersOfExpressUnit(String returnCode,
                    List<Couriers> list) {

            }

            @Override
            public void getPoiFromBaidu(String returnValue,
                    ArrayList<BaiduPoiBean> listPoiBean) {

            }

            @Override
            public void getEaseToken(String tokenKey) {

            }

            @Override
            public void getUserStatus(String status) {

            }

            @Override
            public void auto(List<ComapnyBean> sList) {

            }

            @Override
            public void query(String code, String message,
                    ArrayList<TraceItemBean> listBean, String nu, String com,
                    String state) {

            }

            @Override
            public void searchPlace(String returnValue,
                    ArrayList<BaiduPoiBean> listPoiBean) {

            }

            @Override
            public void newOrderQuickly(String returnCode, String courierID) {

            }

            @Override
            public void setOrderMoney(String code) {

            }

            @Override
            public void getCouponBalance(String code, String mCouponBalance) {

            }

            @Override
            public void getMonthlySettlementOrderList(String returnCode,
                    String isLastPage, ArrayList<C_Orders> mList) {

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
            public void doMonthlySettlement(String returnCode,
                    String montylySettlementId) {

            }

            @Override
            public void getMonthlyCouriers(String returnCode,
                    List<MonthCheckCourierBean> mLists) {

            }

            @Override
            public void correctCourierMistake(String returnCode) {

            }

            @Override
            public void getAds(String returnValue, List<AdBean> mList) {

            }

            @Override
            public void addEwToOrder(String returnValue) {

            }

            @Override
            public void getCouriersAround(String returnCode, List<Couriers> listCouriers) {

            }

            @Override
            public void deleteEwFromOrder(String returnValue) {

            }

        });

    }

    /**
     * Built statically with the no-argument constructor, so it is bound to the looper of the
     * thread that first loads this class; both the response Runnable and HAND_REP messages run
     * there.
     */
    public static Handler mCheckResultHandler = new Handler() {

        public void handleMessage(Message message) {
            switch (message.what) {

                // Totals are recomputed from scratch each time, so a sender only needs to send
                // HAND_REP after changing chooseList. Each estimate price must parse as a whole
                // number, or Integer.valueOf throws NumberFormatException. For example, chosen
                // prices "12" and "8" give a count of 2 and "¥ 20".
                case HAND_REP:
                    if (chooseList.size() > 0) {
                        int sum = 0;
                        for (int i = 0; i < chooseList.size(); i++) {
                            sum += Integer.valueOf(chooseList.get(i)
                                    .getEstimatePrice());
                        }
                        check_result_num
                                .setText(chooseList.size() + "");

                        check_result_momey.setText("\u00A5 " + sum);

                    } else {
                        check_result_num.setText("0");
                        check_result_momey.setText("\u00A5 0");
                    }
                    break;

                // Any other message code is ignored.
                default:

                    break;
            }
        }

        ;
    };

}
