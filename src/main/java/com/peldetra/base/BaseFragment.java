/*
 * Mirrors the activity base for fragments. onAttach creates a FinalHttp client and an MD5 helper.
 * The BaseMethord GET and POST calls send results to loadSuccess, which is empty for subclasses to
 * override, and to loadError, which shows a long toast. The four-argument sendPost hands the
 * caller's own callback straight to the client. Unlike the activity base, it does not touch the
 * activity stack or the foreground flag. The send methods need onAttach to have run first, because
 * finalHttp starts out null.
 */
package com.peldetra.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.peldetra.model.MD5;
import com.peldetra.ui.activity.MyApplication;
import com.peldetra.util.FinalContact;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class BaseFragment extends Fragment implements BaseMethord,
	View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private FinalHttp finalHttp;
    private MD5 md5;

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	// Both objects are created anew on every attach, so a fragment attached again gets a fresh
	// client and helper.
	finalHttp = new FinalHttp();
	md5 = new MD5();
    }

    /**
     * 获取MD5实例
     * 
     * @return
     */
    public MD5 getMD5() {
	// Before onAttach this returns a new, unstored MD5 on each call.
	return md5 != null ? md5 : new MD5();
    }

    /**
     * 获取网络操作对象
     * 
     * @return
     */
    public FinalHttp getFinalHttpInstance() {
	return finalHttp;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
    }
    
    @Override
    public void onClick(View view) {
	
    }

    @Override
    public void NetError() {
	
    }
    
    @Override
    public void sendGet(String netUrl) {
	finalHttp.get(netUrl, new AjaxCallBack<Object>(){
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		// A null message skips the toast, but the library's onFailure still runs.
		if (strMsg != null) {
		    loadError(strMsg);
		}
		super.onFailure(t, errorNo, strMsg);
	    };

	    @Override
	    public void onSuccess(Object obj) {
		super.onSuccess(obj);
		loadSuccess(obj);
	    };
	});
    }
    
    @Override
    public void sendGet(String netUrl, AjaxParams params) {
	finalHttp.get(netUrl, params, new AjaxCallBack<Object>() {
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		if (strMsg != null) {
		    loadError(strMsg);
		}
		super.onFailure(t, errorNo, strMsg);
	    };

	    @Override
	    public void onSuccess(Object obj) {
		super.onSuccess(obj);
		loadSuccess(obj);
	    };
	});
    }
    
    @Override
    public void sendPost(String netUrl, AjaxParams params) {
	finalHttp.post(netUrl, params, new AjaxCallBack<Object>() {
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		// errorNo 0 is shown as a timeout; other failures show their message.
		switch (errorNo) {
		case 0:
		    loadError(FinalContact.NET_BREAK_NOTICE);
		    break;
		default:
		    loadError(strMsg);
		    break;
		}
		super.onFailure(t, errorNo, strMsg);
	    };

	    @Override
	    public void onSuccess(Object obj) {
		super.onSuccess(obj);
		loadSuccess(obj);
	    };
	});
    }
    
    @Override
    public void sendPost(String strUrl, AjaxParams params,
	    AjaxCallBack<? extends Object> callBack) {
	// The caller's callback receives the result directly, and neither hook is called.
	finalHttp.post(strUrl, params, callBack);
    }
    
    @Override
    public void loadError(String strError) {
	showLongToast(strError);
    }
    
    @Override
    public void loadSuccess(Object object) {

    }

    /**
     * 显示一个长Toast
     * 
     * @param string
     *            文本内容
     */
    protected void showLongToast(String string) {
	// Uses the application instance instead of the host activity, so showing a toast does not
	// depend on the fragment being attached.
	Toast.makeText(MyApplication.getInstenc(), string, Toast.LENGTH_LONG)
		.show();
    }
}
