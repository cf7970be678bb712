package com.lc.ibps.api.tenant.service;

/**
 * 租户查询服务。
 */
public interface ITenantQueryService {
	/**
	 * 账号的租户ID，没有时返回null。
	 */
	String getTenantIdByAccount(String account);

	/**
	 * 账号的所有租户ID，以逗号分隔，没有时返回null。
	 */
	String getTenantIdsByAccount(String account);
}
