/*
 * Employee row as read by PartyEmployeeRepository, whose query aliases group_id to groupID so it
 * fits this field.
 */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 人员：ID与用户ID相同，groupID为所属组织，positions为所属岗位。
 */
public class PartyEmployeePo {
	private String id;
	private String groupID;
	/**
	 * Kept as the single string read from the positions column; nothing here splits it.
	 */
	private String positions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getPositions() {
		return positions;
	}

	public void setPositions(String positions) {
		this.positions = positions;
	}
}
