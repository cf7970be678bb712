/*
 * Exposes Spring's Environment through a static getter; Spring hands it over once via
 * setEnvironment, and getProperty throws NullPointerException if called before that.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 应用工具类，读取Spring环境中的配置。
 */
@Component
public class AppUtil implements EnvironmentAware {
	private static Environment environment;

	@Override
	public void setEnvironment(Environment environment) {
		AppUtil.environment = environment;
	}

	public static String getProperty(String key, String defaultValue) {
		return environment.getProperty(key, defaultValue);
	}
}
