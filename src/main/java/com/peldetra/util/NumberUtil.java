/*
 * Compares and subtracts doubles through BigDecimal.valueOf, which works from each double's
 * shortest decimal text, so 0.3 - 0.1 yields 0.2 rather than 0.19999999999999998.
 */
package com.peldetra.util;

import java.math.BigDecimal;

/**
 * 金额的比较与相减，不受二进制舍入误差影响
 */
public class NumberUtil {

	/**
	 * 第一个数小于、等于、大于第二个数时分别返回负数、0、正数
	 */
	public static int firstCompareSecond(double first, double second) {
		// compareTo ignores scale, so 1.0 and 1 compare as equal.
		return BigDecimal.valueOf(first).compareTo(BigDecimal.valueOf(second));
	}

	/**
	 * 第一个数减去第二个数，如 0.3 - 0.1 得 0.2
	 */
	public static double firstSubSecond(double first, double second) {
		return BigDecimal.valueOf(first).subtract(BigDecimal.valueOf(second)).doubleValue();
	}
}
