/*
 * Carries only the state value of an authorization-code request, bound through its setter.
 */
package com.lc.ibps.cloud.oauth.entity;

/**
 * 授权码请求对象。
 */
public class AuthorizeVo {
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
