/*
 * Loads an order for the logged-in account, shows its courier, company and amount, lets the user
 * switch the pay method through PayWayActivity, and on the pay button fetches the order again to
 * see whether its status has become paid. Both the first load and the check go through the same
 * getOrder callback; the paying flag tells them apart, and orderMoney staying -1 tells the button
 * that no load has succeeded yet. Callback work is posted to a handler created on the main thread,
 * so views and fields change only there.
 */
package com.example.courierapp.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.example.courierapp.pay.way.PayWayActivity;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pays an order (extra "orderid"): shows the courier and the amount from getOrder, lets the user
 * choose the pay method (PayWayActivity, through IntentObj's pay type) and asks the payment
 * service for the result. That service is a stand-in here: it takes no money, and an order counts
 * as paid only when the backend reports it paid (status 3), which nothing in the app brings about.
 */
public class OrderPay extends Activity {
	/**
	 * Indexed by the pay type IntentObj holds: 0 cash, 1 Alipay, 2 monthly settlement, the same
	 * mapping as PayWayAdapter.payType. onResume needs that pay type to be 0, 1 or 2.
	 */
	private static final String[] PAY_WAYS = { "现金", "支付宝", "月结记账" };
	private String orderId;
	/**
	 * Order amount in hundredths, since it is shown divided by 100; -1 means no order has loaded
	 * yet, which keeps the pay button from starting a check.
	 */
	private int orderMoney = -1;
	/**
	 * Set by the pay button and cleared by the next successful getOrder reply, so only that reply
	 * shows a paid or unpaid toast.
	 */
	private boolean paying;
	private OnLineLibraryUtil mOnline;
	private TextView name, company, money, payWay;
	/**
	 * Built during field initialisation, which runs on the main thread for an Activity, so
	 * runnables posted to it may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Always two decimals: an amount of 1250 shows as ¥12.50, and 5 as ¥0.05.
	 */
	private DecimalFormat df3 = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderId = bundle.getString("orderid");
		}
		((TextView) findViewById(R.id.app_title_textview)).setText("订单支付");
		name = (TextView) findViewById(R.id.b_order_pay_name);
		company = (TextView) findViewById(R.id.b_order_pay_company);
		money = (TextView) findViewById(R.id.b_order_pay_money);
		payWay = (TextView) findViewById(R.id.b_order_pay_way_text);
		findViewById(R.id.app_back_text2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rl_order_pay_type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderPay.this, PayWayActivity.class));
			}
		});
		findViewById(R.id.order_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the first load succeeds orderMoney is still -1, so the tap only asks the
				// user to wait.
				if (orderMoney < 0) {
					Toast.makeText(OrderPay.this, "订单信息加载中，请稍候", Toast.LENGTH_SHORT).show();
				} else {
					// Pay sends no money from here; it reloads the order and lets the returned
					// status decide the outcome.
					paying = true;
					mOnline.getOrder(UserConfig.getInstance().getAccountId(), orderId);
				}
			}
		});
		// Created after the click listeners are set; they only use it when tapped, after onCreate
		// has returned.
		mOnline = new OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {
			@Override
			public void getOrder(String returnCode, final C_Orders order) {
				// A return code other than "1" or a missing order only toasts. orderMoney and
				// paying stay as they were, so a failed check leaves paying set and the next
				// successful reply reports the payment result.
				if (!"1".equals(returnCode) || order == null) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(OrderPay.this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						// Every successful reply refreshes the shown amount, a pay check included,
						// so a changed amount on the server is displayed.
						orderMoney = order.getOrderMoney();
						name.setText(order.getCourierName());
						company.setText(order.getCourierCompanyName());
						money.setText("\u00A5" + df3.format(orderMoney / 100.0));
						if (paying) {
							paying = false;
							// Only status "3" counts as paid and closes the screen; any other
							// status toasts that payment is not complete and keeps the screen
							// open.
							boolean paid = "3".equals(order.getStatus());
							Toast.makeText(OrderPay.this, paid ? "支付成功" : "支付未完成，订单仍未付款", Toast.LENGTH_SHORT).show();
							if (paid) {
								finish();
							}
						}
					}
				});
			}

			// The remaining callbacks answer other requests of the shared interface and stay
			// empty, because this screen only issues getOrder.
			@Override public void userLogin(Map<String, Object> loginInfo) {}
			@Override public void userRegister(Map<String, Object> registerInfo) {}
			@Override public void sendRegisterVerificationCode(String status) {}
			@Override public void sendFindPasswordVerificationCode(String status) {}
			@Override public void setNewPasswordByVerificationCode(String status) {}
			@Override public void getUserInfo(String code, UserInfo mUserInfo) {}
			@Override public void modifyName(String modifyNameStatus) {}
			@Override public void getPopProvinces(String modifySexStatus) {}
			@Override public void modifyPassword(String modifyPasswordStatus) {}
			@Override public void modifyHeadPicture(String modifyHeadPictureStatus) {}
			@Override public void getExpressList(String returnCode, List<Express> list) {}
			@Override public void getNearbyExpressUnits(String returnCode, List<ExpressUnits> list) {}
			@Override public void searchExpressBillList(String returnCode, List<ExpressBill> list) {}
			@Override public void getExpressBillList(String returnCode, String isLastPage, HashMap<String, ArrayList<ExpressBill>> map) {}
			@Override public void addContactBill(String returnValue, String id) {}
			@Override public void cancelContactBill(String returnValue) {}
			@Override public void acceptContactBill(String returnValue) {}
			@Override public void getContactBill(String returnCode, BillInfo mBillInfo) {}
			@Override public void searchCourier(String returnCode, List<Couriers> list) {}
			@Override public void addExpressBill(String returncode, String id) {}
			@Override public void webReconciliation(String returncode) {}
			@Override public void getContactBillList(String returnCode, String isLastPage, HashMap<String, ArrayList<BillListBean>> map) {}
			@Override public void getCUserInfo(String returnCode, C_UserInfo user) {}
			@Override public void modifyExpressBill(String code) {}
			@Override public void newOrder(String returnCode, String orderId) {}
			@Override public void preparePayOrder(String returnCode, C_Orders mC_Orders) {}
			@Override public void payOrder(String returnCode, String cashHbId, String cashHbUrl, String cashHbTitle, String cashHbDescription, String cashHbImageUrl) {}
			@Override public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {}
			@Override public void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewNumbers) {}
			@Override public void cancelOrder(String returnCode) {}
			@Override public void getCouriersOfExpressUnit(String returnCode, List<Couriers> list) {}
			@Override public void getPoiFromBaidu(String returnValue, ArrayList<BaiduPoiBean> list) {}
			@Override public void getEaseToken(String tokenKey) {}
			@Override public void getUserStatus(String status) {}
			@Override public void auto(List<ComapnyBean> sList) {}
			@Override public void query(String code, String message, ArrayList<TraceItemBean> list, String num, String com, String state) {}
			@Override public void searchPlace(String returnValue, ArrayList<BaiduPoiBean> list) {}
			@Override public void newOrderQuickly(String returnCode, String courierID) {}
			@Override public void setOrderMoney(String code) {}
			@Override public void getCouponBalance(String code, String mCouponBalance) {}
			@Override public void getMonthlySettlementOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {}
			@Override public void getMonthlyOrderList(String returnCode, String isLastPage, String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> mList, String maxOrderId) {}
			@Override public void getMonthlySettlementList(String returnCode, String isLastPage, List<MonthCheckCourierBean> mLists) {}
			@Override public void doMonthlySettlement(String returnCode, String montylySettlementId) {}
			@Override public void getMonthlyCouriers(String returnCode, List<MonthCheckCourierBean> mLists) {}
			@Override public void correctCourierMistake(String returnCode) {}
			@Override public void getAds(String returnValue, List<AdBean> mList) {}
			@Override public void addEwToOrder(String returnValue) {}
			@Override public void getCouriersAround(String returnCode, List<Couriers> mList) {}
			@Override public void deleteEwFromOrder(String returnValue) {}
		});
		// First load. While logged out UserConfig returns "" as the account id, and orderId is
		// null when the intent had no extras; both are sent as they are.
		mOnline.getOrder(UserConfig.getInstance().getAccountId(), orderId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on returning from PayWayActivity, so the label picks up a choice made
		// there.
		payWay.setText(PAY_WAYS[IntentObj.getPayType()]);
	}
}
