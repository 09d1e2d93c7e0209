/*
 * Builds an error report from an exception: the stack trace text of the exception and of each
 * nested cause, plus type "0", OS release, device model and the app's versionCode, placed in
 * AjaxParams. The collected text is then logged through LogUtil.
 */
package com.peldetra.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.peldetra.ui.activity.MyApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import net.tsz.afinal.http.AjaxParams;

/** 
 * @Description: HandleException  解析异常
 */

public class HandleException {
	
	/**
	 *  @Description: 处理异常
	 */
	public static void handleException(Exception e) {
		StringBuffer sb = new StringBuffer();
        Writer writer = new StringWriter();  // 缓存的字符串中存储StringWriter的文本
        PrintWriter printWriter = new PrintWriter(writer); // 方便输出内容
        e.printStackTrace(printWriter); // 这是异常的堆栈信息
        Throwable cause = e.getCause();
        // Walks the getCause chain until it reaches null, appending each trace to the same writer.
        while (cause != null) {
            cause.printStackTrace(printWriter); // 这是根异常的堆栈信息
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString(); // 这是异常的堆栈信息
        sb.append(result);
        // Reads the package manager through the MyApplication instance, which must already exist.
        PackageManager pm = MyApplication.getInstenc().getPackageManager();
        AjaxParams params = new AjaxParams();
        params.put("type", "0");
        params.put("osVer", Build.VERSION.RELEASE);
        params.put("mobType", Build.MODEL);
        try {
			PackageInfo pi = pm.getPackageInfo(MyApplication.getInstenc().getPackageName(), PackageManager.GET_ACTIVITIES);
			String versionCode = pi.versionCode + "";
			params.put("appVer", versionCode);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
        params.put("content", sb.toString());
        LogUtil.i("=============异常=================" + sb.toString());
	}
}
