package com.lc.ibps.base.core.util.string;

import cn.hutool.core.lang.Validator;

/**
 * 字符串校验（isMobile 等由 hutool 提供）。
 */
public class StringValidator extends Validator {
}
