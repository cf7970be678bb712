/*
 * Binds the token properties: a remind value, plus one Grant each for authorization code, password
 * and client, each holding a single flag.
 */
package com.lc.ibps.cloud.oauth.server.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("token")
public class TokenConfig {
	// 单点登录时登录键列表的保留秒数
	private Integer remind;

	/**
	 * Final and pre-built, so Spring binds token.authorization-code.single into this instance
	 * through the getter; password and client bind the same way.
	 */
	private final Grant authorizationCode = new Grant();

	private final Grant password = new Grant();

	private final Grant client = new Grant();

	public Integer getRemind() {
		return remind;
	}

	public void setRemind(Integer remind) {
		this.remind = remind;
	}

	public Grant getAuthorizationCode() {
		return authorizationCode;
	}

	public Grant getPassword() {
		return password;
	}

	public Grant getClient() {
		return client;
	}

	/**
	 * 授权方式的配置。
	 */
	public static class Grant {
		// 是否单点登录（同一账号只保留一次登录的令牌）
		private boolean single;

		public boolean isSingle() {
			return single;
		}

		public void setSingle(boolean single) {
			this.single = single;
		}
	}
}
