/*
 * Read once at class load and left non-final, so tests can flip it.
 */
package com.lc.ibps.register.constants;

public class RegDBConstants {
	/**
	 * 注册模式开关，默认关闭，启动时 -Dregister.enabled=true 开启。
	 */
	public static boolean REGISTER_ENABLED = Boolean.getBoolean("register.enabled");
}
