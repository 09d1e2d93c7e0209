/*
 * Plain holder for one investment record row, read and written only through its getters and
 * setters.
 */
package com.peldetra.model;

/**
 * 投资记录中的一条
 * 
 */
public class TouZiRecordItemEntity {

	private int recordId;
	// 时间，1970年以来的秒数
	private String time;
	// 金额
	private double moneyNumber;
	// 投资人手机号
	private String phoneNumber;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The amount is a double here, while the income and expense row keeps its amount as text.
	 */
	public double getMoneyNumber() {
		return moneyNumber;
	}

	public void setMoneyNumber(double moneyNumber) {
		this.moneyNumber = moneyNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
