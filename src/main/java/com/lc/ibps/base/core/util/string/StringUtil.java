package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

/**
 * 字符串工具类（isEmpty、isBlank、isNotBlank 等由 hutool 提供）。
 */
public class StringUtil extends StrUtil {
}
