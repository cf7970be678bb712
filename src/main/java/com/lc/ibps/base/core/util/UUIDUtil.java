/*
 * Returns a random UUID as 32 hex characters without hyphens, via Hutool.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.IdUtil;

public class UUIDUtil {
	/**
	 * 32位无横线的UUID。
	 */
	public static String uuid() {
		return IdUtil.fastSimpleUUID();
	}
}
