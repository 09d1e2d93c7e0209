package com.peldetra.llpay;

import java.security.MessageDigest;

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
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
