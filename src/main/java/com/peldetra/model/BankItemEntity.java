/*
 * Holds one bank card's details as plain string properties that are set and read through paired
 * getters and setters, with no validation or derived values. It implements Serializable so a whole
 * card record can be written and restored with Java serialization.
 */
package com.peldetra.model;

import java.io.Serializable;

/**
 * 银行卡信息
 * 
 */
public class BankItemEntity implements Serializable{

	/**
	 * Fixed at 1; changing it makes card records serialized under the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String cardId; // 卡Id
	private String cardName; // 银行名
	private String cardDealNumber; // 卡背后的那串数字
	private String cardNumber; // 卡号码 或者 是手机号
	private String cardExplain; // 卡说明 如：心相印卡
	/**
	 * Kept as free text rather than a number, so one value can describe per-transaction and
	 * per-period limits together; nothing here parses it.
	 */
	private String cardLimited; // 限额 如单笔限20000 一天或一月多少额度
	private String cardStyle; // 卡类型 消费卡或储蓄卡
	private String cardCode; // 银行代号

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardStyle() {
		return cardStyle;
	}

	public void setCardStyle(String cardStyle) {
		this.cardStyle = cardStyle;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardDealNumber() {
		return cardDealNumber;
	}

	public void setCardDealNumber(String cardDealNumber) {
		this.cardDealNumber = cardDealNumber;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardExplain() {
		return cardExplain;
	}

	public void setCardExplain(String cardExplain) {
		this.cardExplain = cardExplain;
	}

	public String getCardLimited() {
		return cardLimited;
	}

	public void setCardLimited(String cardLimited) {
		this.cardLimited = cardLimited;
	}

}
