/*
 * Turns JSON response text into the app's bean objects, one static method per response shape, with
 * no shared state. Each method reads a named array from a top-level JSON object, or from a bare
 * JSON array, and builds one bean per element through its setters. A null input always gives null.
 * Most methods print a JSONException and return null, but parseExpressBillListByID and
 * parseHMonthCheckCourierBean return the elements parsed before the failure. Callers must
 * therefore tell null (no input or a failed parse) apart from an empty collection (the array had
 * zero elements).
 */
package com.example.courierapp.webserver;

import com.example.courier.bean.C_Orders;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so it needs no instance and its calls can run in any
 * order.
 */
public class ComObjectToBean {
	
	/**
	 * Reads the "expressList" array and maps "isCommon" onto the pop flag. Every element must
	 * carry all six keys, because getString throws on a missing key. That throw discards the whole
	 * list, so one bad element of ten gives null, not nine items.
	 */
	public static List<Express> parseExpressList(String mExpressList) {
		List<Express> sList = new ArrayList<Express>();
		if (mExpressList == null) {
			// Null here keeps the result apart from a valid but empty "expressList", which yields
			// an empty list.
			sList = null;
		} else {
			try {
				// The input must be a JSON object; text that starts with a top-level array throws
				// and ends in the null result below.
				JSONArray jsonArray = new JSONObject(mExpressList) .getJSONArray("expressList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sJsonObject = jsonArray.getJSONObject(i);
					Express mExpress = new Express();
					mExpress.setId(sJsonObject.getString("id"));
					mExpress.setName(sJsonObject.getString("name"));
					mExpress.setLogo(sJsonObject.getString("logo"));
					mExpress.setIsPop(sJsonObject.getString("isCommon"));
					mExpress.setPhone(sJsonObject.getString("phone"));
					mExpress.setWebSite(sJsonObject.getString("webSite"));
					sList.add(mExpress);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Partly filled lists are dropped so that callers see either every element or
				// none.
				sList = null;
			}
		}
		return sList;
	}
	
	/**
	 * Parses a flat "expressBillList" with the same all-or-nothing rules as parseExpressList. It
	 * sets seven fields and does not read "expressBillId", unlike parseExpressBillList.
	 */
	public static List<ExpressBill> searchExpressBillList(String mStr) {
		List<ExpressBill> sList = new ArrayList<ExpressBill>();
		if (mStr == null) {
			sList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONObject(mStr) .getJSONArray("expressBillList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sJsonObject = jsonArray.getJSONObject(i);
					ExpressBill mExpress = new ExpressBill();
					mExpress.setCompanyId(sJsonObject.getString("companyId"));
					mExpress.setCompanyLogoUrl(sJsonObject.getString("companyLogoUrl"));
					mExpress.setCompanyName(sJsonObject.getString("companyName"));
					mExpress.setEstimatePrice(sJsonObject.getString("estimatePrice"));
					mExpress.setExpressBillNum(sJsonObject.getString("expressBillNum"));
					mExpress.setReceiver(sJsonObject.getString("receiver"));
					mExpress.setSender(sJsonObject.getString("sender"));
					sList.add(mExpress);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sList = null;
			}
		}
		return sList;
	}
	
	/**
	 * Groups bills by day: each "dayList" entry supplies a "createDate" key and its own nested
	 * "expressBillList". Because the result is a HashMap, the order of days in the JSON is not
	 * kept. Two entries with the same createDate leave only the later list: three day entries
	 * where two share a date produce a map with two keys.
	 */
	public static HashMap<String, ArrayList<ExpressBill>> parseExpressBillList(String str){
		HashMap<String, ArrayList<ExpressBill>> map = new HashMap<String, ArrayList<ExpressBill>>();
		if (str == null) {
			map = null;
		} else {
			try {
				JSONArray jsonArray = new JSONObject(str).getJSONArray("dayList");
				for (int i = 0; i < jsonArray.length(); i++){
					 JSONObject storeJsonObject = jsonArray.getJSONObject(i);
					 String date = storeJsonObject.getString("createDate");
					 // A fresh list is made for each day, so bills never leak from one date's
					 // entry into another's.
					 List<ExpressBill> billInfoList = new ArrayList<ExpressBill>();
					 JSONArray jsonArrayBill = storeJsonObject.getJSONArray("expressBillList");
					 for(int j = 0; j < jsonArrayBill.length(); j++){
						 JSONObject billJsonObject = jsonArrayBill.getJSONObject(j);
						 ExpressBill billInfo = new ExpressBill();
						 billInfo.setCompanyId(billJsonObject.getString("companyId"));
						 billInfo.setCompanyLogoUrl(billJsonObject.getString("companyLogoUrl"));
						 billInfo.setCompanyName(billJsonObject.getString("companyName"));
						 billInfo.setEstimatePrice(billJsonObject.getString("estimatePrice"));
						 billInfo.setExpressBillNum(billJsonObject.getString("expressBillNum"));
						 // This is the only bill parser here that also stores "expressBillId".
						 billInfo.setExpressBillId(billJsonObject.getString("expressBillId"));
						 billInfo.setReceiver(billJsonObject.getString("receiver"));
						 billInfo.setSender(billJsonObject.getString("sender"));
						 billInfoList.add(billInfo);
					 }
					 // The cast always succeeds because billInfoList was created as an ArrayList
					 // two statements earlier.
					 map.put(date, (ArrayList<ExpressBill>) billInfoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				 map = null;
			}
		}
		return map;
	}
	
	/**
	 * Reads a top-level "expressBillList" without bill ids. Unlike the other parsers, a
	 * JSONException does not null the result: if the third element lacks "sender", the two bills
	 * already added are returned.
	 */
	public static ArrayList<ExpressBill> parseExpressBillListByID(String str){
		ArrayList<ExpressBill> map = new ArrayList<ExpressBill>();
		if (str == null) {
			map = null;
		} else {
			try {
				JSONArray jsonArray = new JSONObject(str).getJSONArray("expressBillList");
				for (int i = 0; i < jsonArray.length(); i++){
					 JSONObject billJsonObject = jsonArray.getJSONObject(i);
					 ExpressBill billInfo = new ExpressBill();
					 billInfo.setCompanyId(billJsonObject.getString("companyId"));
					 billInfo.setCompanyLogoUrl(billJsonObject.getString("companyLogoUrl"));
					 billInfo.setCompanyName(billJsonObject.getString("companyName"));
					 billInfo.setEstimatePrice(billJsonObject.getString("estimatePrice"));
					 billInfo.setExpressBillNum(billJsonObject.getString("expressBillNum"));
					 billInfo.setReceiver(billJsonObject.getString("receiver"));
					 billInfo.setSender(billJsonObject.getString("sender"));
					 map.add(billInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * Reads a "results" array of places, taking "name", "uid" and a nested "location" that carries
	 * the coordinates. On any JSONException the method returns null at once, so the beans added so
	 * far are thrown away.
	 */
	public static ArrayList<BaiduPoiBean> parsePoi(String str){
		ArrayList<BaiduPoiBean> mList = new ArrayList<BaiduPoiBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONObject(str).getJSONArray("results");
				for(int j = 0; j < jsonArray.length(); j++){
					JSONObject billJsonObject = jsonArray.getJSONObject(j);
					BaiduPoiBean mBaiduPoiBean = new BaiduPoiBean();
					mBaiduPoiBean.setName(billJsonObject.getString("name"));
					mBaiduPoiBean.setUid(billJsonObject.getString("uid"));
					// The bean is added before its location is read, but a later throw still
					// returns null, so callers never see a bean without its parse finished.
					mList.add(mBaiduPoiBean);
					
					// The "location" value is fetched as a string and parsed into its own object;
					// a missing "location" key throws and fails the whole call.
					JSONObject jsonObjectLocal = new JSONObject(billJsonObject.getString("location"));
					Iterator<String> iter = jsonObjectLocal.keys();
					// Only "lat" and "lng" are copied and any other key is ignored. A location
					// lacking either one leaves that coordinate unset without raising an error.
					while(iter.hasNext()){
						String key = iter.next();
						if(key.equals("lat")){
							mBaiduPoiBean.setLat(jsonObjectLocal.getString(key));
						}else if(key.equals("lng")){
							mBaiduPoiBean.setLng(jsonObjectLocal.getString(key));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			// Runs only after every element parsed, because the catch block has already returned.
			System.out.println("正确");
		}
		return mList;
	}
	
	/**
	 * Unlike the other parsers, the input is a bare JSON array, and only "comCode" is taken from
	 * each element.
	 */
	public static List<ComapnyBean> getAutoList(String mStr) {
		List<ComapnyBean> sList = new ArrayList<ComapnyBean>();
		if (mStr == null) {
			sList = null;
		} else {
			try {
				JSONArray ja = new JSONArray(mStr);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject iObj = ja.getJSONObject(i);
					ComapnyBean mComapnyBean = new ComapnyBean();
					mComapnyBean.setComCode(iObj.getString("comCode"));
					sList.add(mComapnyBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sList = null;
			}
		}
		return sList;
	}
	
	/**
	 * Builds trace entries from a "data" array, each element needing both "time" and "context".
	 */
	public static List<TraceItemBean> getTraceItemBean(String mStr) {
		List<TraceItemBean> sList = new ArrayList<TraceItemBean>();
		if (mStr == null) {
			sList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONObject(mStr) .getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sJsonObject = jsonArray.getJSONObject(i);
					TraceItemBean mTraceItemBean = new TraceItemBean();
					mTraceItemBean.setTime(sJsonObject.getString("time"));
					mTraceItemBean.setContext(sJsonObject.getString("context"));
					sList.add(mTraceItemBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sList = null;
			}
		}
		return sList;
	}
	
	/**
	 * Reads trace entries from an array stored under the key "context". Each element's "desc" text
	 * is passed through CommonUtils.reconvert and stored as the entry's context, so the bean field
	 * comes from a different key than in getTraceItemBean.
	 */
	public static List<TraceItemBean> getTraceItemBeanByBaidu(String mStr) {
		List<TraceItemBean> sList = new ArrayList<TraceItemBean>();
		if (mStr == null) {
			sList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONObject(mStr) .getJSONArray("context");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sJsonObject = jsonArray.getJSONObject(i);
					TraceItemBean mTraceItemBean = new TraceItemBean();
					mTraceItemBean.setTime(sJsonObject.getString("time"));
					mTraceItemBean.setContext(CommonUtils.reconvert(sJsonObject.getString("desc")));
					sList.add(mTraceItemBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sList = null;
			}
		}
		return sList;
	}
	
	/**
	 * Parses the "couriers" array. "id", "name", "headPicture", "isRecommended",
	 * "recommendDescription" and "companyLogoUrl" are required, so a missing one fails the whole
	 * list. The keys checked with has() are optional, and their fields are simply left unset when
	 * absent.
	 */
	public static List<Couriers> parseCouriersByLocation(String str){
		List<Couriers> sList = new ArrayList<Couriers>();
		if (str == null) {
			sList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONObject(str) .getJSONArray("couriers");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sJsonObject = jsonArray.getJSONObject(i);
					Couriers mCourier = new Couriers();
					mCourier.setId(sJsonObject.getString("id"));
					mCourier.setName(sJsonObject.getString("name"));
					if(sJsonObject.has("companyId")){
						mCourier.setCompanyId(sJsonObject.getString("companyId"));
					}
					if(sJsonObject.has("companyName")){
						mCourier.setCompanyName(sJsonObject.getString("companyName"));
					}
					mCourier.setHeadPicture(sJsonObject.getString("headPicture"));
					if(sJsonObject.has("phone")){
						mCourier.setPhone(sJsonObject.getString("phone"));
					}
					mCourier.setIsRecommended(sJsonObject.getString("isRecommended"));
					mCourier.setRecommendDescription(sJsonObject.getString("recommendDescription"));
					mCourier.setCompanyLogoUrl(sJsonObject.getString("companyLogoUrl"));
					if(sJsonObject.has("companyHotline")){
						mCourier.setCompanyHotline(sJsonObject.getString("companyHotline"));
					}
					if(sJsonObject.has("type")){
						mCourier.setType(sJsonObject.getString("type"));
					}
					if(sJsonObject.has("phoneVerified")){
						mCourier.setPhoneVerified(sJsonObject.getString("phoneVerified"));
					}
					if(sJsonObject.has("scope")){
						mCourier.setScope(sJsonObject.getString("scope"));
					}
					if(sJsonObject.has("nearestPoint")){
						mCourier.setNearestPoint(sJsonObject.getString("nearestPoint"));
					} else {
						// An absent "nearestPoint" is stored as the four-letter text "null", not a
						// Java null, so this field is always set even when the key is missing.
						mCourier.setNearestPoint("null");
					}
					sList.add(mCourier);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sList = null;
			}
		}
		return sList;
	}
	
    /**
     * Reads a "couriers" array with different keys from parseCouriersByLocation: "courierId"
     * rather than "id", and a monthly order count. Every listed key is required.
     */
    public static List<MonthCheckCourierBean> parseMonthCheckCourierBean(String str){
        List<MonthCheckCourierBean> sList = new ArrayList<MonthCheckCourierBean>();
        if (str == null) {
            sList = null;
        } else {
            try {
                JSONArray jsonArray = new JSONObject(str) .getJSONArray("couriers");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject sJsonObject = jsonArray.getJSONObject(i);
                    MonthCheckCourierBean mMonthCheckCourierBean = new MonthCheckCourierBean();
                    mMonthCheckCourierBean.setCourierId(sJsonObject.getString("courierId"));
                    mMonthCheckCourierBean.setCourierName(sJsonObject.getString("name"));
                    mMonthCheckCourierBean.setHeadPicture(sJsonObject.getString("headPicture"));
                    mMonthCheckCourierBean.setCourierCompanyName(sJsonObject.getString("companyName"));
                    mMonthCheckCourierBean.setCourierCompanyLogoUrl(sJsonObject.getString("companyLogoUrl"));
                    // The key must match the JSON spelling letter for letter; changing it would
                    // make getString throw and the method return null.
                    mMonthCheckCourierBean.setOrderCount(sJsonObject.getString("mothlyOrderCount"));
                    sList.add(mMonthCheckCourierBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sList = null;
            }
        }
        return sList;
    }
	
    /**
     * Parses the "orders" array. The "ewNumbers" and "orderMoney" values are compared as text with
     * "null" before being read as an array and an int.
     */
    public static ArrayList<C_Orders> parseWaitForPayOrders(String str){
        ArrayList<C_Orders> mList = new ArrayList<C_Orders>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONArray jsonArray = new JSONObject(str).getJSONArray("orders");
                for(int j = 0; j < jsonArray.length(); j++){
                    JSONObject billJsonObject = jsonArray.getJSONObject(j);
                    C_Orders mC_Orders = new C_Orders();
                    mC_Orders.setOrderId(billJsonObject.getString("orderId"));
                    mC_Orders.setCourierName(billJsonObject.getString("courierName"));
                    mC_Orders.setCourierCompanyName(billJsonObject.getString("courierCompanyName"));
                    mC_Orders.setCourierCompanyLogoUrl(billJsonObject.getString("courierCompanyLogoUrl"));
                    mC_Orders.setCreateTime(billJsonObject.getString("createTime"));
                    mC_Orders.setEwCount(billJsonObject.getString("ewCount"));
                    List<String> numList = new ArrayList<String>();
                    // When the value's text equals "null", the order gets an empty list. Otherwise
                    // each array element's toString is stored, so both branches leave ewNumbers
                    // set to a list, never to a Java null.
                    if(!(billJsonObject.getString("ewNumbers")).equals("null")){
                        JSONArray ja = billJsonObject.getJSONArray("ewNumbers");
                        for(int i=0;i<ja.length();i++){
                            numList.add(ja.get(i).toString());
                        }
                        mC_Orders.setEwNumbers(numList);
                    }else {
                    	mC_Orders.setEwNumbers(numList);
					}
                    
                    // A "null" amount becomes 0; any other value goes through getInt, and a
                    // non-numeric value throws and discards the whole list.
                    if(!(billJsonObject.getString("orderMoney")).equals("null")){
                    	mC_Orders.setOrderMoney(billJsonObject.getInt("orderMoney"));
                    }else {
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
     * Reads "monthlySettlements" into the same bean type used for couriers, and every key is
     * required. The key "montylySettlementId" must match the JSON exactly. A JSONException is
     * printed but the list built so far is still returned, not null.
     */
    public static List<MonthCheckCourierBean> parseHMonthCheckCourierBean(String str){
        List<MonthCheckCourierBean> sList = new ArrayList<MonthCheckCourierBean>();
        if (str == null) {
            sList = null;
        } else {
            try {
                JSONArray jsonArray = new JSONObject(str) .getJSONArray("monthlySettlements");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject sJsonObject = jsonArray.getJSONObject(i);
                    MonthCheckCourierBean mMonthUserBean = new MonthCheckCourierBean();
                    mMonthUserBean.setMontylySettlementId(sJsonObject.getString("montylySettlementId"));
                    mMonthUserBean.setCourierName(sJsonObject.getString("courierName"));
                    mMonthUserBean.setCourierCompanyName(sJsonObject.getString("courierCompanyName"));
                    mMonthUserBean.setDoTime(sJsonObject.getString("doTime"));
                    mMonthUserBean.setMonthlySettlementMoney(sJsonObject.getString("monthlySettlementMoney"));
                    mMonthUserBean.setOrderCount(sJsonObject.getString("orderCount"));
                    mMonthUserBean.setCourierCompanyLogoUrl(sJsonObject.getString("courierCompanyLogoUrl"));
                    mMonthUserBean.setCourierId(sJsonObject.getString("courierId"));
                    sList.add(mMonthUserBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sList;
    }

    /**
     * Follows parseWaitForPayOrders for id, time, count, numbers and money, but the three courier
     * fields are optional and checked with has(). An order without courier details is therefore
     * kept with those fields unset rather than failing the list. Any other JSONException returns
     * null.
     */
    public static ArrayList<C_Orders> parseHistroyOrders(String str){
        ArrayList<C_Orders> mList = new ArrayList<C_Orders>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONArray jsonArray = new JSONObject(str).getJSONArray("orders");
                for(int j = 0; j < jsonArray.length(); j++){
                    JSONObject billJsonObject = jsonArray.getJSONObject(j);
                    C_Orders mC_Orders = new C_Orders();
                    mC_Orders.setOrderId(billJsonObject.getString("orderId"));
                    mC_Orders.setCreateTime(billJsonObject.getString("createTime"));
                    mC_Orders.setEwCount(billJsonObject.getString("ewCount"));
                    List<String> numList = new ArrayList<String>();
                    if(!(billJsonObject.getString("ewNumbers")).equals("null")){
                        JSONArray ja = billJsonObject.getJSONArray("ewNumbers");
                        for(int i=0;i<ja.length();i++){
                            numList.add(ja.get(i).toString());
                        }
                        mC_Orders.setEwNumbers(numList);
                    }else {
                        mC_Orders.setEwNumbers(numList);
                    }

                    if(!(billJsonObject.getString("orderMoney")).equals("null")){
                        mC_Orders.setOrderMoney(billJsonObject.getInt("orderMoney"));
                    }else {
                        mC_Orders.setOrderMoney(0);
                    }
                    if(billJsonObject.has("courierName")){
                        mC_Orders.setCourierName(billJsonObject.getString("courierName"));
                    }
                    if(billJsonObject.has("courierCompanyName")){
                        mC_Orders.setCourierCompanyName(billJsonObject.getString("courierCompanyName"));
                    }
                    if(billJsonObject.has("courierCompanyLogoUrl")){
                        mC_Orders.setCourierCompanyLogoUrl(billJsonObject.getString("courierCompanyLogoUrl"));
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
}
