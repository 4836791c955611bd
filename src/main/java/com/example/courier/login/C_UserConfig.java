/*
 * Keeps the logged-in courier's profile in one private SharedPreferences file, reached through a
 * single lazily created instance. Login code writes all profile fields at once with setConfig.
 * Single-field setters overwrite one key each, and clearConfig blanks the fields after a failed
 * login. Every write goes through one shared Editor and is committed synchronously before the
 * method returns. Getters read straight from the preferences and return an empty string for any
 * key never written, and isLogined relies on that to tell whether a user is stored.
 */
package com.example.courier.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.courierapp.MApplication;

/**
 * 用户配置相关
 *
 */
public class C_UserConfig {
	/**
	 * Name of the preferences file that holds every key below, so renaming it leaves data saved
	 * under the old name unreachable.
	 */
	private final String CONFIG_CITY_TAG = "C_CONFIG_USER_TAG"; // 用户配置的SharedPreferences名称
	private final String CONFIG_USER_ACCOUNT_ID = "userId";// 用户id
	private final String CONFIG_USER_ACCOUNT = "account";// 用户手机号
	
	private final String CONFIG_USER_NAME = "name";// 用户姓名
	private final String CONFIG_USER_HEADURL = "headPictureUrl";// 用户头像
	private final String CONFIG_USER_ISNUMBER = "idNumber";// 用户身份证号
	private final String CONFIG_USER_EXPRESSid = "expressId";// 用户所属企业 id
	private final String CONFIG_USER_EXPRESS = "express";// 快递员所属企业
	private final String CONFIG_USER_AUDIT = "auditStatus";//审核状态
	private final String CONFIG_USER_REASON = "auditFailedReason";//审核失败的原因
	private final String CONFIG_USER_PWD = "pwd";//用户密码
	private final String CONFIG_USER_MOBILE = "mobile";//用户手机号
	/**
	 * Only setIsChoose writes this key and setConfig leaves it alone, so its value outlives a new
	 * login until clearConfig blanks it.
	 */
	private final String CONFIG_USER_TRUE = "choose";//是否已上岗
	private final String CONFIG_USER_ECPRESS_PHOTO = "companyLogoUrl";//企业LOGO
	
	private final String CONFIG_USER_WHITHHX = "withHx";//保存是否注册环信
	private final String CONFIG_USER_ALIPAY = "alipayAccount";//支付宝账号
	private final String CONFIG_USER_BALANCE = "balance";//余额
	
	private static C_UserConfig instance;

	private SharedPreferences spBasic;
	/**
	 * One editor is created once and reused by every setter, and each of them commits right after
	 * putting.
	 */
	private SharedPreferences.Editor spBasicEditor;

	/**
	 * Private so that instances come only from getInstance; it opens the file at once, so
	 * MApplication's context must already be available.
	 */
	private C_UserConfig() {
		spBasic = MApplication.getAppContext().getSharedPreferences(
				CONFIG_CITY_TAG, Context.MODE_PRIVATE);
		spBasicEditor = spBasic.edit();
	}

	/**
	 * Parameters map one-to-one onto keys in declaration order, and one commit writes them
	 * together. putString with a null value removes the key, so a field missing from the server
	 * reply later reads back as an empty string.
	 */
	public void setConfig(String userid, String account,String name,String headurl,String isnumber,
			String expressId,String express,String auditStatus,String auditFailedReason,String pwd,String mobile,
			String withhx,String companyLogoUrl,String alipayAccount,String balance) {
		spBasicEditor.putString(CONFIG_USER_ACCOUNT_ID, userid);
		spBasicEditor.putString(CONFIG_USER_ACCOUNT, account);
		spBasicEditor.putString(CONFIG_USER_NAME, name);
		spBasicEditor.putString(CONFIG_USER_HEADURL, headurl);
		spBasicEditor.putString(CONFIG_USER_ISNUMBER, isnumber);
		spBasicEditor.putString(CONFIG_USER_EXPRESSid, expressId);
		spBasicEditor.putString(CONFIG_USER_EXPRESS, express);
		spBasicEditor.putString(CONFIG_USER_AUDIT, auditStatus);
		spBasicEditor.putString(CONFIG_USER_REASON, auditFailedReason);
		spBasicEditor.putString(CONFIG_USER_PWD, pwd);
		spBasicEditor.putString(CONFIG_USER_MOBILE, mobile);
		spBasicEditor.putString(CONFIG_USER_WHITHHX, withhx);
		spBasicEditor.putString(CONFIG_USER_ECPRESS_PHOTO, companyLogoUrl);
		spBasicEditor.putString(CONFIG_USER_ALIPAY, alipayAccount);
		spBasicEditor.putString(CONFIG_USER_BALANCE, balance);
		// commit writes synchronously and returns a success flag, which is not checked here.
		spBasicEditor.commit();
	}
	/**
	 * Each single-field setter from here on puts one key and commits immediately, blocking the
	 * caller until the write finishes.
	 */
	public void setName(String name){
		spBasicEditor.putString(CONFIG_USER_NAME, name);
		spBasicEditor.commit();
	}
	
