/*
 * Fixed set of API status values, each pairing an int code with a Chinese message; APIResult takes
 * SUCCESS's code as its default state.
 */
package com.lc.ibps.api.base.constants;

/**
 * 接口返回状态。
 */
public enum StateEnum {
	SUCCESS(200, "成功"),
	/**
	 * Codes 4000 to 4012 cover rejected requests, grant types, clients, tokens, accounts and login
	 * checks, while 5001 to 5003 cover server-side failures.
	 */
	ILLEGAL_REQUEST(4000, "非法请求"),
	ILLEGAL_GRANT_TYPE(4001, "不支持的授权类型"),
	ILLEGAL_CLIENT_ID_SECRET(4002, "非法的客户端ID或密钥"),
	ILLEGAL_TOKEN(4003, "非法token"),
	EXPIRED_TOKEN(4004, "token过期"),
	ILLEGAL_ACCOUNT_PASSWORD(4005, "账号或密码错误"),
	ILLEGAL_ACCOUNT_INACTIVE(4006, "账号未激活"),
	ILLEGAL_ACCOUNT_EXPIRED(4007, "账号已过期"),
	ILLEGAL_ACCOUNT_EXPIRED_CREDENTIALS(4008, "密码已过期"),
	ILLEGAL_ACCOUNT_DISABLED(4009, "账号已禁用"),
	ILLEGAL_ACCOUNT_LOCKED(4010, "账号已锁定"),
	ILLEGAL_LOGIN(4011, "登录失败"),
	ILLEGAL_VALID_CODE(4012, "验证码错误"),
	NOT_IMPLEMENTED_REQUEST(5001, "请求未实现"),
	ERROR_SYSTEM_AUTH(5002, "认证系统错误"),
	ERROR_ORG(5003, "组织系统错误");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
