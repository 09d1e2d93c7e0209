/*
 * Loads a bank logo bitmap for a card id. A JSON text asset maps each id to a resource path, and
 * that path is opened with Class.getResourceAsStream and decoded. The normal and white logo pairs
 * differ only in which asset file they read.
 */
package com.peldetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/** 
 *  @Description: AssetsUtil
 */

public class AssetsUtil {
	/**
	 * @Title: getBankLogoFromAssets
	 * @Description: 根据assets中的json文件加载银行logo
	 * @param con, cardId
	 * @return Bitmap
	 * @throws Exception
	 */
	public static Bitmap getBankLogoFromAssets(Context con, String cardId) throws Exception {
		String path = "";
		Bitmap bm = null;

		// The asset is read again on every call. An id absent from the JSON makes getString throw
		// a JSONException to the caller, and an empty asset leaves path empty, so null is
		// returned.
		String pathList = getList(con);
		if (!(pathList == null || "".equals(pathList))) {
			JSONObject json = new JSONObject(pathList);
			path = json.getString(cardId);
		}

		if (!"".equals(path)) {
			// The path is looked up as a classpath resource relative to the Context's class, not
			// as an asset name.
			InputStream in = con.getClass().getResourceAsStream(path);
			bm = BitmapFactory.decodeStream(in);
			// getResourceAsStream yields null when nothing is found at the path, hence the check
			// before closing.
			if (in != null) {
				in.close();
			}
		}
		return bm;
	}

	/**
	 * @Title: getList
	 * @Description: 从assets的json文件中获取数据
	 * @throws Exception
	 * @return String
	 */
	private static String getList(Context con) throws Exception {
		// 从Assets中得到输入流
		String fileName = "banklogojson.txt";
		// Lines are joined with no separator. The JSON still parses because line breaks between
		// tokens are only whitespace.
		InputStreamReader inputReader = new InputStreamReader(con.getResources().getAssets().open(fileName), "UTF-8");
		BufferedReader bufReader = new BufferedReader(inputReader);

		String Result = "";
		String line = "";
		while ((line = bufReader.readLine()) != null)
			Result += line;
		bufReader.close();

		// 返回字符串
		return Result;
	}
	
	/**
	 * @Title: getBankWhiteLogoFromAssets
	 * @Description: 根据assets中的json文件加载银行白色logo
	 * @param con, cardId
	 * @return Bitmap
	 * @throws Exception
	 */
	public static Bitmap getBankWhiteLogoFromAssets(Context con, String cardId) throws Exception {
		String path = "";
		Bitmap bm = null;
		
		String pathList = getWhiteList(con);
		if(!(pathList == null || "".equals(pathList))){
			JSONObject json = new JSONObject(pathList);
			// Same lookup as the normal logo, against the white-logo map.
			path = json.getString(cardId);
		}
		
		if (!"".equals(path)) {
			InputStream in = con.getClass().getResourceAsStream(path);
			bm = BitmapFactory.decodeStream(in);
			if (in != null) {
				in.close();
			}
		}
		return bm;
	}

	/**
	 * @Title: getWhiteList
	 * @Description: 从assets的json文件中获取数据
	 * @throws Exception
	 * @return String
	 */
	private static String getWhiteList(Context con)  throws Exception {
		// 从Assets中得到输入流
		String fileName = "bankwhitelogojson.txt";
		// Same reading as getList, from the white-logo asset.
		InputStreamReader inputReader = new InputStreamReader(con.getResources().getAssets().open(fileName), "UTF-8");
		BufferedReader bufReader = new BufferedReader(inputReader);

		String Result = "";
		String line = "";
		while ((line = bufReader.readLine()) != null)
			Result += line;
		bufReader.close();

		// 返回字符串
		return Result;
	}
}
