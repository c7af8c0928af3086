/*
 * Sends one beacon message over Apache HttpClient and returns the server's response body, or null
 * on failure. executeRequest builds a client with the given timeout. It uses a GET when there is
 * no message data, and otherwise a compressed POST from generatePostRequest. Around the network
 * call it stamps the sync object's t1 and t2 with getSystemTime, then reads and ungzips the body
 * and passes a 404 to the subclass's handleInvalidBeacon. Every return path after the client is
 * built shuts down its connection manager.
 */
package com.dynatrace.android.agent.comm;

import android.net.http.AndroidHttpClient;

import com.dynatrace.android.agent.AdkSettings;
import com.dynatrace.android.agent.Global;
import com.dynatrace.android.agent.util.Utility;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * {@link ApacheCommHandler} sends data to the beacon server via HTTP GET/POST.
 */
public abstract class ApacheCommHandler {
	private static final String TAG = Global.LOG_PREFIX + ApacheCommHandler.class.getSimpleName();

	/**
	 * Builds the POST body from messageData after putting the current time in place of every
	 * "__tsNow__" marker.
	 */
	private HttpPost generatePostRequest(String url, String messageData) throws UnsupportedEncodingException {

		StringEntity ret = null;
		if (Global.DEBUG)
			Utility.zlogD(TAG, String.format("aPOST url[%s] data[%s]", url, messageData));

		HttpPost method = new HttpPost(url);
		HttpEntity httpentity = null;
		try {
			// Replace the timestamp placeholder with the current time.
			String data = messageData.replace("__tsNow__", String.valueOf(getSystemTime()));
			// Uses the platform helper to wrap the bytes in a gzip-capable entity, reading
			// settings through the agent context's content resolver.
			httpentity = AndroidHttpClient.getCompressedEntity(data.getBytes(), AdkSettings.getInstance().getContext().getContentResolver());
		} catch (IOException e1) {
			if (Global.DEBUG)
				Utility.zlogD(TAG, e1.getMessage(), e1);

			// If compression throws, the raw messageData is sent as a plain StringEntity, and ret
			// being non-null selects it below.
			ret = new StringEntity(messageData);
		}
		if (ret != null)
			method.setEntity(ret);
		else
			method.setEntity(httpentity);

		return method;
	}

	/**
	 * timeOut is in seconds and is used for both the connect and the read timeout, so 30 becomes
	 * 30000 ms. Returns the body only for a 2xx status.
	 */
	protected String executeRequest(String url, String messageData, TimeSyncInfo agentTimeSyncInfo, int timeOut) {

		HttpParams hp = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(hp, timeOut * 1000);
		HttpConnectionParams.setSoTimeout(hp, timeOut * 1000);

		SchemeRegistry sR = new SchemeRegistry();
		sR.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		DefaultHttpClient client;
		// Only this branch uses the registry: https on port 443 goes through
		// SimpleSSLSocketFactory, built from the shared key managers, keystore and any-cert flag,
		// with a thread-safe connection manager.
		if (HttpConstants.bGHttps) {
			sR.register(new Scheme("https", new SimpleSSLSocketFactory(HttpConstants.keyMgrs, HttpConstants.keyStore, HttpConstants.bGHttpsAnyCert), 443));

			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(hp, sR);
			client = new DefaultHttpClient(cm, hp);
		} else {
			client = new DefaultHttpClient(hp); // for http without the need of checking ssl certificates
		}

		HttpResponse response = null;
		try {

			HttpRequestBase method = null;
			if( null == messageData) {
				if(Global.DEBUG) Utility.zlogD(TAG, String.format("Send %dbytes ... %s", url.length(), url));
				method = new HttpGet(url);
			} else {
				method = generatePostRequest(url, messageData);
				method.setHeader("Content-Type", "text/plain; charset=utf-8");
			}

			// Allowing gzip matches the getUngzippedContent call below, which unwraps a gzipped
			// response.
			method.setHeader("Accept-Encoding", "identity, gzip");
			if (HttpConstants.CookieString != null) {
				method.setHeader("Cookie", HttpConstants.CookieString);
			}
			// t1 and t2 enclose only client.execute, so t2 - t1 is the request round trip in
			// milliseconds.
			if (agentTimeSyncInfo != null)
				agentTimeSyncInfo.t1 = getSystemTime();
			response = client.execute(method);
			if (agentTimeSyncInfo != null)
				agentTimeSyncInfo.t2 = getSystemTime();
		} catch (Exception e) {
			// Connection or protocol errors release the client and give null, the same as any
			// failed send.
			client.getConnectionManager().shutdown();
			if (Global.DEBUG)
				Utility.zlogE(TAG, e.getMessage(), e);

			return null;
		}

		StatusLine status = response.getStatusLine();
		HttpEntity entity = response.getEntity();
		if (Global.DEBUG)
			Utility.zlogD(TAG, String.format("Response code: %s msg: %s", status.getStatusCode(), status.getReasonPhrase()));

		// A response without an entity cannot be read, so the caller gets null.
		if (entity == null) {
			if (Global.DEBUG)
				Utility.zlogD(TAG, "Empty response entity, HTTP error occurred");

			client.getConnectionManager().shutdown();
			return null;
		}

		String result = null;
		BufferedInputStream br = null;
		try {
			try {
				br = new BufferedInputStream(AndroidHttpClient.getUngzippedContent(entity));
				result = new String(Utility.readStream(br));

				int respCode = status.getStatusCode();
				// For example, 204 counts as success, while 302 or 404 does not.
				boolean bHttpPutOk = (respCode >= 200 && respCode <= 299); // we will regard every http code between 200-299 as valid

				// A 404 also notifies the subclass, but the method still returns null because the
				// code is outside 2xx.
				if (respCode == HttpURLConnection.HTTP_NOT_FOUND) {
					handleInvalidBeacon();
				}
				if(Global.DEBUG) Utility.zlogD(TAG, String.format("Result: %s Success: %b", result, bHttpPutOk));

				if (bHttpPutOk == false) {
					result = null;
				}
			} catch (IOException e) {
				if (Global.DEBUG)
					Utility.zlogE(TAG, e.getMessage(), e);

			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					if (Global.DEBUG)
						Utility.zlogE(TAG, e.getMessage(), e);

				}

			}
			// The connection manager is shut down whether reading succeeded or not, because each
			// call builds its own client.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Called when the beacon server responds with HTTP 404.
	 */
	protected abstract void handleInvalidBeacon();


	/**
	 * Directly return {@link System#currentTimeMillis()} as system time.
	 * 
	 * @return {@link System#currentTimeMillis()}
	 */
	public static long getSystemTime() {
		// Milliseconds since the epoch, used for both the "__tsNow__" marker and the sync stamps.
		return System.currentTimeMillis();

	}
}
