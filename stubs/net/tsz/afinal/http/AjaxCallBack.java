/*
 * Stand-in for afinal's AjaxCallBack (the afinal library is served by no registry here):
 * the answer of one request, delivered on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** The reply's text. */
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
