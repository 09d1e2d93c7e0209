/*
 * Holds the full detail of one investment product: total and remaining amounts, completion
 * percent, yield, term, interest and repayment dates, minimum investment, bidder count, risk
 * controls and an order id. Apart from tenderId and peopleNumber every value is a string, so
 * amounts and dates arrive and leave already formatted, and nothing here computes or cross-checks
 * them, such as the remaining amount against the total. Being Serializable lets a whole detail
 * record be written and restored with Java serialization.
 */
package com.peldetra.model;

import java.io.Serializable;

/**
 * 理财项目详情
 * 
 */
public class LicaiDetailEntity implements Serializable {

	/**
	 * Fixed at 1; changing it makes detail records serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String productName;
	/**
	 * Shares its name and int type with tenderId in LiCaiItemEntity and HPageNewsPicEntity.
	 */
	private int tenderId;// 标的id
	private String sumMoney;// 标总金额
	private String shengyuMoney;// 剩余金额
	private String percent;// 完成百分比
	private String yuqiNianhua;// 预期年化
	/**
	 * The term is split in two: the number here and its unit in limitedTimeText, so a display
	 * joins them, for example limitedTime "3" with limitedTimeText "个月" reads as 3个月.
	 */
	private String limitedTime;// 借款期限
	private String limitedTimeText;// 借款期限单位：+个月或日
	private String qiXiRi;// 起息日
	private String huanKuanRi;// 还款日
	private String huanKuanRemind;// 还款方式提醒
	private String lowestMoney;// 起投金额
	private String typeName;// 类别名
	private String miaoShu;// 产品描述
	/**
	 * An int that stays 0 until set, so a product with no bidders looks the same as one whose
	 * count was never filled.
	 */
	private int peopleNumber;// 投标人数
	private String riskControl;// 风控措施
	private String orderId;// 订单ID
	private String moneyByTime;
	
	public String getMoneyByTime() {
		return moneyByTime;
	}

	public void setMoneyByTime(String moneyByTime) {
		this.moneyByTime = moneyByTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getLimitedTimeText() {
		return limitedTimeText;
	}

	public void setLimitedTimeText(String limitedTimeText) {
		this.limitedTimeText = limitedTimeText;
	}

	public int getTenderId() {
		return tenderId;
	}

	public void setTenderId(int tenderId) {
		this.tenderId = tenderId;
	}

	public String getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(String sumMoney) {
		this.sumMoney = sumMoney;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getShengyuMoney() {
		return shengyuMoney;
	}

	public void setShengyuMoney(String shengyuMoney) {
		this.shengyuMoney = shengyuMoney;
	}

	public String getYuqiNianhua() {
		return yuqiNianhua;
	}

	public void setYuqiNianhua(String yuqiNianhua) {
		this.yuqiNianhua = yuqiNianhua;
	}

	public String getLimitedTime() {
		return limitedTime;
	}

	public void setLimitedTime(String limitedTime) {
		this.limitedTime = limitedTime;
	}

	public String getLowestMoney() {
		return lowestMoney;
	}

	public void setLowestMoney(String lowestMoney) {
		this.lowestMoney = lowestMoney;
	}

	public String getQiXiRi() {
		return qiXiRi;
	}

	public void setQiXiRi(String qiXiRi) {
		this.qiXiRi = qiXiRi;
	}

	public String getHuanKuanRi() {
		return huanKuanRi;
	}

	public void setHuanKuanRi(String huanKuanRi) {
		this.huanKuanRi = huanKuanRi;
	}

	public String getHuanKuanRemind() {
		return huanKuanRemind;
	}

	public void setHuanKuanRemind(String huanKuanRemind) {
		this.huanKuanRemind = huanKuanRemind;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getMiaoShu() {
		return miaoShu;
	}

	public void setMiaoShu(String miaoShu) {
		this.miaoShu = miaoShu;
	}

	public int getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(int peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getRiskControl() {
		return riskControl;
	}

	public void setRiskControl(String riskControl) {
		this.riskControl = riskControl;
	}

}
