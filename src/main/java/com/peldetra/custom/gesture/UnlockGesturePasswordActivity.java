package com.peldetra.custom.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.ui.activity.MyApplication;
import com.peldetra.ui.activity.R;
import com.peldetra.util.FinalContact;

import java.util.List;

/**
 * 手势解锁：启动时解锁进入首页；从账户中心来时，解锁后关闭手势密码(isFromOFF)或重新设置
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements
		LockPatternView.OnPatternListener {
	private TextView failTipTv;
	private LockPatternView lockPatternView;
	private boolean isFromAccountCenter;
	private boolean isFromOFF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_gesturepassword_unlock);
		isFromAccountCenter = getIntent().getBooleanExtra("isFromAccountCenter", false);
		isFromOFF = getIntent().getBooleanExtra("isFromOFF", false);
		failTipTv = (TextView) findViewById(R.id.gesturepwd_unlock_failtip);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		LockPatternUtils lockPatternUtils = MyApplication.getInstenc().getLockPatternUtils();
		if (!lockPatternUtils.checkPattern(pattern)) {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			failTipTv.setVisibility(View.VISIBLE);
			return;
		}
		if (!isFromAccountCenter) {
			// 启动时解锁，进入首页
			startActivity(new Intent(FinalContact.ACTION_ACTIVITY_IHomeTabActivity));
		} else if (isFromOFF) {
			// 关闭手势密码
			lockPatternUtils.clearLock();
		} else {
			// 修改手势密码
			startActivity(new Intent(FinalContact.ACTION_ACTIVITY_ICreateGesturePasswordActivity));
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
}
