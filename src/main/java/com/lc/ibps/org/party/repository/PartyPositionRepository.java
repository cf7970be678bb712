/*
 * Reads a user's positions through the user-position link table, either all of them or only the
 * main one; both queries share one base SELECT.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PartyPositionRepository {
	/**
	 * Ends with the user_id condition so that callers can append either ORDER BY or a further AND
	 * clause.
	 */
	private static final String BY_USER = "SELECT p.id, p.name FROM ibps_party_position p"
			+ " JOIN ibps_party_user_position up ON up.position_id = p.id WHERE up.user_id = ?";

	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 用户的所有岗位。
	 */
	public List<PartyPositionPo> findByUserId(String userId) {
		// Sorted by position ID; a user with no positions gives an empty list.
		return jdbcTemplate.query(BY_USER + " ORDER BY p.id", new BeanPropertyRowMapper<>(PartyPositionPo.class), userId);
	}

	/**
	 * 用户的主岗，没有时返回null。
	 */
	public PartyPositionPo findMainPostByUserId(String userId) {
		// If two links are both flagged as main, singleResult throws
		// IncorrectResultSizeDataAccessException rather than choosing one.
		return DataAccessUtils.singleResult(jdbcTemplate.query(BY_USER + " AND up.is_main_post = TRUE",
				new BeanPropertyRowMapper<>(PartyPositionPo.class), userId));
	}
}
