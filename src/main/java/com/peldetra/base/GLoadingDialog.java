package com.peldetra.base;

import android.app.Dialog;
import android.content.Context;

import com.peldetra.ui.activity.R;

/**
 * 无标题的对话框，内容由调用者设置
 */
public class GLoadingDialog extends Dialog {

	public GLoadingDialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}
}
