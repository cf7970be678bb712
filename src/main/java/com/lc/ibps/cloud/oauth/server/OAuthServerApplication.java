/*
 * Starts the Spring Boot application, scanning all of com.lc.ibps so that components outside this
 * package, such as AppUtil, are registered.
 */
package com.lc.ibps.cloud.oauth.server;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 认证及用户中心服务启动类。
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class OAuthServerApplication {
	public static void main(String[] args) {
		SpringApplication.run(OAuthServerApplication.class, args);
	}
}
