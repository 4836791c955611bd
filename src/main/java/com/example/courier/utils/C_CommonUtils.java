/*
 * Static helpers that turn server JSON text into bean objects, plus date, string and device
 * helpers. Each parser returns null for null input, and also when a key it reads with getString or
 * getJSONArray is missing, because the JSONException is caught and mapped to null; optional keys
 * are guarded with has(). parseExpressList also writes every parsed company through the company
 * DAO from DatabaseBox, and showCity reads region data through the same box. The date helpers
 * format the current system time with a fresh SimpleDateFormat in the default time zone.
 */
package com.example.courier.utils;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.easemob.util.DateUtils;
import com.example.courier.bean.C_BillInfo;
import com.example.courier.bean.C_Billbean;
import com.example.courier.bean.C_CityBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_ProvinceBean;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.datebase.GlobalRegionOperator;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C_CommonUtils {
	/**
	 * True only when the storage state equals MEDIA_MOUNTED; media mounted read-only report a
	 * different state and give false.
	 */
	public static boolean isHasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	}

	/**
	 * Same as file.exists(), so it is also true for a plain file, not only for a directory.
	 */
	public static boolean isHasDir(File file) {
		if (file.exists()) {
			return true;
		}
		return false;
	}


	/**
	 * Required keys go through getString, which throws when a key is absent, so text lacking for
	 * example "alipayAccount" yields null rather than a partly filled user. A JSON null comes back
	 * from getString as the text "null".
	 */
	public static C_UserInfo parseUserInfo(String jsonText) {
		C_UserInfo user = new C_UserInfo();
		if (jsonText == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonText);
			user.setCourierId(jsonObject.getString("courierId"));
			user.setMobilePhone(jsonObject.getString("mobilePhone"));
			user.setName(jsonObject.getString("name"));
			user.setHeadPictureUrl(jsonObject.getString("headPictureUrl"));
			user.setIdNumber(jsonObject.getString("idNumber"));
			user.setCompanyId(jsonObject.getString("companyId"));
			user.setCompanyName(jsonObject.getString("companyName"));
			user.setAuditStatus(jsonObject.getString("auditStatus"));
			user.setAuditFailedReason(jsonObject.getString("auditFailedReason"));
			user.setDeviceType(jsonObject.getString("deviceType"));
			user.setAlipayAccount(jsonObject.getString("alipayAccount"));
			// The keys from here on are optional: when one is absent its setter is never called,
			// so that field keeps whatever value C_UserInfo starts with.
			if(jsonObject.has("courierCompanyLogoUrl")){
				user.setCompanyUrl(jsonObject.getString("courierCompanyLogoUrl"));
			}
			if(jsonObject.has("balance")){
				user.setBalance(jsonObject.getString("balance"));
			}
			if(jsonObject.has("city")){
				user.setCity(jsonObject.getString("city"));
			}
			if(jsonObject.has("type")){
				user.setType(jsonObject.getString("type"));
			}
			
			if(jsonObject.has("holdingIdCardPictureUrl")){
				user.setHoldingIdCardPictureUrl(jsonObject.getString("holdingIdCardPictureUrl"));
			}
			
			if(jsonObject.has("companyHotline")){
				user.setCompanyHotline(jsonObject.getString("companyHotline"));
			}
			if(jsonObject.has("scope")){
				user.setScope(jsonObject.getString("scope"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return user;
	}
	
	/**
	 * Flattens the day groups: every bill of every entry in "dayList" is appended to one list in
	 * array order, so days with 3 and 2 bills give 5 entries. The per-day date is only printed and
	 * is not kept. An empty "dayList" gives an empty list, while a missing key in any bill
	 * discards the whole result and returns null.
	 */
	public static ArrayList<C_Billbean> parseBillsJson(String jsonText) {
		List<C_Billbean> billInfoList = new ArrayList<C_Billbean>();

		if (jsonText == null) {
			return null;
		}

		try {
			JSONObject jsonAritcle = new JSONObject(jsonText);
			JSONArray jsonArray = jsonAritcle.getJSONArray("dayList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject storeJsonObject = jsonArray.getJSONObject(i);

				String date = storeJsonObject.getString("date");
				System.out.println("date"+date);
				// 展开当天的联系单明细
				JSONArray jsonArrayBill = storeJsonObject
						.getJSONArray("contactBillList");
				for (int j = 0; j < jsonArrayBill.length(); j++) {
					JSONObject billJsonObject = jsonArrayBill.getJSONObject(j);
					C_Billbean billInfo = new C_Billbean();
					billInfo.setId(billJsonObject.getString("id"));
					billInfo.setStatus(billJsonObject.getString("status"));
					billInfo.setLastContactTime(billJsonObject.getString("lastContactTime"));
					System.out.println("lastContactTime"+billJsonObject.getString("lastContactTime"));
					
					billInfo.setCourierId(billJsonObject.getString("courierId"));
					billInfo.setCourierName(billJsonObject.getString("courierName"));
					billInfo.setCourierHeadPicture(billJsonObject.getString("courierHeadPicture"));
					billInfo.setCompanyName(billJsonObject.getString("companyName"));
					billInfo.setCourierPhone(billJsonObject.getString("courierPhone"));
					billInfo.setCompanyId(billJsonObject.getString("companyId"));
					billInfo.setExpressUnitId(billJsonObject.getString("expressUnitId"));
					billInfo.setExpressUnitName(billJsonObject.getString("expressUnitName"));
					billInfo.setServiceAddress(billJsonObject.getString("serviceAddress"));
					
					billInfo.setUserId(billJsonObject.getString("userId"));
					billInfo.setUserName(billJsonObject.getString("userName"));
					billInfo.setUserPhone(billJsonObject.getString("userPhone"));
					billInfo.setUserHeadPicture(billJsonObject.getString("userHeadPicture"));
					
					
					billInfoList.add(billInfo);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// The cast holds because billInfoList was created as an ArrayList.
		return (ArrayList<C_Billbean>) billInfoList;
	}
	
	/**
	 * Reads one bill object in which every key is required, so any missing key returns null. The
	 * server key "userId" is the one that fills the bean's id.
	 */
	public static C_BillInfo parseBillInfo(String jsonText) {
		C_BillInfo user = new C_BillInfo();
		if (jsonText == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonText);
			user.setStatus(jsonObject.getString("status"));
			user.setCreateTime(jsonObject.getString("createTime"));
			user.setId(jsonObject.getString("userId"));
			user.setUserPhone(jsonObject.getString("userPhone"));
			user.setUserName(jsonObject.getString("userName"));
			user.setUserHeadPicture(jsonObject.getString("userHeadPicture"));
			
			user.setCourierId(jsonObject.getString("courierId"));
			user.setCourierName(jsonObject.getString("courierName"));
			user.setCourierPhone(jsonObject.getString("courierPhone"));
			user.setCourierHeadPicture(jsonObject.getString("courierHeadPicture"));
			
			user.setExpressUnitId(jsonObject.getString("expressUnitId"));
			user.setExpressUnitName(jsonObject.getString("expressUnitName"));
			user.setServiceAddress(jsonObject.getString("serviceAddress"));
			
			user.setCompanyId(jsonObject.getString("companyId"));
			user.setCompanyName(jsonObject.getString("companyName"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return user;
	}
	
	public static C_Orders parseOrder(String jsonText) {
		C_Orders mC_Orders = new C_Orders();
		if (jsonText == null) {
			return null;
		}
		try {
			JSONObject billJsonObject = new JSONObject(jsonText);
			mC_Orders.setAlipayOrder(billJsonObject.getString("alipayOrder"));
			mC_Orders.setCourierCompanyId(billJsonObject.getString("courierCompanyId"));
			mC_Orders.setCourierCompanyName(billJsonObject.getString("courierCompanyName"));
			// The logo URL is the only optional key in an order; every other key must be present.
			if(billJsonObject.has("courierCompanyLogoUrl")){
				mC_Orders.setCourierCompanyLogoUrl(billJsonObject.getString("courierCompanyLogoUrl"));
			}
			mC_Orders.setCourierHeadPictureUrl(billJsonObject.getString("courierHeadPictureUrl"));
			mC_Orders.setCourierId(billJsonObject.getString("courierId"));
			mC_Orders.setCourierMobilePhone(billJsonObject.getString("courierMobilePhone"));
			mC_Orders.setCourierName(billJsonObject.getString("courierName"));
			
			mC_Orders.setCreateTime(billJsonObject.getString("createTime"));
			mC_Orders.setEwCount(billJsonObject.getString("ewCount"));
			List<String> numList = new ArrayList<String>();
			// getString renders a JSON null as the text "null", and that is how this check detects
			// it. In that case, and for an empty array, the order gets an empty list rather than
			// null. Each element is stored through toString(), so numeric entries become their
			// decimal text.
			if(!billJsonObject.getString("ewNumbers").equals("null")){
				JSONArray ja = billJsonObject.getJSONArray("ewNumbers");  
				for(int i = 0; i < ja.length(); i++){  
					numList.add(ja.get(i).toString());  
				}
				mC_Orders.setEwNumbers(numList);
			}else{
				mC_Orders.setEwNumbers(numList);
			}
			mC_Orders.setOrderId(billJsonObject.getString("orderId"));
			// Money gets the same null test: {"orderMoney":null} stores 0 and {"orderMoney":15}
			// stores 15.
			if(!billJsonObject.getString("orderMoney").equals("null")){
				mC_Orders.setOrderMoney(billJsonObject.getInt("orderMoney"));
			}else{
				mC_Orders.setOrderMoney(0);
			}
			// The discount read from "firstOnlinePayDiscount" follows the same rule and defaults
			// to 0 when it is null.
			if(!billJsonObject.getString("firstOnlinePayDiscount").equals("null")){
				mC_Orders.setFirstAlipayWillDiscount(billJsonObject.getInt("firstOnlinePayDiscount"));
			}else{
				mC_Orders.setFirstAlipayWillDiscount(0);
			}
			mC_Orders.setPayTime(billJsonObject.getString("payTime"));
			mC_Orders.setPayType(billJsonObject.getString("payType"));
			mC_Orders.setPlanTime(billJsonObject.getString("planTime"));
			mC_Orders.setStatus(billJsonObject.getString("status"));
			mC_Orders.setUserHeadPictureUrl(billJsonObject.getString("userHeadPictureUrl"));
			mC_Orders.setUserId(billJsonObject.getString("userId"));
			mC_Orders.setUserMobilePhone(billJsonObject.getString("userMobilePhone"));
			mC_Orders.setWriteTime(billJsonObject.getString("writeTime"));
			mC_Orders.setUserName(billJsonObject.getString("userName"));
			mC_Orders.setComments(billJsonObject.getString("comments"));
			mC_Orders.setFetchAddress(billJsonObject.getString("fetchAddress"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mC_Orders;
	}
	   


	/**
	 * Walks "expressCompanyList" and, inside each entry, its "companies" array, flattening all
	 * companies into one list. Each company is inserted through the company DAO as soon as it is
	 * parsed, so if a later entry throws, the earlier rows are already written even though the
	 * method returns null.
	 */
	public static List<C_Express> parseExpressList(String mExpressList) {

		   List<C_Express> sList = new ArrayList<C_Express>();
		   
		if (mExpressList == null) {
			return null;
		}

		try {
			JSONObject sJsonObject1;
			JSONObject sJsonObject = new JSONObject(mExpressList);
			
			JSONArray jsonArray = sJsonObject.getJSONArray("expressCompanyList");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				sJsonObject1 = jsonArray.getJSONObject(i);
				JSONArray jsonArrayCompany = sJsonObject1.getJSONArray("companies");
				for(int j = 0; j < jsonArrayCompany.length(); j++){
					JSONObject mJsonObject = jsonArrayCompany.getJSONObject(j);
					C_Express mExpress = new C_Express();
					mExpress.setId(mJsonObject.getString("id"));
					mExpress.setName(mJsonObject.getString("name"));
					mExpress.setLogo(mJsonObject.getString("logo"));
					// The "isCommon" key is stored through setIsPop.
					mExpress.setIsPop(mJsonObject.getString("isCommon"));
					mExpress.setPhone(mJsonObject.getString("phone"));
					mExpress.setWebSite(mJsonObject.getString("website"));
					mExpress.setCom(mJsonObject.getString("com"));
					sList.add(mExpress);
					DatabaseBox.getInstance().getmCompanyDao().insert(mExpress); 
				}
			}
			
			

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return sList;
	}
	
	/**
	 * Parses the same nested structure as parseExpressList but performs no database insert, so it
	 * only builds and returns the list.
	 */
	public static List<C_Express> parseExpressListtemp(String mExpressList) {

		List<C_Express> sList = new ArrayList<C_Express>();

		if (mExpressList == null) {
			return null;
		}

		try {
			JSONObject sJsonObject1;
			JSONObject sJsonObject = new JSONObject(mExpressList);

			JSONArray jsonArray = sJsonObject.getJSONArray("expressCompanyList");

			for (int i = 0; i < jsonArray.length(); i++) {

				sJsonObject1 = jsonArray.getJSONObject(i);
				JSONArray jsonArrayCompany = sJsonObject1.getJSONArray("companies");
				for(int j = 0; j < jsonArrayCompany.length(); j++){
					JSONObject mJsonObject = jsonArrayCompany.getJSONObject(j);
					C_Express mExpress = new C_Express();
					mExpress.setId(mJsonObject.getString("id"));
					mExpress.setName(mJsonObject.getString("name"));
					mExpress.setLogo(mJsonObject.getString("logo"));
					mExpress.setIsPop(mJsonObject.getString("isCommon"));
					mExpress.setPhone(mJsonObject.getString("phone"));
					mExpress.setWebSite(mJsonObject.getString("website"));
					mExpress.setCom(mJsonObject.getString("com"));
					sList.add(mExpress);
				}
			}



		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return sList;
	}

	   /**
	    * Only the city looked up by id through selectCity determines the result: the method
	    * returns that city's name.
	    */
	   public static String showCity(String id){
		   GlobalRegionOperator mGlobalRegionOperator = DatabaseBox.getInstance().getGlobalRegionOperator();
	       StringBuffer sb=new StringBuffer();
	       ArrayList<C_ProvinceBean> province=mGlobalRegionOperator.queryProvince();
	       for(int i=0;i<province.size();i++)
	       {
	           sb.append(province.get(i).toString());
	       }
	       sb.append("\n城市\n");
	       C_CityBean city=mGlobalRegionOperator.selectCity(id);
	      
	       return city.getCityName();

	   }
	   /**
	    * Gives the current time in the "yyyy-MM-dd HH:mm:ss" pattern, the same pattern
	    * compareToDate parses.
	    */
	   public static  String getTime1(){
		   long time = System.currentTimeMillis();
		   final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   Date d1 = new Date(time);
		   String t1 = format.format(d1); 	
		   return t1;
   }
	   
	   public static  String getDate(){
		   long time = System.currentTimeMillis();
		   final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		   Date d1 = new Date(time);
		   String t1 = format.format(d1); 	
		   return t1;
	   }
	   
	   /**
	    * Gives year and month only, with no day.
	    */
	   public static  String getCheckDate(){
		   long time = System.currentTimeMillis();
		   final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		   Date d1 = new Date(time);
		   String t1 = format.format(d1); 	
		   return t1;
	   }
	   
	   /**
	    * Gives a Chinese-style year-month-day date, then a space, then the timestamp text from
	    * DateUtils for the same instant.
	    */
	   public static  String getDateZh(){
		   long time = System.currentTimeMillis();
		   final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		   Date d1 = new Date(time);
		   String t1 = format.format(d1); 
		   t1 = t1+" "+DateUtils.getTimestampString(new Date(time));
		   return t1;
	   }
	   
	   /**
	    * Both strings must match "yyyy-MM-dd HH:mm:ss". The millisecond difference is divided by
	    * 86,400,000 using integer division, so dates 36 hours apart give "1", 23 hours apart give
	    * "0", and an oldDate 36 hours after nowDate gives "-1". A parse failure is caught and null
	    * is returned.
	    */
	   public static String compareToDate(String nowDate,String oldDate){
		   DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   String compareDate = null;
		   try {
			      Date d1 = df.parse(nowDate);
			      Date d2 = df.parse(oldDate);
			      long diff = d1.getTime() - d2.getTime();//差值以毫秒为单位
			      long days = diff / (1000 * 60 * 60 * 24);
			      compareDate = String.valueOf(days);
			      compareDate = String.valueOf(days);
		   } catch (Exception e) {
			    e.printStackTrace();
		   }
		return compareDate;
	   }
	   
	/**
	 * Keeps at most the first 64 characters: a 70-character string comes back as its first 64,
	 * while 64 or fewer are returned unchanged. Null text throws NullPointerException at length().
	 */
	public static String getStringSub64(String text){
		String str64;
		if (text.length() > 64) {
 		    str64 = text.substring(0, 64);
 		}else
 		{
 			str64 = text;
 		}
		return str64; 
	}
	
	  public static String getDeviceID(Context mContext){
		   // Reads the identifier from TelephonyManager; Android requires the phone-state
		   // permission for this call.
		   TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		   return tm.getDeviceId();
	   }
	}
