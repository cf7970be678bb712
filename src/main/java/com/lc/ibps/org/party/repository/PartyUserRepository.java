/*
 * Delegates account lookups to DefaultPartyUserRepository and returns its DefaultPartyUserPo rows
 * typed as PartyUserPo.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class PartyUserRepository {
	@Resource
	private DefaultPartyUserRepository defaultPartyUserRepository;

	/**
	 * 根据账号获取用户，与默认用户共用一个查询。
	 */
	public PartyUserPo getByAccount(String account) {
		// Null when no user has the account.
		return defaultPartyUserRepository.getByAccount(account);
	}
}
