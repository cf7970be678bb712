/*
 * Looks up one user row by account with plain JDBC.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DefaultPartyUserRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 根据账号获取用户，不存在时返回null。
	 */
	public DefaultPartyUserPo getByAccount(String account) {
		// singleResult returns null for no rows and throws IncorrectResultSizeDataAccessException
		// when two rows share the account; data_check maps onto dataCheck by name conversion.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT id, account, password, data_check FROM ibps_party_user WHERE account = ?",
				new BeanPropertyRowMapper<>(DefaultPartyUserPo.class), account));
	}
}
