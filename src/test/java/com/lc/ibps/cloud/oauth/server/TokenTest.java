/*
 * Exercises the token endpoints end to end: password and refresh grants, verify, logout,
 * single-login mode and refused requests. It checks both the answered state codes and the Redis
 * keys kept under access.token:<token>, where a companion key ending in :0 marks the token's
 * expiry.
 */
package com.lc.ibps.cloud.oauth.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.oauth.server.config.TokenConfig;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class TokenTest extends ServerTest {
	@Autowired
	private TokenConfig tokenConfig;

	@SuppressWarnings("unchecked")
	private Map<String, Object> verify(String accessToken) {
		return rest.getForObject("/token/verify?access_token={token}", Map.class, accessToken);
	}

	/**
	 * Copies the map into a HashMap because client_id, password and refresh_token may be null,
	 * which Map.of rejects.
	 */
	private Map<String, Object> grant(String grantType, String clientId, String password, String refreshToken) {
		Map<String, Object> body = new HashMap<>(Map.of("grant_type", grantType, "client_secret", "secret", "username", "alice"));
		body.put("client_id", clientId);
		body.put("password", password);
		body.put("refresh_token", refreshToken);
		return post("/token/accessToken", body);
	}

	@Test
	void passwordGrantThenVerifyAnswersUserAndClient() {
		String accessToken = accessToken("alice");
		Map<String, Object> verified = verify(accessToken);
		assertEquals(StateEnum.SUCCESS.getCode(), verified.get("state"));
		assertEquals("alice", verified.get("data"));
		assertEquals("web", ((Map<?, ?>) verified.get("variables")).get("clientId"));
		// The cached hash for the token must hold neither the plaintext password nor the client
		// secret.
		Map<Object, Object> cached = RedisUtil.redisTemplate.opsForHash().entries("access.token:" + accessToken);
		assertFalse(cached.containsValue("pw") || cached.containsValue("secret"));
		// the expiry marker outlives the token, so that verify can answer EXPIRED_TOKEN after it
		assertTrue(RedisUtil.redisTemplate.getExpire("access.token:" + accessToken + ":0")
				> RedisUtil.redisTemplate.getExpire("access.token:" + accessToken));
	}

	@Test
	void refreshTokenGrantGivesNewTokenForSameUser() {
		Map<String, Object> first = data(passwordGrant("bob"));
		// The refresh grant sends no password, only the refresh token from the first answer.
		Map<String, Object> refreshed = data(grant("refresh_token", "web", null, (String) first.get("refresh_token")));
		assertNotEquals(first.get("access_token"), refreshed.get("access_token"));
		assertEquals("bob", verify((String) refreshed.get("access_token")).get("data"));
		assertTrue(RedisUtil.redisTemplate.hasKey("access.token:" + refreshed.get("access_token") + ":0"));
		// Refreshing again with the newly returned refresh token shows that the chain keeps
		// working past one step.
		Map<String, Object> again = data(grant("refresh_token", "web", null, (String) refreshed.get("refresh_token")));
		assertEquals("bob", verify((String) again.get("access_token")).get("data"));
	}

	@Test
	void logoutEndsOnlyThatToken() {
		String alice = accessToken("alice");
		String bob = accessToken("bob");
		// Logout takes the token as a query parameter; afterwards that token verifies to no user,
		// while another user's token still does.
		assertEquals(StateEnum.SUCCESS.getCode(), post("/user/logout?access_token=" + alice, null).get("state"));
		assertNull(verify(alice).get("data"));
		assertEquals("bob", verify(bob).get("data"));
	}

	@Test
	void singleLoginKeepsOnlyTheLatestTokenAndLogoutEndsIt() {
		// Turns single-login on in the shared TokenConfig bean and resets it in finally, so later
		// tests in the same context see the default.
		tokenConfig.getPassword().setSingle(true);
		try {
			String first = accessToken("carol");
			String second = accessToken("carol");
			// A second login for the same user makes the first token illegal rather than expired.
			assertEquals(StateEnum.ILLEGAL_TOKEN.getCode(), verify(first).get("state"));
			assertEquals("carol", verify(second).get("data"));
			post("/user/logout?access_token=" + second, null);
			assertEquals(StateEnum.ILLEGAL_TOKEN.getCode(), verify(second).get("state"));
		} finally {
			tokenConfig.getPassword().setSingle(false);
		}
	}

	@Test
	void refusedRequestsAnswerTheirStates() {
		// An empty client id, a blank password, an unsupported grant type and an empty refresh
		// token each map to a different refusal state.
		assertEquals(StateEnum.ILLEGAL_CLIENT_ID_SECRET.getCode(), grant("password", "", "pw", null).get("state"));
		assertEquals(StateEnum.ILLEGAL_ACCOUNT_PASSWORD.getCode(), grant("password", "web", " ", null).get("state"));
		assertEquals(StateEnum.ILLEGAL_GRANT_TYPE.getCode(), grant("implicit", "web", "pw", null).get("state"));
		assertEquals(StateEnum.ILLEGAL_TOKEN.getCode(), grant("refresh_token", "web", null, "").get("state"));
		// Clears any leftover key, so the hasKey check below proves that the refused refresh
		// stored nothing under a null token.
		RedisUtil.redisTemplate.delete("access.token:null");
		Map<String, Object> refused = grant("refresh_token", "web", null, "RT-not-issued");
		assertEquals(StateEnum.ILLEGAL_REQUEST.getCode(), refused.get("state"));
		assertNull(refused.get("data"));
		assertFalse(RedisUtil.redisTemplate.hasKey("access.token:null"));
		// Both verify and logout refuse an unknown token with ILLEGAL_TOKEN.
		assertEquals(StateEnum.ILLEGAL_TOKEN.getCode(), verify("AT-unknown").get("state"));
		assertEquals(StateEnum.ILLEGAL_TOKEN.getCode(), post("/user/logout?access_token=AT-unknown", null).get("state"));
	}
}
