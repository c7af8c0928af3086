/*
 * Sends HTTP POST and GET requests through the Android port of Apache HttpClient and returns the
 * body as a UTF-8 string, or as a map parsed from JSON in the case of request. post and get first
 * ask NetCacheManager for a stored reply keyed by URL and body, and store each fresh reply
 * together with its request and response times. Every call builds a new client and request and
 * keeps them in the httpRequest and httpClient fields; the finally block then calls abort, which
 * stops that request and shuts down that client's connection manager. HTTPS URLs get a
 * DefaultHttpsClient, whose https scheme opens sockets through SSLSocketFactoryEx.
 */
package com.bravimex.pay.center.intf.network;

import android.content.Context;
import android.util.Log;

import com.bravimex.pay.center.Utils.json.JsonMapper;
import com.bravimex.pay.center.component.ApiException;
import com.bravimex.pay.center.intf.network.netcache.NetCacheManager;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.scheme.SchemeSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.SingleClientConnManager;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;

public class HttpClientComponent {
    protected String TAG = HttpClientComponent.class.getSimpleName();
    /**
     * Read only by DefaultHttpsClient, which is handed this context; the no-argument constructor
     * leaves it null.
     */
    Context context;

    public HttpClientComponent(){
    }
    public HttpClientComponent(Context context){
        this();
        this.context = context;
    }

	/**连接timeout*/
	static final int HTTP_CONNECTION_TIMEOUT = 20000;
	
	/**Socket数据流timeout*/
	static final int HTTP_SOCKET_TIMEOUT = 30000;

		/**发送Post请求
	 * @param strUrl 服务器http地址
	 * @param dataRequest 要提交的数据
	 * @return 服务器返回的数据
	 * @throws Exception 任何范围内的异常错误
	 * */
	public String post(String strUrl, String dataRequest, HashMap<String, String> headerMap) throws Exception {
		// Passes ignoreResponseCache as false, so a cached reply for the same URL and body can be
		// returned.
		return post(strUrl, dataRequest, headerMap, false);
	}


