package com.peldetra.llpay;

import com.peldetra.model.MD5;

/**
 * 支付订单的MD5签名
 */
public class Md5Algorithm {
	private static Md5Algorithm instance = new Md5Algorithm();

	public static Md5Algorithm getInstance() {
		return instance;
	}

	/**
	 * 内容加上"&key=密钥"后的MD5(32位小写)
	 */
	public String sign(String content, String key) {
		return MD5.toMD5(content + "&key=" + key);
	}
}
