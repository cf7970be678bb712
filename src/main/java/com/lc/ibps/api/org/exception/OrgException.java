/*
 * Unchecked exception with no declared constructors, so it carries no message or cause.
 */
package com.lc.ibps.api.org.exception;

/**
 * 组织异常（非受检）。
 */
public class OrgException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
