/*
 * Turns an amount string into whole units of ten thousand; null or empty input gives an empty
 * string.
 */
package com.peldetra.util;

public class MoneyNumberFormatUtil {
	/**
	 * 输入一个金额数字,输出一个做了单位转换的字符串
	 */
	public static String getWanFormat(String money) {
		String str = "";
		if (money != null && !"".equals(money)) {
			double temp = Double.parseDouble(money);
			temp = temp / 10000;
			// The cast truncates toward zero, so "25000" gives 2.5 and then "2", and "-15000"
			// gives "-1". Non-numeric text throws.
			int num = (int) temp;
			str = num + "";
		}
		return str;
	}


}
