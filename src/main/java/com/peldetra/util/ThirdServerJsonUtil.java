/*
 * Builds the info_order JSON from the order, tender, card and member ids plus a bind flag.
 * fastjson serialises a HashMap, so every value, isbind included, goes out as a string.
 */
package com.peldetra.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * 生成与第三方服务的数据json字段
 */
public class ThirdServerJsonUtil {

	/**
	 * 生成info_order的json数据
	 * @param order_id 订单id
	 * @param tender_id  理财的项目id
	 * @param bankcard 银行卡号
	 * @param member_id 我的id
	 * @param isbind 是否绑卡
	 */
	public static String getInfo_orderJson(String order_id,
			String tender_id, String bankcard, String member_id, int isbind) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		map.put("tender_id", tender_id);
		map.put("bankcard", bankcard);
		map.put("member_id", member_id);
		map.put("isbind", isbind + "");
		return JSON.toJSONString(map);
	}

}
