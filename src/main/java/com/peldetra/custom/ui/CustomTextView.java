package com.peldetra.custom.ui;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 网址可点击的TextView
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示文字，其中的网址可点击打开 */
	public void setLinketext(Context context, String text) {
		setText(text);
		Linkify.addLinks(this, Linkify.WEB_URLS);
	}
}
