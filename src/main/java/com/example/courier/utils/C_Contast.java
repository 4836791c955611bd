/*
 * Holds app-wide constants: server base URLs, string keys, file names, and directory fragments for
 * files kept under external storage. SDCARD_ROOT_PATH is computed once, when the class is first
 * loaded, so a later change in the storage path is not picked up.
 */
package com.example.courier.utils;

import android.os.Environment;

import java.io.File;

public class C_Contast {
	
	public static final String HUANXIN_PASSWORD = "YOUR_CHAT_PASSWORD";
	
	public static final String API_URL = "http://courier.example";
	public static final String DO_MONTH = "do_month";
	public static final String B_SERACH_COURIER = "b_search_courier";
	public static final String SEARCH_BILL = "search_bill";
	public static final String DES_KEY = "YOUR_DES_KEY";
	public static final String DES_DATA = "YOUR_DES_DATA";
	public static final String C_CALL_COURIER = "c_callPhone";
	public static final String B_CALL_COURIER = "callPhone";
	public static final String CALL_NEW_ORDER = "call_new_order";
	public static final String CALL_BY_CONTACT = "call_by_contact";
	public static final String NEW_ORDER_QUICKLY = "new_order_quickly";
	public static final String COURIER_DETAILE_PAGE = "courier_details_page";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String B_CHAT_ID = "b_chat";
	public static final String IMAGE_URL = "http://img.courier.example";
	public static final String IMAGE_AD_NAME = "adFile";
	public static final String IMAGE_CAPTURE_NAME = "headPictureFile";
	public static final String IMAGE_CAPTURE_RENAME = "reheadPictureFile";
	
	/**
	 * The directory fragments below start with File.separator so they can be appended directly to
	 * this root; for example, SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD ends in /courier/headImgs/.
	 */
	public static final String SDCARD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String SAVE_PATH_IMAGE_CARD_NAME = "cardPictureFile";
	/**
	 * This path and SAVE_PATH_IN_SDCARDS differ only in "headImgs" versus "headImg", so they name
	 * two separate folders.
	 */
	public static final String SAVE_PATH_IN_SDCARD = File.separator
			+ "courier" + File.separator + "headImgs" + File.separator;
	public static final String SAVE_PATH_IN_SDCARDS = File.separator
			+ "courier" + File.separator + "headImg" + File.separator;
	/**
	 * Unlike the head-image and card paths, this path and the AUDIO, IMAGE_LOGO and IMAGE_AD paths
	 * have no trailing separator, so one must be added before a file name.
	 */
	public static final String IMAGE_UNSPECIFIED = File.separator
			+ "courier" + File.separator + "other";
	public static final String AUDIO = File.separator
			+ "courier" + File.separator + "audio";
	
	public static final String IMAGE_LOGO = File.separator
			+ "courier" + File.separator + "logo";
	public static final String IMAGE_AD = File.separator
			+ "courier" + File.separator + "adImage";
	public static final String SAVE_PATH_IMAGE_CARD = File.separator
			+ "courier" + File.separator + "card" + File.separator;
	
}
