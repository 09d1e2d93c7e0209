/*
 * Holds the values shown on the personal account screen: phone number, yesterday's and cumulative
 * earnings, total assets, the total held and the account balance. Each is a string passed through
 * unchanged, so any formatting or arithmetic happens where the values are produced or shown.
 */
package com.peldetra.model;

/**
 * 我的界面返回信息
 * 
 */
public class MineEntity {

	private String phoneNumber;
	private String shouyiYesterday;// 昨日收益
	private String shouyiLeiji;// 累计收益
	private String zichanZoneE;// 资产总额
	/**
	 * Described the same way as chiyouSumMoney in ChiyouAssetsEntity, but nothing here keeps the
	 * two in step.
	 */
	private String chiyouMoney;// 持有中的总金额
	private String accountYuE;// 账户余额

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getShouyiYesterday() {
		return shouyiYesterday;
	}

	public void setShouyiYesterday(String shouyiYesterday) {
		this.shouyiYesterday = shouyiYesterday;
	}

	public String getShouyiLeiji() {
		return shouyiLeiji;
	}

	public void setShouyiLeiji(String shouyiLeiji) {
		this.shouyiLeiji = shouyiLeiji;
	}

	public String getZichanZoneE() {
		return zichanZoneE;
	}

	public void setZichanZoneE(String zichanZoneE) {
		this.zichanZoneE = zichanZoneE;
	}

	public String getChiyouMoney() {
		return chiyouMoney;
	}

	public void setChiyouMoney(String chiyouMoney) {
		this.chiyouMoney = chiyouMoney;
	}

	public String getAccountYuE() {
		return accountYuE;
	}

	public void setAccountYuE(String accountYuE) {
		this.accountYuE = accountYuE;
	}

}
