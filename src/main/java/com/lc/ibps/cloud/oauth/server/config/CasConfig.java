/*
 * Holds the cas.* settings bound by Spring Boot and builds the access-token, refresh-token and
 * profile endpoint URLs from them. Each builder joins only the first base URL with its path using
 * a single slash, so further base URLs are held but not used by these methods. hutool Assert stops
 * the call with an exception before any URL is built if the list is empty or if the first entry or
 * the path is blank.
 */
package com.lc.ibps.cloud.oauth.server.config;

import cn.hutool.core.lang.Assert;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("cas")
public class CasConfig {
	// baseurl
	private List<String> baseUrl;
	
	private String pathAccessToken;
	
	private String pathRefreshToken;
	
	private String pathProfile;
	
	public List<String> getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(List<String> baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getPathAccessToken() {
		return pathAccessToken;
	}

	public void setPathAccessToken(String pathAccessToken) {
		this.pathAccessToken = pathAccessToken;
	}

	public String getPathRefreshToken() {
		return pathRefreshToken;
	}

	public void setPathRefreshToken(String pathRefreshToken) {
		this.pathRefreshToken = pathRefreshToken;
	}

	public String getPathProfile() {
		return pathProfile;
	}

	public void setPathProfile(String pathProfile) {
		this.pathProfile = pathProfile;
	}

	public String getAccessTokenUrl() {
		Assert.notEmpty(baseUrl);
		Assert.notBlank(baseUrl.get(0));
		Assert.notBlank(pathAccessToken);
		
		// For base "srv" and path "oauth/token" the result is "srv/oauth/token"; neither part is
		// trimmed of slashes first.
		return baseUrl.get(0) + "/" + pathAccessToken;
	}
	
	public String getRefreshTokenUrl() {
		Assert.notEmpty(baseUrl);
		Assert.notBlank(baseUrl.get(0));
		Assert.notBlank(pathRefreshToken);
		
		return baseUrl.get(0) + "/" + pathRefreshToken;
	}
	
	public String getProfileUrl() {
		Assert.notEmpty(baseUrl);
		Assert.notBlank(baseUrl.get(0));
		Assert.notBlank(pathProfile);
		
		return baseUrl.get(0) + "/" + pathProfile;
	}
	
}
