/*
 * Holds the balance screen's amounts as strings: account balance, reserved amount, withdrawal
 * amount and the amount already held, each stored and returned unchanged.
 */
package com.peldetra.model;

/**
 * 我的余额
 * 
 */
public class YuEEntity {

	private String yuE;// 账户余额
	private String yuyueMoney;// 预约金额
	private String tixianMoney;// 提现金额
	/**
	 * A second balance figure kept beside yuE; the two are separate strings and nothing ties one
	 * to the other.
	 */
	private String yuEhave;// 账户余额 已有多少
	public String getYuE() {
		return yuE;
	}

	public void setYuE(String yuE) {
		this.yuE = yuE;
	}

	public String getYuEhave() {
		return yuEhave;
	}

	public void setYuEhave(String yuEhave) {
		this.yuEhave = yuEhave;
	}

	public String getTixianMoney() {
		return tixianMoney;
	}

	public void setTixianMoney(String tixianMoney) {
		this.tixianMoney = tixianMoney;
	}

	public String getYuyueMoney() {
		return yuyueMoney;
	}

	public void setYuyueMoney(String yuyueMoney) {
		this.yuyueMoney = yuyueMoney;
	}

}
