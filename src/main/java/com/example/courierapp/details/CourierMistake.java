/*
 * Lets the user report an error about one courier: tapping one of six rows picks a mistake
 * category, the sixth also enables a free-text field, and the submit button sends the report
 * through OnLineLibraryUtil. onClicked keeps the selection state (index, currentTabIndex,
 * mistakeId) in step with the row indicators, and the submit handler reads mistakeId together with
 * the courierId taken from the launching intent. The server's answer comes back through the
 * HttpCallBack's correctCourierMistake method, which posts its UI work to mHandler. A return code
 * of "1" swaps the form for a thank-you panel, and other known codes show a toast.
 */
package com.example.courierapp.details;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courierapp.MApplication;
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
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierMistake extends Activity {

    /**
     * Tappable rows; each one forwards to onClicked with the indicator at the same position in
     * mBtn, so lay1 maps to mBtn[0] and lay6 to mBtn[5].
     */
    private RelativeLayout lay1, lay2, lay3, lay4, lay5, lay6;
    /**
     * Six row indicators whose selected state marks the chosen category; the position in this
     * array is the value that index and currentTabIndex hold.
     */
    private ImageView[] mBtn;
    /**
     * Position of the indicator that is selected now, so the next selection can clear it; it
     * starts at 0 to match mBtn[0], which initView selects.
     */
    private int currentTabIndex;
    /**
     * Position chosen by the latest onClicked call; if a view matches none of the cases, it keeps
     * its previous value and the selection does not change.
     */
    private int index;
    /**
     * Category code sent to the server: 1 to 5 for the first five rows and 99 for the sixth. The
     * default of 1 matches the first row being selected at start.
     */
    private int mistakeId = 1;
    private Button courier_mistake_button;
    private FrameLayout courier_mistake_frameLayout;
    private LinearLayout courier_mistake_lay0;
    private EditText courier_mistake_eEditText;
    private TextView title, back;
    /**
     * Read from the "courierId" extra; it stays null when the activity is started without extras
     * and is then passed as null in the report.
     */
    private String courierId;

    private UserConfig mUserConfig = UserConfig.getInstance();
    private OnLineLibraryUtil mOnLineLibraryUtil;
    /**
     * Built when the activity object is created, so it posts to that thread's looper; the server
     * callback uses it for all toasts and view changes.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courier_mistake);
        initView();
        // Runs after initView so the network helper exists before the user can press submit; the
        // courierId extra is read only after both.
        initapi();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            courierId = bundle.getString("courierId");
        }

    }

    private void initView() {
        title = (TextView) findViewById(R.id.app_title_textview);
        title.setText("纠错");
        back = (TextView) findViewById(R.id.app_back_text2);
        courier_mistake_eEditText = (EditText) findViewById(R.id.courier_mistake_edit);
        courier_mistake_button = (Button) findViewById(R.id.courier_mistake_button);
        courier_mistake_lay0 = (LinearLayout) findViewById(R.id.courier_mistake_lay0);
        courier_mistake_frameLayout = (FrameLayout) findViewById(R.id.courier_mistake_frameLayout);
        // The free-text field starts disabled and is enabled only while the sixth category is
        // selected.
        courier_mistake_eEditText.setEnabled(false);
        mBtn = new ImageView[6];
        mBtn[0] = (ImageView) findViewById(R.id.courier_mistake_btn1);
        mBtn[1] = (ImageView) findViewById(R.id.courier_mistake_btn2);
        mBtn[2] = (ImageView) findViewById(R.id.courier_mistake_btn3);
        mBtn[3] = (ImageView) findViewById(R.id.courier_mistake_btn4);
        mBtn[4] = (ImageView) findViewById(R.id.courier_mistake_btn5);
        mBtn[5] = (ImageView) findViewById(R.id.courier_mistake_btn6);
        // Pre-selects the first category so the indicators agree with the initial mistakeId of 1
        // and currentTabIndex of 0.
        mBtn[0].setSelected(true);
        lay1 = (RelativeLayout) findViewById(R.id.courier_mistake_lay1);
        lay2 = (RelativeLayout) findViewById(R.id.courier_mistake_lay2);
        lay3 = (RelativeLayout) findViewById(R.id.courier_mistake_lay3);
        lay4 = (RelativeLayout) findViewById(R.id.courier_mistake_lay4);
        lay5 = (RelativeLayout) findViewById(R.id.courier_mistake_lay5);
        lay6 = (RelativeLayout) findViewById(R.id.courier_mistake_lay6);

        // Text of the thank-you panel, which stays out of view until the server returns "1".
        String message = "我们会认真处理你的纠错信息，感谢你对快递超人的关注和支持。";
        ((TextView) findViewById(R.id.courier_mistake_sussce_message)).setText(message);

        // Listeners are attached last because every handler refers to views found above.
        initListener();

    }

    private void initListener() {
        // While the field is enabled, tapping it selects the sixth category again through the same
        // path as tapping lay6.
        courier_mistake_eEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourierMistake.this.onClicked(CourierMistake.this.mBtn[5]);
            }
        });
        courier_mistake_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Falls back to a fixed city name when MApplication.city is null; otherwise the
                // application's current city is sent.
                String city = "宁波";
                String locationCity = "宁波";

                if (MApplication.city != null) {
                    locationCity = MApplication.city;
                    city = locationCity;
                }
                String otherMistakeInfo = courier_mistake_eEditText.getText().toString();
                // An empty free-text field is sent as the literal string "null" rather than as an
                // empty value.
                if (otherMistakeInfo.length() == 0) {
                    otherMistakeInfo = "null";
                }
                // An empty account id means no user is logged in, and the report is then sent
                // under the account name "guest".
                if (mUserConfig.getAccountId().equals("")) {
                    // Arguments in order: account, courier id, mistake code as a string, city,
                    // address from IntentObj, latitude and longitude as strings, then the free
                    // text.
                    mOnLineLibraryUtil.correctCourierMistake("guest", courierId, String.valueOf(mistakeId), city, IntentObj.getAddress(), String.valueOf(MApplication.latitude), String.valueOf(MApplication.longitude), otherMistakeInfo);

                } else {
                    mOnLineLibraryUtil.correctCourierMistake(mUserConfig.getAccountId(), courierId, String.valueOf(mistakeId), city, IntentObj.getAddress(), String.valueOf(MApplication.latitude), String.valueOf(MApplication.longitude), otherMistakeInfo);
                }
            }
        });

        lay1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourierMistake.this.onClicked(CourierMistake.this.mBtn[0]);
            }
        });
        lay2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourierMistake.this.onClicked(CourierMistake.this.mBtn[1]);
            }
        });
        lay3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourierMistake.this.onClicked(CourierMistake.this.mBtn[2]);
            }
        });
        lay4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourierMistake.this.onClicked(CourierMistake.this.mBtn[3]);
            }
        });
        lay5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourierMistake.this.onClicked(CourierMistake.this.mBtn[4]);
            }
        });
        lay6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourierMistake.this.onClicked(CourierMistake.this.mBtn[5]);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourierMistake.this.finish();
            }
        });
    }

    /**
     * Maps a tapped indicator to its position and category code, then moves the selection mark.
     * For example, tapping lay6 while the first row is selected gives index 5 and mistakeId 99,
     * enables the text field, clears mBtn[0], selects mBtn[5] and sets currentTabIndex to 5.
     * Picking any of the first five rows disables the field again, but any text already typed
     * stays in it and is still sent.
     */
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.courier_mistake_btn1:
                index = 0;
                mistakeId = 1;
                courier_mistake_eEditText.setEnabled(false);
                break;
            case R.id.courier_mistake_btn2:
                index = 1;
                mistakeId = 2;
                courier_mistake_eEditText.setEnabled(false);
                break;
            case R.id.courier_mistake_btn3:
                index = 2;
                mistakeId = 3;
                courier_mistake_eEditText.setEnabled(false);
                break;
            case R.id.courier_mistake_btn4:
                index = 3;
                mistakeId = 4;
                courier_mistake_eEditText.setEnabled(false);
                break;
            case R.id.courier_mistake_btn5:
                index = 4;
                mistakeId = 5;
                courier_mistake_eEditText.setEnabled(false);
                break;
            case R.id.courier_mistake_btn6:
                index = 5;
                mistakeId = 99;
                courier_mistake_eEditText.setEnabled(true);
                break;

        }
        // The old mark is cleared before the new one is set, so tapping the row that is already
        // selected clears it and sets it again, leaving it selected.
        mBtn[currentTabIndex].setSelected(false);
        mBtn[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Creates the network helper for this activity and registers a callback for its results.
     */
    private void initapi() {
        mOnLineLibraryUtil = new OnLineLibraryUtil(this);
        mOnLineLibraryUtil.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

            // Every callback method except correctCourierMistake is left empty, because this
            // screen only sends the mistake report.
            @Override
            public void userRegister(final Map<String, Object> registerInfo) {

            }

            @Override
            public void userLogin(final Map<String, Object> loginInfo) {

            }

            @Override
            public void setOrderMoney(final String code) {

            }

            @Override
            public void setNewPasswordByVerificationCode(final String status) {

            }

            @Override
            public void sendRegisterVerificationCode(final String status) {

            }

            @Override
            public void sendFindPasswordVerificationCode(final String status) {

            }

            @Override
            public void searchPlace(final String returnValue, final ArrayList<BaiduPoiBean> list) {

            }

            @Override
            public void searchExpressBillList(final String returnCode, final List<ExpressBill> list) {

            }

            @Override
            public void searchCourier(final String returnCode, final List<Couriers> list) {

            }

            @Override
            public void query(final String state, final String num, final ArrayList<TraceItemBean> list,
                              final String com, final String note, final String status) {

            }

            @Override
            public void preparePayOrder(final String returnCode, final C_Orders mC_Orders) {

            }

            @Override
            public void payOrder(final String returnValue, final String cashHbId, final String cashHbUrl,
                                 final String cashHbTitle, final String cashHbDescription, final String cashHbImageUrl) {

            }

            @Override
            public void newOrderQuickly(final String returnCode, final String courierID) {

            }

            @Override
            public void newOrder(final String returnValue, final String orderId) {

            }

            @Override
            public void modifyPassword(final String modifyPasswordStatus) {

            }

            @Override
            public void modifyName(final String modifyNameStatus) {

            }

            @Override
            public void modifyHeadPicture(final String modifyHeadPictureStatus) {

            }

            @Override
            public void modifyExpressBill(final String code) {

            }


            @Override
            public void getUserStatus(final String status) {

            }


            @Override
            public void getUserInfo(final String returnCode, final UserInfo mUserInfo) {

            }


            @Override
            public void getPopProvinces(final String modifySexStatus) {

            }


            @Override
            public void getPoiFromBaidu(final String returnValue, final ArrayList<BaiduPoiBean> list) {

            }


            @Override
            public void getOrderList(final String returnCode, final String pageCount, final ArrayList<C_Orders> mList) {

            }


            @Override
            public void getOrder(final String returnValue, final C_Orders order) {

            }


            @Override
            public void getNearbyExpressUnits(final String status, final List<ExpressUnits> list) {

            }

            @Override
            public void getMonthlySettlementOrderList(final String status, final String pageCount,
                                                      final ArrayList<C_Orders> lists) {

            }


            @Override
            public void getMonthlySettlementList(final String status, final String pageCount,
                                                 final List<MonthCheckCourierBean> mLists) {

            }


            @Override
            public void getMonthlyOrderList(final String status, final String pageCount, final String totalNumber,
                                            final String totalAmount, final ArrayList<C_Orders> lists, final String maxOrderID) {

            }


            @Override
            public void getMonthlyCouriers(final String status, final List<MonthCheckCourierBean> mLists) {

            }


            @Override
            public void getExpressList(final String returnCode, final List<Express> list) {

            }


            @Override
            public void getExpressBillList(final String status, final String pageCount,
                                           final HashMap<String, ArrayList<ExpressBill>> hMap) {

            }


            @Override
            public void getEwListOfOrder(final String returnCode, final String allCount, final String pageCount,
                                         final List<String> mList) {

            }


            @Override
            public void getEaseToken(final String status) {

            }


            @Override
            public void getCouriersOfExpressUnit(final String returnCode, final List<Couriers> list) {

            }


            @Override
            public void getCouponBalance(final String code, final String mCouponBalance) {

            }


            @Override
            public void getContactBillList(final String code, final String pageCount,
                                           final HashMap<String, ArrayList<BillListBean>> hMap) {

            }


            @Override
            public void getContactBill(final String returnCode, final BillInfo mBillInfo) {

            }


            @Override
            public void getCUserInfo(final String returnCode, final C_UserInfo user) {

            }


            @Override
            public void getAds(final String returnValue, final List<AdBean> mList) {

            }


            @Override
            public void doMonthlySettlement(final String returnCode, final String montylySettlementId) {

            }


            @Override
            public void correctCourierMistake(final String returnCode) {
                // A null return code skips the code checks and shows a generic error toast.
                if (returnCode != null) {
                    mHandler.post(new Runnable() {


                        @Override
                        public void run() {
                            // Code "1" means success. Codes "2" to "7" show toasts for a parameter
                            // error, a server error, an unknown customer, an unknown courier, an
                            // unknown city name and an illegal request. Any other non-null code
                            // shows nothing.
                            if (returnCode.equals("1")) {
                                courier_mistake_lay0.setVisibility(View.GONE);
                                courier_mistake_frameLayout.setVisibility(View.VISIBLE);
                                // The submit button is hidden together with the form, so after a
                                // successful report the same report cannot be sent again from this
                                // screen.
                                courier_mistake_button.setVisibility(View.GONE);
                            } else if (returnCode.equals("2")) {
                                Toast.makeText(CourierMistake.this, "参数异常", Toast.LENGTH_SHORT).show();
                            } else if (returnCode.equals("3")) {
                                Toast.makeText(CourierMistake.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            } else if (returnCode.equals("4")) {
                                Toast.makeText(CourierMistake.this, "客户不存在", Toast.LENGTH_SHORT).show();
                            } else if (returnCode.equals("5")) {
                                Toast.makeText(CourierMistake.this, "快递员不存在", Toast.LENGTH_SHORT).show();
                            } else if (returnCode.equals("6")) {
                                Toast.makeText(CourierMistake.this, "城市名不存在", Toast.LENGTH_SHORT).show();
                            } else if (returnCode.equals("7")) {
                                Toast.makeText(CourierMistake.this, "非法请求", Toast.LENGTH_SHORT).show();
                            }

                        }

                    });
                } else {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Posted through mHandler like the other results, so this toast is
                            // shown on the thread that created the activity.
                            Toast.makeText(CourierMistake.this, "出错了", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            @Override
            public void cancelOrder(String returnCode) {
            }


            @Override
            public void cancelContactBill(final String returnValue) {

            }


            @Override
            public void auto(final List<ComapnyBean> sList) {

            }


            @Override
            public void addExpressBill(final String returncode, final String id) {

            }


            @Override
            public void addEwToOrder(final String returnValue) {

            }


            @Override
            public void addContactBill(final String returnValue, final String id) {

            }


            @Override
            public void acceptContactBill(final String returnValue) {

            }

            @Override
            public void getCouriersAround(String returnCode, List<Couriers> list) {

            }

            @Override
            public void deleteEwFromOrder(String returnValue) {

            }

            @Override
            public void webReconciliation(String returncode) {

            }
        });

    }


}
