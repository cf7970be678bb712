/*
 * Binds id.type from Spring configuration through the setter; the field stays null when the
 * property is absent.
 */
package com.lc.ibps.cloud.identifier.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("id")
public class IdConfig {
	// ID类型：SnowFlake 或 uuid
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
