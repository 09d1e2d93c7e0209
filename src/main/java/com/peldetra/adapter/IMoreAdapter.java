/*
 * Drives the single-row "more" settings page, where one inflated layout holds rows for the account
 * center, the service phone, update checking, the about page and the app version. getView attaches
 * a click listener to each row and fills in the installed version name. Clicks read login and
 * version state from a new User built on the stored context, then open another activity or a
 * GLoadingDialog whose buttons dismiss it. The stored context is cast to Activity for results and
 * transitions, so it must be an Activity.
 */
package com.peldetra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetra.base.GLoadingDialog;
import com.peldetra.base.adapter.IBaseAdapter;
import com.peldetra.model.User;
import com.peldetra.ui.activity.IAboutActivity;
import com.peldetra.ui.activity.IAccountCenterActivity;
import com.peldetra.ui.activity.ILoginActivity;
import com.peldetra.ui.activity.MyApplication;
import com.peldetra.ui.activity.R;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;

public class IMoreAdapter extends IBaseAdapter{
	private Handler handler;
	private Context mContex;												 // 上下对象
	private boolean isUpdateApk;											 // 是否更新
	protected boolean isBinded;
	protected AlertDialog myDialog;
	public IMoreAdapter( Context con) {
		super(con);
		mContex = con;
	}

	@Override
	public int getCount() {
		// The whole page is one list row, so getItem and getItemId carry no data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// The row is inflated only once; later binds reuse it and its cached ViewHolder, but
			// the listeners are attached again on each bind.
			convertView = View.inflate(mContex, R.layout.i_more_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder) convertView.getTag();
		}
		holder.accountCenter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断用户是否登录 
				User user = new User(mContex);
				// An empty public key counts as not logged in and opens the login screen;
				// otherwise the account center opens. Codes LOGIN_FROM_ACCOUNT_CENTER and EXIT_APP are
				// sent both as an extra and as the request code, so the host's onActivityResult can
				// tell the two returns apart.
				if(TextUtils.isEmpty(user.getPublicKey())){
					//没有登录
					Intent loginIntent = new Intent(mContex,ILoginActivity.class);
					loginIntent.putExtra("fromboot", FinalContact.LOGIN_FROM_ACCOUNT_CENTER);
					((Activity) mContex).startActivityForResult(loginIntent, FinalContact.LOGIN_FROM_ACCOUNT_CENTER);
				}else {
					Intent accountCenterIntent = new Intent(mContex,IAccountCenterActivity.class);
					accountCenterIntent.putExtra("exitapp", FinalContact.EXIT_APP);
					((Activity) mContex).startActivityForResult(accountCenterIntent, FinalContact.EXIT_APP);
					((Activity) mContex).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		//客服电话
		holder.servicePhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is declared final so the cancel and dial buttons inside its content
				// can dismiss it.
				final GLoadingDialog dialog = new GLoadingDialog(mContex);
				View view = LayoutInflater.from(mContex).inflate(R.layout.i_service_phone,null);
				dialog.setContentView(view);
				dialog.show();
				TextView describeTv = (TextView) view.findViewById(R.id.i_service_phone_describe_tv);
				describeTv.setText("4001234567");
				TextView cancelTv = (TextView) view.findViewById(R.id.i_service_phone_cancel_tv);
				cancelTv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				TextView dailTv = (TextView) view.findViewById(R.id.i_service_phone_dailnumber_tv);
				dailTv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// The dialog is dismissed before the call starts. ACTION_CALL places the
						// call directly instead of opening the dialer, and it needs the CALL_PHONE
						// permission at run time.
						dialog.dismiss();
						//拨打电话
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));  
						mContex.startActivity(intent);
					}
				});
			}
		});
		
		holder.checkUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User user = new User(mContex);
				// A version signal of 2 opens the update screen through an intent action; any
				// other value shows the already-latest dialog. FLAG_ACTIVITY_NEW_TASK lets the
				// start succeed even when the context is not an Activity.
				if(2==user.getVersionSignal()){
					Intent it = new Intent(FinalContact.ACTION_ACTIVITY_IUpdateApkActivity);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContex.startActivity(it);
				}else{
					//已经是最新的版本
					final GLoadingDialog dialog = new GLoadingDialog(mContex);
					View view = LayoutInflater.from(mContex).inflate(R.layout.i_update_apk_none_new,null);
					dialog.setContentView(view);
					dialog.show();
					TextView describeTv = (TextView) view
							.findViewById(R.id.i_update_apk_describe_tv);
					describeTv.setText("当前版本已是最新版本!");
					Button ensureBt = (Button) view.findViewById(R.id.i_update_apk_ensure_bt);
					ensureBt.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		
		holder.about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent aboutIntent = new Intent(mContex,IAboutActivity.class);
				mContex.startActivity(aboutIntent);
				((Activity) mContex).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		holder.version.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 
			}
		});
		
		/**
		 * 获取版本号
		 */
		try {
			PackageManager manager =MyApplication.getInstenc().getPackageManager();
			// Flags of 0 request only basic package details, which is enough for versionName; a
			// version name of 1.2 shows as "v1.2".
			PackageInfo info = manager.getPackageInfo(MyApplication.getInstenc().getPackageName(), 0);
			String appVersion = info.versionName; // 版本名
			holder.versionTv.setText("v"+appVersion);
		} catch (Exception e) {
			// On failure the exception is passed to HandleException, and the version text keeps
			// whatever the layout or an earlier bind set.
			HandleException.handleException(e);
		}
		return convertView;
	}
	static class ViewHolder {
		RelativeLayout accountCenter,servicePhone,checkUpdate,about,version;
		TextView versionTv;
		public ViewHolder(View convertView) {
			accountCenter = (RelativeLayout) convertView.findViewById(R.id.i_more_item_accountCenter_rl);
			checkUpdate = (RelativeLayout) convertView.findViewById(R.id.i_more_item_checkUpdate_rl);
			servicePhone = (RelativeLayout) convertView.findViewById(R.id.i_more_item_servicePhone_rl);
			about = (RelativeLayout) convertView.findViewById(R.id.i_more_item_about_rl);
			version = (RelativeLayout) convertView.findViewById(R.id.i_more_item_version_rl);
			versionTv = (TextView) convertView.findViewById(R.id.i_more_item_version_tv);
		}
	}
}
