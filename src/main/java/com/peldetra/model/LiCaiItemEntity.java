/*
 * Represents one entry of the wealth-management product list: a tenderId plus company, product,
 * term, expected annual yield and amount fields. The term is split into timeNumber and timeText
 * and the yield is a string, while the amount and the financed percentage are doubles.
 */
package com.peldetra.model;

/**
 * 理财列表中的一个条目
 * 
 */
public class LiCaiItemEntity {

	private int tenderId;// 标的id
	private String companyName;
	private String productName;
	private String timeNumber;
	private String timeText;
	private String yuqiNianhua;
	/**
	 * Held as a double, unlike the string amounts in LicaiDetailEntity, so any arithmetic or
	 * formatting works on the binary value and can show floating-point rounding.
	 */
	private double moneyNumber;
	private double yiRongziPer;//已融资百分比
	
	public double getYiRongziPer() {
		return yiRongziPer;
	}

	public void setYiRongziPer(double yiRongziPer) {
		this.yiRongziPer = yiRongziPer;
	}

	public double getMoneyNumber() {
		return moneyNumber;
	}

	public void setMoneyNumber(double moneyNumber) {
		this.moneyNumber = moneyNumber;
	}

	public int getTenderId() {
		return tenderId;
	}

	public void setTenderId(int tenderId) {
		this.tenderId = tenderId;
	}

	public String getYuqiNianhua() {
		return yuqiNianhua;
	}

	public void setYuqiNianhua(String yuqiNianhua) {
		this.yuqiNianhua = yuqiNianhua;
	}

	public String getTimeNumber() {
		return timeNumber;
	}

	public void setTimeNumber(String timeNumber) {
		this.timeNumber = timeNumber;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}
