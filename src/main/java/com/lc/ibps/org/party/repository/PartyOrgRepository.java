/*
 * Loads one organisation row, its ID and name, by ID.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PartyOrgRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	public PartyOrgPo get(String id) {
		// singleResult gives null for no match and throws IncorrectResultSizeDataAccessException
		// for more than one; other PartyOrgPo properties stay unset.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT id, name FROM ibps_party_org WHERE id = ?",
				new BeanPropertyRowMapper<>(PartyOrgPo.class), id));
	}
}
