package com.example.courier.utils;

import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;

/**
 * Static holders for objects passed between the courier screens. Values persist for the life of
 * the process until overwritten or cleared with null.
 */
public class C_IntentObj {
	/**
	 * Which edit page C_MotifyUserPageActivity shows: 0 withdraw, 2 Alipay account, 3 password,
	 * 4 new password, 5 ID number, 6 name, 8 order money, 9 real name.
	 */
	private static int mIntentChooseID;
	private static C_Express mIntentExpress;
	private static String money;
	private static C_Orders mC_Orders;

	public static int getIntentChooseID() {
		return mIntentChooseID;
	}

	public static void setIntentChooseID(int intentChooseID) {
		mIntentChooseID = intentChooseID;
	}

	/**
	 * 选择的快递公司
	 */
	public static C_Express getIntentExpress() {
		return mIntentExpress;
	}

	public static void setIntentExpress(C_Express express) {
		mIntentExpress = express;
	}

	/**
	 * 金额
	 */
	public static String getMoney() {
		return money;
	}

	public static void setMoney(String moneys) {
		money = moneys;
	}

	/**
	 * 当前订单
	 */
	public static C_Orders getmC_Orders() {
		return mC_Orders;
	}

	public static void setmC_Orders(C_Orders orders) {
		mC_Orders = orders;
	}
}
