/*
 * Shows a prompt offering to set a gesture password. Confirming starts the screen named by
 * FinalContact.ACTION_ACTIVITY_ICreateGesturePasswordActivity with a fade transition and closes
 * this prompt; cancelling just closes it.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.util.FinalContact;

public class IRemindSetGestureActivity extends BaseActivity {

	private TextView desTv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, since the platform rejects it
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_remind_set_gesture);
		initViews();
	}
	
	private void initViews() {
		
		desTv = (TextView) findViewById(R.id.i_remind_set_gesture_describe_tv);
		Button ensureBt = (Button) findViewById(R.id.i_remind_set_gesture_ensure_bt);
		Button cancelBt = (Button) findViewById(R.id.i_remind_set_gesture_cancel_bt);
		ensureBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(FinalContact.ACTION_ACTIVITY_ICreateGesturePasswordActivity);
				startActivity(in);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing right after startActivity drops this prompt from the back stack, so
				// Back from the gesture screen does not return here.
				finish();
			}
		});
		cancelBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	


}
