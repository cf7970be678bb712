/*
 * Exposes Spring's StringRedisTemplate through static fields so that code without injection can
 * reach Redis.
 */
package com.lc.ibps.cloud.redis.utils;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis工具类，应用启动时由Spring的Redis连接设置，键均为字符串。
 */
@Component
public class RedisUtil {
	public static RedisTemplate<String, String> redisTemplate;

	public static StringRedisTemplate redisTemplateString;

	/**
	 * Runs when Spring creates the bean; until then both fields are null, and afterwards both
	 * point to the same template.
	 */
	public RedisUtil(StringRedisTemplate stringRedisTemplate) {
		redisTemplate = stringRedisTemplate;
		redisTemplateString = stringRedisTemplate;
	}
}
