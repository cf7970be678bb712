/*
 * Unchecked exception with no declared constructors, hence no message or cause.
 */
package com.lc.ibps.cloud.oauth.exception;

/**
 * 登录异常（非受检）。
 */
public class UnknownAccountException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
