-- Sample org rows: alice and bob have employees, orgs, positions and roles; carol has no employee row.
INSERT INTO ibps_party_user (id, account, password, data_check) VALUES
	('u1', 'alice', 'secret-a', 'check-a'),
	('u2', 'bob', 'secret-b', 'check-b'),
	('u3', 'carol', 'secret-c', 'check-c');
INSERT INTO ibps_party_employee (id, group_id, positions) VALUES
	('u1', 'o1', 'p1,p2'),
	('u2', 'o2', 'p3');
INSERT INTO ibps_party_org (id, name) VALUES ('o1', 'Finance'), ('o2', 'Sales');
INSERT INTO ibps_party_position (id, name) VALUES ('p1', 'Accountant'), ('p2', 'Auditor'), ('p3', 'Salesman');
INSERT INTO ibps_party_user_position (user_id, position_id, is_main_post) VALUES
	('u1', 'p1', FALSE),
	('u1', 'p2', TRUE),
	('u2', 'p3', TRUE);
INSERT INTO ibps_party_role (id, name) VALUES ('r1', 'admin'), ('r2', 'user');
INSERT INTO ibps_party_user_role (user_id, role_id) VALUES ('u1', 'r1'), ('u1', 'r2'), ('u2', 'r2');
INSERT INTO ibps_tenant_user (tenant_id, account) VALUES ('t1', 'alice'), ('t2', 'alice'), ('t2', 'bob');
INSERT INTO ibps_reg_data (id, mobile, password) VALUES ('reg1', '13800138000', 'secret-m');
