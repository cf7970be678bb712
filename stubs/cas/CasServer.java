/*
 * Stand-in for the CAS sign-in server, which can't be had here: not CAS itself, only what the
 * token provider asks of it. A JDK HTTP server on loopback that takes the OAuth form post at
 * /cas/oauth2.0/accessToken:
 *   grant_type=password      with client_id, username, password
 *   grant_type=refresh_token with client_id, client_secret, refresh_token
 * and answers JSON access_token, refresh_token, expires_in with fresh random tokens. It keeps the
 * refresh tokens it issued and answers HTTP 400 to one it did not issue, to a blank username or
 * password, and to any other grant type. It checks no password: every non-blank one passes.
 *
 * Start: java stubs/cas/CasServer.java [port]   (port 8090 by default, 0 for any free port)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CasServer {
	private static final long EXPIRES_IN = 7200;

	private static final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cas/oauth2.0/accessToken", CasServer::accessToken);
		server.start();
		System.out.println("CAS stand-in listening on port " + server.getAddress().getPort());
	}

	private static void accessToken(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		String grantType = form.getOrDefault("grant_type", "");
		boolean granted = "password".equals(grantType)
				? !isBlank(form.get("username")) && !isBlank(form.get("password"))
				: "refresh_token".equals(grantType) && refreshTokens.contains(form.get("refresh_token"));
		String body;
		if (granted) {
			String refreshToken = "RT-" + UUID.randomUUID();
			refreshTokens.add(refreshToken);
			body = "{\"access_token\":\"AT-" + UUID.randomUUID() + "\",\"refresh_token\":\"" + refreshToken
					+ "\",\"token_type\":\"bearer\",\"expires_in\":" + EXPIRES_IN + "}";
		} else {
			body = "{\"error\":\"invalid_grant\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(granted ? 200 : 400, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static boolean isBlank(String value) {
		return value == null || value.isBlank();
	}
}
