package com.peldetra.adver;

import java.util.List;

public class ListUtils {

	/** 列表的长度，null 为 0 */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
