/*
 * Reads a user's roles by joining the role table with the user-role link table through JDBC.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DefaultPartyRoleRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 用户的角色。
	 */
	public List<DefaultPartyRolePo> findUserRolesByUserId(String userId) {
		// BeanPropertyRowMapper fills id and name; ordering by role ID keeps the result order
		// stable, and an unknown user gives an empty list, not null.
		return jdbcTemplate.query("SELECT r.id, r.name FROM ibps_party_role r JOIN ibps_party_user_role ur ON ur.role_id = r.id"
				+ " WHERE ur.user_id = ? ORDER BY r.id", new BeanPropertyRowMapper<>(DefaultPartyRolePo.class), userId);
	}
}
