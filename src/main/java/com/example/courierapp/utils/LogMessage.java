/*
 * Keeps login-related values in the private SharedPreferences file "logMessage": license, a
 * not-first-use flag, user name with a second config copy, and password. One instance is created
 * on the first getInstance call and reused afterwards, and each write commits immediately through
 * the shared editor.
 */
package com.example.courierapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LogMessage {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private static LogMessage lm;

	public void setLicense(String license) {
		editor.putString("LICENSE", license).commit();
	}

	public String getLicense() {
		return sp.getString("LICENSE", "");
	}

	/**
	 * @param notFirstUse
	 *            the notFirstUse to set
	 */
	public void setNotFirstUse(boolean notFirstUse) {
		editor.putBoolean("KDCR_NOT_FIRST_LOGIN", notFirstUse).commit();
	}

	/**
	 * @return the notFirstUse
	 */
	public boolean notFirstUse() {
		return sp.getBoolean("KDCR_NOT_FIRST_LOGIN", false);
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		// Writes the name under both "userNameForConfig" and "userName"; removeUserName clears
		// only the latter, so the config copy remains until removeUserNameForConfig.
		setUserNameForConfig(userName);
		editor.putString("userName", userName).commit();
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return sp.getString("userName", null);
	}
	
	/**
	 * @param userName
	 *            the userName to set
	 */
	private void setUserNameForConfig(String userName) {
		editor.putString("userNameForConfig", userName).commit();
	}

	/**
	 * @return the userName
	 */
	public String getUserNameforConfig() {
		// Returns "123" when no config name was ever stored or after it was removed.
		return sp.getString("userNameForConfig", "123");
	}

	public void removeUserNameForConfig() {
		editor.remove("userNameForConfig").commit();
	}
	
	public void removeUserName() {
		editor.remove("userName").commit();
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		editor.putString("password", password).commit();
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return sp.getString("password", null);
	}
	
	public void removePassword() {
		editor.remove("password").commit();
	}

	private LogMessage(Context context) {
		sp = context.getSharedPreferences("logMessage",
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public static LogMessage getInstance(Context context) {
		// Later calls ignore their context and return the instance built from the first one.
		if (lm == null) {
			lm = new LogMessage(context);
		}
		return lm;
	}
}
