package com.talvevik.caiqiuba.util;

public class PatternUtil {

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}
}
