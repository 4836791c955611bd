/*
 * Shows an account's ledger entries for one year and month, with a total for each of two amounts.
 * It reads the account id from the shared user config and asks C_Online.getDaybook for 40 rows of
 * a page, keyed by a "year-MM" string. The answer comes back through the HttpCallBack's
 * getDaybook, which posts to the main thread and then fills a pull-to-refresh list and the two
 * total labels. The request is sent on every onResume and again when a month is confirmed in the
 * bottom picker panel. The year and month labels, the row list and the static last-page flag are
 * shared by the click handlers, onResume and the callback.
 */
package com.example.courier.momry;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.chat.timepick.NumberPicker;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The activity's lifecycle drives the flow: onCreate wires the views, pickers and callback,
 * onResume sends the first request, and the confirm button sends later ones.
 */
public class MoneyCheck extends Activity
{
    /**
     * Created in initListener during onCreate, so it exists before the first onResume uses it;
     * every ledger request goes through it.
     */
    private C_OnLineLibraryUtil C_Online;
    private TextView year;
    private RelativeLayout month_choose_lay;
    private RelativeLayout month_choose;
    private TextView c_month_choose_text;
    private PullToRefreshListView mAddListView;
    private MoneyListAdapter mAdapter;
    /**
     * Holds the rows shown so far: it is replaced on a normal load and extended while the footer
     * (pull-up) is shown, and each adapter gets a copy of it.
     */
    private List<DayBook> mList = new ArrayList<DayBook>();
    private TextView c_money_title;
    private TextView c_money_text;
    private TextView back;
    /**
     * np picks the year (2010 to 2030) and np2 the month (1 to 12); only the confirm button reads
     * them.
     */
    private NumberPicker np, np2;
    private TextView cancel;
    private TextView sure;
    private Animation bottomIn;
    private Animation bottomOut;
    // 金额格式，保留两位小数
    DecimalFormat df3 = new DecimalFormat("0.00");
    /**
     * Created while the activity is built on the main thread, so the Runnables posted to it run on
     * the UI thread.
     */
    private Handler handle = new Handler();
    private Button mPickUp;
    private ImageView serachImage;
    private C_UserConfig c_UserConfig = C_UserConfig.getInstance();
    private int i = 1; // 保存加载更多的页数，每增加一次加1
    private TextView money;
    private TextView c_money_title1_text;
    private TextView c_money_title2_text;
    private TextView title;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: initView must run before initTimeView writes the labels, and
        // initListener must run before onResume calls C_Online.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_money_check);
        initView();
        initListener();
        initTimeView();
        initEvent();
        initAnimation();
    }

    /**
     * 初始化动画
     */
    private void initAnimation()
    {
        // These are used only by the click handlers, so loading them last in onCreate is still
        // before any click can happen.
        bottomIn = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        bottomOut = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
    }

    private void initView()
    {
        c_money_title1_text = (TextView) findViewById(R.id.c_money_title1_text);
        c_money_title2_text = (TextView) findViewById(R.id.c_money_title2_text);
        month_choose_lay = (RelativeLayout) findViewById(R.id.c_month_choose_lay);
        month_choose = (RelativeLayout) findViewById(R.id.c_month_lay1);
        c_month_choose_text = (TextView) findViewById(R.id.c_month_choose_text);
        cancel = (TextView) findViewById(R.id.c_check_month_top_cancel);
        sure = (TextView) findViewById(R.id.c_check_month_top_sure);
        c_money_text = (TextView) findViewById(R.id.c_money_month_text);
        c_money_title = (TextView) findViewById(R.id.app_title_textview);
        c_money_title.setText("账单查询");
        back = (TextView) findViewById(R.id.app_back_text2);
        year = (TextView) findViewById(R.id.c_money_year);

        mAddListView = (PullToRefreshListView) findViewById(R.id.c_money_check_list);
        // The list starts with pull-down only; the callback switches it to BOTH when the server
        // says more pages exist.
        mAddListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // 设置监听
        mAddListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        mAddListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");// 刷新时
        mAddListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");// 下来达到一定距离时，显示的提示
        // Both branches are empty, so a pull in either direction only runs GetDataTask.
        mAddListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 显示上拉或下滑的状态
                if (mAddListView.isHeaderShown())// 顶部刷新
                {


                } else if (mAddListView.isFooterShown())// 底部刷新
                {

                }
                new GetDataTask().execute();
            }
        });
    }

    private void initTimeView()
    {
        // SimpleDateFormat uses the default locale and time zone; "MM" gives two digits, for
        // example "03", so the first onResume needs no padding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");// 格式化时间
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM");// 格式化时间
        String date = sdf.format(new Date());// 获取年份
        String datem = sdf1.format(new Date());// 获取月份
        System.out.println("date" + date);
        System.out.println("datem" + datem);
        c_money_text.setText(datem);
        year.setText(date);
        // 设置数值时遵循“Maxvalue >value >Minvalue ”原则
        np = (NumberPicker) findViewById(R.id.numberPicker1);
        np.setMaxValue(2030);
        np.setMinValue(2010);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        // Integer.valueOf strips the leading zero, so "03" sets the month picker to 3.
        np.setValue(Integer.valueOf(date));

        np2 = (NumberPicker) findViewById(R.id.numberPicker22);
        np2.setMaxValue(12);
        np2.setMinValue(1);
        np2.setFocusable(true);
        np2.setFocusableInTouchMode(true);
        np2.setValue(Integer.valueOf(datem));
    }

    private void initEvent()
    {
        month_choose.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One button toggles the panel: when it is visible, it hides it with the slide-out
                // animation; otherwise it shows it with the slide-in animation. The overlay text
                // c_month_choose_text follows the panel.
                if (month_choose_lay.getVisibility() == View.VISIBLE)
                {
                    month_choose_lay.setVisibility(View.GONE);
                    month_choose_lay.startAnimation(bottomOut);
                    c_month_choose_text.setVisibility(View.GONE);
                } else
                {
                    month_choose_lay.setVisibility(View.VISIBLE);
                    month_choose_lay.startAnimation(bottomIn);
                    c_month_choose_text.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the overlay closes the panel exactly like the toggle's hide branch.
        c_month_choose_text.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                month_choose_lay.setVisibility(View.GONE);
                month_choose_lay.startAnimation(bottomOut);
                c_month_choose_text.setVisibility(View.GONE);
            }
        });

        // Cancel also closes the panel without touching the labels or sending a request.
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                month_choose_lay.setVisibility(View.GONE);
                month_choose_lay.startAnimation(bottomOut);
                c_month_choose_text.setVisibility(View.GONE);
            }
        });

        sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The picker values are not padded, so March arrives as "3".
                final String month = String.valueOf(np2.getValue());
                final String date = String.valueOf(np.getValue());
                // The label update is queued and runs after this handler returns; the request
                // below uses the local strings, not the labels, so it does not depend on that
                // order.
                handle.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        c_money_text.setText(month);
                        year.setText(date);

                    }
                });
                month_choose_lay.setVisibility(View.GONE);
                month_choose_lay.startAnimation(bottomOut);
                c_month_choose_text.setVisibility(View.GONE);
                String aa = month;
                // 月份补足两位
                if (aa.length() == 1)
                {
                    // An int plus a String concatenates, so 0 + "3" gives "03" and the request key
                    // becomes "yyyy-03".
                    aa = 0 + aa;
                }
                // This asks for page 1 with 40 rows; the callback replaces the list unless the
                // footer happens to be shown.
                C_Online.getDaybook(c_UserConfig.getAccountId(), 40, 1, date + "-" + aa);

            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                MoneyCheck.this.finish();
            }
        });
    }
    /**
     * 加载下一页
     */
    private  void loadNextPage(){
        // The page counter grows on every call, even when no request is sent. A request goes out
        // only when the last stored flag is "0", and it passes an empty month string.
        i++;
        if(isLastPages!=null&&isLastPages.equals("0")){
            C_Online.getDaybook(c_UserConfig.getAccountId(),40,i,"");
        }
    }
    // 下拉刷新任务
    private class GetDataTask extends AsyncTask<Void, Void, String[]>
    {

        /**
         * It only waits in the background; the thread is named by the AsyncTask, and it returns
         * null.
         */
        @Override
        protected String[] doInBackground(Void... params)
        {
            try
            {
                // Sleeps for two seconds off the UI thread; an interruption is ignored and the
                // task simply ends early.
                Thread.sleep(2000);
            } catch (InterruptedException e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result)
        {
             // onPostExecute runs on the UI thread, so it can hide the refresh indicator directly.
             mAddListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }
    /**
     * Static, so it is shared by all instances and stays set after the activity finishes; it is
     * null until the first response that contains rows.
     */
    public static String isLastPages = null;
    @Override
    protected void onResume()
    {

        // Reloads page 1 with 40 rows each time the screen returns to the foreground, for the
        // year and month shown in the labels.
        String aa = c_money_text.getText().toString();
        // After a confirm, the label holds the unpadded picker value (for example "7"), so it is
        // padded to "07" here; the two-digit text from initTimeView passes unchanged.
        if (aa.length() == 1)
        {
            aa = 0 + aa;
        }
        C_Online.getDaybook(c_UserConfig.getAccountId(), 40, 1, year.getText() + "-" + aa);
        super.onResume();
    }

    /**
     * 监听事件
     */
    private void initListener()
    {
        // Passing the activity gives the helper a Context; the callback set next is the only place
        // its answers arrive.
        C_Online = new C_OnLineLibraryUtil(this);
        // Only getDaybook does any work; every other callback of the interface is implemented
        // empty.
        C_Online.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack()
        {
            @Override
            public void writeOrder(String returnCode)
            {
            }

            @Override
            public void userRegister(Map<String, Object> registerInfo)
            {
            }

            @Override
            public void userLogin(Map<String, Object> loginInfo)
            {
            }

            @Override
            public void setOrderMoney(String returnCode)
            {
            }

            @Override
            public void setNewPasswordByVerificationCode(String status,
                                                         String courierId)
            {
            }

            @Override
            public void sendRegisterVerificationCode(String status)
            {
            }

            @Override
            public void sendFindPasswordVerificationCode(String status)
            {
            }

            @Override
            public void registers(String code, String id)
            {

            }
            @Override
            public void reaudit(String status)
            {
            }

            @Override
            public void modifyPassword(String modifyPasswordStatus)
            {
            }

            @Override
            public void modifyName(String modifyNameStatus)
            {
            }

            @Override
            public void modifyIdNumber(String code)
            {
            }

            @Override
            public void modifyHoldingIdCardPicture(String code)
            {
            }

            @Override
            public void modifyHeadPicture(String modifyHeadPictureStatus)
            {
            }

            @Override
            public void modifyEwOfOrder(String returnCode)
            {
            }

            @Override
            public void modifyAlipayAccount(String returnCode)
            {
            }

            @Override
            public void getUserStatus(String status)
            {
            }

            @Override
            public void getUserInfo(String returnCode, C_UserInfo user)
            {
            }

            @Override
            public void getOrderList(String returnCode, String isLastPage,
                                     ArrayList<C_Orders> mList)
            {
            }

            @Override
            public void getOrder(String returnCode, C_Orders order)
            {
            }

            @Override
            public void getExpressList(String returnCode,
                                       List<C_Express> list)
            {
            }

            @Override
            public void getEwListOfOrder(String returnCode,
                                         String isLastPage, String ewCount, List<String> ewNumbers)
            {
            }

            @Override
            public void getEaseToken(String tokenKey)
            {
            }

            @Override
            public void getDaybook(final String returnCode,
                                   final String isLastPage,
                                   final ArrayList<DayBook> mLists, final String balances,
                                   final String income, final String encash)
            {
                // UI updates are posted to the main-thread Handler, so this callback can be
                // invoked from any thread.
                handle.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // An empty row list takes the else branch below whatever the returnCode
                        // is, and it clears the screen.
                        if (mLists.size() > 0)
                        {
                            // The last-page flag is stored only when rows arrive, so an empty
                            // reply keeps the previous value for loadNextPage.
                            isLastPages = isLastPage;
                            if (returnCode.equals("1"))
                            {
                                // A shown footer means a pull-up is in progress, so the rows are
                                // appended; otherwise they replace the list.
                                if (mAddListView.isFooterShown())
                                {
                                    mList.addAll(mLists);
                                }
                                else
                                {
                                    mList.clear();
                                    mList.addAll(mLists);
                                }
                                // "1" marks the last page, so pull-up is turned off; any other
                                // value enables both directions.
                                if (isLastPage.equals("1"))
                                {
                                    mAddListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                }
                                else
                                {
                                    mAddListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    // getLoadingLayoutProxy(false, true) targets only the footer
                                    // layout, so these labels apply to pull-up.
                                    mAddListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                                            "正在加载");// 刷新时
                                    mAddListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                                            "松开即刷新");
                                    mAddListView.getLoadingLayoutProxy(false, true).setPullLabel(
                                            "加载更多");// 刚上拉时，显示的提示
                                }

                                // The adapter is built from the list kept above, so appended
                                // pages keep the earlier rows.
                                mAdapter = new MoneyListAdapter(MoneyCheck.this, new ArrayList<DayBook>(mList));
                                mAddListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();

                                // The amount string is parsed as an integer and divided by 100.0.
                                // For example, "12345" becomes 123.45 and shows as "￥123.45", and
                                // "5" shows as "￥0.05". A non-integer string makes parseInt throw
                                // NumberFormatException.
                                String moneys = "￥"
                                        + df3.format(Integer.parseInt(encash) / 100.0);
                                c_money_title1_text.setText(moneys);

                                String incomes = "￥"
                                        + df3.format(Integer.parseInt(income) / 100.0);
                                c_money_title2_text.setText(incomes);

                            }
                            else if (returnCode.equals("5"))
                            {

                                // Code "5" empties mList but gives the adapter the received rows
                                // directly, and sets both totals to a plain "0" without the ￥
                                // sign. Any code other than "1" or "5" with rows present leaves
                                // the screen unchanged.
                                mList.clear();
                                mAdapter = new MoneyListAdapter(MoneyCheck.this, mLists);
                                mAddListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                c_money_title1_text.setText("0");
                                c_money_title2_text.setText("0");

                            }

                        }
                        else
                        {
                            // With no rows, the adapter is built over the empty received list, so
                            // the list view shows nothing and both totals read "0".
                            mList.clear();
                            mAdapter = new MoneyListAdapter(MoneyCheck.this, mLists);
                            mAddListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            c_money_title1_text.setText("0");
                            c_money_title2_text.setText("0");
                        }
                    }
                });

            }

            @Override
            public void getCourierInfo(String code, UserInfo mUserInfo)
            {
            }

            @Override
            public void encash(String returnCode)
            {

            }

            @Override
            public void deleteEwFromOrder(String returnCode)
            {
            }

            @Override
            public void checkRegisterVerificationCode(String status)
            {
            }

            @Override
            public void cancelOrder(String returnCode)
            {
            }

            @Override
            public void addEwsToOrder(String returnCode)
            {
            }

            // The monthly-settlement, ad and company callbacks below receive data that this screen
            // does not use.
            @Override
            public void getMonthlySettlementList(String returnValue, String isLastPage,
                                                 List<MonthUserBean> numList)
            {

            }

            @Override
            public void getMonthlySettlementOrderList(String returnCode, String isLastPage,
                                                      ArrayList<C_Orders> mList)
            {

            }

            @Override
            public void getMonthlyOrderList(String returnCode, String isLastPage,
                                            String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> mList)
            {

            }

            @Override
            public void getMonthlyUsers(String returnValue, List<MonthUserBean> numList)
            {

            }

            @Override
            public void getAds(String returnValue, List<AdBean> mList)
            {

            }

            @Override
            public void modifyNameAfterAudited(String returnValue)
            {

            }

            @Override
            public void auto(List<ComapnyBean> sList)
            {

            }

            @Override
            public void modifyCompany(String returnValue)
            {

            }
        });
    }
}
