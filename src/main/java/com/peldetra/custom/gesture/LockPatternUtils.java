package com.peldetra.custom.gesture;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldetra.model.MD5;

import java.util.List;

/**
 * 手势密码的保存、校验与清除：只存图案的MD5
 */
public class LockPatternUtils {
	private static final String PREFS_NAME = "gesture";
	private static final String KEY_PATTERN = "pattern";
	private SharedPreferences sp;

	public LockPatternUtils(Context context) {
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 是否已设置手势密码 */
	public boolean savedPatternExists() {
		return sp.contains(KEY_PATTERN);
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		sp.edit().putString(KEY_PATTERN, patternToHash(pattern)).commit();
	}

	/** 图案是否与保存的一致 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		return patternToHash(pattern).equals(sp.getString(KEY_PATTERN, null));
	}

	/** 关闭手势密码 */
	public void clearLock() {
		sp.edit().remove(KEY_PATTERN).commit();
	}

	// 按点的序号(0-8)连成串再取MD5
	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return MD5.toMD5(sb.toString());
	}
}
