/*
 * Gathers static helpers used across the courier app: host-name lookup, a first-launch redirect,
 * storage checks, bitmap downscaling, JSON parsers that turn server responses into bean objects,
 * queries over the local message table, full-width character conversion, a device description
 * string and a saved history of picked places. The JSON parsers share one rule: null input returns
 * null, and any JSONException, such as a missing required key, discards the partial result and
 * returns null. saveMessage writes rows whose read flag is a string, and hasNewMessage,
 * getNewBillIDs and hasNewMessageByBillID count a row as unread only when that string equals
 * "false". getZoomScale computes the factor that creatingSmallImage then applies.
 */
package com.example.courierapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;

import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.DayBook;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.utils.C_CommonUtils;
import com.example.courierapp.SwitchViewActivity;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Billbean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.PoiItems;
import com.example.courierapp.bean.PoisList;
import com.example.courierapp.bean.UserInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此处一些共用的静态方法
 * 
 */
public class CommonUtils
{

	/**
	 * 通过域名获取IP
	 * 
	 * @param host
	 * @return
	 */
	public static String GetInetAddress(String host)
	{
		// Stays empty when the name cannot be resolved, so callers must treat "" as a failed
		// lookup rather than as an address.
		String IPAddress = "";
		InetAddress ReturnStr1 = null;

		try
		{
			ReturnStr1 = java.net.InetAddress.getByName(host);
			IPAddress = ReturnStr1.getHostAddress();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}

		return IPAddress;
	}

