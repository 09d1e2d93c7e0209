/*
 * Stand-in for the bank payment service's client (MobileSecurePayer of the bank-card
 * payment SDK), a billing service that can't be had here. It pays nothing: it answers
 * unpaid through the handler, unless a test has called setPaid(true).
 */
package com.peldetra.llpay;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {
	// 只有测试可设为已支付，应用从不调用
	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * 提交订单，结果以json文本(ret_code, ret_msg, result_pay)异步发回handler
	 */
	public void pay(String content, Handler handler, int what, Activity activity, boolean isTest) {
		JSONObject result = new JSONObject();
		try {
			if (paid) {
				result.put("ret_code", "0000");
				result.put("ret_msg", "交易成功");
				result.put("result_pay", "SUCCESS");
			} else {
				result.put("ret_code", "9999");
				result.put("ret_msg", "银行卡支付服务不可用，未支付");
				result.put("result_pay", "FAILURE");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.obtainMessage(what, result.toString()).sendToTarget();
	}
}
