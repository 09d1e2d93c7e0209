/*
 * Checks signed server responses and turns their JSON payloads into model entities and User
 * fields. parseServerJson is the gate: it compares the response's key and MD5 signature with the
 * public key and password held by User, then returns the inner data object or null. The other
 * methods map that object, or its arrays, onto entities field by field. parseUser stores the key
 * and password that the check needs, so a login has to be parsed before later responses can pass.
 * The org.json parsers throw on any missing or mistyped key and pass that exception on to their
 * callers.
 */
package com.peldetra.util;

import android.content.Context;

import com.peldetra.model.BankItemEntity;
import com.peldetra.model.ChiyouAssetsEntity;
import com.peldetra.model.HPageListItemEntity;
import com.peldetra.model.HPageNewsPicEntity;
import com.peldetra.model.LiCaiItemEntity;
import com.peldetra.model.LicaiDetailEntity;
import com.peldetra.model.MD5;
import com.peldetra.model.MineEntity;
import com.peldetra.model.TouZiRecordItemEntity;
import com.peldetra.model.User;
import com.peldetra.model.XiangmuEntity;
import com.peldetra.model.YuEEntity;
import com.peldetra.model.ZhichuShouruDetailItemEntity;
import com.peldetra.ui.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {

	/**
	 * 校验服务器返回数据的签名，通过时返回其中的数据对象，否则返回null
	 */
	public static JSONObject parseServerJson(Object object) {
		// User is built from the application context, so this check needs no Context from its
		// caller.
		User user = new User(MyApplication.getInstenc());
		try {
			// Any object whose string form is the response JSON works here; a null object throws,
			// and the catch below turns that into null.
			JSONObject json = new JSONObject(object.toString());
			// The payload stays raw text because the signature covers its exact characters; it
			// becomes an object only after it passes the check.
			String dataJsonStr = json.getString("d");
			String time = json.getString("t");
			String pk = json.getString("k");
			String sig = json.getString("sig");
			String url = json.getString("action");

			// The pieces are joined with no separators in this order: base URL, action, data,
			// time, key, password. The server must build the same string for the hashes to match.
			String expectedSig = MD5.toMD5(FinalContact.BASIC_URL + url + dataJsonStr + time
					+ pk + user.getPassword());
			LogUtil.i("action:" + FinalContact.BASIC_URL + url);
			// Both the key and the signature must match. A stale key or a wrong hash falls through
			// to null, and a null stored key throws into the catch.
			if (user.getPublicKey().equals(pk)) {
				if (expectedSig.equals(sig)) {
					return new JSONObject(dataJsonStr);
				}
			}

		} catch (Exception e) {
			// Malformed JSON, any of the five fields missing, or a null key all end in null, so
			// callers can't tell the causes apart.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads a fastjson object, whose getters return null or 0 for absent keys instead of throwing,
	 * so missing fields are stored as empty values.
	 */
	public static void parseUser(com.alibaba.fastjson.JSONObject json,
			Context context, String phoneNumber,String password) {
		User u = new User(context);
		u.setUid(json.getString("member_id"));
		u.setuType(json.getIntValue("member_type"));
		u.setPublicKey(json.getString("pkey"));
		// The phone number and password come from the caller's login input, not from the response.
		u.setLoginPhoneNumber(phoneNumber);
		u.setNickName(json.getString("nickname"));
		u.setRegistTime(json.getString("insert_time"));
		// This password is the secret that parseServerJson appends when it recomputes signatures.
		u.setPassword(password);
	}

	/**
	 * 解析个人信息
	 *
	 * @param dataObj
	 * @param context
	 * @throws Exception
	 */
	public static void parseUserCenter(JSONObject dataObj, Context context)
			throws Exception {
		// Only the real name and ID number are updated; other User fields keep whatever they held.
		User u = new User(context);
		u.setRealName(dataObj.getString("truename"));
		u.setIDNumber(dataObj.getString("cardno"));
	}

	public static List<HPageListItemEntity> parseHomePageItem(JSONArray dataObj)
			throws Exception {
		List<HPageListItemEntity> items = new ArrayList<HPageListItemEntity>();
		// An empty array gives an empty list, and item order follows the array.
		for (int i = 0; i < dataObj.length(); i++) {
			JSONObject json = dataObj.getJSONObject(i);
			HPageListItemEntity item = new HPageListItemEntity();
			item.setItemTitle(json.getString("title"));
			// org.json's getInt also accepts a numeric string; any other text throws and the whole
			// list is lost.
			item.setTypeId(json.getInt("type"));
			item.setItemDescribe(json.getString("intro"));
			items.add(item);
		}
		return items;
	}

	/**
	 * "ads": [{ "url": "", "imageUrl": "", "tender_id": ""}]
	 */
	public static ArrayList<HPageNewsPicEntity> parseHomePageAds(
			JSONArray jsonAds) throws Exception {
		ArrayList<HPageNewsPicEntity> items = new ArrayList<HPageNewsPicEntity>();
		for (int i = 0; i < jsonAds.length(); i++) {
			JSONObject json = jsonAds.getJSONObject(i);
			HPageNewsPicEntity item = new HPageNewsPicEntity();
			item.setLinkAdUrl(json.getString("url"));
			item.setPicUrl(json.getString("imageUrl"));
			// tender_id must be numeric, or getInt throws and no ad is returned.
			item.setTenderId(json.getInt("tender_id"));
			items.add(item);
		}
		return items;
	}

	/**
	 * 解析支出收入明细
	 */
	public static List<ZhichuShouruDetailItemEntity> parseZhichuShouruDetailList(
			JSONArray dataObj) throws Exception {
		List<ZhichuShouruDetailItemEntity> items = new ArrayList<ZhichuShouruDetailItemEntity>();
		for (int i = 0; i < dataObj.length(); i++) {
			JSONObject json = dataObj.getJSONObject(i);
			ZhichuShouruDetailItemEntity item = new ZhichuShouruDetailItemEntity();
			item.setId(json.getInt("detail_id"));
			item.setTime(json.getString("insert_time"));
			String money = json.getString("amount");
			// Only one leading minus is removed, so the stored amount is unsigned: "-50.00"
			// becomes "50.00". The sign is not kept anywhere in the entity.
			if (money.startsWith("-")) {
				money = money.substring(1, money.length());
			}
			item.setMoneyNumber(money);
			item.setXiangmuName(json.getString("title"));
			items.add(item);
		}
		return items;
	}

	/**
	 * 解析项目描述
	 */
	public static List<XiangmuEntity> parseXiangmuDesc(JSONArray dataObj)
			throws Exception {
		List<XiangmuEntity> items = new ArrayList<XiangmuEntity>();
		for (int i = 0; i < dataObj.length(); i++) {
			JSONObject json = dataObj.getJSONObject(i);
			XiangmuEntity entity = new XiangmuEntity();
			entity.setDescribe(json.getString("describe"));
			entity.setTitle(json.getString("title"));
			items.add(entity);
		}

		return items;
	}

	/**
	 * 解析理财的详情信息
	 *
	 * @throws Exception
	 */
	public static LicaiDetailEntity parseLicaiDeatil(JSONObject json)
			throws Exception {
		LicaiDetailEntity entity = new LicaiDetailEntity();
		// Every key below is required; one missing key throws before the entity is returned.
		entity.setTenderId(json.getInt("tender_id"));
		entity.setSumMoney(json.getString("loan_amount"));
		entity.setPercent(json.getString("percentage"));
		entity.setShengyuMoney(json.getString("leftAmount"));
		entity.setYuqiNianhua(json.getString("year_rate"));
		entity.setLimitedTime(json.getString("loan_period"));
		entity.setLowestMoney(json.getString("auto_invest_rate"));
		entity.setQiXiRi(json.getString("valueDate"));
		entity.setHuanKuanRi(json.getString("dueDate"));
		entity.setHuanKuanRemind(json.getString("refundHint"));
		entity.setTypeName(json.getString("typeName"));
		entity.setMiaoShu(json.getString("purpose"));
		entity.setPeopleNumber(json.getInt("sumUser"));
		entity.setRiskControl(json.getString("riskControl"));
		entity.setProductName(json.getString("title"));
		entity.setMoneyByTime(json.getString("buy_factor"));
		// 1=月 2=天 3=年
		int mode = json.getInt("calMode");
		if (mode == 1) {
			entity.setLimitedTimeText("个月");
		} else if (mode == 2) {
			entity.setLimitedTimeText("天");
		} else if (mode == 3) {
			entity.setLimitedTimeText("年");
		}
		return entity;
	}

	/**
	 * 解析投资记录
	 */
	public static List<TouZiRecordItemEntity> parseRecordItem(JSONArray dataObj)
			throws Exception {
		List<TouZiRecordItemEntity> items = new ArrayList<TouZiRecordItemEntity>();
		for (int i = 0; i < dataObj.length(); i++) {
			JSONObject json = dataObj.getJSONObject(i);
			TouZiRecordItemEntity item = new TouZiRecordItemEntity();
			item.setRecordId(json.getInt("order_id"));
			item.setTime(json.getString("insert_time"));
			// The amount is read as text and then parsed, so "12.5" becomes 12.5 and non-numeric
			// text throws NumberFormatException.
			item.setMoneyNumber(Double.parseDouble(json.getString("amount")));
			item.setPhoneNumber(json.getString("phone"));
			items.add(item);
		}
		return items;
	}

	/**
	 * 解析理财相关的项目列表
	 */
	public static List<LiCaiItemEntity> parseLiCaiList(JSONArray dataObj)
			throws Exception {
		List<LiCaiItemEntity> items = new ArrayList<LiCaiItemEntity>();
		for (int i = 0; i < dataObj.length(); i++) {
			JSONObject json = dataObj.getJSONObject(i);
			LiCaiItemEntity item = new LiCaiItemEntity();
			item.setTenderId(json.getInt("tender_id"));
			item.setYuqiNianhua(json.getString("year_rate"));
			item.setTimeNumber(json.getString("loan_period"));
			// Uses the same calMode-to-unit mapping as parseLicaiDeatil; any other mode leaves the
			// time text unset.
			int mode = json.getInt("calMode"); // 1=月 2=天 3=年
			if (mode == 1) {
				item.setTimeText("个月");
			} else if (mode == 2) {
				item.setTimeText("天");
			} else if (mode == 3) {
				item.setTimeText("年");
			}
			// getDouble accepts a number or a numeric string, for example "100000" becomes
			// 100000.0.
			item.setMoneyNumber(json.getDouble("loan_amount"));
			item.setYiRongziPer(json.getDouble("percentage"));
			// title goes to the company name and purpose goes to the product name.
			item.setCompanyName(json.getString("title"));
			item.setProductName(json.getString("purpose")); // 用途作为项目名称
			items.add(item);
		}
		return items;
	}

	/**
	 * 解析个人中心相关内容
	 */
	public static MineEntity parseMine(JSONObject dataObj) throws Exception {
		MineEntity entity = new MineEntity();
		// All five values stay strings exactly as sent; nothing is converted or checked.
		entity.setShouyiYesterday(dataObj.getString("yeIncome"));
		entity.setShouyiLeiji(dataObj.getString("totalIncome"));
		entity.setZichanZoneE(dataObj.getString("amount"));
		entity.setChiyouMoney(dataObj.getString("assets"));
		entity.setAccountYuE(dataObj.getString("balance"));
		return entity;
	}

	/**
	 * 解析余额对象
	 */
	public static YuEEntity parseYuE(JSONObject dataObj) throws Exception {
		YuEEntity entity = new YuEEntity();
		// Balance, available amount and the two frozen amounts are copied as strings.
		entity.setYuE(dataObj.getString("balance"));
		entity.setYuEhave(dataObj.getString("amount_available"));
		entity.setTixianMoney(dataObj.getString("extract_amount_frozen"));
		entity.setYuyueMoney(dataObj.getString("order_amount_frozen"));
		return entity;
	}

	/**
	 * 解析银行列表
	 */
	public static List<BankItemEntity> parseBankList(JSONArray dataObj)
			throws Exception {
		List<BankItemEntity> items = new ArrayList<BankItemEntity>();
		for (int i = 0; i < dataObj.length(); i++) {
			JSONObject json = dataObj.getJSONObject(i);
			BankItemEntity item = new BankItemEntity();
			item.setCardId(json.getString("bankcard_id"));
			item.setCardCode(json.getString("bank_llpaycode"));
			item.setCardNumber(json.getString("bankcard_no"));
			item.setCardName(json.getString("bank_name"));
			item.setCardExplain(json.getString("explain"));
			item.setCardLimited(json.getString("limited"));
			// Only type 3 is labelled 信用卡; every other value, unknown ones included, becomes 储蓄卡.
			int type = json.getInt("card_type");// 3、信用卡，其余为储蓄卡
			if (type == 3) {
				item.setCardStyle("信用卡");
			} else {
				item.setCardStyle("储蓄卡");
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * 解析持有资产
	 */
	public static ChiyouAssetsEntity parseChiyouAssets(JSONObject json)
			throws Exception {
		ChiyouAssetsEntity entity = new ChiyouAssetsEntity();
		// Assets, principal and earnings stay strings as sent.
		entity.setChiyouSumMoney(json.getString("assets"));
		entity.setPrincipalMoney(json.getString("principal"));
		entity.setEarnMoney(json.getString("earnings"));
		return entity;
	}

	/**
	 * 解析银行相关信息
	 */
	public static List<BankItemEntity> parseBankCardInfo(JSONObject json,
			User user) throws Exception {
		List<BankItemEntity> list = new ArrayList<BankItemEntity>();
		// The four User fields are written before llpay is read. If agreement_list is missing, the
		// exception comes after the User has already changed.
		user.setBankNumber(json.getString("card_no"));
		user.setIDNumber(json.getString("cardno"));
		user.setRealName(json.getString("truename"));
		user.setBankCardId(json.getString("bankcard_id"));
		JSONObject llpayJson = json.getJSONObject("llpay");
		JSONArray bankAry = llpayJson.getJSONArray("agreement_list");

		// Entries fill the agreement number, card number, bank code and name. Card style is left
		// unset, unlike in parseBankList.
		for (int i = 0; i < bankAry.length(); i++) {
			JSONObject bankAryObj = bankAry.getJSONObject(i);
			BankItemEntity entity = new BankItemEntity();
			entity.setCardDealNumber(bankAryObj.getString("no_agree"));
			entity.setCardNumber(bankAryObj.getString("card_no"));
			entity.setCardCode(bankAryObj.getString("bank_code"));
			entity.setCardName(bankAryObj.getString("bank_name"));
			list.add(entity);
		}
		return list;
	}

}