	/**
	 * 判断是否是第一次登陆
	 * 
	 * @param context
	 */
	public static void isFirstUse(Context context)
	{
		LogMessage lm = LogMessage.getInstance(context);
		boolean notFirstLogin = lm.notFirstUse();

		// The flag is saved before the activity starts, so SwitchViewActivity opens on the first
		// call only and every later call does nothing.
		if (!notFirstLogin)
		{
			lm.setNotFirstUse(true);
			Intent intent = new Intent(context, SwitchViewActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 判断当前SD卡是否可用
	 * 
	 * @return
	 */
	public static boolean isHasSdcard()
	{
		String status = Environment.getExternalStorageState();
		// Only a fully mounted state counts; a read-only mount or a removed card both give false.
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 是否存在这个目录
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean isHasDir(File dir)
	{
		// A null dir throws NullPointerException, and only existence is tested, so a plain file at
		// that path also returns true.
		return dir.exists();
	}

	// 按比例缩放图片并回收原图
	public static synchronized Bitmap creatingSmallImage(Bitmap bitmap, float zoomScale)
	{
		Bitmap bitmap1 = null;
		// A null source gives null. Otherwise the source is recycled right after the copy is made,
		// so the caller must not draw or reuse the bitmap it passed in.
		if (bitmap != null)
		{
			Matrix matrix = new Matrix();
			// Scaling is uniform on both axes; a 400x300 source at 0.5 becomes 200x150.
			matrix.postScale(zoomScale, zoomScale);
			bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
		}
		return bitmap1;
	}

	/**
	 * Picks the largest uniform factor that fits the bitmap inside the target box by taking the
	 * smaller of the width and height ratios. Example: an 800x600 bitmap and a 200x300 box give
	 * 0.25 and 0.5, so 0.25 is returned and the scaled image is 200x150. A null bitmap gives 0,
	 * and a zero box width or height falls back to a fixed 0.5. Both image helpers are static
	 * synchronized and share the class lock, so calls from different threads run one at a time.
	 */
	public static synchronized float getZoomScale(Bitmap bitmap, int itemWeightPixels, int itemHeightPixels)
	{
		if (bitmap == null)
		{
			return 0F;
		}

		int smallImageW = itemWeightPixels;
		int smallImageH = itemHeightPixels;
		if (smallImageW != 0 && smallImageH != 0)
		{
			float zoom = (float) smallImageW / bitmap.getWidth();
			float zoom1 = (float) smallImageH / bitmap.getHeight();
			return zoom >= zoom1 ? zoom1 : zoom;
		}
		else
		{
			return 0.5F;
		}
	}

	/**
	 * Json解析用户信息
	 * 
	 * @param str
	 * @return
	 */
	public static UserInfo parseUserInfo(String str)
	{
		UserInfo user = new UserInfo();
		if (str == null)
		{
			return null;
		}
		else
		{
			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject(str);
				user.setUserId(jsonObject.getString("userId"));
				user.setMobilePhone(jsonObject.getString("mobilePhone"));
				user.setName(jsonObject.getString("name"));
				user.setHeadPictureUrl(jsonObject.getString("headPictureUrl"));
				user.setDeviceType(jsonObject.getString("deviceType"));
				// couponBalance is the only optional key; userId, mobilePhone, name,
				// headPictureUrl and deviceType must all be present, or the whole result becomes
				// null.
				if (jsonObject.has("couponBalance"))
				{
					user.setCouponBalance(jsonObject.getString("couponBalance"));
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return user;
	}

	/**
	 * Json解析联系单信息
	 * 
	 * @param str
	 * @return
	 */
	public static BillInfo parseBillInfo(String str)
	{
		BillInfo user = new BillInfo();
		if (str == null)
		{
			return null;
		}
		else
		{
			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject(str);
				// All fifteen keys read here are required; getString throws on the first missing
				// one, and the method returns null rather than a half-filled object.
				user.setStatus(jsonObject.getString("status"));
				user.setCreateTime(jsonObject.getString("createTime"));
				user.setUserId(jsonObject.getString("userId"));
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

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return user;
	}

	/**
	 * 根据创建日期设置
	 */
	public static HashMap<String, ArrayList<Billbean>> parseBillsJson(String str)
	{
		HashMap<String, ArrayList<Billbean>> map = new HashMap<String, ArrayList<Billbean>>();
		if (str == null)
		{
			return null;
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(str);
				// The response wraps a "dayList" array; each day entry holds a "createDate" string
				// and a "contactBillList" array of bills.
				JSONArray jsonArray = jsonObject.getJSONArray("dayList");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject storeJsonObject = jsonArray.getJSONObject(i);
					// Dates become map keys, so if two entries share a date the later list
					// replaces the earlier one. A HashMap keeps no order, so callers that need
					// days in sequence must sort the keys themselves.
					String date = storeJsonObject.getString("createDate");

					List<Billbean> billInfoList = new ArrayList<Billbean>();
					JSONArray jsonArrayBill = storeJsonObject.getJSONArray("contactBillList");
					for (int j = 0; j < jsonArrayBill.length(); j++)
					{
						JSONObject billJsonObject = jsonArrayBill.getJSONObject(j);
						Billbean billInfo = new Billbean();
						billInfo.setId(billJsonObject.getString("id"));
						billInfo.setCreateTime(billJsonObject.getString("createTime"));
						billInfo.setStatus(billJsonObject.getString("status"));
						billInfo.setUserName(billJsonObject.getString("userName"));
						billInfo.setUserHeadPicture(billJsonObject.getString("userHeadPicture"));
						billInfo.setServiceAddress(billJsonObject.getString("serviceAddress"));
						billInfoList.add(billInfo);

					}
					// The cast holds because billInfoList was created as an ArrayList.
					map.put(date, (ArrayList<Billbean>) billInfoList);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return map;
	}

	/**
	 * Json解析快递单位列表
	 * 
	 * @param str
	 * @return
	 */
	public static List<ExpressUnits> parseExpressUnits(String str)
	{
		List<ExpressUnits> sList = new ArrayList<ExpressUnits>();

		if (str == null)
		{
			return null;
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(str);
				// Each element of "expressUnits" needs both "id" and "name"; one incomplete
				// element voids the whole list.
				JSONArray jsonArray = jsonObject.getJSONArray("expressUnits");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject sJsonObject = jsonArray.getJSONObject(i);
					ExpressUnits mExpress = new ExpressUnits();
					mExpress.setId(sJsonObject.getString("id"));
					mExpress.setName(sJsonObject.getString("name"));
					sList.add(mExpress);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return sList;
	}

	/**
	 * Json解析快递员列表
	 * 
	 * @param str
	 * @return
	 */
	public static List<Couriers> parseCouriers(String str)
	{
		List<Couriers> sList = new ArrayList<Couriers>();

		if (str == null)
		{
			return null;
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(str);
				JSONArray jsonArray = jsonObject.getJSONArray("couriers");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject sJsonObject = jsonArray.getJSONObject(i);
					Couriers mCourier = new Couriers();
					mCourier.setId(sJsonObject.getString("id"));
					mCourier.setName(sJsonObject.getString("name"));
					mCourier.setCompanyId(sJsonObject.getString("companyId"));
					mCourier.setCompanyName(sJsonObject.getString("companyName"));
					// Only the two rate keys are optional; every other key is required for each
					// courier, and one missing key makes the method return null for the whole
					// list.
					if (sJsonObject.has("extendRate"))
					{
						mCourier.setExtendRate(sJsonObject.getString("extendRate"));
					}
					if (sJsonObject.has("firstRate"))
					{
						mCourier.setFirstRate(sJsonObject.getString("firstRate"));
					}
					mCourier.setHeadPicture(sJsonObject.getString("headPicture"));
					mCourier.setPhone(sJsonObject.getString("phone"));
					mCourier.setIsRecommended(sJsonObject.getString("isRecommended"));
					mCourier.setRecommendDescription(sJsonObject.getString("recommendDescription"));
					mCourier.setCompanyLogoUrl(sJsonObject.getString("companyLogoUrl"));
					sList.add(mCourier);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return sList;
	}

	/**
	 * 根据日期分组解析联系单列表
	 */
	public static HashMap<String, ArrayList<BillListBean>> parseBillList(String str)
	{
		HashMap<String, ArrayList<BillListBean>> map = new HashMap<String, ArrayList<BillListBean>>();
		if (str == null)
		{
			return null;
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(str);
				JSONArray jsonArray = jsonObject.getJSONArray("dayList");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject storeJsonObject = jsonArray.getJSONObject(i);
					// Same layout as parseBillsJson, but the day key here is "date", not
					// "createDate", and each bill also carries courier, company and express unit
					// details; duplicate dates overwrite in the same way.
					String date = storeJsonObject.getString("date");

					List<BillListBean> billInfoList = new ArrayList<BillListBean>();
					JSONArray jsonArrayBill = storeJsonObject.getJSONArray("contactBillList");
					for (int j = 0; j < jsonArrayBill.length(); j++)
					{
						JSONObject billJsonObject = jsonArrayBill.getJSONObject(j);
						BillListBean billInfo = new BillListBean();
						billInfo.setId(billJsonObject.getString("id"));
						billInfo.setStatus(billJsonObject.getString("status"));
						billInfo.setLastContactTime(billJsonObject.getString("lastContactTime"));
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
					map.put(date, (ArrayList<BillListBean>) billInfoList);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return map;
	}

	/**
	 * Builds one message row and inserts it through the shared message DAO. The date comes from
	 * C_CommonUtils.getDateZh() at insert time, not from the caller. isRead is stored exactly as
	 * given, so callers must pass "false" for the row to count as unread in the lookups below.
	 */
	public static void saveMessage(String messageID, String senderID, String ownerID, String liaisonID,
			String messageContent, String sendOrecevied, String isRead, String name, String headUrl, String countId)
	{
		C_MessageBean mC_MessageBean = new C_MessageBean();
		mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
		mC_MessageBean.setMessage_iccome(sendOrecevied);
		mC_MessageBean.setMessage_sender(senderID);
		mC_MessageBean.setMessage_text(messageContent);
		mC_MessageBean.setMessage_bill_id(liaisonID);
		mC_MessageBean.setMessage_isread(isRead);
		mC_MessageBean.setMessage_name(name);
		mC_MessageBean.setMessage_head(headUrl);
		mC_MessageBean.setMessage_count_id(countId);
		DatabaseBox.getInstance().getMessageDao().insert(mC_MessageBean);
	}

	/**
	 * 是否有新消息
	 * 
	 * @return
	 */
	public static boolean hasNewMessage()
	{
		boolean hasNew = false;
		// Loads every stored message. The loop runs on after a match, but the result is the same:
		// true if at least one row's read flag equals "false". A row whose flag is null throws
		// NullPointerException here.
		List<C_MessageBean> mList = DatabaseBox.getInstance().getMessageDao().getAllMessages();
		for (int i = 0; i < mList.size(); i++)
		{
			if (mList.get(i).getMessage_isread().equals("false"))
			{
				hasNew = true;
			}
		}
		return hasNew;
	}

	/**
	 * 获取有未读消息的联系单ID，以逗号分隔
	 * 
	 * @return
	 */
	public static String getNewBillIDs()
	{
		// Stays null, not "", when no unread message exists, so callers must check for null.
		String ids = null;
		StringBuffer sb = new StringBuffer();
		List<String> list = new ArrayList<String>();
		List<C_MessageBean> mList = DatabaseBox.getInstance().getMessageDao().getAllMessages();
		for (int i = 0; i < mList.size(); i++)
		{
			if (mList.get(i).getMessage_isread().equals("false"))
			{
				// Keeps each unread bill id once, in the order first seen; the size check only
				// skips the contains call while the list is empty.
				if (list.size() > 0)
				{
					if (!list.contains(mList.get(i).getMessage_bill_id()))
					{
						list.add(mList.get(i).getMessage_bill_id());
					}
				}
				else
				{
					list.add(mList.get(i).getMessage_bill_id());
				}

			}
		}
		for (int h = 0; h < list.size(); h++)
		{
			// With two or more ids every one gets a trailing comma, while a single id gets none;
			// the last comma is removed below. Example: unread rows for bills "7", "9", "7" give
			// the list ["7","9"], then "7,9," and finally "7,9".
			if (list.size() > 1)
			{
				sb.append(list.get(h) + ",");

			}
			else
			{
				sb.append(list.get(h));
			}

		}

		/** 去掉末尾的逗号 **/
		if (sb.toString().length() > 0)
		{
			// Reads the last character to decide whether one trailing comma must be cut.
			String end = sb.toString().substring(sb.toString().length() - 1, sb.toString().length());
			if (end.equals(","))
			{
				ids = sb.toString().substring(0, sb.toString().length() - 1);

			}
			else
			{
				ids = sb.toString();
			}
		}

		return ids;

	}

	/**
	 * 是否有新消息
	 * 
	 * @param id
	 * @param countId
	 * @return
	 */
	public static boolean hasNewMessageByBillID(String id, String countId)
	{
		boolean hasNew = false;
		// Narrows the rows with getMessagesBySendId using both arguments, then applies the same
		// "false" test as hasNewMessage.
		List<C_MessageBean> mList = DatabaseBox.getInstance().getMessageDao().getMessagesBySendId(id, countId);
		for (int i = 0; i < mList.size(); i++)
		{
			if (mList.get(i).getMessage_isread().equals("false"))
			{
				hasNew = true;
			}
		}
		return hasNew;
	}

	/**
	 * 解析联系单列表中出现的状态
	 */
	public static ArrayList<String> parseBills(String str)
	{
		ArrayList<String> status = new ArrayList<String>();
		if (str == null)
		{
			return null;
		}
		else
		{
			try
			{

				JSONObject jsonObject = new JSONObject(str);
				// Reads a top-level "contactBillList" array with no day grouping and returns only
				// the distinct status values in the order first seen: statuses "2", "1", "2" give
				// ["2","1"].
				JSONArray jsonArray = jsonObject.getJSONArray("contactBillList");

				for (int j = 0; j < jsonArray.length(); j++)
				{
					JSONObject billJsonObject = jsonArray.getJSONObject(j);
					BillListBean billInfo = new BillListBean();
					billInfo.setId(billJsonObject.getString("id"));
					billInfo.setStatus(billJsonObject.getString("status"));
					if (status.size() > 0)
					{
						if (!status.contains(billJsonObject.getString("status")))
						{
							status.add(billJsonObject.getString("status"));
						}
					}
					else
					{
						status.add(billJsonObject.getString("status"));
					}

					billInfo.setLastContactTime(billJsonObject.getString("lastContactTime"));
					billInfo.setCourierId(billJsonObject.getString("courierId"));
					billInfo.setCourierName(billJsonObject.getString("courierName"));
					billInfo.setCourierHeadPicture(billJsonObject.getString("userHeadPicture"));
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

				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return status;
	}

	/**
	 * 订单首页生成订单信息Json解析
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<C_Orders> parseOrders(String str)
	{
		ArrayList<C_Orders> mList = new ArrayList<C_Orders>();
		if (str == null)
		{
			return null;
		}
		else
		{
			try
			{

				JSONObject jsonObject = new JSONObject(str);
				// Unlike parseUserOrder, nearly every key here is optional and is copied only when
				// present; the exception is "ewNumbers", which must exist in every order.
				JSONArray jsonArray = jsonObject.getJSONArray("orders");

				for (int j = 0; j < jsonArray.length(); j++)
				{
					JSONObject billJsonObject = jsonArray.getJSONObject(j);
					C_Orders mC_Orders = new C_Orders();
					if (billJsonObject.has("alipayOrder"))
					{
						mC_Orders.setAlipayOrder(billJsonObject.getString("alipayOrder"));
					}

					if (billJsonObject.has("courierCompanyId"))
					{
						mC_Orders.setCourierCompanyId(billJsonObject.getString("courierCompanyId"));
					}

					if (billJsonObject.has("courierCompanyName"))
					{
						mC_Orders.setCourierCompanyName(billJsonObject.getString("courierCompanyName"));
					}

					if (billJsonObject.has("courierHeadPictureUrl"))
					{
						mC_Orders.setCourierHeadPictureUrl(billJsonObject.getString("courierHeadPictureUrl"));
					}

					if (billJsonObject.has("courierCompanyLogoUrl"))
					{
						mC_Orders.setCourierCompanyLogoUrl(billJsonObject.getString("courierCompanyLogoUrl"));
					}
					if (billJsonObject.has("courierId"))
					{
						mC_Orders.setCourierId(billJsonObject.getString("courierId"));
					}

					if (billJsonObject.has("courierMobilePhone"))
					{
						mC_Orders.setCourierMobilePhone(billJsonObject.getString("courierMobilePhone"));
					}
					if (billJsonObject.has("courierName"))
					{
						mC_Orders.setCourierName(billJsonObject.getString("courierName"));
					}
					if (billJsonObject.has("createTime"))
					{
						mC_Orders.setCreateTime(billJsonObject.getString("createTime"));
					}
					if (billJsonObject.has("ewCount"))
					{
						mC_Orders.setEwCount(billJsonObject.getString("ewCount"));
					}
					/** 运单号json数组，为"null"时设置空列表 **/
					List<String> numList = new ArrayList<String>();
					// getString turns a JSON null into the text "null", which is what this
					// comparison detects; a missing "ewNumbers" key still throws and voids the
					// whole list. Both branches set a list, so the field is always filled, and it
					// is empty when the server sends null.
					if (!billJsonObject.getString("ewNumbers").equals("null"))
					{

						JSONArray ja = billJsonObject.getJSONArray("ewNumbers");

						for (int i = 0; i < ja.length(); i++)
						{
							// Each element is stored through toString, so numeric entries become
							// their decimal text.
							numList.add(ja.get(i).toString());
						}
						mC_Orders.setEwNumbers(numList);
					}
					else
					{
						mC_Orders.setEwNumbers(numList);
					}
					if (billJsonObject.has("orderId"))
					{
						mC_Orders.setOrderId(billJsonObject.getString("orderId"));
					}
					if (billJsonObject.has("orderMoney"))
					{
						// A JSON null amount becomes 0. getInt accepts a number or numeric text
						// and truncates toward zero, so 12.9 becomes 12, while non-numeric text
						// throws and voids the whole list.
						if (!billJsonObject.getString("orderMoney").equals("null"))
						{
							mC_Orders.setOrderMoney((int) billJsonObject.getInt("orderMoney"));
						}
						else
						{
							mC_Orders.setOrderMoney(0);
						}

					}

					if (billJsonObject.has("payTime"))
					{
						mC_Orders.setPayTime(billJsonObject.getString("payTime"));
					}
					if (billJsonObject.has("payType"))
					{
						mC_Orders.setPayType(billJsonObject.getString("payType"));
					}
					if (billJsonObject.has("planTime"))
					{
						mC_Orders.setPlanTime(billJsonObject.getString("planTime"));
					}
					if (billJsonObject.has("status"))
					{
						mC_Orders.setStatus(billJsonObject.getString("status"));
					}
					if (billJsonObject.has("userHeadPictureUrl"))
					{
						mC_Orders.setUserHeadPictureUrl(billJsonObject.getString("userHeadPictureUrl"));
					}
					if (billJsonObject.has("userId"))
					{
						mC_Orders.setUserId(billJsonObject.getString("userId"));
					}
					if (billJsonObject.has("userMobilePhone"))
					{
						mC_Orders.setUserMobilePhone(billJsonObject.getString("userMobilePhone"));
					}
					if (billJsonObject.has("writeTime"))
					{
						mC_Orders.setWriteTime(billJsonObject.getString("writeTime"));
					}
					if (billJsonObject.has("userName"))
					{
						mC_Orders.setUserName(billJsonObject.getString("userName"));
					}
					if (billJsonObject.has("firstAlipayDiscount"))
					{
						// Same rule as the amount: JSON null gives 0, and a fractional value is
						// truncated.
						if (!billJsonObject.getString("firstAlipayDiscount").equals("null"))
						{
							mC_Orders.setFirstAlipayDiscount((int) billJsonObject.getInt("firstAlipayDiscount"));
						}
						else
						{
							mC_Orders.setFirstAlipayDiscount(0);
						}

					}
					if (billJsonObject.has("comments"))
					{
						mC_Orders.setComments(billJsonObject.getString("comments"));
					}
					if (billJsonObject.has("fetchAddress"))
					{
						mC_Orders.setFetchAddress(billJsonObject.getString("fetchAddress"));
					}
					mList.add(mC_Orders);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return mList;
	}

	/**
	 * 流水账Json解析
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<DayBook> parseDayBook(String str)
	{
		ArrayList<DayBook> mList = new ArrayList<DayBook>();
		if (str == null)
		{
			return null;
		}
		else
		{
			try
			{

				JSONObject jsonObject = new JSONObject(str);
				// Each entry of "daybook" must carry all five keys, and every value, the amount
				// included, is kept as a string.
				JSONArray jsonArray = jsonObject.getJSONArray("daybook");

				for (int j = 0; j < jsonArray.length(); j++)
				{
					JSONObject billJsonObject = jsonArray.getJSONObject(j);
					DayBook mDayBook = new DayBook();

					mDayBook.setAccountMony(billJsonObject.getString("accountMoney"));
					mDayBook.setAccountTime(billJsonObject.getString("accountTime"));
					mDayBook.setAccountTitle(billJsonObject.getString("accountTitle"));
					mDayBook.setUserMobilePhone(billJsonObject.getString("userMobilePhone"));
					mDayBook.setUserName(billJsonObject.getString("userName"));

					mList.add(mDayBook);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return mList;
	}

	/**
	 * 用户订单详情Json解析
	 * 
	 * @param str
	 * @return
	 */
	public static C_Orders parseUserOrder(String str)
	{
		C_Orders mC_Orders = new C_Orders();
		if (str == null)
		{
			return null;
		}
		else
		{
			try
			{

				// Reads one order object at the top level. Here most keys are required, so any
				// missing one returns null, unlike the lenient per-key checks in parseOrders.
				JSONObject billJsonObject = new JSONObject(str);
				mC_Orders.setAlipayOrder(billJsonObject.getString("alipayOrder"));
				mC_Orders.setCourierCompanyId(billJsonObject.getString("courierCompanyId"));
				mC_Orders.setCourierCompanyName(billJsonObject.getString("courierCompanyName"));
				mC_Orders.setCourierHeadPictureUrl(billJsonObject.getString("courierHeadPictureUrl"));
				mC_Orders.setCourierCompanyLogoUrl(billJsonObject.getString("courierCompanyLogoUrl"));
				mC_Orders.setCourierId(billJsonObject.getString("courierId"));
				mC_Orders.setCourierMobilePhone(billJsonObject.getString("courierMobilePhone"));
				mC_Orders.setCourierName(billJsonObject.getString("courierName"));
				mC_Orders.setCreateTime(billJsonObject.getString("createTime"));
				mC_Orders.setEwCount(billJsonObject.getString("ewCount"));
				// When "ewNumbers" is JSON null the field is not set at all here, whereas
				// parseOrders stores an empty list.
				if (!billJsonObject.getString("ewNumbers").equals("null"))
				{
					List<String> numList = new ArrayList<String>();
					JSONArray ja = billJsonObject.getJSONArray("ewNumbers");
					for (int i = 0; i < ja.length(); i++)
					{
						numList.add(ja.get(i).toString());
					}
					mC_Orders.setEwNumbers(numList);
				}
				mC_Orders.setOrderId(billJsonObject.getString("orderId"));
				// getInt on a JSON null throws, so unlike parseOrders a null amount voids the
				// whole result instead of becoming 0.
				mC_Orders.setOrderMoney((int) billJsonObject.getInt("orderMoney"));
				mC_Orders.setPayTime(billJsonObject.getString("payTime"));
				mC_Orders.setPayType(billJsonObject.getString("payType"));
				mC_Orders.setPlanTime(billJsonObject.getString("planTime"));
				mC_Orders.setStatus(billJsonObject.getString("status"));
				mC_Orders.setUserHeadPictureUrl(billJsonObject.getString("userHeadPictureUrl"));
				mC_Orders.setUserId(billJsonObject.getString("userId"));
				mC_Orders.setUserMobilePhone(billJsonObject.getString("userMobilePhone"));
				mC_Orders.setWriteTime(billJsonObject.getString("writeTime"));
				mC_Orders.setUserName(billJsonObject.getString("userName"));
				// The pending discount is always reset to 0 before the optional keys are read.
				mC_Orders.setFirstAlipayWillDiscount(0);
				// Optional amounts follow one rule: an absent key leaves the field untouched, and
				// JSON null gives 0 (the text "0" for cashHbAmount, which is kept as a string).
				if (billJsonObject.has("couponAmount"))
				{
					if (!billJsonObject.getString("couponAmount").equals("null"))
					{
						mC_Orders.setCouponAmount((int) billJsonObject.getInt("couponAmount"));
					}
					else
					{
						mC_Orders.setCouponAmount(0);
					}
				}
				if (billJsonObject.has("cashHbAmount"))
				{
					if (!billJsonObject.getString("cashHbAmount").equals("null"))
					{
						mC_Orders.setCashHbAmount(billJsonObject.getString("cashHbAmount"));
					}
					else
					{
						mC_Orders.setCashHbAmount("0");
					}
				}

				// The verification flag is set only when the key is present and not null;
				// otherwise the field keeps whatever C_Orders starts with.
				if (billJsonObject.has("ifCourierPhoneVerified"))
				{
					if (!billJsonObject.getString("ifCourierPhoneVerified").equals("null"))
					{
						mC_Orders.setIfCourierPhoneVerified(billJsonObject.getString("ifCourierPhoneVerified"));
					}
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}

		}
		return mC_Orders;
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串.
	 */
	public static String ToDBC(String input)
	{
		// Converts full-width characters to half-width ones in a copy of the array. Char 12288
		// becomes a plain space, and any char strictly between 65280 and 65375 is shifted down by
		// 65248, which lands it in 33 to 126. Example: 65313 minus 65248 gives 65, the letter A.
		// Other chars pass through unchanged, and null input throws NullPointerException.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			if (c[i] == 12288)
			{
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 逐字符复制字符串
	 * 
	 * @param str
	 *            String.
	 * @return 复制后的字符串
	 */
	public static String reconvert(String str)
	{
		// Returns a string equal to the input by appending one char at a time. Each += builds a
		// new String, so the cost grows with the square of the length, and null input throws.
		char[] c = str.toCharArray();
		String resultStr = "";
		for (int i = 0; i < c.length; i++)
		{
			resultStr += String.valueOf(c[i]);
		}

		return resultStr;
	}

	/**
	 * 获取手机信息
	 * 
	 * @return
	 */
	public static String getPhoneInfo()
	{
		// Builds a fixed-format client tag with semicolons between fields and the parenthesis
		// closed after the model: release "9", brand "brandA" and model "modelB" give "KDCR/2.2.0
		// (Android;9;brandA;modelB)".
		String phoneInfo = "KDCR/2.2.0 (Android";
		phoneInfo += (";" + Build.VERSION.RELEASE);
		phoneInfo += (";" + Build.BRAND);
		phoneInfo += (";" + Build.MODEL + ")");
		return phoneInfo;
	}

	/**
	 * Appends one place to a history kept in preferences as a serialized PoisList. No duplicate
	 * check is made, so saving the same place twice stores it twice.
	 */
	public static void savePois(PoiItems mPoiItem, Context mContext)
	{
		MsgHandler msgHandler = MsgHandler.getInstance();

		PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(mContext);
		String histroyPoi = mPreferenceUtils.getPois();
		// When a saved list exists it is decoded, the item appended, and the whole list re-encoded
		// and written back in place of the old value.
		if (histroyPoi != null)
		{
			try
			{
				PoisList mPoisList = (PoisList) msgHandler.getObject(histroyPoi, PoisList.class);
				mPoisList.getAdds().add(mPoiItem);
				mPreferenceUtils.setPois(msgHandler.getDocString(mPoisList));
			}
			catch (MsgException e)
			{
				// On a decode failure only the stack trace is printed: the stored value stays as
				// it was, and the new item is not saved.
				e.printStackTrace();
			}
		}
		else
		{
			// With nothing saved yet, a fresh one-item list is encoded and stored.
			List<PoiItems> adds = new ArrayList<PoiItems>();
			adds.add(mPoiItem);
			PoisList mPoisList = new PoisList();
			mPoisList.setAdds(adds);
			mPreferenceUtils.setPois(msgHandler.getDocString(mPoisList));

		}

	}
}
