/*
 * Maps a registration record to a new user that keeps its ID and password and uses the mobile
 * number as the account.
 */
package com.lc.ibps.cloud.oauth.helper;

import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.register.persistence.entity.RegDataPo;

public class RegDataToUser {
	/**
	 * 注册数据转为用户，手机号作账号。
	 */
	public static PartyUserPo toUser(RegDataPo regDataPo) {
		// dataCheck is left null, and a null argument throws NullPointerException.
		PartyUserPo user = new PartyUserPo();
		user.setId(regDataPo.getId());
		user.setAccount(regDataPo.getMobile());
		user.setPassword(regDataPo.getPassword());
		return user;
	}
}
