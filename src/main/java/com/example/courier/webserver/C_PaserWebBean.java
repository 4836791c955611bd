/*
 * Static parsers that turn server response strings into lists of beans: monthly-settlement users,
 * current-month couriers, history orders, orders awaiting payment and ads. Each method follows the
 * same path: a null string returns null; otherwise it parses the root object, reads one named
 * array and builds one bean per element in array order. Any JSONException, such as bad text, a
 * missing required key or a wrong type, drops the partly built list and returns null. Callers
 * therefore see null for "no input or parse failure" and an empty list only when the array exists
 * but has no elements. The methods share no state and can be called in any order.
 */
package com.example.courier.webserver;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.MonthUserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将服务器回传字符串转换为其他对象
 * 
 */
public class C_PaserWebBean {
	/**
	 * 将返回数据转换为结算用户类
	 * @param json
	 * @return
	 */
	public static List<MonthUserBean> parseMonthUserBean(String json)
	{
		// The list is allocated up front but replaced by null for null input, so it only reaches
		// the caller when parsing starts.
		List<MonthUserBean> sList = new ArrayList<MonthUserBean>();
		if (json == null) {
			sList = null;
		} else {
			JSONObject sJsonObject;
			MonthUserBean mMonthUserBean;
			try {
				JSONObject orderResultJsonObject = new JSONObject(json);
				// getJSONArray throws when the key is absent or not an array, so a response
				// without "monthlySettlements" yields null rather than an empty list.
				JSONArray jsonArray = orderResultJsonObject.getJSONArray("monthlySettlements");
				for (int i = 0; i < jsonArray.length(); i++) {
					sJsonObject = jsonArray.getJSONObject(i);
					mMonthUserBean = new MonthUserBean();
					// Every key read with getString here is required; one element lacking any of
					// them abandons the whole list, not just that element.
					mMonthUserBean.setMontylySettlementId(sJsonObject.getString("montylySettlementId"));
					mMonthUserBean.setName(sJsonObject.getString("userName"));
					mMonthUserBean.setDoTime(sJsonObject.getString("doTime"));
					mMonthUserBean.setMonthlySettlementMoney(sJsonObject.getString("monthlySettlementMoney"));
					mMonthUserBean.setOrderCount(sJsonObject.getString("orderCount"));
					mMonthUserBean.setUserHeadPictureUrl(sJsonObject.getString("headPictureUrl"));
					mMonthUserBean.setUserId(sJsonObject.getString("userId"));
					sList.add(mMonthUserBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Elements already added are discarded; callers never receive a partial list.
				sList = null;
			}
		}
		return sList;
	}
	/**
	 * 将返回数据转换为用户类
	 * @param json
	 * @return
	 */
	public static List<MonthUserBean> parseNowMonthUserBean(String json)
	{
		List<MonthUserBean> sList = new ArrayList<MonthUserBean>();
		if (json == null) {
			sList = null;
		} else {
			JSONObject sJsonObject;
			MonthUserBean mMonthUserBean;
			try {
				JSONObject orderResultJsonObject = new JSONObject(json);
				// The array key and the field keys below must match the server's spelling exactly
				// as written, or the whole parse fails.
				JSONArray jsonArray = orderResultJsonObject.getJSONArray("couriers");
				for (int i = 0; i < jsonArray.length(); i++) {
					sJsonObject = jsonArray.getJSONObject(i);
					mMonthUserBean = new MonthUserBean();
					mMonthUserBean.setUserId(sJsonObject.getString("userId"));
					mMonthUserBean.setName(sJsonObject.getString("name"));
					mMonthUserBean.setMothlyOrderCount(sJsonObject.getString("mothlyOrderCount"));
					mMonthUserBean.setUserHeadPictureUrl(sJsonObject.getString("userHeadPictureUrl"));
					sList.add(mMonthUserBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sList = null;
			}
		}
		return sList;
	}

	/**
	 * 解析历史订单
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<C_Orders> parseHistroyOrders(String json) {
		ArrayList<C_Orders> mList = new ArrayList<C_Orders>();
		if (json == null)
			mList = null;
		else {
			JSONObject billJsonObject;
			C_Orders mC_Orders;
			try {
				JSONObject orderResultJsonObject = new JSONObject(json);
				JSONArray jsonArray = orderResultJsonObject.getJSONArray("orders");
				// Each element becomes one C_Orders with id, creation time, waybill count, waybill
				// numbers and money.
				for (int j = 0; j < jsonArray.length(); j++) {
					billJsonObject = jsonArray.getJSONObject(j);
					mC_Orders = new C_Orders();
					mC_Orders.setOrderId(billJsonObject.getString("orderId"));
					mC_Orders.setCreateTime(billJsonObject.getString("createTime"));
					mC_Orders.setEwCount(billJsonObject.getString("ewCount"));
					// A fresh list per order keeps orders from sharing one; both branches pass it
					// to setEwNumbers, so a parsed order always has a non-null list.
					List<String> numList = new ArrayList<String>();
					// A value that reads back as the text "null" means no waybill numbers, and the
					// order keeps the empty list.
					if (!billJsonObject.getString("ewNumbers").equals("null")) {
						JSONArray ja = billJsonObject.getJSONArray("ewNumbers");
						for (int i = 0; i < ja.length(); i++) {
							// toString stores numeric and string entries alike as strings.
							numList.add(ja.get(i).toString());
						}
						mC_Orders.setEwNumbers(numList);
					} else {
						mC_Orders.setEwNumbers(numList);
					}
					// Money read as the text "null" becomes 0; otherwise it is read with getInt.
					if (!billJsonObject.getString("orderMoney").equals("null")) {
						mC_Orders.setOrderMoney(billJsonObject.getInt("orderMoney"));
					} else {
						mC_Orders.setOrderMoney(0);
					}
					mList.add(mC_Orders);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}

		return mList;
	}

	/**
	 * 解析待支付订单
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<C_Orders> parseWaitForPayOrders(String json) {
		ArrayList<C_Orders> mList = new ArrayList<C_Orders>();
		if (json == null)
			mList = null;
		else {
			JSONObject billJsonObject;
			C_Orders mC_Orders;
			try {
				JSONObject orderResultJsonObject = new JSONObject(json);
				JSONArray jsonArray = orderResultJsonObject.getJSONArray("orders");
				for (int j = 0; j < jsonArray.length(); j++) {
					billJsonObject = jsonArray.getJSONObject(j);
					mC_Orders = new C_Orders();
					mC_Orders.setOrderId(billJsonObject.getString("orderId"));
					// Unlike history orders, each order here also carries the customer's name and
					// head picture URL, and optionally a user id.
					mC_Orders.setUserName(billJsonObject.getString("userName"));
					mC_Orders.setCreateTime(billJsonObject.getString("createTime"));
					mC_Orders.setEwCount(billJsonObject.getString("ewCount"));
					List<String> numList = new ArrayList<String>();
					if (!billJsonObject.getString("ewNumbers").equals("null")) {
						JSONArray ja = billJsonObject.getJSONArray("ewNumbers");
						for (int i = 0; i < ja.length(); i++) {
							numList.add(ja.get(i).toString());
						}
						mC_Orders.setEwNumbers(numList);
					} else {
						mC_Orders.setEwNumbers(numList);
					}
					if (!billJsonObject.getString("orderMoney").equals("null")) {
						mC_Orders.setOrderMoney(billJsonObject.getInt("orderMoney"));
					} else {
						mC_Orders.setOrderMoney(0);
					}
					mC_Orders.setUserHeadPictureUrl(billJsonObject.getString("userHeadPictureUrl"));
					// userId is optional; when absent the bean keeps whatever value C_Orders
					// starts with.
					if (billJsonObject.has("userId")) {
						mC_Orders.setUserId(billJsonObject.getString("userId"));
					}
					mList.add(mC_Orders);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}

		return mList;
	}
	/**
	 * 将返回数据转换为广告对象
	 * @param json
	 * @return
	 */
	public static List<AdBean> parseAdBean(String json)
	{
		List<AdBean> sList = new ArrayList<AdBean>();
		if (json == null) {
			sList = null;
		} else {
			JSONObject sJsonObject;
			AdBean mAdBean;
			try {
				JSONObject orderResultJsonObject = new JSONObject(json);
				JSONArray jsonArray = orderResultJsonObject.getJSONArray("ads");
				for (int i = 0; i < jsonArray.length(); i++) {
					sJsonObject = jsonArray.getJSONObject(i);
					mAdBean = new AdBean();
					// adType, clickable, hdPictureUrl, pictureUrl and showType are required;
					// clickToUrl, webContent and wordsContent are only set when present.
					mAdBean.setAdType(sJsonObject.getString("adType"));
					mAdBean.setClickable(sJsonObject.getString("clickable"));
					if(sJsonObject.has("clickToUrl")) {
						mAdBean.setClickToUrl(sJsonObject.getString("clickToUrl"));	
					}
					mAdBean.setHdPictureUrl(sJsonObject.getString("hdPictureUrl"));
					mAdBean.setPictureUrl(sJsonObject.getString("pictureUrl"));
					mAdBean.setShowType(sJsonObject.getString("showType"));
					if(sJsonObject.has("webContent")) {
						mAdBean.setWebContent(sJsonObject.getString("webContent"));	
					}
					if(sJsonObject.has("wordsContent")) {
						mAdBean.setWordsContent(sJsonObject.getString("wordsContent"));	
					}
					sList.add(mAdBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sList = null;
			}
		}
		return sList;
	}
}
