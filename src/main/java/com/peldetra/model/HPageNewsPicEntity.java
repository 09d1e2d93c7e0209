/*
 * Holds one home page picture: the image URL, a link URL and an integer tenderId, the same kind of
 * id that LiCaiItemEntity and LicaiDetailEntity carry. All three are plain stored values.
 */
package com.peldetra.model;

/**
 * 主页中的新闻类图片
 * 
 */
public class HPageNewsPicEntity {

	private String picUrl;
	private String linkAdUrl;
	private int tenderId;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkAdUrl() {
		return linkAdUrl;
	}

	public void setLinkAdUrl(String linkAdUrl) {
		this.linkAdUrl = linkAdUrl;
	}

	public int getTenderId() {
		return tenderId;
	}

	public void setTenderId(int tenderId) {
		this.tenderId = tenderId;
	}

}