	/**
	 * Overwritten by every post, request and get call and read by abort, so they always refer to
	 * the most recent call on this instance.
	 */
	HttpRequestBase httpRequest;
	HttpClient httpClient;
	/**
	 * 发送Post请求
	 * @param ignoreResponseCache 是否忽略响应缓存，true忽略，false不忽略。
	 */
	public String post(String url, String dataRequest,
					   HashMap<String, String> headerMap, boolean ignoreResponseCache) throws Exception {
		try {
			Log.i(TAG, "post request url=" + url);
			String strResult = null;
			int state = 0;
			// The cache key is the URL together with the request body, so the same URL with a
			// different body is looked up separately.
			if(!ignoreResponseCache){
				strResult = NetCacheManager.getInstance().get(url, dataRequest);
				if(strResult != null){
					Log.i(TAG, "post response url=" + url + "; 采用缓存数据");
					return strResult;
				}
			}

			httpClient = getHttpClient(url);
			httpRequest = new HttpPost(url);
			HttpResponse httpResponse = null;
			// The body is always sent as UTF-8 bytes with an octet-stream content type, whatever
			// the payload is.
			byte[] requestBytes = dataRequest.getBytes("UTF-8");
			ByteArrayEntity entity = new ByteArrayEntity(requestBytes);
			entity.setContentType("application/octet-stream");
			((HttpPost)httpRequest).setEntity(entity);
			// A null or empty map adds no headers; setHeader replaces any earlier header of the
			// same name.
			if(headerMap!=null && (!headerMap.isEmpty())){
				Iterator<Map.Entry<String, String>> headerItr = headerMap.entrySet().iterator();
				while(headerItr.hasNext()) {
					Map.Entry<String, String> kv = headerItr.next();
					httpRequest.setHeader(kv.getKey(), kv.getValue());
				}
			}
			
			///------------------------------------------------------
			long rt = System.currentTimeMillis();
			httpResponse = httpClient.execute(httpRequest);

			/**检查响应信息**/
			state = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 throws with the code in the message, for example 201 or
			// 404; the finally block still runs abort.
			if(state != HttpStatus.SC_OK){
				throw new Exception("http响应不成功，响应码为：" + state);
			}
			InputStream inputStream = httpResponse.getEntity().getContent();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] b = new byte[BUFFER_SIZE];
			int l = 0;
			// Copies the body in chunks of BUFFER_SIZE bytes until read returns -1.
			do {
				l = inputStream.read(b, 0, BUFFER_SIZE);
				if (l == -1)
					break;
				outputStream.write(b, 0, l);
			} while (true);
			outputStream.flush();
			b = outputStream.toByteArray();
			// Decodes as UTF-8 whatever charset the response declares.
			strResult = new String(b, "UTF-8");

			Log.i(TAG, "post response url=" + url);
			// Stores the reply only after a 200 response; rt is the time taken before execute, so
			// both the request and response times are stored.
			NetCacheManager.getInstance().put(url, dataRequest, rt, strResult, System.currentTimeMillis());
			return strResult;

		}finally{
			// Also runs on the early cached return, where the fields still hold the objects from
			// an earlier call.
			abort();
		}
	}

	/**
	 * 4096 bytes per read.
	 */
	final private static int BUFFER_SIZE = 1024*4;


	/**
	 * Unlike post, this method neither reads from nor writes to NetCacheManager.
	 */
	public Map<String, Object> request(String url, String dataRequest,
			HashMap<String, String> headerMap) throws Exception{
		try {
			Log.i(TAG, "post request url=" + url);
			int state = 0;
			
			httpClient = getHttpClient(url);
			httpRequest = new HttpPost(url);
			HttpResponse httpResponse = null;
			byte[] requestBytes = dataRequest.getBytes("UTF-8");
			ByteArrayEntity entity = new ByteArrayEntity(requestBytes);
			entity.setContentType("application/octet-stream");
			((HttpPost)httpRequest).setEntity(entity);
			
			if(headerMap!=null && (!headerMap.isEmpty())){
				Iterator<Map.Entry<String, String>> headerItr = headerMap.entrySet().iterator();
				while(headerItr.hasNext()) {
					Map.Entry<String, String> kv = headerItr.next();
					httpRequest.setHeader(kv.getKey(), kv.getValue());
				}
			}
			
			///------------------------------------------------------
			httpResponse = httpClient.execute(httpRequest);
			
			/**检查响应信息**/
			state = httpResponse.getStatusLine().getStatusCode();
			if(state != HttpStatus.SC_OK){
				throw new Exception("http响应不成功，响应码为：" + state);
			}
			// buildResult consumes the whole stream inside the try, before the finally's abort
			// closes the connection.
			return buildResult(httpResponse.getEntity().getContent());
			
		}finally{
			abort();
		}
	}

	/**
	 * Reads every remaining byte and maps the JSON into a HashMap; a read failure becomes an
	 * ApiException with the code "UnknownError".
	 */
	private Map<String, Object> buildResult(InputStream inputStream) throws ApiException {
		JsonMapper mapper = new JsonMapper();
		try {
			return mapper.readValue(IOUtils.toByteArray(inputStream), HashMap.class);
		} catch (IOException e) {
			Log.e(TAG, "读取Http body数据错误");
			throw new ApiException("UnknownError", "未知错误");
		}
	}



	/**发送get请求
	 * @param url 服务器http地址
	 * @return 服务器返回的数据
	 * @throws Exception 任何范围内的异常错误
	 * */
	public String get(String url, HashMap<String, String> headerMap) throws Exception {
		// Passes ignoreResponseCache as false, so a cached reply may be returned.
		return get(url, headerMap, false);
	}

	/**发送get请求
	 * @param url 服务器http地址
	 * @param ignoreResponseCache 是否忽略响应缓存，true忽略，false不忽略。
	 * @return 服务器返回的数据
	 * @throws Exception 任何范围内的异常错误
	 * */
	public String get(String url, HashMap<String, String> headerMap,boolean ignoreResponseCache) throws Exception{

		try {

			Log.i(TAG, "get request url=" + url);
			String strResult = null;
			int state = 0;
			if(!ignoreResponseCache){
				// GET replies are cached under the URL with a null body, separate from any POST
				// made to the same URL.
				strResult = NetCacheManager.getInstance().get(url, null);
				if(strResult != null){
					Log.i(TAG, "post response url=" + url + "; 采用缓存数据， body=" + strResult);
					return strResult;
				}
			}
			httpClient = getHttpClient(url);
			httpRequest = new HttpGet(url);
			HttpResponse httpResponse = null;
			if(headerMap!=null && (!headerMap.isEmpty())){
				Iterator<Map.Entry<String, String>> headerItr = headerMap.entrySet().iterator();
				while(headerItr.hasNext()) {
					Map.Entry<String, String> kv = headerItr.next();
					httpRequest.setHeader(kv.getKey(), kv.getValue());
				}
			}
			
			///------------------------------------------------------
			long rt = System.currentTimeMillis();		
			httpResponse = httpClient.execute(httpRequest);
			
			/**检查响应信息**/
			state = httpResponse.getStatusLine().getStatusCode();
			if(state != HttpStatus.SC_OK){
				throw new Exception("http响应不成功，响应码为：" + state);
			}
			// The response's own charset is used when it declares one, and UTF-8 otherwise.
			strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			Log.i(TAG, "get response url=" + url + "; body=" + strResult);
			NetCacheManager.getInstance().put(url, null, rt, strResult, System.currentTimeMillis());
			return strResult;
		}finally{
			abort();
		}
	}

	/**
	 * 关闭http请求
	 */
	public void abort() {
		// Failures are only logged, and the fields are not cleared, so a second call acts on the
		// same objects again.
		try {
			if (httpRequest != null) {
				httpRequest.abort();
			}
			if (httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "关闭http请求发生异常。");
		}
	}



	/**获取HttpClient实例
	 * @return HttpClient
	 * */
	public HttpClient getHttpClient(String url){
		
		HttpClient client =url.startsWith("https://")?new DefaultHttpsClient(this.context):new DefaultHttpClient();
		
		//设置socket Timeout
		client.getParams().setIntParameter("http.socket.timeout", HTTP_SOCKET_TIMEOUT);
		//设置connection Timeout 
		client.getParams().setIntParameter("http.connection.timeout", HTTP_CONNECTION_TIMEOUT);
		
		return client;
	}
	
	
	/**
	 * Builds a TLS context with the default key and trust managers, wrapped in a factory that uses
	 * the strict hostname verifier.
	 */
	private SchemeSocketFactory getSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	     SSLContext ctx = SSLContext.getInstance("TLS");  
	     ctx.init(null, null, null);  
	     SSLSocketFactory ssf = new SSLSocketFactory(ctx, SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
	     return ssf;  
	 }
	
	/**
	 * DefaultHttpClient whose connection manager registers its own https scheme and keeps the
	 * context for reading assets.
	 */
	class DefaultHttpsClient extends DefaultHttpClient {
	    final Context context;
	 
	    public DefaultHttpsClient(Context context) {
	        this.context = context;
	    }
	 
	    /**
	     * Registers http on port 80 with plain sockets and https on port 443 with
	     * SSLSocketFactoryEx; SingleClientConnManager keeps one connection per client.
	     */
	    @Override
	    protected ClientConnectionManager createClientConnectionManager() {
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(
	                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", 443, newLaxSslSocketFactory()));
	 
	        return new SingleClientConnManager(getParams(), registry);
	    }
	    
	    /**
	     * Loads the X.509 certificate from the pay_center.cer asset into a new keystore under the
	     * alias "ca" and uses that keystore as the factory's truststore. Any failure is logged and
	     * null is returned.
	     */
	    protected SSLSocketFactory newSslSocketFactory() {
	        try {
	            CertificateFactory cf = CertificateFactory.getInstance("X.509");
	            InputStream caInput = context.getAssets().open("pay_center.cer");
	            Certificate ca;
	            try {
	                ca = cf.generateCertificate(caInput);
	                Log.d(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
	            } finally {
	                caInput.close();
	            }
	            
	            // Create a KeyStore containing our trusted CAs
	            String keyStoreType = KeyStore.getDefaultType();
	            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
	            // Loading with null arguments creates an empty keystore, which must happen before
	            // setCertificateEntry will accept the entry.
	            keyStore.load(null, null);
	            keyStore.setCertificateEntry("ca", ca);
	            
	            SSLSocketFactory ret = new SSLSocketFactory(keyStore);
	            ret.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
	 
	            return ret;
	        } catch (Exception e) {
	            Log.e(TAG, e.getMessage());
	            return null;
	        }
	    }
	    
	    /**
	     * Logs the error and returns null if the factory cannot be built.
	     */
	    protected SSLSocketFactory newLaxSslSocketFactory() {
	        try {
	        	SSLSocketFactory ret = new SSLSocketFactoryEx(null);
	            return ret;
	        } catch (Exception e) {
	            Log.e(TAG, e.getMessage());
	            return null;
	        }
	    }

		/**
		 * Builds the same factory as newLaxSslSocketFactory, typed as a SchemeSocketFactory.
		 */
		private SchemeSocketFactory getShemeSocketFactory() {
			try {
				return  new SSLSocketFactoryEx(null);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return null;
			}
		}


		/**
		 * Sends both socket-creation paths to its own sslContext instead of the superclass's
		 * context.
		 */
		private class SSLSocketFactoryEx extends SSLSocketFactory {

			/**
			 * Initialised before the constructor body runs; getInstance can throw
			 * NoSuchAlgorithmException, which the constructor declares.
			 */
			SSLContext sslContext = SSLContext.getInstance("TLS");

			public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
				super(truststore);

				// 使用系统默认的信任管理器
				sslContext.init(null, null, null);
			}

			@Override
			public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
				// Layers a TLS socket over an already connected socket to host and port, closing
				// the underlying socket with it when autoClose is true.
				return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			}

			@Override
			public Socket createSocket() throws IOException {
				// Returns an unconnected TLS socket for the connection manager to connect.
				return sslContext.getSocketFactory().createSocket();
			}

		}
	}
}
