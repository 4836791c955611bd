/*
 * Turns each customer-side web method into a public method that passes the method name and
 * alternating name/value parameters to call. call posts through WebApi and hands the raw reply
 * body to reply. reply parses the body once, takes the returnValue code and dispatches on the
 * method name to the matching HttpCallBack method, filling its arguments with fields of the JSON
 * object or with beans parsed from the body. The callback is shared state read when each reply
 * arrives, so it must be set before the request finishes. A null callback drops the reply, but
 * getSysParameters still stores its parameters.
 */
package com.example.courierapp.webserver;

import android.content.Context;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.webserver.C_PaserWebBean;
import com.example.courier.webserver.WebApi;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web API of the customer side (POST {server}/api/user/{method}). Each request runs on a worker
 * thread and reports through the callback of the same name (noted where it differs) on that
 * thread. The first String of a callback is the server's "returnValue"; when the server can't be
 * reached it is null, or "3" (server error) where a caller reads the code without a null check.
 */
public class OnLineLibraryUtil {

	/**
	 * One method per kind of reply. Counts, page flags and ids arrive as the raw strings read from
	 * the JSON, not as parsed numbers, so implementors compare them as text, for example
	 * "1".equals(isLastPage).
	 */
	public interface HttpCallBack {
		/**
		 * loginInfo is built by WebApi.loginMap with its flag true; userRegister gets the same
		 * builder's map with the flag false.
		 */
		void userLogin(Map<String, Object> loginInfo);
		void userRegister(Map<String, Object> registerInfo);
		void sendRegisterVerificationCode(String status);
		void sendFindPasswordVerificationCode(String status);
		void setNewPasswordByVerificationCode(String status);
		void getUserInfo(String code, UserInfo mUserInfo);
		void modifyName(String modifyNameStatus);
		void getPopProvinces(String modifySexStatus);
		void modifyPassword(String modifyPasswordStatus);
		void modifyHeadPicture(String modifyHeadPictureStatus);
		void getExpressList(String returnCode, List<Express> list);
		void getNearbyExpressUnits(String returnCode, List<ExpressUnits> list);
		void searchExpressBillList(String returnCode, List<ExpressBill> list);
		void getExpressBillList(String returnCode, String isLastPage, HashMap<String, ArrayList<ExpressBill>> map);
		void addContactBill(String returnValue, String id);
		void cancelContactBill(String returnValue);
		void acceptContactBill(String returnValue);
		void getContactBill(String returnCode, BillInfo mBillInfo);
		void searchCourier(String returnCode, List<Couriers> list);
		void addExpressBill(String returncode, String id);
		void webReconciliation(String returncode);
		void getContactBillList(String returnCode, String isLastPage, HashMap<String, ArrayList<BillListBean>> map);
		void getCUserInfo(String returnCode, C_UserInfo user);
		void modifyExpressBill(String code);
		void newOrder(String returnCode, String orderId);
		void preparePayOrder(String returnCode, C_Orders mC_Orders);
		void payOrder(String returnCode, String cashHbId, String cashHbUrl, String cashHbTitle, String cashHbDescription, String cashHbImageUrl);
		void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList);
		void getOrder(String returnCode, C_Orders order);
		void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewNumbers);
		void cancelOrder(String returnCode);
		void getCouriersOfExpressUnit(String returnCode, List<Couriers> list);
		void getPoiFromBaidu(String returnValue, ArrayList<BaiduPoiBean> list);
		void getEaseToken(String tokenKey);
		void getUserStatus(String status);
		void auto(List<ComapnyBean> sList);
		/**
		 * The code given here is the body's status field, not returnValue, and num is read from
		 * the nu field.
		 */
		void query(String code, String message, ArrayList<TraceItemBean> list, String num, String com, String state);
		void searchPlace(String returnValue, ArrayList<BaiduPoiBean> list);
		void newOrderQuickly(String returnCode, String orderId);
		void setOrderMoney(String code);
		void getCouponBalance(String code, String mCouponBalance);
		void getMonthlySettlementOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList);
		/**
		 * maxOrderId is the reply's maxOrderId field; doMonthlySettlement sends a parameter of the
		 * same name.
		 */
		void getMonthlyOrderList(String returnCode, String isLastPage, String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> mList, String maxOrderId);
		void getMonthlySettlementList(String returnCode, String isLastPage, List<MonthCheckCourierBean> mLists);
		void doMonthlySettlement(String returnCode, String montylySettlementId);
		void getMonthlyCouriers(String returnCode, List<MonthCheckCourierBean> mLists);
		void correctCourierMistake(String returnCode);
		void getAds(String returnValue, List<AdBean> mList);
		void addEwToOrder(String returnValue);
		void getCouriersAround(String returnCode, List<Couriers> mList);
		void deleteEwFromOrder(String returnValue);
	}

	/**
	 * Used only by reply, to store the parameters returned by getSysParameters.
	 */
	private final Context mContext;
	/**
	 * Not final and read once per reply, so replacing it sends the replies of requests still in
	 * flight to the new callback, and clearing it to null discards them.
	 */
	private HttpCallBack mCallBack;

	public OnLineLibraryUtil(Context context) {
		mContext = context;
	}

	public void setHttpCallBack(HttpCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Parameters always go as pairs of a name followed by its value. The names are the literal
	 * server field names, so renaming a key string changes the request.
	 */
	public void login(String phone, String password, String deviceToken) {
		call("login", "phone", phone, "password", password, "deviceToken", deviceToken);
	}

	public void register(String nickName, String phone, String password, String verifyCode, String city, String androidId) {
		call("register", "nickName", nickName, "phone", phone, "password", password, "verifyCode", verifyCode,
				"city", city, "androidId", androidId);
	}

	public void sendRegisterVerificationCode(String phone, String type) {
		call("sendRegisterVerificationCode", "phone", phone, "type", type);
	}

	public void sendFindPasswordVerificationCode(String phone, String type) {
		call("sendFindPasswordVerificationCode", "phone", phone, "type", type);
	}

	public void setNewPasswordByVerificationCode(String phone, String verifyCode, String newPwd) {
		call("setNewPasswordByVerificationCode", "phone", phone, "verifyCode", verifyCode, "newPwd", newPwd);
	}

	public void getUserInfo(String userId) {
		call("getUserInfo", "userId", userId);
	}

	public void modifyName(String userId, String name) {
		call("modifyName", "userId", userId, "name", name);
	}

	public void modifyPassword(String userId, String oldPwd, String newPwd) {
		call("modifyPassword", "userId", userId, "oldPwd", oldPwd, "newPwd", newPwd);
	}

	/** cents: the amount in cents. */
	public void setOrderMoney(String userId, String orderId, String cents) {
		// Example: an amount of 12.50 is sent as "1250".
		call("setOrderMoney", "userId", userId, "orderId", orderId, "cents", cents);
	}

	/** Reports to getCUserInfo. */
	public void getCourierInfo(String courierId) {
		// The reply is parsed by C_CommonUtils.parseUserInfo into a C_UserInfo.
		call("getCourierInfo", "courierId", courierId);
	}

	public void getUserStatus(String courierId, String easeToken) {
		call("getUserStatus", "courierId", courierId, "easeToken", easeToken);
	}

	public void newOrder(String userId, String courierId, String expressUnitId, String address, String type,
			String comments, double lat, double lng) {
		// lat and lng are doubles that are boxed into the Object varargs; how they are written
		// into the request depends on WebApi.call.
		call("newOrder", "userId", userId, "courierId", courierId, "expressUnitId", expressUnitId, "address", address,
				"type", type, "comments", comments, "lat", lat, "lng", lng);
	}

	/** An order with the courier of a scanned 寄件二维码; reports to newOrderQuickly. */
	public void newOrderQuickly(String userId, String courierId) {
		// The reply carries the id of the new order in its orderId field.
		call("newOrderQuickly", "userId", userId, "courierId", courierId);
	}

	public void getOrderList(String userId, String filter, int pageSize, int page) {
		// pageSize and page are ints here but Strings in getEwListOfOrder; both go through the
		// same varargs.
		call("getOrderList", "userId", userId, "filter", filter, "pageSize", pageSize, "page", page);
	}

	public void getOrder(String userId, String orderId) {
		call("getOrder", "userId", userId, "orderId", orderId);
	}

	public void cancelOrder(String userId, String orderId) {
		call("cancelOrder", "userId", userId, "orderId", orderId);
	}

	public void getEwListOfOrder(String userId, String orderId, String pageSize, String page) {
		call("getEwListOfOrder", "userId", userId, "orderId", orderId, "pageSize", pageSize, "page", page);
	}

	public void addEwToOrder(String userId, String orderId, String ewNumber) {
		call("addEwToOrder", "userId", userId, "orderId", orderId, "ewNumber", ewNumber);
	}

	public void deleteEwFromOrder(String userId, String orderId, String ewNumber) {
		call("deleteEwFromOrder", "userId", userId, "orderId", orderId, "ewNumber", ewNumber);
	}

	public void auto(String billNumber) {
		// The reply's returnValue is not passed on; auto only gets the list of company codes
		// parsed from the body.
		call("auto", "billNumber", billNumber);
	}

	/** Reports to query. */
	public void queryOrder(String com, String billNumber) {
		// The reply fields status, message, nu, com and state go to query, along with the tracking
		// events parsed from the body.
		call("queryOrder", "com", com, "billNumber", billNumber);
	}

	public void searchExpressBillList(String userId, String start, String end, String company, String sender,
			String receiver, String pageSize, String page) {
		call("searchExpressBillList", "userId", userId, "start", start, "end", end, "company", company,
				"sender", sender, "receiver", receiver, "pageSize", pageSize, "page", page);
	}

	/** Reports to getCouriersOfExpressUnit. */
	public void getCouriersOfLocation(String userId, String city, String lat, String lng, String poiTitle) {
		// The couriers are parsed by the same parser as getCouriersAround.
		call("getCouriersOfLocation", "userId", userId, "city", city, "lat", lat, "lng", lng, "poiTitle", poiTitle);
	}

	public void getCouriersAround(String userId, String city, String lat, String lng) {
		call("getCouriersAround", "userId", userId, "city", city, "lat", lat, "lng", lng);
	}

	public void getAds(String adVersion) {
		call("getAds", "adVersion", adVersion);
	}

	public void getCouponBalance(String userId) {
		call("getCouponBalance", "userId", userId);
	}

	public void correctCourierMistake(String userId, String courierId, String mistakeId, String city, String address,
			String lat, String lng, String other) {
		call("correctCourierMistake", "userId", userId, "courierId", courierId, "mistakeId", mistakeId, "city", city,
				"address", address, "lat", lat, "lng", lng, "other", other);
	}

	public void getMonthlyCouriers(String userId) {
		call("getMonthlyCouriers", "userId", userId);
	}

	public void getMonthlyOrderList(String userId, String courierId, int pageSize, int page) {
		call("getMonthlyOrderList", "userId", userId, "courierId", courierId, "pageSize", pageSize, "page", page);
	}

	public void doMonthlySettlement(String userId, String courierId, String maxOrderId) {
		// The reply's settlement id is read under the key montylySettlementId.
		call("doMonthlySettlement", "userId", userId, "courierId", courierId, "maxOrderId", maxOrderId);
	}

	public void getMonthlySettlementList(String userId, String pageSize, String page) {
		call("getMonthlySettlementList", "userId", userId, "pageSize", pageSize, "page", page);
	}

	public void getMonthlySettlementOrderList(String userId, String settlementId, int pageSize, int page) {
		call("getMonthlySettlementOrderList", "userId", userId, "settlementId", settlementId, "pageSize", pageSize,
				"page", page);
	}

	/** No callback: stores the system parameters in the preferences. */
	public void getSysParameters() {
		call("getSysParameters");
	}

	/** No callback. */
	public void logout(String userId) {
		// The reply reaches the default case of reply's switch and is dropped.
		call("logout", "userId", userId);
	}

	/**
	 * The server path gets the user/ prefix, while reply receives the bare name, because its
	 * switch matches the bare names. method is final so the anonymous Reply can capture it.
	 */
	private void call(final String method, Object... params) {
		WebApi.call("user/" + method, null, params, new WebApi.Reply() {
			public void done(String body) {
				reply(method, body);
			}
		});
	}

	private void reply(String method, String body) {
		// The body is parsed into a JSONObject once for the field reads below. The bean parsers
		// take the raw body string and parse it again themselves.
		JSONObject o = WebApi.json(body);
		String c = WebApi.str(o, "returnValue");
		// c3 puts "3" in place of a missing returnValue, and only the cases that pass c3 get it;
		// the others pass c, which may be null. Example: when a reply has no returnValue,
		// modifyName receives "3" but addEwToOrder receives null.
		String c3 = c == null ? "3" : c;
		// Read into a local so that the null check and the dispatch use the same callback, even if
		// setHttpCallBack runs on another thread in between.
		HttpCallBack cb = mCallBack;
		// This runs before the null-callback check, so the parameters are stored even when no
		// callback is set.
		if (method.equals("getSysParameters")) {
			WebApi.saveSysParameters(mContext, o);
		}
		if (cb == null) {
			return;
		}
		// Cases are the server method names. Of the requests in this class, only getSysParameters
		// and logout have no case, so they report nothing.
		switch (method) {
		case "login": cb.userLogin(WebApi.loginMap(o, true)); break;
		case "register": cb.userRegister(WebApi.loginMap(o, false)); break;
		case "sendRegisterVerificationCode": cb.sendRegisterVerificationCode(c); break;
		case "sendFindPasswordVerificationCode": cb.sendFindPasswordVerificationCode(c); break;
		case "setNewPasswordByVerificationCode": cb.setNewPasswordByVerificationCode(c); break;
		case "getUserInfo": cb.getUserInfo(c, CommonUtils.parseUserInfo(body)); break;
		case "modifyName": cb.modifyName(c3); break;
		case "modifyPassword": cb.modifyPassword(c3); break;
		case "setOrderMoney": cb.setOrderMoney(c3); break;
		case "getCourierInfo": cb.getCUserInfo(c, C_CommonUtils.parseUserInfo(body)); break;
		// Only the status field is reported; returnValue is not passed.
		case "getUserStatus": cb.getUserStatus(WebApi.str(o, "status")); break;
		case "newOrder": cb.newOrder(c3, WebApi.str(o, "orderId")); break;
		case "newOrderQuickly": cb.newOrderQuickly(c3, WebApi.str(o, "orderId")); break;
		case "getOrderList":
			// Bean lists are parsed from the raw body and then passed through WebApi.list to match
			// the callback's parameter type.
			cb.getOrderList(c, WebApi.str(o, "isLastPage"), WebApi.list(CommonUtils.parseOrders(body)));
			break;
		case "getOrder": cb.getOrder(c, C_CommonUtils.parseOrder(body)); break;
		case "cancelOrder": cb.cancelOrder(c3); break;
		case "getEwListOfOrder":
			// This passes c3, so a missing returnValue arrives as "3". The EW numbers are read
			// from the ewNumbers field as strings.
			cb.getEwListOfOrder(c3, WebApi.str(o, "isLastPage"), WebApi.str(o, "ewCount"), WebApi.strings(o, "ewNumbers"));
			break;
		case "addEwToOrder": cb.addEwToOrder(c); break;
		case "deleteEwFromOrder": cb.deleteEwFromOrder(c3); break;
		case "auto": cb.auto(WebApi.list(ComObjectToBean.getAutoList(body))); break;
		case "queryOrder":
			// The server's status field is the code given to query here, not returnValue.
			cb.query(WebApi.str(o, "status"), WebApi.str(o, "message"), WebApi.list(ComObjectToBean.getTraceItemBean(body)),
					WebApi.str(o, "nu"), WebApi.str(o, "com"), WebApi.str(o, "state"));
			break;
		case "searchExpressBillList":
			cb.searchExpressBillList(c, WebApi.list(ComObjectToBean.searchExpressBillList(body)));
			break;
		case "getCouriersOfLocation":
			// The couriers of a location are reported through getCouriersOfExpressUnit, not
			// through a method of their own name.
			cb.getCouriersOfExpressUnit(c, WebApi.list(ComObjectToBean.parseCouriersByLocation(body)));
			break;
		case "getCouriersAround":
			cb.getCouriersAround(c, WebApi.list(ComObjectToBean.parseCouriersByLocation(body)));
			break;
		case "getAds": cb.getAds(c, WebApi.list(C_PaserWebBean.parseAdBean(body))); break;
		case "getCouponBalance": cb.getCouponBalance(c, WebApi.str(o, "couponBalance")); break;
		case "correctCourierMistake": cb.correctCourierMistake(c); break;
		case "getMonthlyCouriers":
			cb.getMonthlyCouriers(c3, WebApi.list(ComObjectToBean.parseMonthCheckCourierBean(body)));
			break;
		case "getMonthlyOrderList":
			cb.getMonthlyOrderList(c, WebApi.str(o, "isLastPage"), WebApi.str(o, "orderTotalCount"),
					WebApi.str(o, "orderTotalMoney"), WebApi.list(ComObjectToBean.parseWaitForPayOrders(body)),
					WebApi.str(o, "maxOrderId"));
			break;
		// The settlement id is read under montylySettlementId, the same key as the reply field.
		case "doMonthlySettlement": cb.doMonthlySettlement(c, WebApi.str(o, "montylySettlementId")); break;
		case "getMonthlySettlementList":
			cb.getMonthlySettlementList(c, WebApi.str(o, "isLastPage"),
					WebApi.list(ComObjectToBean.parseHMonthCheckCourierBean(body)));
			break;
		case "getMonthlySettlementOrderList":
			cb.getMonthlySettlementOrderList(c, WebApi.str(o, "isLastPage"),
					WebApi.list(ComObjectToBean.parseHistroyOrders(body)));
			break;
		// Unmatched names end here without a callback.
		default:
			break;
		}
	}
}
