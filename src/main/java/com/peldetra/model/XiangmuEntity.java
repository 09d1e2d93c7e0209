/*
 * Plain holder of a title and its description text for one entry; there is no logic beyond getters
 * and setters.
 */
package com.peldetra.model;

/**
 * 项目描述、风控措施中的一条
 * 
 */
public class XiangmuEntity {

	// 标题
	private String title;
	// 描述
	private String describe;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

}
