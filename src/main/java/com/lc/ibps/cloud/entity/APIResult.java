/*
 * Generic response envelope: an int state, a cause message, a typed payload and a map of extra
 * variables.
 */
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.constants.StateEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口返回结果：状态、原因、数据及附加变量。
 */
public class APIResult<T> {
	/**
	 * New results start as success (200), so callers change the state only on failure.
	 */
	private int state = StateEnum.SUCCESS.getCode();
	private String cause;
	private T data;
	/**
	 * Created eagerly and never reassigned here, so addVariable needs no null check.
	 */
	private Map<String, Object> variables = new HashMap<String, Object>();

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	/**
	 * put replaces the value of a key that is already present.
	 */
	public void addVariable(String key, Object value) {
		variables.put(key, value);
	}
}
