package com.example.courierapp.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.courierapp.MApplication;

/**
 * 用户配置相关 (the logged-in customer's account, kept in SharedPreferences). Every getter
 * returns "" when the value is absent, so getAccountId() is "" while logged out.
 */
public class UserConfig {
	private final String CONFIG_USER_TAG = "CONFIG_USER_TAG"; // 用户配置的SharedPreferences名称
	private final String CONFIG_USER_ACCOUNT_ID = "userId";// 用户id
	private final String CONFIG_USER_ACCOUNT = "account";// 登录账号(手机号)
	private final String CONFIG_USER_NAME = "name";// 昵称
	private final String CONFIG_USER_MOBILE = "mobile";// 手机号
	private final String CONFIG_USER_HEAD = "headPictureUrl";// 头像
	private final String CONFIG_USER_SEX = "sex";// 性别
	private final String CONFIG_USER_TOKEN = "token";// 当前地点的uid
	private final String CONFIG_USER_NEAR_ADD = "nearAdd";// 当前地点名称
	private final String CONFIG_COMPANY_VERSION = "companyVersion";// 快递公司列表版本

	private static UserConfig instance;

	private SharedPreferences spBasic;
	private SharedPreferences.Editor spBasicEditor;

	private UserConfig() {
		spBasic = MApplication.getAppContext().getSharedPreferences(
				CONFIG_USER_TAG, Context.MODE_PRIVATE);
		spBasicEditor = spBasic.edit();
	}

	public static UserConfig getInstance() {
		if (instance == null) {
			instance = new UserConfig();
		}
		return instance;
	}

	/**
	 * Saves the account after a login. The password is taken for the callers' sake but not
	 * kept: nothing reads it back.
	 */
	public void setConfig(String userId, String account, String name, String mobile,
			String headPictureUrl, String pwd, String sex) {
		spBasicEditor.putString(CONFIG_USER_ACCOUNT_ID, userId);
		spBasicEditor.putString(CONFIG_USER_ACCOUNT, account);
		spBasicEditor.putString(CONFIG_USER_NAME, name);
		spBasicEditor.putString(CONFIG_USER_MOBILE, mobile);
		spBasicEditor.putString(CONFIG_USER_HEAD, headPictureUrl);
		spBasicEditor.putString(CONFIG_USER_SEX, sex);
		spBasicEditor.commit();
	}

	public void setName(String name) {
		spBasicEditor.putString(CONFIG_USER_NAME, name);
		spBasicEditor.commit();
	}

	public void setToken(String token) {
		spBasicEditor.putString(CONFIG_USER_TOKEN, token);
		spBasicEditor.commit();
	}

	public void setNearAdd(String nearAdd) {
		spBasicEditor.putString(CONFIG_USER_NEAR_ADD, nearAdd);
		spBasicEditor.commit();
	}

	public void setCompanyVersion(String version) {
		spBasicEditor.putString(CONFIG_COMPANY_VERSION, version);
		spBasicEditor.commit();
	}

	/**
	 * 退出登录: clears the account. The place (token, nearAdd) and the company-list version
	 * are not account data and stay.
	 */
	public void clearConfig() {
		spBasicEditor.putString(CONFIG_USER_ACCOUNT_ID, "");
		spBasicEditor.putString(CONFIG_USER_ACCOUNT, "");
		spBasicEditor.putString(CONFIG_USER_NAME, "");
		spBasicEditor.putString(CONFIG_USER_MOBILE, "");
		spBasicEditor.putString(CONFIG_USER_HEAD, "");
		spBasicEditor.putString(CONFIG_USER_SEX, "");
		spBasicEditor.commit();
	}

	public String getAccountId() {
		return get(CONFIG_USER_ACCOUNT_ID);
	}

	public String getAccount() {
		return get(CONFIG_USER_ACCOUNT);
	}

	public String getName() {
		return get(CONFIG_USER_NAME);
	}

	public String getMobile() {
		return get(CONFIG_USER_MOBILE);
	}

	public String getHead() {
		return get(CONFIG_USER_HEAD);
	}

	public String getToken() {
		return get(CONFIG_USER_TOKEN);
	}

	public String getNearAdd() {
		return get(CONFIG_USER_NEAR_ADD);
	}

	public String getCompanyVersion() {
		return get(CONFIG_COMPANY_VERSION);
	}

	/** A null stored by a setter reads back as "" too. */
	private String get(String key) {
		String value = spBasic.getString(key, "");
		return value == null ? "" : value;
	}
}
