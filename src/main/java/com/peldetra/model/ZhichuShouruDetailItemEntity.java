/*
 * Plain holder for one row of the income and expense detail, with an id, a time, an amount and a
 * project name; there is no logic beyond accessors.
 */
package com.peldetra.model;

/**
 * 收入与支出明细中的一条
 * 
 */
public class ZhichuShouruDetailItemEntity {

	private int id;
	// 时间，1970年以来的秒数
	private String time;
	// 金额
	private String moneyNumber;
	// 项目名称
	private String xiangmuName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The amount is kept as text, not a number, so no conversion or rounding happens in this
	 * class.
	 */
	public String getMoneyNumber() {
		return moneyNumber;
	}

	public void setMoneyNumber(String moneyNumber) {
		this.moneyNumber = moneyNumber;
	}

	public String getXiangmuName() {
		return xiangmuName;
	}

	public void setXiangmuName(String xiangmuName) {
		this.xiangmuName = xiangmuName;
	}

}
