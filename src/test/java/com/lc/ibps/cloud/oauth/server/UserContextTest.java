/*
 * Calls /user/context with a bearer token issued for the same user and checks the user, tenant,
 * org, position and role data assembled from the H2 rows. It also covers the refusals for missing
 * employee or tenant data, register mode and bad tokens.
 */
package com.lc.ibps.cloud.oauth.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.register.constants.RegDBConstants;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

class UserContextTest extends ServerTest {
	@Autowired
	private ConfigurableEnvironment environment;

	private Map<String, Object> context(String username) {
		// Each call first logs in through the password grant, so every context request carries a
		// fresh token.
		return get("/user/context?username=" + username, "Bearer " + accessToken(username));
	}

	@Test
	void contextAnswersOrgUser() {
		Map<String, Object> data = data(context("alice"));
		Map<?, ?> user = (Map<?, ?>) data.get("user");
		assertEquals("u1", user.get("id"));
		// The password and dataCheck fields come back null in the user map.
		assertNull(user.get("password"));
		assertNull(user.get("dataCheck"));
		assertEquals("t1", data.get("tenantId"));
		// tenantIds joins all of the account's tenants with commas, while tenantId holds one of
		// them.
		assertEquals("t1,t2", data.get("tenantIds"));
		assertEquals("o1", ((Map<?, ?>) data.get("employee")).get("groupID"));
		assertEquals("Finance", ((Map<?, ?>) data.get("org")).get("name"));
		assertEquals("Auditor", ((Map<?, ?>) data.get("mainPosition")).get("name"));
		assertEquals(2, ((List<?>) data.get("positions")).size());
		assertEquals(List.of(Map.of("id", "r1", "name", "admin"), Map.of("id", "r2", "name", "user")), data.get("role"));
	}

	@Test
	void accountWithoutEmployeeOrTenantIsRefused() {
		Map<String, Object> result = context("carol");
		assertEquals(StateEnum.ILLEGAL_TOKEN.getCode(), result.get("state"));
		assertEquals("用户数据不存在", result.get("cause"));
		// addFirst gives this source top precedence, so auth.tenant=true overrides any configured
		// value until finally removes it.
		MapPropertySource tenantMode = new MapPropertySource("tenantMode", Map.of("auth.tenant", "true"));
		environment.getPropertySources().addFirst(tenantMode);
		try {
			// With tenant mode on, carol is refused for missing tenant data instead.
			assertEquals("租户数据不存在", context("carol").get("cause"));
		} finally {
			environment.getPropertySources().remove("tenantMode");
		}
	}

	@Test
	void registerModeAnswersRegisteredMobile() {
		// The static flag is set directly and reset in finally, since nothing else restores it
		// between tests.
		RegDBConstants.REGISTER_ENABLED = true;
		try {
			Map<String, Object> data = data(context("13800138000"));
			Map<?, ?> user = (Map<?, ?>) data.get("user");
			assertEquals("reg1", user.get("id"));
			assertEquals("13800138000", user.get("account"));
			assertNull(user.get("password"));
			assertNull(data.get("employee"));
		} finally {
			RegDBConstants.REGISTER_ENABLED = false;
		}
	}

	@Test
	void badTokenIsRefused() {
		assertEquals(StateEnum.ILLEGAL_TOKEN.getCode(), get("/user/context?username=alice", "Bearer AT-unknown").get("state"));
		// A Bearer header with an empty token is refused the same way as an unknown token.
		assertEquals(StateEnum.ILLEGAL_TOKEN.getCode(), get("/user/context?username=alice", "Bearer ").get("state"));
	}
}
