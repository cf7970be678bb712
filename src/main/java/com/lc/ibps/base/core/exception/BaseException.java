/*
 * Unchecked exception built from either a message or a wrapped cause, so callers need not declare
 * it.
 */
package com.lc.ibps.base.core.exception;

/**
 * 平台基础异常（非受检）。
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