	public void setPassword(String password){
		spBasicEditor.putString(CONFIG_USER_PWD, password);
		spBasicEditor.commit();
	}
	public void setAccountID(String id){
		spBasicEditor.putString(CONFIG_USER_ACCOUNT_ID, id);
		spBasicEditor.commit();
	}
	public void setAccount(String account){
		spBasicEditor.putString(CONFIG_USER_ACCOUNT, account);
		spBasicEditor.commit();
	}
	public void setAlipay(String count){
		spBasicEditor.putString(CONFIG_USER_ALIPAY, count);
		spBasicEditor.commit();
	}
	public void setIsChoose(String status){
		spBasicEditor.putString(CONFIG_USER_TRUE, status);
		spBasicEditor.commit();
	}
	public void setMobile(String mobilephone){
		spBasicEditor.putString(CONFIG_USER_MOBILE, mobilephone);
		spBasicEditor.commit();
	}
	public void setIsNumber(String isNumber){
		spBasicEditor.putString(CONFIG_USER_ISNUMBER, isNumber);
		spBasicEditor.commit();
	}
	public void setBlance(String blance){
		spBasicEditor.putString(CONFIG_USER_BALANCE, blance);
		spBasicEditor.commit();
	}
	
	public void setHeadPic(String url){
		spBasicEditor.putString(CONFIG_USER_HEADURL, url);
		spBasicEditor.commit();
	}
	
	public void setExpress(String name){
		spBasicEditor.putString(CONFIG_USER_EXPRESS, name);
		spBasicEditor.commit();
	}
	
	public void setAudit(String status){
		spBasicEditor.putString(CONFIG_USER_AUDIT, status);
		spBasicEditor.commit();
	}
	
	/**
	 * Fields are overwritten with empty strings rather than removed, so getters return an empty
	 * string either way. The mobile key is not reset here, so the last phone number can still be
	 * read after clearing.
	 */
	public void clearConfig() {
		spBasicEditor.putString(CONFIG_USER_ACCOUNT_ID, "");
		spBasicEditor.putString(CONFIG_USER_ACCOUNT, "");
		spBasicEditor.putString(CONFIG_USER_NAME, "");
		spBasicEditor.putString(CONFIG_USER_HEADURL, "");
		spBasicEditor.putString(CONFIG_USER_ISNUMBER, "");
		spBasicEditor.putString(CONFIG_USER_EXPRESSid, "");
		spBasicEditor.putString(CONFIG_USER_EXPRESS, "");
		spBasicEditor.putString(CONFIG_USER_AUDIT, "");
		spBasicEditor.putString(CONFIG_USER_REASON, "");
		spBasicEditor.putString(CONFIG_USER_PWD, "");
		spBasicEditor.putString(CONFIG_USER_TRUE, "");
		spBasicEditor.putString(CONFIG_USER_WHITHHX, "");
		spBasicEditor.putString(CONFIG_USER_ECPRESS_PHOTO, "");
		spBasicEditor.putString(CONFIG_USER_ALIPAY, "");
		spBasicEditor.putString(CONFIG_USER_BALANCE, "");
		spBasicEditor.commit();
	}
	/**
	 * Each getter reads the live preferences and falls back to an empty string when the key is
	 * absent.
	 */
	public String getAlipayCount(){
		return spBasic.getString(CONFIG_USER_ALIPAY, "");
	}
	
	public String getEcpressPhoto(){
		return spBasic.getString(CONFIG_USER_ECPRESS_PHOTO, "");
	}
	
	public String getWithHX(){
		return spBasic.getString(CONFIG_USER_WHITHHX, "");
	}
	
	public String getBalance(){
		return spBasic.getString(CONFIG_USER_BALANCE, "");
	}
	
	
	public String getAccountId(){
		return spBasic.getString(CONFIG_USER_ACCOUNT_ID, "");
	}
	public String getStatus(){
		return spBasic.getString(CONFIG_USER_TRUE, "");
	}
	public String getAccount(){
		return spBasic.getString(CONFIG_USER_ACCOUNT, "");
	}
	public String getName(){
		return spBasic.getString(CONFIG_USER_NAME, "");
	}
	public String getHeadurl(){
		return spBasic.getString(CONFIG_USER_HEADURL, "");
	}
	public String getNumber(){
		return spBasic.getString(CONFIG_USER_ISNUMBER, "");
	}
	public String getExpressID(){
		return spBasic.getString(CONFIG_USER_EXPRESSid, "");
	}
	public String getExpress(){
		return spBasic.getString(CONFIG_USER_EXPRESS, "");
	}
	public String getAudit(){
		return spBasic.getString(CONFIG_USER_AUDIT, "");
	}
	public String getAutitReason(){
		return spBasic.getString(CONFIG_USER_REASON, "");
	}
	public String getPWD(){
		return spBasic.getString(CONFIG_USER_PWD, "");
	}
	public String getMobile(){
		return spBasic.getString(CONFIG_USER_MOBILE, "");
	}
	
	/**
	 * Only the account id is checked: any non-empty id counts as logged in. For example, after
	 * clearConfig the id is an empty string, so this returns false.
	 */
	public boolean isLogined() {
		boolean code;
		if (getAccountId().equals("")) {
			code = false;
		} else {
			code = true;
		}
		return code;
	}

	/**
	 * Creates the instance on the first call and returns the same one after that, so every caller
	 * shares one preferences handle and one editor.
	 */
	public static C_UserConfig getInstance() {
		if (instance == null) {
			instance = new C_UserConfig();
		}
		return instance;
	}
}
