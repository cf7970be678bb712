/*
 * Loads one employee row by ID with plain JDBC.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PartyEmployeeRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	public PartyEmployeePo get(String id) {
		// The alias is needed because BeanPropertyRowMapper matches lowercased names, so groupid
		// matches groupID but group_id does not; gives null when no row matches.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT id, group_id AS groupID, positions FROM ibps_party_employee WHERE id = ?",
				new BeanPropertyRowMapper<>(PartyEmployeePo.class), id));
	}
}
