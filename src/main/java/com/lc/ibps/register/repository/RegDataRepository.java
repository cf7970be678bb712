/*
 * Looks up a registration record by mobile number with plain JDBC.
 */
package com.lc.ibps.register.repository;

import com.lc.ibps.register.persistence.entity.RegDataPo;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RegDataRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 根据手机号获取注册数据，不存在时返回null。
	 */
	public RegDataPo getByMobile(String mobile) {
		// Only id, mobile and password are selected, so other RegDataPo properties stay unset; two
		// rows with the same mobile throw IncorrectResultSizeDataAccessException.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT id, mobile, password FROM ibps_reg_data WHERE mobile = ?",
				new BeanPropertyRowMapper<>(RegDataPo.class), mobile));
	}
}
