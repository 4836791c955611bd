/*
 * Wraps the SharedPreferences file "saveInfo" holding notification toggles, keys and their dates,
 * express trace settings, prize and cash-bonus data, ticket, POI data and a home flag. The file
 * and editor are static: getInstance creates the instance on its first call and fetches a fresh
 * editor on every call. Each setter puts one value and commits at once, and each getter returns a
 * fixed default when its key is absent.
 */
package com.example.courierapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	public static final String PREFERENCE_NAME = "saveInfo";
	private static SharedPreferences mSharedPreferences;
	private static PreferenceUtils mPreferenceUtils;
	/**
	 * Replaced on each getInstance call; since every setter commits right away, no uncommitted
	 * change is left in an old editor.
	 */
	private static SharedPreferences.Editor editor;
	
	/**
	 * The string values, not the field names, are the stored keys; changing one leaves data saved
	 * under the old key unreachable. KD100, for example, is stored as "expressTraceType".
	 */
	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";
	
	private String EMC_KEY_GET_DATE = "emc_key_get_data";
	private String EMC_KEY = "emc_key";
	private String KD100 = "expressTraceType";
	///system data
	private String SYSTEM_HASPRIZE = "hasPrize";
	private String SYSTEM_PRIZESDESCRIPTION = "prizesDescription";
	private String SYSTEM_PRIZEVALIDITYPERIOD = "prizeValidityPeriod";
	private String EXPRESSTRACEURL = "expressTraceUrl";
	private String  TICKET_STRING = "ticket";
	private String  ISNEWPACKET = "prizeAfterRegister";
	private String LOCATION_VERSION = "localVersion";
	private String CASHSET = "courierHasCashHbAfterRegistered";
	private String CASHSETMONEY = "courierRegisteredCashHbAmount";
	private String CASHTIME = "courierRegisteredCashHbValidityPeriod";
	private String POISTR = "pois";
	private String ISHOME = "home";
	private String POI_KEYWORD = "poiKeyWords";
	
	/**
	 * Sets only the static preferences; the editor comes from getInstance, which every caller
	 * passes through because this constructor is private.
	 */
	private PreferenceUtils(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * The context is used only on the first call; later calls reuse the same file.
	 */
	public static PreferenceUtils getInstance(Context cxt) {
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new PreferenceUtils(cxt);
		}
		editor = mSharedPreferences.edit();
		return mPreferenceUtils;
	}

	public void setSettingMsgNotification(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean);
		editor.commit();
	}

	/**
	 * Defaults to true, so the notification, sound, vibrate and speaker toggles all read as
	 * enabled until set otherwise.
	 */
	public boolean getSettingMsgNotification() {
		return mSharedPreferences.getBoolean(
				SHARED_KEY_SETTING_NOTIFICATION, true);
	}
	
	public void setSettingMsgSound(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgSound() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgVibrate() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}

	public void setSettingMsgSpeaker(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_SPEAKER, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgSpeaker() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
	}

	public void setEMCKeyDate(String date) {
		editor.putString(EMC_KEY_GET_DATE, date);
		editor.commit();
	}
	
	/**
	 * Empty string when no key date is stored, as for the key itself.
	 */
	public String getEMCKeyDate() {
		return mSharedPreferences.getString(EMC_KEY_GET_DATE, "");
	}
	
	public void setEMCKey(String key) {
		editor.putString(EMC_KEY, key);
		editor.commit();
	}
	
	public String getEMCKey() {
		return mSharedPreferences.getString(EMC_KEY, "");
	}
	
	public void setExpressTraceType(String type) {
		editor.putString(KD100, type);
		editor.commit();
	}

	/**
	 * Reads "1" until a trace type has been stored.
	 */
	public String getExpressTraceType() {
		return mSharedPreferences.getString(KD100, "1");
	}
	
	public void setHasPrize(String hasPrize) {
		editor.putString(SYSTEM_HASPRIZE, hasPrize);
		editor.commit();
	}

	/**
	 * Flags and amounts here are strings; "0" is returned when the key was never written.
	 */
	public String getHasPrize() {
		return mSharedPreferences.getString(SYSTEM_HASPRIZE, "0");
	}
	
	public void setPrizesDescription(String prizesDescription) {
		editor.putString(SYSTEM_PRIZESDESCRIPTION, prizesDescription);
		editor.commit();
	}

	public String getPrizesDescription() {
		return mSharedPreferences.getString(SYSTEM_PRIZESDESCRIPTION, "0");
	}
	
	public void setPrizeValidityPeriod(String prizeValidityPeriod) {
		editor.putString(SYSTEM_PRIZEVALIDITYPERIOD, prizeValidityPeriod);
		editor.commit();
	}

	/**
	 * Unlike the other prize values, this one returns null when absent, so callers must test for
	 * null.
	 */
	public String getPrizeValidityPeriod() {
		return mSharedPreferences.getString(SYSTEM_PRIZEVALIDITYPERIOD, null);
	}
	
	public void setExpressTraceUrl(String expressTraceUrl) {
		editor.putString(EXPRESSTRACEURL, expressTraceUrl);
		editor.commit();
	}

	public String getExpressTraceUrl() {
		return mSharedPreferences.getString(EXPRESSTRACEURL, null);
	}
	
	public void setTicket(String ticketStr) {
		editor.putString(TICKET_STRING, ticketStr);
		editor.commit();
	}

	/**
	 * Ticket and new-packet values read as an empty string until stored.
	 */
	public String getTicket() {
		return mSharedPreferences.getString(TICKET_STRING, "");
	}
	
	public void setNewPacket(String ticketStr) {
		editor.putString(ISNEWPACKET, ticketStr);
		editor.commit();
	}

	public String getNewPacket() {
		return mSharedPreferences.getString(ISNEWPACKET, "");
	}
	
	public void setAdLocationVersion(String str) {
		editor.putString(LOCATION_VERSION, str);
		editor.commit();
	}

	/**
	 * Stored under "localVersion"; "0" is returned before any version is saved.
	 */
	public String getAdLocationVersion() {
		return mSharedPreferences.getString(LOCATION_VERSION, "0");
	}
	
	public void setCashSet(String str) {
		editor.putString(CASHSET, str);
		editor.commit();
	}

	public String getCashSet() {
		return mSharedPreferences.getString(CASHSET, "0");
	}
	
	public void setCashMoney(String str) {
		editor.putString(CASHSETMONEY, str);
		editor.commit();
	}
	
	public String getCashMoney() {
		return mSharedPreferences.getString(CASHSETMONEY, "0");
	}
	
	public void setCashTime(String str) {
		editor.putString(CASHTIME, str);
		editor.commit();
	}

	public String getCashTime() {
		return mSharedPreferences.getString(CASHTIME, null);
	}
	
	public void setPois(String str) {
		editor.putString(POISTR, str);
		editor.commit();
	}

	public String getPois() {
		return mSharedPreferences.getString(POISTR, null);
	}

	public void setHome(String isHome) {
		editor.putString(ISHOME, isHome);
		editor.commit();
	}

	/**
	 * The home flag is a string, so callers compare text; "false" is returned before it is ever
	 * set.
	 */
	public String getHome() {
		return mSharedPreferences.getString(ISHOME, "false");
	}

	public void setPoiKeyWord(String keyword) {
		editor.putString(POI_KEYWORD, keyword);
		editor.commit();
	}

	/**
	 * Default is six Chinese place-category words joined by "|", returned until a keyword string
	 * is stored.
	 */
	public String getPoiKeyWord() {
		return mSharedPreferences.getString(POI_KEYWORD, "住宅|地名|中学|小学|大学|风景名胜");
	}
}
