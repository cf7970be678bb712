/*
 * Adds one alias to Hutool's ExceptionUtil that returns the root cause's message.
 */
package com.lc.ibps.base.core.util;

public class ExceptionUtil extends cn.hutool.core.exceptions.ExceptionUtil {
	/**
	 * 分析异常的根本原因。
	 */
	public static String analysisCause(Throwable e) {
		return getRootCauseMessage(e);
	}
}
