package com.bravimex.hub.crm.iteration.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Asynchronous POST of a prepared body with OkHttp; timeouts in seconds.
 */
public class NYRequest {

	public static long connectTimeout = 30;
	public static long readTimeout = 60;

	private static OkHttpClient client;

	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(connectTimeout, TimeUnit.SECONDS)
					.readTimeout(readTimeout, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	public static void post(String url, final InputStream body, Map<String, String> headers, Callback callback) {
		RequestBody requestBody = new RequestBody() {
			@Override
			public MediaType contentType() {
				return MediaType.parse("text/x-markdown; charset=utf-8");
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				sink.writeAll(Okio.source(body));
			}
		};
		Request.Builder builder = new Request.Builder().url(url);
		NYRequestParamsUtil.setHead(builder, headers != null ? headers : new HashMap<String, String>());
		getClient().newCall(builder.post(requestBody).build()).enqueue(callback);
	}
}
