/*
 * Wraps each courier API request as a public method that lists its form fields as name/value pairs
 * and hands them to call() or send(). send() passes them, with an optional file part, to WebApi
 * and ties the reply to the method name. reply() parses the body once, reads returnValue, runs the
 * one side effect that needs no callback, then dispatches by method name to the matching
 * HttpCallBack method with the parsed lists and fields. One callback is held per instance and read
 * when each reply arrives, so a screen sets it before issuing requests, and every reply of that
 * instance goes to whichever callback is set at that moment.
 */
package com.example.courier.webserver;

import android.content.Context;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_Contast;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.webserver.ComObjectToBean;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web API of the courier side (POST {server}/api/courier/{method}). Each request runs on a worker
 * thread and reports through the callback of the same name (noted where it differs) on that
 * thread. The first String of a callback is the server's "returnValue"; when the server can't be
 * reached it is null, or "3" (server error) where a caller reads the code without a null check.
 */
public class C_OnLineLibraryUtil {

	/**
	 * One method per reply. reply()'s switch shows which request triggers each: getCourierInfo and
	 * getUserInfo report to each other's names, and getExpressCompanyList reports to
	 * getExpressList.
	 */
	public interface HttpCallBack {
		void userLogin(Map<String, Object> loginInfo);
		void userRegister(Map<String, Object> registerInfo);
		void sendRegisterVerificationCode(String status);
		void checkRegisterVerificationCode(String status);
		void reaudit(String status);
		void sendFindPasswordVerificationCode(String status);
		void setNewPasswordByVerificationCode(String status, String courierId);
		void getUserInfo(String returnCode, C_UserInfo user);
		void modifyPassword(String modifyPasswordStatus);
		void modifyName(String modifyNameStatus);
		void modifyHeadPicture(String modifyHeadPictureStatus);
		void getExpressList(String returnCode, List<C_Express> list);
		void getCourierInfo(String code, UserInfo mUserInfo);
		void encash(String returnCode);
		void setOrderMoney(String returnCode);
		void modifyAlipayAccount(String returnCode);
		void addEwsToOrder(String returnCode);
		void deleteEwFromOrder(String returnCode);
		void modifyEwOfOrder(String returnCode);
		void writeOrder(String returnCode);
		void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList);
		void cancelOrder(String returnCode);
		void getDaybook(String returnCode, String isLastPage, ArrayList<DayBook> mList, String balance, String income, String encash);
		void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewNumbers);
		void getOrder(String returnCode, C_Orders order);
		void getEaseToken(String tokenKey);
		void getUserStatus(String status);
		void modifyHoldingIdCardPicture(String code);
		void registers(String code, String id);
		void modifyIdNumber(String code);
		void getMonthlySettlementList(String returnValue, String isLastPage, List<MonthUserBean> numList);
		void getMonthlySettlementOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList);
		void getMonthlyOrderList(String returnCode, String isLastPage, String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> mList);
		void getMonthlyUsers(String returnValue, List<MonthUserBean> numList);
		void getAds(String returnValue, List<AdBean> mList);
		void modifyNameAfterAudited(String returnValue);
		void auto(List<ComapnyBean> sList);
		void modifyCompany(String returnValue);
	}

	/** A callback that leaves every reply alone; the few screens that wait for one reply override it. */
	public static class HttpCallBackAdapter implements HttpCallBack {
		public void userLogin(Map<String, Object> loginInfo) {}
		public void userRegister(Map<String, Object> registerInfo) {}
		public void sendRegisterVerificationCode(String status) {}
		public void checkRegisterVerificationCode(String status) {}
		public void reaudit(String status) {}
		public void sendFindPasswordVerificationCode(String status) {}
		public void setNewPasswordByVerificationCode(String status, String courierId) {}
		public void getUserInfo(String returnCode, C_UserInfo user) {}
		public void modifyPassword(String modifyPasswordStatus) {}
		public void modifyName(String modifyNameStatus) {}
		public void modifyHeadPicture(String modifyHeadPictureStatus) {}
		public void getExpressList(String returnCode, List<C_Express> list) {}
		public void getCourierInfo(String code, UserInfo mUserInfo) {}
		public void encash(String returnCode) {}
		public void setOrderMoney(String returnCode) {}
		public void modifyAlipayAccount(String returnCode) {}
		public void addEwsToOrder(String returnCode) {}
		public void deleteEwFromOrder(String returnCode) {}
		public void modifyEwOfOrder(String returnCode) {}
		public void writeOrder(String returnCode) {}
		public void getOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {}
		public void cancelOrder(String returnCode) {}
		public void getDaybook(String returnCode, String isLastPage, ArrayList<DayBook> mList, String balance, String income, String encash) {}
		public void getEwListOfOrder(String returnCode, String isLastPage, String ewCount, List<String> ewNumbers) {}
		public void getOrder(String returnCode, C_Orders order) {}
		public void getEaseToken(String tokenKey) {}
		public void getUserStatus(String status) {}
		public void modifyHoldingIdCardPicture(String code) {}
		public void registers(String code, String id) {}
		public void modifyIdNumber(String code) {}
		public void getMonthlySettlementList(String returnValue, String isLastPage, List<MonthUserBean> numList) {}
		public void getMonthlySettlementOrderList(String returnCode, String isLastPage, ArrayList<C_Orders> mList) {}
		public void getMonthlyOrderList(String returnCode, String isLastPage, String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> mList) {}
		public void getMonthlyUsers(String returnValue, List<MonthUserBean> numList) {}
		public void getAds(String returnValue, List<AdBean> mList) {}
		public void modifyNameAfterAudited(String returnValue) {}
		public void auto(List<ComapnyBean> sList) {}
		public void modifyCompany(String returnValue) {}
	}

	/**
	 * Used only to store the parameters returned by getSysParameters.
	 */
	private final Context mContext;
	/**
	 * Read once per reply, not per request: replacing it while a request is in flight sends that
	 * reply to the new callback, and null drops the reply.
	 */
	private HttpCallBack mCallBack;

	public C_OnLineLibraryUtil(Context context) {
		mContext = context;
	}

	/**
	 * Can be called at any time; the last value set receives all later replies of this instance.
	 */
	public void setHttpCallBack(HttpCallBack callBack) {
		mCallBack = callBack;
	}

	public void login(String phone, String password, String deviceToken) {
		// Field names and values alternate in the varargs, so every call site passes an even count
		// in name, value order.
		call("login", "phone", phone, "password", password, "deviceToken", deviceToken);
	}

	/** Uploads the ID card photo taken by CourierRegister as the part "file". */
	public void registers(String phone, String password, String companyId, String city, String idNumber, String name,
			String verifyCode, String type, String alipayAccount, String deviceId) {
		// The card photo is attached from its fixed path on the SD card; the registers reply
		// carries the new courierId next to returnValue.
		send("registers", cardPicture(), "phone", phone, "password", password, "companyId", companyId, "city", city,
				"idNumber", idNumber, "name", name, "verifyCode", verifyCode, "type", type,
				"alipayAccount", alipayAccount, "deviceId", deviceId);
	}

	public void sendRegisterVerificationCode(String phone, String type) {
		call("sendRegisterVerificationCode", "phone", phone, "type", type);
	}

	public void checkRegisterVerificationCode(String phone, String verifyCode) {
		call("checkRegisterVerificationCode", "phone", phone, "verifyCode", verifyCode);
	}

	public void sendFindPasswordVerificationCode(String phone, String type) {
		call("sendFindPasswordVerificationCode", "phone", phone, "type", type);
	}

	public void setNewPasswordByVerificationCode(String phone, String verifyCode, String newPwd) {
		call("setNewPasswordByVerificationCode", "phone", phone, "verifyCode", verifyCode, "newPwd", newPwd);
	}

	/** Reports to getUserInfo. */
	public void getCourierInfo(String courierId) {
		call("getCourierInfo", "courierId", courierId);
	}

	/** Reports to getCourierInfo. */
	public void getUserInfo(String userId) {
		call("getUserInfo", "userId", userId);
	}

	public void getUserStatus(String userId, String easeToken) {
		call("getUserStatus", "userId", userId, "easeToken", easeToken);
	}

	public void getEaseToken() {
		// No fields: the request carries only its method name.
		call("getEaseToken");
	}

	public void reaudit(String courierId) {
		call("reaudit", "courierId", courierId);
	}

	public void modifyPassword(String courierId, String oldPwd, String newPwd) {
		call("modifyPassword", "courierId", courierId, "oldPwd", oldPwd, "newPwd", newPwd);
	}

	public void modifyName(String courierId, String name) {
		call("modifyName", "courierId", courierId, "name", name);
	}

	public void modifyNameAfterAudited(String courierId, String name, String password) {
		call("modifyNameAfterAudited", "courierId", courierId, "name", name, "password", password);
	}

	public void modifyIdNumber(String courierId, String idNumber) {
		call("modifyIdNumber", "courierId", courierId, "idNumber", idNumber);
	}

	public void modifyAlipayAccount(String courierId, String account, String password) {
		call("modifyAlipayAccount", "courierId", courierId, "account", account, "password", password);
	}

	/** cents: the amount in cents. */
	public void encash(String courierId, String password, int cents) {
		// Passed as an int, so 12.50 yuan is 1250; setOrderMoney takes the cents as a string
		// instead.
		call("encash", "courierId", courierId, "password", password, "cents", cents);
	}

	/** cents: the amount in cents. */
	public void setOrderMoney(String courierId, String orderId, String cents) {
		call("setOrderMoney", "courierId", courierId, "orderId", orderId, "cents", cents);
	}

	/** Before the audit only. */
	public void modifyCompany(String courierId, String companyId) {
		call("modifyCompany", "courierId", courierId, "companyId", companyId);
	}

	/** Uploads picture (a head photo of C_ChoosePictrue) as the part "file", or none when it is missing. */
	public void modifyHeadPicture(String courierId, File picture) {
		// A missing file sends the request without a file part instead of failing here.
		send("modifyHeadPicture", picture.exists() ? picture : null, "courierId", courierId);
	}

	/** Uploads the ID card photo taken by C_ModifyCardImage as the part "file". */
	public void modifyHoldingIdCardPicture(String courierId) {
		send("modifyHoldingIdCardPicture", cardPicture(), "courierId", courierId);
	}

	public void getOrderList(String courierId, String filter, int pageSize, int page) {
		// page and pageSize are ints here, while getEwListOfOrder and getMonthlySettlementList
		// take them as strings.
		call("getOrderList", "courierId", courierId, "filter", filter, "pageSize", pageSize, "page", page);
	}

	public void getOrder(String courierId, String orderId) {
		call("getOrder", "courierId", courierId, "orderId", orderId);
	}

	public void cancelOrder(String courierId, String orderId) {
		call("cancelOrder", "courierId", courierId, "orderId", orderId);
	}

	public void getEwListOfOrder(String courierId, String orderId, String pageSize, String page) {
		call("getEwListOfOrder", "courierId", courierId, "orderId", orderId, "pageSize", pageSize, "page", page);
	}

	public void addEwsToOrder(String courierId, String orderId, String ewNumber) {
		call("addEwsToOrder", "courierId", courierId, "orderId", orderId, "ewNumber", ewNumber);
	}

	public void deleteEwFromOrder(String courierId, String orderId, String ewNumber) {
		call("deleteEwFromOrder", "courierId", courierId, "orderId", orderId, "ewNumber", ewNumber);
	}

	/** month: "yyyy-MM", or "" for all. */
	public void getDaybook(String courierId, int pageSize, int page, String month) {
		call("getDaybook", "courierId", courierId, "pageSize", pageSize, "page", page, "month", month);
	}

	public void getMonthlyUsers(String courierId) {
		call("getMonthlyUsers", "courierId", courierId);
	}

	public void getMonthlySettlementList(String courierId, String pageSize, String page) {
		call("getMonthlySettlementList", "courierId", courierId, "pageSize", pageSize, "page", page);
	}

	public void getMonthlySettlementOrderList(String courierId, String settlementId, int pageSize, int page) {
		call("getMonthlySettlementOrderList", "courierId", courierId, "settlementId", settlementId,
				"pageSize", pageSize, "page", page);
	}

	public void getMonthlyOrderList(String courierId, String userId, int pageSize, int page) {
		call("getMonthlyOrderList", "courierId", courierId, "userId", userId, "pageSize", pageSize, "page", page);
	}

	/** Reports to getExpressList; the parser stores the companies in CompanyDao. */
	public void getExpressCompanyList(String version) {
		call("getExpressCompanyList", "version", version);
	}

	public void auto(String billNumber) {
		// QueryFragment sends this while the number is typed; the reply is the list of candidate
		// companies.
		call("auto", "billNumber", billNumber);
	}

	/** No callback: stores the system parameters in the preferences. */
	public void getSysParameters() {
		call("getSysParameters");
	}

	/** No callback. */
	public void logout(String courierId) {
		call("logout", "courierId", courierId);
	}

	private static File cardPicture() {
		// The same path C_ChooseCardPictrue writes to, so registers and modifyHoldingIdCardPicture
		// upload the photo last saved there.
		return new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.SAVE_PATH_IMAGE_CARD
				+ C_Contast.SAVE_PATH_IMAGE_CARD_NAME + ".jpg");
	}

	private void call(String method, Object... params) {
		// A request without a file part.
		send(method, null, params);
	}

	private void send(final String method, File file, Object... params) {
		// Every endpoint sits under the courier/ prefix; method is final so the reply can be
		// routed by its name.
		WebApi.call("courier/" + method, file, params, new WebApi.Reply() {
			public void done(String body) {
				reply(method, body);
			}
		});
	}

	private void reply(String method, String body) {
		// Parsed once for the scalar fields; the list parsers below read the raw body themselves.
		JSONObject o = WebApi.json(body);
		String c = WebApi.str(o, "returnValue");
		// Two views of the same code: c keeps null for callers that check for it, while c3 turns a
		// missing code into "3" for those that compare it directly. An unreachable server gives c
		// = null and c3 = "3".
		String c3 = c == null ? "3" : c;
		HttpCallBack cb = mCallBack;
		// Done before the callback check, so the parameters are stored even when no screen
		// listens.
		if (method.equals("getSysParameters")) {
			WebApi.saveSysParameters(mContext, o);
		}
		// Without a callback, the reply is dropped after the side effect above.
		if (cb == null) {
			return;
		}
		switch (method) {
		// login reports a parsed map to userLogin rather than a bare code.
		case "login": cb.userLogin(WebApi.loginMap(o, true)); break;
		case "registers": cb.registers(c, WebApi.str(o, "courierId")); break;
		case "sendRegisterVerificationCode": cb.sendRegisterVerificationCode(c); break;
		case "checkRegisterVerificationCode": cb.checkRegisterVerificationCode(c); break;
		case "sendFindPasswordVerificationCode": cb.sendFindPasswordVerificationCode(c); break;
		case "setNewPasswordByVerificationCode":
			cb.setNewPasswordByVerificationCode(c3, WebApi.str(o, "courierId"));
			break;
		// Crossed names: the courier's own info is parsed by C_CommonUtils and goes to
		// getUserInfo, while a customer's is parsed by CommonUtils and goes to getCourierInfo.
		case "getCourierInfo": cb.getUserInfo(c3, C_CommonUtils.parseUserInfo(body)); break;
		case "getUserInfo": cb.getCourierInfo(c3, CommonUtils.parseUserInfo(body)); break;
		// These two read their own fields, status and token, instead of returnValue.
		case "getUserStatus": cb.getUserStatus(WebApi.str(o, "status")); break;
		case "getEaseToken": cb.getEaseToken(WebApi.str(o, "token")); break;
		case "reaudit": cb.reaudit(c3); break;
		case "modifyPassword": cb.modifyPassword(c3); break;
		case "modifyName": cb.modifyName(c3); break;
		case "modifyNameAfterAudited": cb.modifyNameAfterAudited(c); break;
		case "modifyIdNumber": cb.modifyIdNumber(c); break;
		case "modifyAlipayAccount": cb.modifyAlipayAccount(c); break;
		case "encash": cb.encash(c); break;
		case "setOrderMoney": cb.setOrderMoney(c3); break;
		case "modifyHoldingIdCardPicture": cb.modifyHoldingIdCardPicture(c); break;
		case "modifyCompany": cb.modifyCompany(c); break;
		case "modifyHeadPicture": cb.modifyHeadPicture(c); break;
		case "getOrderList":
			// Each parsed list goes through WebApi.list before it reaches the callback.
			cb.getOrderList(c, WebApi.str(o, "isLastPage"), WebApi.list(CommonUtils.parseOrders(body)));
			break;
		case "getOrder": cb.getOrder(c3, C_CommonUtils.parseOrder(body)); break;
		case "cancelOrder": cb.cancelOrder(c3); break;
		case "getEwListOfOrder":
			// The bill numbers come as a string list read directly from the JSON field ewNumbers.
			cb.getEwListOfOrder(c3, WebApi.str(o, "isLastPage"), WebApi.str(o, "ewCount"), WebApi.strings(o, "ewNumbers"));
			break;
		case "addEwsToOrder": cb.addEwsToOrder(c); break;
		case "deleteEwFromOrder": cb.deleteEwFromOrder(c3); break;
		case "getDaybook":
			// Besides the page of entries, the daybook reply passes the balance, income and encash
			// totals on as strings.
			cb.getDaybook(c, WebApi.str(o, "isLastPage"), WebApi.list(CommonUtils.parseDayBook(body)),
					WebApi.str(o, "balance"), WebApi.str(o, "income"), WebApi.str(o, "encash"));
			break;
		case "getMonthlyUsers":
			cb.getMonthlyUsers(c3, WebApi.list(C_PaserWebBean.parseNowMonthUserBean(body)));
			break;
		case "getMonthlySettlementList":
			cb.getMonthlySettlementList(c3, WebApi.str(o, "isLastPage"),
					WebApi.list(C_PaserWebBean.parseMonthUserBean(body)));
			break;
		case "getMonthlySettlementOrderList":
			cb.getMonthlySettlementOrderList(c3, WebApi.str(o, "isLastPage"),
					WebApi.list(C_PaserWebBean.parseHistroyOrders(body)));
			break;
		case "getMonthlyOrderList":
			cb.getMonthlyOrderList(c3, WebApi.str(o, "isLastPage"), WebApi.str(o, "orderTotalCount"),
					WebApi.str(o, "orderTotalMoney"), WebApi.list(C_PaserWebBean.parseWaitForPayOrders(body)));
			break;
		case "getExpressCompanyList":
			// The callback runs first; the version is saved only after it returns.
			cb.getExpressList(c, WebApi.list(C_CommonUtils.parseExpressList(body)));
			// The list is stored by its parser; its version is kept so the next sync asks only for a newer one.
			if ("1".equals(c)) {
				UserConfig.getInstance().setCompanyVersion(WebApi.str(o, "version"));
			}
			break;
		// Only the company list is passed; returnValue isn't reported for auto.
		case "auto": cb.auto(WebApi.list(ComObjectToBean.getAutoList(body))); break;
		// getSysParameters and logout end here without a callback, as does any method name not
		// listed.
		default:
			break;
		}
	}
}
