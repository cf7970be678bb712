/*
 * Builds Redis keys by joining the parts with colons, e.g. ("token", "abc") gives token:abc.
 */
package com.lc.ibps.cloud.redis.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class AppConfig {
	/**
	 * 由各部分组成Redis键，以冒号分隔。
	 */
	public String getRedisKey(String... parts) {
		return String.join(":", parts);
	}
}
