/*
 * Masks phone numbers, names, ID numbers and bank card numbers for display, and rounds doubles to
 * whole numbers. Each masking method checks the length first and returns "" when the input doesn't
 * fit, so a rejected value looks the same as an empty one. A null argument throws.
 */
package com.peldetra.util;

import java.math.BigDecimal;

public class NumberFormatUtil {
	/**
	 * 隐藏手机号码中间部分
	 */
	public static String hidePhoneNumber(String phoneNumber) {
		// Only exactly 11 characters are masked: the first 3 and last 4 are kept around four
		// stars, so "abcdefghijk" becomes "abc****hijk".
		if (phoneNumber.length() != 11) {
			return "";
		}
		String sQian = phoneNumber.substring(0, 3);
		String sHou = phoneNumber.substring(7, 11);
		String sZhong = "****";
		return sQian + sZhong + sHou;
	}

	/**
	 * 隐藏姓名，只保留最后一个字
	 */
	public static String hideName(String name) {
		// Each character except the last becomes a star, so "ABC" becomes "**C"; a single
		// character returns "".
		if (name.length() >= 2) {
			String cut = name.substring(0, name.length() - 1);
			StringBuilder xing = new StringBuilder();
			for (int i = 0; i < cut.length(); i++) {
				xing.append("*");
			}
			String sHou = name.charAt(name.length() - 1) + "";
			return xing.toString() + sHou;
		}
		return "";
	}

	/** 隐藏身份证号，只保留前3位和后4位 */
	public static String hideIDCard(String idNumber) {
		// Only 18-character input is masked: the first 3 and last 4 are kept and 11 stars go
		// between them.
		if (idNumber.length() == 18) {
			String sQian = idNumber.substring(0, 3);
			String sHou = idNumber.substring(idNumber.length() - 4,
					idNumber.length());
			String cut = idNumber.substring(3, idNumber.length() - 4);
			StringBuilder xing = new StringBuilder();
			for (int i = 0; i < cut.length(); i++) {
				xing.append("*");
			}
			return sQian + xing.toString() + sHou;
		}
		return "";
	}

	/**
	 * 隐藏银行卡号
	 */
	public static String hideBankNumber(String bankNumber) {
		// With 6 or more characters, all but the last 4 become stars, so 16 digits give 12 stars
		// and the final 4.
		if (bankNumber.length() >= 6) {
			String cut = bankNumber.substring(0, bankNumber.length() - 4);
			StringBuilder xing = new StringBuilder();
			for (int i = 0; i < cut.length(); i++) {
				xing.append("*");
			}
			String sHou = bankNumber.substring(bankNumber.length() - 4,
					bankNumber.length());
			return xing.toString() + sHou;
		}
		return "";
	}

	/**
	 * 获取银行卡号后四位
	 */
	public static String getBankNoLastFour(String bankNumber) {
		// Input must have at least 5 characters even though only 4 are returned, so 4-character
		// input gives "".
		if (bankNumber.length() >= 5) {
			String sHou = bankNumber.substring(bankNumber.length() - 4,
					bankNumber.length());
			return sHou;
		}
		return "";

	}

	public static String getSisheWuru(double x) {
		// Going through x + "" gives BigDecimal the short decimal text instead of the exact binary
		// value. HALF_UP rounds 2.5 to "3" and -2.5 to "-3".
		BigDecimal bigDecimal = new BigDecimal(x + "");
		return (bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP)).toString();
	}

}
