/*
 * Resolves tenant IDs for an account from the tenant-user table, returning either the first one or
 * all of them joined.
 */
package com.lc.ibps.tenant.service;

import com.lc.ibps.api.tenant.service.ITenantQueryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 按租户与账号的关系表查询租户。
 */
@Service
public class TenantQueryService implements ITenantQueryService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public String getTenantIdByAccount(String account) {
		List<String> tenantIds = findTenantIds(account);
		// Takes the first in ascending tenant_id order, so repeated calls pick the same tenant;
		// null when the account has none.
		return tenantIds.isEmpty() ? null : tenantIds.get(0);
	}

	@Override
	public String getTenantIdsByAccount(String account) {
		List<String> tenantIds = findTenantIds(account);
		// For example, rows t2 and t1 give "t1,t2"; no rows give null rather than an empty string.
		return tenantIds.isEmpty() ? null : String.join(",", tenantIds);
	}

	private List<String> findTenantIds(String account) {
		// queryForList returns an empty list rather than null, so callers only check isEmpty.
		return jdbcTemplate.queryForList("SELECT tenant_id FROM ibps_tenant_user WHERE account = ? ORDER BY tenant_id", String.class, account);
	}
}
