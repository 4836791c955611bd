/*
 * Lets the user look up a parcel by bill number and courier company, then opens a result screen.
 * The bill number is typed or comes back from a scan in CaptureActivity. Once it is long enough,
 * or right after a scan, it goes to OnLineLibraryUtil.auto, whose auto callback writes the
 * recognized company name into the company label or clears it. The label is also refreshed from
 * C_IntentObj on resume. The search button checks both fields, maps the company name to a code
 * through the company DAO, and opens TraceItemByJson or Show_web_excpress depending on the stored
 * trace type.
 */
package com.example.courierapp.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.express.ExpressChoose;
import com.example.courier.utils.C_IntentObj;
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
import com.example.courierapp.track.TraceItemByJson;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLetter extends Activity {
    private    FrameLayout frameLayout_city;
    private     TextView title,back,company;
    private ImageView letter_camera;
    private EditText code;
    private Button search_btn;
    /**
     * Created in initapi and shared by the text watcher and the scan result, so both feed the same
     * company-recognition callback.
     */
    private OnLineLibraryUtil  mOnline;
    /**
     * Built with the activity on the thread that creates it, so runnables posted from the auto
     * callback update views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Read only inside the search button click, so assigning it after the listeners are attached
     * in onCreate is enough.
     */
    private PreferenceUtils  mPreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_letter);
        // init must run first because initListener attaches listeners to the views it looks up.
        // initapi then creates mOnline, which the watcher and the scan handler call.
        init();
        initListener();
        initapi();
        mPreferenceUtils=PreferenceUtils.getInstance(this);



    }

    private void init() {
        title = (TextView) findViewById(R.id.app_title_textview);
        title.setText("查件");
        back = (TextView) findViewById(R.id.app_back_text2);
        letter_camera = (ImageView) findViewById(R.id.letter_camera);
        code = (EditText) findViewById(R.id.letter_code);
        // The phone input type gives a numeric-style keypad for bill numbers.
        code.setInputType(InputType.TYPE_CLASS_PHONE);
        // Every edit of the bill number passes through mTextWatcher, which may start company
        // recognition.
        code.addTextChangedListener(mTextWatcher);
        search_btn = (Button) findViewById(R.id.search_btn);
        company = (TextView) findViewById(R.id.letter_city_title);
        frameLayout_city = (FrameLayout)findViewById(R.id.letter_city);
    }

    private void initListener() {
        frameLayout_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company label is refreshed from C_IntentObj in onResume when this screen
                // comes back.
                startActivity(new Intent(SearchLetter.this, ExpressChoose.class));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();

            }
        });
        letter_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(SearchLetter.this, CaptureActivity.class);
                Bundle bundle = new Bundle();
                // The scanned text comes back through onActivityResult, which reads it from the
                // "result" extra.
                bundle.putString("static","one");
                openCameraIntent.putExtras(bundle);
                startActivityForResult(openCameraIntent, 0);
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codeStr = code.getText().toString();
                String companyName = company.getText().toString();
                String type = mPreferenceUtils.getExpressTraceType();
                // The company code is looked up before the checks below, so the lookup runs even
                // when a check then rejects the input.
                String com = DatabaseBox.getInstance().getmCompanyDao().selectComByName(companyName);

                // Checks run in this order: an empty bill number, then the placeholder label text,
                // then an empty label (which auto leaves when it cannot recognize a company). Each
                // failed check shows a toast and stops the search.
                if (codeStr.length()==0){
                    Toast.makeText(SearchLetter.this, "快递单号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (companyName.equals("请选择快递公司")) {
                    Toast.makeText(SearchLetter.this, "快递公司不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (companyName.length()==0){
                    Toast.makeText(SearchLetter.this, "请选择快递公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A trace type of "2" or "3" opens TraceItemByJson. Any other value, including
                // null, opens the web page screen. Both screens get the same "com" and "billid"
                // extras.
                if ("2".equals(type)||"3".equals(type)) {
                    Intent intent = new Intent(SearchLetter.this, TraceItemByJson.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("com", com);
                    bundle.putString("billid", codeStr);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(SearchLetter.this, Show_web_excpress.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("com", com);
                    bundle.putString("billid", codeStr);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        });
    }
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		/* 扫码返回 */
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            code.setText(scanResult);
            mOnline.auto(scanResult.toString());
        }
    }
    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground, such as after the company picker
        // closes, so the label follows the express held in C_IntentObj. When it holds none, the
        // label keeps its current text.
        if (C_IntentObj.getIntentExpress()!=null)
            company.setText(C_IntentObj.getIntentExpress().getName());
        super.onResume();
    }
    /**
     * Implements the HttpCallBack for mOnline. Of the methods here, only auto does any work; the
     * rest are left empty.
     */
    private void initapi(){
        mOnline= new OnLineLibraryUtil(this);
        mOnline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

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
                                              List<ExpressBill> billInfos) {

            }

            @Override
            public void searchCourier(String returnCode,
                                      List<Couriers> mList) {

            }

            @Override
            public void preparePayOrder(String returnCode, C_Orders order) {

            }

            @Override
            public void payOrder(String returnCode, String cashHbId,
                                 String cashHbUrl, String cashHbTitle,
                                 String cashHbDescription, String cashHbImageUrl) {

            }

            @Override
            public void newOrder(String returnCode, String billId) {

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
            public void getUserInfo(String code, UserInfo mUserInfo) {

            }

            @Override
            public void getPopProvinces(String modifySexStatus) {

            }

            @Override
            public void getPoiFromBaidu(String returnValue,
                                        ArrayList<BaiduPoiBean> mList) {

            }

            @Override
            public void getOrderList(String returnCode, String isLastPage,
                                     ArrayList<C_Orders> mList) {

            }

            @Override
            public void getOrder(String returnCode, C_Orders order) {

            }

            @Override
            public void getNearbyExpressUnits(String returnCode,
                                              List<ExpressUnits> mList) {

            }

            @Override
            public void getExpressList(String returnCode, List<Express> mList) {

            }

            @Override
            public void getExpressBillList(String returnCode,
                                           String isLastPage, HashMap<String, ArrayList<ExpressBill>> returnValue) {

            }

            @Override
            public void getEwListOfOrder(String returnCode, String isLastPage,
                                         String ewCount, List<String> ewList) {

            }

            @Override
            public void getEaseToken(String tokenKey) {

            }

            @Override
            public void getCouriersOfExpressUnit(String returnCode,
                                                 List<Couriers> mList) {

            }

            @Override
            public void getContactBillList(String string, String string2,
                                           HashMap<String, ArrayList<BillListBean>> mList) {

            }

            @Override
            public void getContactBill(String str, BillInfo mBillInfo) {

            }

            @Override
            public void getCUserInfo(String str, C_UserInfo user) {

            }

            @Override
            public void cancelOrder(String returncode) {

            }

            @Override
            public void cancelContactBill(String returnValue) {

            }
            @Override
            public void auto(final List<ComapnyBean> sList) {
                // The first recognized company wins. Its code is mapped through the company DAO to
                // a display name, and the label changes only when a name is found.
                if(sList.size()>0){
                    // Posted through handler so the label is changed on the thread that created
                    // the activity, whatever thread delivers the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String com=sList.get(0).getComCode();
                            String view = DatabaseBox.getInstance().getmCompanyDao().selectBycom(com);
                            if(view!=null){
                                company.setText(view);
                            }
                        }
                    });
                }else {
                    /**
                     * 未识别出快递公司时清空已选公司
                     */
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty label makes the search button reject the query until a company
                        // is chosen.
                        company.setText("");

                    }
                });
                }
            }
            @Override
            public void addExpressBill(String returncode, String id) {
            }

            @Override
            public void addContactBill(String returnValue, String string) {

            }

            @Override
            public void acceptContactBill(String returnValue) {

            }

            @Override
            public void query(String code, String message, ArrayList<TraceItemBean> traces, String num, String com, String state) {

            }

            @Override
            public void searchPlace(String returnValue,
                                    ArrayList<BaiduPoiBean> mList) {

            }

            @Override
            public void newOrderQuickly(String returnCode, String billId) {

            }

            @Override
            public void setOrderMoney(String code) {

            }

            @Override
            public void getCouponBalance(String code, String mCouponBalance) {

            }

            @Override
            public void getMonthlySettlementOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {

            }

            @Override
            public void getMonthlyOrderList(String returnCode, String isLastPage, String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> mList, String maxOrderId) {
            }

            @Override
            public void getMonthlySettlementList(String returnCode, String isLastPage, List<MonthCheckCourierBean> mLists) {

            }

            @Override
            public void doMonthlySettlement(String returnCode, String montylySettlementId) {

            }

            @Override
            public void getMonthlyCouriers(String returnCode, List<MonthCheckCourierBean> mLists) {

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
            public void getCouriersAround(String returnCode, List<Couriers> mList) {

            }

            @Override
            public void deleteEwFromOrder(String returnValue) {

            }
        });
    }
    /**
     * 关键字补全监听器
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        // Holds the latest text from onTextChanged so afterTextChanged can read it.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = code.getSelectionStart();
            editEnd = code.getSelectionEnd();
            System.out.println("temp" + temp.toString());
            // Recognition starts at the 11th character and repeats on every later edit. Typing a
            // 13-digit number calls auto three times, at lengths 11, 12 and 13. Deletions that
            // leave more than 10 characters also trigger it.
            if (temp.length() > 10) {
                mOnline.auto(temp.toString());
            }
        }
    };
}
