/*
 * Carries three amounts for held assets as strings: a total, the principal and the earnings.
 * Nothing checks that the total equals principal plus earnings, so callers fill and format each
 * value themselves.
 */
package com.peldetra.model;

/**
 * 持有中的资产
 * 
 */
public class ChiyouAssetsEntity {

	// 持有中的总金额
	private	String chiyouSumMoney;
	// 持有本金
	private String principalMoney;
	// 收益
	private String earnMoney;

	public String getChiyouSumMoney() {
		return chiyouSumMoney;
	}

	public void setChiyouSumMoney(String chiyouSumMoney) {
		this.chiyouSumMoney = chiyouSumMoney;
	}

	public String getPrincipalMoney() {
		return principalMoney;
	}

	public void setPrincipalMoney(String principalMoney) {
		this.principalMoney = principalMoney;
	}

	public String getEarnMoney() {
		return earnMoney;
	}

	public void setEarnMoney(String earnMoney) {
		this.earnMoney = earnMoney;
	}

}
