/*
 * Formats Unix timestamps given in seconds as local-time strings, and parses yyyy-MM-dd text. Each
 * call creates its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.peldetra.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtils {

	/**
	 * 格式化时间 以当前时区为标准
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long date) {
		/* 用来确定获取当地时间，及其时区 */
		SimpleDateFormat localeFormat = new SimpleDateFormat("MM-dd HH:mm");
		// Multiplying by 1000 turns seconds into the milliseconds that format expects. A value
		// already in milliseconds would land far in the future.
		return localeFormat.format(date * 1000);
	}

	/**
	 * 格式化时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getHour(long date) {
		/* 用来确定获取当地时间，及其时区 */
		SimpleDateFormat localeFormat = new SimpleDateFormat("HH:mm");
		return localeFormat.format(date * 1000);
	}

	/**
	 * 格式化日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getMonth(long date) {
		/* 用来确定获取当地时间，及其时区 */
		SimpleDateFormat localeFormat = new SimpleDateFormat("MM-dd");
		return localeFormat.format(date * 1000);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getFormatData(long date) {
		/* 用来确定获取当地时间，及其时区 */
		SimpleDateFormat localeFormat = new SimpleDateFormat("yyyy-MM-dd");
		return localeFormat.format(date * 1000);
	}

	/**
	 * 将给出的日期字符串解析为Date，解析失败时返回当前时间
	 */
	public static Date dateFormat(String date) {
		Date d = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Parsing reads from the start of the string, and only ParseException is caught, so a
			// null argument still throws.
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the result is the current time, so callers can't tell bad input
			// from today.
			d = new Date(System.currentTimeMillis());
		}
		return d;
	}
}
