CREATE TABLE IF NOT EXISTS ibps_party_user (
	id VARCHAR(64) PRIMARY KEY,
	account VARCHAR(64) NOT NULL UNIQUE,
	password VARCHAR(128),
	data_check VARCHAR(128)
);

-- 人员ID与用户ID相同
CREATE TABLE IF NOT EXISTS ibps_party_employee (
	id VARCHAR(64) PRIMARY KEY,
	group_id VARCHAR(64),
	positions VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS ibps_party_org (
	id VARCHAR(64) PRIMARY KEY,
	name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS ibps_party_position (
	id VARCHAR(64) PRIMARY KEY,
	name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS ibps_party_user_position (
	user_id VARCHAR(64),
	position_id VARCHAR(64),
	is_main_post BOOLEAN DEFAULT FALSE,
	PRIMARY KEY (user_id, position_id)
);

CREATE TABLE IF NOT EXISTS ibps_party_role (
	id VARCHAR(64) PRIMARY KEY,
	name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS ibps_party_user_role (
	user_id VARCHAR(64),
	role_id VARCHAR(64),
	PRIMARY KEY (user_id, role_id)
);

CREATE TABLE IF NOT EXISTS ibps_tenant_user (
	tenant_id VARCHAR(64),
	account VARCHAR(64),
	PRIMARY KEY (tenant_id, account)
);

CREATE TABLE IF NOT EXISTS ibps_reg_data (
	id VARCHAR(64) PRIMARY KEY,
	mobile VARCHAR(32) NOT NULL UNIQUE,
	password VARCHAR(128)
);
