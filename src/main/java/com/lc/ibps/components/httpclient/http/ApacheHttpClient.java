/*
 * Posts URL-encoded forms over one shared Apache HttpClient and returns the response text.
 */
package com.lc.ibps.components.httpclient.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class ApacheHttpClient {
	/**
	 * Created once and never closed here; its pooled connections are reused across calls.
	 */
	private static final CloseableHttpClient CLIENT = HttpClients.createDefault();

	/**
	 * 以表单方式POST，返回应答内容；应答不是2xx时抛出异常。
	 */
	public static String doPost(String url, List<NameValuePair> params, Header[] headers) throws IOException {
		HttpPost post = new HttpPost(url);
		// Replaces any headers already set on the request with this array.
		post.setHeaders(headers);
		// Parameter names and values are encoded as UTF-8.
		post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
		// try-with-resources closes the response, which returns the connection to the pool.
		try (CloseableHttpResponse response = CLIENT.execute(post)) {
			// Read before the status check so that the error can include the body; a response
			// without an entity makes toString throw IllegalArgumentException.
			String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			int status = response.getStatusLine().getStatusCode();
			// For example, 200 or 204 returns the body, while 302 or 500 throws an IOException
			// carrying the status and the body.
			if (status < 200 || status >= 300) {
				throw new IOException("POST " + url + " answered " + status + ": " + body);
			}
			return body;
		}
	}
}
