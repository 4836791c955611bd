package com.example.courier.utils;

import com.example.courierapp.utils.ClassPathResource;

import java.util.regex.Pattern;

/**
 * 输入校验 for the courier side: phone number and ID-card number.
 */
public class C_ClassPathResource {
	/** 15 digits, or 17 digits and a last digit or X. */
	private static final Pattern ID_NUMBER = Pattern.compile("[0-9]{15}|[0-9]{17}[0-9Xx]");

	/**
	 * 手机号: same rule as the user side, 11 digits starting with 1.
	 */
	public static boolean isMobileNO(String mobiles) {
		return ClassPathResource.isMobileNO(mobiles);
	}

	/**
	 * 身份证号码 format check (length and characters only).
	 */
	public static boolean isNumber(String number) {
		return number != null && ID_NUMBER.matcher(number).matches();
	}
}
