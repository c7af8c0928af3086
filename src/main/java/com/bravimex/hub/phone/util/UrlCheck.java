/*
 * Makes HTTP probes with HttpURLConnection. checkUrlAvailable reports whether a URL answers 200.
 * The two redirect readers request a URL without following redirects, take the Location header and
 * pull its connectId query parameter through getUrlPramNameAndValue. needRedirect decides which
 * status codes count as redirects for getRedirectConnectID, and connections are closed through the
 * null-safe disConnect in finally blocks. The static url and status fields are shared by all
 * instances and overwritten by each call.
 */
package com.bravimex.hub.phone.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlCheck
{

    
    /**
     * Static, so it is shared across instances and threads and holds whatever the last call set.
     */
    private static URL url = null;

    private static int status = -1;
    
    
    
    //EOF异常时的最大重试次数 默认5次
    private int MAX_FAILURE_COUNT = 5;
    

    /**
     * 测试某个链接是否可以成功连接
     *
     * @param srcUrl
     *            用来测试是否连接成功的链接
     * @return 响应码为200则返回true，否则返回false
     */
    public boolean checkUrlAvailable(String srcUrl)
    {
        // Empty or null input returns false without opening a connection; any exception, such as a
        // malformed URL or a network failure, also yields false.
        if(TextUtils.isEmpty(srcUrl)){
            return false;
        }
        HttpURLConnection urlcon = null;
        try
        {
            url = new URL(srcUrl);
            urlcon = (HttpURLConnection) url.openConnection();
            status = urlcon.getResponseCode();

            if (status == 200)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            disConnect(urlcon);
        }

    }

    public String getRedirectUrlConnectId(String oldUrl)
    {
        if (TextUtils.isEmpty(oldUrl))
        {
            return "";
        }
        HttpURLConnection conn = null;
        try
        {
            url = new URL(oldUrl);
            conn = (HttpURLConnection) url.openConnection();
            //设置连接超时时间为5秒钟
            conn.setConnectTimeout(5000);
            conn.setAllowUserInteraction(true);
            // Redirects are not followed, so a 3xx status and its Location header stay visible
            // here.
            conn.setInstanceFollowRedirects(false);

            conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            conn.addRequestProperty("User-Agent", "Mozilla");

            status = conn.getResponseCode();

            Log.e("redirect URL =======", conn.getURL().toString());
            Log.e("redirect URL 5555==", String.valueOf(conn.getHeaderField("location")));

            // 200 means no redirect and yields ""; 301, 302 and 303 read Location; 307 and every
            // other status fall through to the final "". If Location has no connectId parameter,
            // the map lookup returns null, not "".
            if (status == HttpURLConnection.HTTP_OK)
            {
                return "";
            }
            else if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER)
            {
                //获得重定向的地址
                String newUrl = conn.getHeaderField("Location");

                HttpURLConnection conn1 = (HttpURLConnection) new URL(newUrl).openConnection();

                Log.e("redirect URL ======", newUrl);
                disConnect(conn1);
                return getUrlPramNameAndValue(newUrl).get("connectId");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        finally
        {
            disConnect(conn);
        }

        return "";
    }

    /**
     * 获取跳转后链接的connectId
     * */
    public String getRedirectConnectID(String oldUrl, int retryCount) throws IOException
    {
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(oldUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // 设置请求方式（默认是GET）
            conn.setRequestMethod("POST");
            // Post请求不能使用缓存
            conn.setUseCaches(false);
            // 关闭长连接
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
                conn.setRequestProperty("Connection", "close");
            }

            conn.setRequestProperty("Content-Type","text/html;charset=utf-8");

            conn.setInstanceFollowRedirects(false);
            // 获得响应状态码
            int responseCode = conn.getResponseCode();
            Map<String, List<String>> map = conn.getHeaderFields();

            Log.e("显示响应Header信息...\n","-------------------");

            for(Map.Entry<String,List<String>> entry : map.entrySet()){
                Log.e("Header信息","Key : " + entry.getKey() +
                        " ,Value : " + entry.getValue());
            }

            System.out.println(responseCode);

            // Redirect codes are 301, 302, 303 and 307, per needRedirect; any other status, 200
            // included, returns "".
            if (needRedirect(responseCode))
            {
                // 获得响应的重定向的链接
                String newUrl = conn.getHeaderField("Location");
                // Tries the header name in two spellings; an empty result returns "" instead of
                // being parsed.
                if(newUrl == null ){
                    newUrl = conn.getHeaderField("location");
                }
                if (TextUtils.isEmpty(newUrl))
                {
                    return "";
                }
                Log.e("链接地址===========", newUrl + "=============");
                return getUrlPramNameAndValue(newUrl).get("connectId");
            } else {
                return "";
            }
        }
        catch (MalformedURLException e) {
            // A malformed URL and a NullPointerException are printed and fall through to return
            // ""; other IOExceptions propagate to the caller.
            e.printStackTrace();
        } catch (EOFException e) {
            Log.e("try ", retryCount + "连接");
            // Each EOF retries with retryCount + 1 and rethrows only once retryCount exceeds 5.
            // Starting from 0, attempts 0 through 6 are made, and the EOF on the seventh
            // propagates. The connection is closed before recursing.
            if (retryCount > MAX_FAILURE_COUNT) {
                throw e;
            }
            disConnect(conn);
            return getRedirectConnectID(oldUrl, retryCount + 1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            disConnect(conn);
        }
        return "";
    }

    public static Map<String, String> getUrlPramNameAndValue(String url) {
        // Each match starts at '?' or one or more '&', takes the shortest name up to '=', then the
        // value up to the next '&'. Example: "?a=1&connectId=x9" gives {a=1, connectId=x9}. A
        // later duplicate name overwrites the value but keeps its first position. Values are not
        // URL-decoded, and a segment without '=' joins the next name, so "?f&b=2" gives the key
        // "f&b".
        Pattern p = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
        Matcher m = p.matcher(url);
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        while (m.find()) {
            parameters.put(m.group(2), m.group(3));
        }
        return parameters;
    }

    private void disConnect(HttpURLConnection conn) {
        // Null-safe, so finally blocks can call it even when opening the connection failed.
        if (conn != null) {
            conn.disconnect();
        }
    }

    public String getConnectId(String oldUrl){

        HttpResponse httpResponse;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(oldUrl);
        try
        {
            httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.i("getConnectID","==status=="+statusCode);
            httpResponse.getAllHeaders();
            httpResponse.getParams();
        }
        catch (IOException e)
        {
            // 请求失败时返回空字符串
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }
        return "";
    }

    private boolean needRedirect(int responseCode){

        // 307 has no named constant in HttpURLConnection, hence the literal.
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                || responseCode == 307;
    }

}
