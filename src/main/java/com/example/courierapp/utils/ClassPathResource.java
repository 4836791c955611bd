package com.example.courierapp.utils;

import java.util.regex.Pattern;

/**
 * 输入校验 (input checks; despite the name, nothing here reads resources).
 */
public class ClassPathResource {
	private static final Pattern MOBILE = Pattern.compile("1[0-9]{10}");
	private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
	private static final Pattern DOUBLE_NUMERIC = Pattern.compile("[0-9]+\\.[0-9]{1,2}");

	/**
	 * 手机号: 11 digits starting with 1, e.g. 13812345678.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * Whole number of digits only, e.g. "25".
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * Amount with a decimal point and one or two decimals, e.g. "12.5" or "12.50".
	 */
	public static boolean isDoubleNumeric(String str) {
		return str != null && DOUBLE_NUMERIC.matcher(str).matches();
	}
}
