/*
 * Persists the logged-in user's profile and bank-binding data in the private SharedPreferences
 * file "csuser". The constructor opens the file and a single editor. Each setter puts one key on
 * that editor and commits it at once. Each getter reads straight from the file with a default when
 * the key is absent: "" for strings, false for flags, -1 for uType and 0 for versionsignal.
 */
package com.peldetra.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 负责缓存数据的操作，如SharedPreferences操作
 * 
 */
public class User {
	private int uid;
	private int uType;// 用户类型
	private String publicKey;

	private SharedPreferences userSp;
	private SharedPreferences.Editor userEditor;

	public User(Context context) {
		this.userSp = context.getSharedPreferences("csuser", Context.MODE_PRIVATE);
		this.userEditor = this.userSp.edit();
	}

	/**
	 * Hands out the shared editor; anything put on it and not committed is written by the next
	 * commit, including the one inside any setter here.
	 */
	public SharedPreferences.Editor getUserEditor() {
		return userEditor;
	}

	public void setLoginPhoneNumber(String phoneNumber) {
		userEditor.putString("loginPhoneNumber", phoneNumber);
		// commit writes synchronously before returning, so a getter called right after sees the
		// new value.
		userEditor.commit();
	}

	public String getLoginPhoneNumber() {
		return userSp.getString("loginPhoneNumber", "");
	}

	public String getPublicKey() {
		return userSp.getString("publicKey", "");
	}

	public void setPublicKey(String publicKey) {
		userEditor.putString("publicKey", publicKey);
		userEditor.commit();
	}

	public String getPassword() {
		return userSp.getString("password", "");
	}

	public void setPassword(String password) {
		userEditor.putString("password", password);
		userEditor.commit();
	}

	public String getRegistTime() {
		return userSp.getString("registtime", "");
	}

	public void setRegistTime(String registtime) {
		// Long.parseLong throws NumberFormatException for null or non-numeric text, and then
		// nothing is stored. Otherwise the value is multiplied by 1000 before storing, so "1500"
		// becomes "1500000", and getRegistTime returns that scaled text. Inputs above
		// Long.MAX_VALUE / 1000 wrap around silently in the multiplication.
		userEditor.putString("registtime", (Long.parseLong(registtime) * 1000) + "");
		userEditor.commit();
	}

	public String getUid() {
		return userSp.getString("uid", "");
	}

	/**
	 * Stored as text, so getUid returns "" rather than a number when no id was saved.
	 */
	public void setUid(String uid) {
		userEditor.putString("uid", uid);
		userEditor.commit();
	}

	public int getuType() {
		// -1 is the default when no type has been saved, so an unset type can be told apart from a
		// stored one only as long as -1 itself is never stored.
		return userSp.getInt("uType", -1);
	}

	public void setuType(int uType) {
		userEditor.putInt("uType", uType);
		userEditor.commit();
	}

	public String getNickName() {
		return userSp.getString("nickname", "");
	}

	public void setNickName(String nickName) {
		userEditor.putString("nickname", nickName);
		userEditor.commit();
	}

	public int getVersionSignal() {
		return userSp.getInt("versionsignal", 0);
	}

	public void setVersionSignal(int versionsignal) {
		userEditor.putInt("versionsignal", versionsignal);
		userEditor.commit();
	}

	// **********绑卡****************
	public void setHadBindBankCard(boolean bindCard) {
		// Earlier stored data is found under this exact key string; renaming it makes
		// getHadBindBankCard return false for existing users.
		userEditor.putBoolean("hadBindCrad", bindCard);
		userEditor.commit();
	}

	public boolean getHadBindBankCard() {
		return userSp.getBoolean("hadBindCrad", false);
	}

	public void setRealName(String realname) {
		userEditor.putString("realName", realname);
		userEditor.commit();
	}

	public String getRealName() {
		return userSp.getString("realName", "");
	}

	public void setIDNumber(String IDnumber) {
		userEditor.putString("IDnumber", IDnumber);
		userEditor.commit();
	}

	public String getIDNumber() {
		return userSp.getString("IDnumber", "");
	}

	public void setBankNumber(String bankNumber) {
		userEditor.putString("bankNumber", bankNumber);
		userEditor.commit();
	}

	public String getBankNumber() {
		return userSp.getString("bankNumber", "");
	}

	public void setBankName(String bankName) {
		userEditor.putString("bankName", bankName);
		userEditor.commit();
	}

	public String getBankName() {
		return userSp.getString("bankName", "");
	}

	public void setBankBindPhone(String bankBindPhone) {
		userEditor.putString("bankBindPhone", bankBindPhone);
		userEditor.commit();
	}

	public String getBankBindPhone() {
		return userSp.getString("bankBindPhone", "");
	}

	public void setBankCardDealNumber(String dealNumber) {
		userEditor.putString("dealNumber", dealNumber);
		userEditor.commit();
	}

	public String getBankCardDealNumber() {
		return userSp.getString("dealNumber", "");
	}

	public void setIsDealPwd(boolean haveSet) {
		// Stored under the key "haveSet", which getIsDealPwd reads back with false as the default.
		userEditor.putBoolean("haveSet", haveSet);
		userEditor.commit();
	}

	public boolean getIsDealPwd() {
		return userSp.getBoolean("haveSet", false);
	}

	public void setBankCardId(String id) {
		userEditor.putString("bankcardid", id);
		userEditor.commit();
	}

	public String getBankCardId() {
		return userSp.getString("bankcardid", "");
	}

	public void setHomePageInfo(String info) {
		// Kept in "csuser", so it is separate from the value HomePageInfo stores under the same
		// key in "cshome".
		userEditor.putString("homepageinfo", info);
		userEditor.commit();
	}

	public String getHomePageInfo() {
		return userSp.getString("homepageinfo", "");
	}

}
