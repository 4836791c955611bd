/*
 * Holds values shared between screens in static fields, so they last for the whole process and
 * every caller sees the same copy. Most members are a setter that replaces one value and a getter
 * that returns it, null until set. Express items to be added are kept in a map keyed by a number
 * string: setAddExcpressItem adds, getAddExcpressList copies the values out, removeExcepressItem
 * drops matching bill numbers and clearExcpressList empties it.
 */
package com.example.courierapp.utils;

import com.amap.api.services.core.PoiItem;
import com.example.courier.bean.C_ProvinceBean;
import com.example.courierapp.bean.AddExcepressItem;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.PoiItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IntentObj {
	private static PoiItems mGPoiBean;

	private static C_ProvinceBean mC_ProvinceBean;
	private static int mIntentChooseID;
	private static String address;
	private static ExpressUnits nearAddress;
	private static PoiItem mBaiduPoiBean;
	private static String chooseCity;
	private static Couriers mCouriers = null;
	private static String orderId;
	private static ExpressBill mExpressBill;
	private static PoiItem mPoiItem;
	/**
	 * Keys are the num strings given to setAddExcpressItem; as this is a HashMap, its iteration
	 * order, and so the order of getAddExcpressList, is not insertion order.
	 */
	private static HashMap<String, AddExcepressItem> mAddExcepressList = new HashMap<String, AddExcepressItem>();
	/**
	 * Pay type reads 1 until setPayType stores another value.
	 */
	private static int payType = 1;

	public static int getIntentChooseID() {
		return mIntentChooseID;
	}

	public static void setIntentChooseID(int mIntentChooseID) {
		IntentObj.mIntentChooseID = 0;
		IntentObj.mIntentChooseID = mIntentChooseID;
	}

	public static C_ProvinceBean getC_ProvinceBean() {
		return mC_ProvinceBean;
	}

	public static void setC_ProvinceBean(C_ProvinceBean mC_ProvinceBean) {
		IntentObj.mC_ProvinceBean = null;
		IntentObj.mC_ProvinceBean = mC_ProvinceBean;
	}

	/**
	 * @param add
	 *            the address to set
	 */
	public static void setAddress(String add) {
		address = null;
		address = add;
	}

	/**
	 * @return the address
	 */
	public static String getAddress() {
		return address;
	}
	
	/**
	 * @param mNearAddress
	 *            the near address to set
	 */
	public static void setNearAddress(ExpressUnits mNearAddress) {
		nearAddress = null;
		nearAddress = mNearAddress;
	}

	/**
	 * @return the near address
	 */
	public static ExpressUnits getNearAddress() {
		return nearAddress;
	}
	
	/**
	 * 百度poibean
	 */
	public static void setBaiduPoiBean(PoiItem mBaiduPoiBeans) {
		mBaiduPoiBean = null;
		mBaiduPoiBean = mBaiduPoiBeans;
	}

	/**
	 * 百度poibean
	 */
	public static PoiItem getBaiduPoiBean() {
		return mBaiduPoiBean;
	}

	/**
	 * poi
	 */
	public static void setGPoiBean(PoiItems mGPoiBeans) {
		mGPoiBean = null;
		mGPoiBean = mGPoiBeans;
	}

	/**
	 * poi
	 */
	public static PoiItems getGPoiBean() {
		return mGPoiBean;
	}
	
	/**
	 * 
	 * 选择的城市
	 */
	public static void setChooseCity(String city) {
		chooseCity = null;
		chooseCity = city;
	}

	/**
	 * @return 选择的城市
	 */
	public static String getChooseCity() {
		return chooseCity;
	}

	public static void setCouriers(Couriers mCouriers) {
		IntentObj.mCouriers = null;
		IntentObj.mCouriers = mCouriers;
	}

	public static Couriers getCouriers() {
		return mCouriers;
	}

	/**
	 * 订单号
	 */
	public static void setOrder(String orderID) {
		orderId = null;
		orderId = orderID;
	}

	/**
	 * 订单号
	 */
	public static String getOrderId() {
		return orderId;
	}

	public static void setExpressBill(ExpressBill mm) {
		mExpressBill = null;
		mExpressBill = mm;
	}

	public static ExpressBill getExpressBill() {
		return mExpressBill;
	}

	/**
	 * Only stores the item when num has no entry yet, so a repeated num keeps the first item.
	 * Example: with "A" already present, a call with "A" changes nothing, and a call with "B" puts
	 * it on the first loop pass; later passes see the entry and skip.
	 */
	public static void setAddExcpressItem(String num,
			AddExcepressItem mAddExcepressItems) {

		if (mAddExcepressList.size() > 0) {
			for (int i = 0; i < mAddExcepressList.size(); i++) {
				if (mAddExcepressList.get(num) == null) {
					mAddExcepressList.put(num, mAddExcepressItems);
				}
			}
		} else {
			mAddExcepressList.put(num, mAddExcepressItems);
		}

	}

	/**
	 * Builds a new list from the map's values in key iteration order; the list is fresh, but its
	 * items are the same objects held in the map.
	 */
	public static List<AddExcepressItem> getAddExcpressList() {
		List<AddExcepressItem> mlist = new ArrayList<AddExcepressItem>();
		Iterator iter = mAddExcepressList.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object val = mAddExcepressList.get(key);
			AddExcepressItem mAddExcepressItems = (AddExcepressItem) val;
			mlist.add(mAddExcepressItems);
		}

		return mlist;

	}

	/**
	 * Removes every entry whose bill number equals the argument's, whatever its key; the
	 * argument's bill number must be non-null because equals is called on it.
	 */
	public static void removeExcepressItem(AddExcepressItem mAddExcepressItems) {
		Iterator<AddExcepressItem> iter = mAddExcepressList.values().iterator();
		while (iter.hasNext()) {
			if (mAddExcepressItems.getExpressBillNum().equals(
					iter.next().getExpressBillNum())) {
				iter.remove();
			}
		}
	}

	public static void clearExcpressList() {
		mAddExcepressList.clear();
	}

	public static int getPayType() {
		return payType;
	}

	public static void setPayType(int payTypes) {
		payType = 1;
		payType = payTypes;
	}

	/**
	 * Stores into the static courierid field declared below the getter.
	 */
	public static void setCourierid(String courierids) {
		courierid = null;
		courierid = courierids;
	}

	public static String getCourierid() {
		return courierid;
	}

	private static String courierid;

	public static void setPoiItem(PoiItem mPoiItems) {
		mPoiItem = null;
		mPoiItem = mPoiItems;
	}
	
	public static PoiItem getPoiItem() {
		return mPoiItem;
	}

}
