package com.peldetra.llpay;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 支付订单的组装与解析
 */
public class BaseHelper {

	/**
	 * 对象转json字符串
	 */
	public static String toJSONString(Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * 待签名的字符串：非空字段(除sign)按名称排序，k=v&k=v
	 */
	public static String sortParam(PayOrder order) {
		Map<String, String> map = new TreeMap<String, String>();
		try {
			for (Field field : PayOrder.class.getDeclaredFields()) {
				field.setAccessible(true);
				Object value = field.get(order);
				if (!"sign".equals(field.getName()) && value != null && !"".equals(value)) {
					map.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * 字符串转JSONObject，不是json时返回空对象
	 */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
