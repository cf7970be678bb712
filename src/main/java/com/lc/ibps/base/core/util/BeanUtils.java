/*
 * Thin wrappers over Hutool's emptiness check and Spring's property copy.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

/**
 * Bean工具类。
 */
public class BeanUtils {
	/**
	 * 是否为空：null、空字符串、空集合、空Map或空数组。
	 */
	public static boolean isEmpty(Object o) {
		return ObjectUtil.isEmpty(o);
	}

	/**
	 * 复制属性，注意参数顺序：目标在前，源在后。
	 */
	public static void copyProperties(Object dest, Object orig) {
		// Spring takes the source first, so the arguments are swapped here.
		org.springframework.beans.BeanUtils.copyProperties(orig, dest);
	}
}
