/*
 * Describes one home page list entry by an integer type, a title, a description and an integer
 * image value, each stored and returned unchanged.
 */
package com.peldetra.model;

/**
 * 主页列表中的一个条目
 * 
 */
public class HPageListItemEntity {

	/**
	 * Defaults to 0 until set, so a stored 0 cannot be told apart from a type that was never set.
	 */
	private int typeId;// 什么类型
	private String itemTitle;
	private String itemDescribe;
	private int imageRes;

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemDescribe() {
		return itemDescribe;
	}

	public void setItemDescribe(String itemDescribe) {
		this.itemDescribe = itemDescribe;
	}

}
