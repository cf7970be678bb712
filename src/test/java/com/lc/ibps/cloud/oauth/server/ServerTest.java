package com.lc.ibps.cloud.oauth.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.RequestEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The server as it starts, on the Redis at localhost:6379, the CAS stand-in (started here on a free
 * port) and the embedded H2 with the rows of src/test/resources/data.sql.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
public abstract class ServerTest {
	@Autowired
	protected TestRestTemplate rest;

	@DynamicPropertySource
	static void casStandIn(DynamicPropertyRegistry registry) throws IOException {
		// Port 0 lets the stub bind a free port, so parallel runs don't clash.
		Process cas = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/cas/CasServer.java", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The stub outlives the Spring context, so it is only killed when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(cas::destroy));
		// Blocks until the stub prints its first line, then keeps only its digits as the port.
		String port = new BufferedReader(new InputStreamReader(cas.getInputStream())).readLine().replaceAll("\\D", "");
		// Registered before the context starts, so cas.base-url points at this run's stub.
		registry.add("cas.base-url", () -> "http://localhost:" + port + "/cas");
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> post(String path, Object body) {
		return rest.postForObject(path, body, Map.class);
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> get(String path, String authorization) {
		// Sends the Authorization header even when it is empty.
		return rest.exchange(RequestEntity.get(path).header("Authorization", authorization).build(), Map.class).getBody();
	}

	/**
	 * Every test user shares client web/secret and password pw.
	 */
	protected Map<String, Object> passwordGrant(String username) {
		return post("/token/accessToken", Map.of("grant_type", "password", "client_id", "web", "client_secret", "secret",
				"username", username, "password", "pw"));
	}

	protected String accessToken(String username) {
		return (String) data(passwordGrant(username)).get("access_token");
	}

	@SuppressWarnings("unchecked")
	protected static Map<String, Object> data(Map<String, Object> result) {
		// Returns null when the result carries no data, such as after a refusal.
		return (Map<String, Object>) result.get("data");
	}
}
