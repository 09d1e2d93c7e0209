/*
 * Keeps at most one loading dialog in a static field: show first dismisses any previous dialog,
 * then builds and shows a new one on the given activity.
 */
package com.peldetra.util;

import android.app.Activity;
import android.app.Dialog;

import com.peldetra.ui.activity.R;

/**
 * 加载中对话框，同一时间只显示一个
 */
public class LoadingDialogUtil {
	private static Dialog dialog;

	public static void show(Activity activity) {
		dismiss();
		dialog = new Dialog(activity, R.style.Dialog_bocop);
		dialog.setContentView(R.layout.activity_custom_loding_dialog_layout);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The field is nulled even when the dialog was already hidden, so a second dismiss
			// does nothing and the old dialog is not held.
			dialog = null;
		}
	}
}
