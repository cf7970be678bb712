/*
 * Plain user bean; PartyUserRepository returns DefaultPartyUserPo rows through this type, and
 * RegDataToUser builds instances from registration data.
 */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 用户。
 */
public class PartyUserPo {
	private String id;
	private String account;
	private String password;
	/**
	 * Filled from data_check by BeanPropertyRowMapper's underscore-to-camel matching;
	 * RegDataToUser leaves it null.
	 */
	private String dataCheck;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDataCheck() {
		return dataCheck;
	}

	public void setDataCheck(String dataCheck) {
		this.dataCheck = dataCheck;
	}
}
