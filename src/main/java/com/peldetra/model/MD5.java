/*
 * Builds the form fields of a request to the server, in one of two ways. The unsigned form passes
 * each map value through as its string form. The signed form packs the whole map as JSON with a
 * timestamp and the stored key, plus an MD5 signature over the URL, those three values and the
 * stored password. toMD5 gives the lowercase hex digest the signature uses.
 */
package com.peldetra.model;

import com.alibaba.fastjson.JSON;
import com.peldetra.ui.activity.MyApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 请求参数的组装与签名
 */
public class MD5 {

	/**
	 * 32位小写MD5
	 */
	public static String toMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps each byte in 0..255 and %02x pads it to two digits, so the 16
				// digest bytes always give 32 characters; e.g. 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 不签名的请求：参数原样作为表单字段
	 */
	public AjaxParams putParParams(Map<String, ?> map) {
		AjaxParams params = new AjaxParams();
		for (Map.Entry<String, ?> e : map.entrySet()) {
			// String.valueOf turns a null value into the text null rather than failing.
			params.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return params;
	}

	/**
	 * 签名的请求：d 为参数的json，t 为时间，k 为公钥，sig = MD5(url + d + t + k + 密码)
	 */
	public AjaxParams putParParams(Map<String, ?> map, String url)
			throws UnsupportedEncodingException {
		User user = new User(MyApplication.getInstenc());
		String d = JSON.toJSONString(map);
		// Whole seconds since 1970, as decimal text; the same t string goes into both the fields
		// and the signature.
		String t = System.currentTimeMillis() / 1000 + "";
		String k = user.getPublicKey();
		AjaxParams params = new AjaxParams();
		params.put("d", d);
		params.put("t", t);
		params.put("k", k);
		// The order url, d, t, k, password is part of the signature; the password is hashed in but
		// is not one of the sent fields.
		params.put("sig", toMD5(url + d + t + k + user.getPassword()));
		return params;
	}
}
