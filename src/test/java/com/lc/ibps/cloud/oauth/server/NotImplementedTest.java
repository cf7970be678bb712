/*
 * Checks that endpoints with no implementation answer the NOT_IMPLEMENTED_REQUEST state: POST
 * paths get an empty map as body, GET paths an empty Authorization header.
 */
package com.lc.ibps.cloud.oauth.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.api.base.constants.StateEnum;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

class NotImplementedTest extends ServerTest {
	@Test
	void pathsAnswerNotImplemented() {
		for (String path : new String[] { "/reg/changePassword", "/reg/register", "/reg/resetPasswd", "/reg/sendSms?mobile=13800138000&forget=false",
				"/token/switchUser", "/token/exitSwitchUser", "/user/login", "/user/unlock" }) {
			assertEquals(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode(), post(path, Map.of()).get("state"), path);
		}
		for (String path : new String[] { "/reg/open", "/reg/get?mobile=13800138000", "/user/captcha?requestId=1" }) {
			assertEquals(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode(), get(path, "").get("state"), path);
		}
		// /authorize answers the same state but echoes the posted body back under variables.
		Map<String, Object> authorized = post("/authorize", Map.of("state", "xyz"));
		assertEquals(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode(), authorized.get("state"));
		assertEquals(Map.of("state", "xyz"), authorized.get("variables"));
		// A sendSms call that lacks mobile is rejected with HTTP 400 instead of a not-implemented
		// state.
		assertEquals(HttpStatus.BAD_REQUEST, rest.postForEntity("/reg/sendSms?forget=true", null, String.class).getStatusCode());
	}
}
