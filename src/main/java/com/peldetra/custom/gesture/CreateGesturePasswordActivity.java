package com.peldetra.custom.gesture;

import android.os.Bundle;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.ui.activity.MyApplication;
import com.peldetra.ui.activity.R;

import java.util.List;

/**
 * 设置手势密码：至少连接4个点，再画一次确认后保存并关闭
 */
public class CreateGesturePasswordActivity extends BaseActivity implements
		LockPatternView.OnPatternListener {
	// 最少连接的点数
	private static final int MIN_CELLS = 4;
	private TextView headerTv;
	private LockPatternView lockPatternView;
	// 第一次画的图案，为空表示还在第一步
	private List<LockPatternView.Cell> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_gesturepassword_create);
		headerTv = (TextView) findViewById(R.id.gesturepwd_create_text);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		lockPatternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (firstPattern == null) {
			if (pattern.size() < MIN_CELLS) {
				headerTv.setText(R.string.lockpattern_recording_incorrect_too_short);
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				return;
			}
			firstPattern = pattern;
			headerTv.setText(R.string.lockpattern_need_to_confirm);
			lockPatternView.clearPattern();
		} else if (firstPattern.equals(pattern)) {
			MyApplication.getInstenc().getLockPatternUtils().saveLockPattern(pattern);
			showLongToast(getString(R.string.lockpattern_pattern_confirmed_header));
			finish();
		} else {
			headerTv.setText(R.string.lockpattern_need_to_unlock_wrong);
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		}
	}
}
