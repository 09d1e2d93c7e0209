package com.peldetra.base;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Shared by BaseActivity and BaseFragment; the send methods report through loadSuccess and
 * loadError unless a callback is passed.
 */
public interface BaseMethord {

	int TIME_OUT = 5000;

	/**
	 * 网络连接状态为不可用时的处理
	 */
	void NetError();

	/**
	 * 网络GET请求
	 * 
	 * @param netUrl
	 */
	void sendGet(String netUrl);

	/**
	 * 网络GET请求
	 * 
	 * @param netUrl
	 * @param params
	 */
	void sendGet(String netUrl, AjaxParams params);

	/**
	 * 网络POST请求
	 * 
	 * @param netUrl
	 * @param params
	 */
	void sendPost(String netUrl, AjaxParams params);

	/**
	 * 网络POST请求
	 * 
	 * @param netUrl
	 * @param params
	 * @param callBack
	 */
	void sendPost(String netUrl, AjaxParams params,
			AjaxCallBack<? extends Object> callBack);

	/**
	 * 网络访问失败
	 * 
	 * @param strError
	 *            错误信息
	 */
	void loadError(String strError);

	/**
	 * 网络访问成功
	 * 
	 * @param object
	 *            返回数据
	 */
	void loadSuccess(Object object);

}
