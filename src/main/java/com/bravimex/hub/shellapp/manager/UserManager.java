/*
 * Logs a user in against the backend and keeps per-device user settings in SharedPreferences. The
 * three login methods each send the same device description plus one credential (ada and password,
 * ada alone, or a JWT) through ApiEngine. The reply goes to dealWithLoginResult, which builds a
 * User, installs it as ShellSDK's current user, and then sets the crash-report id, the remind
 * flag, the login time and the statistics identity from it. verifyUserECardData is a separate raw
 * HTTP/HTTPS helper that returns the first line of a successful reply. The remaining methods read
 * and write flags, and several keys get an ada or version suffix so that each user or version
 * keeps its own value.
 */
package com.bravimex.hub.shellapp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.activeandroid.util.Log;
import com.bravimex.common.lib.statistics.ZhuGeStatisticsService;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.component.util.AES;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 用户管理器
 */
public class UserManager extends BaseComponent {

    /**
     * Name of the preferences file used only for the "had logined before" flag and the per-ada CRM
     * sync flag; every other key below lives in the "lock" file.
     */
    public static final String PREFERENCES_STORE_KEY = "shellapp.user_manager";
    public static final String PREFERENCES_HAD_LOGINED_BEFORE_FIELD_KEY = "shellapp.had_logined_before";
    /**
     * Name of the preferences file that holds the gesture, guide, permission, upgrade, login-time,
     * active-user, remind and agreement values.
     */
    public static final String PREFERENCES_STORE_LOCK = "lock";
    public static final String PREFERENCES_STORE_LOCK_KEY = "lock_key";
    public static final String PREFERENCES_STORE_LOCK_SKIP_KEY = "lock_skip_key";
    public static final String PREFERENCES_STORE_LOCK_ACCOUNT_KEY = "lock_account_key";
    public static final String PREFERENCES_STORE_PERMISSION_REQUEST_KEY = "permission_request";
    public static final String PREFERENCES_STORE_SHOW_MESSAGE_DIALOG_KEY = "message_dialog_remind_key";
    public static final String PREFERENCES_STORE_UPGRADE_IGNORE_KEY = "upgrade_ignore";
    public static final String PREFERENCES_STORE_UPGRADE_OPTIONAL_KEY="upgrade_optional";
    public static final String PREFERENCES_STORE_LOGIN_TIME_KEY="login_time";
    public static final String PREFERENCES_STORE_AGREMENT_status_KEY="agreement_is_ok";
    /**
     * Thirty seconds in milliseconds (30 * 1000 = 30000), measured from the saved login time in
     * isCanShowMsgArriveDialog.
     */
    public static final int CAN_SHOW_REMIND_DIALOG_TIME=30*1000;
    /**
     * Prefix only: setHasShowedGuide and getShowGuideState append the caller's key, so key "home"
     * is stored as "show_guidehome".
     */
    public static final String PREFERENCES_STORE_SHOWED_GUIDE_KEY = "show_guide";
    /**
     * Prefix only: saveActiveUser and getActiveUser append the ada, giving one stored value per
     * user.
     */
    public static final String PREFERENCES_STORE_HOUSE_INFO_KEY = "house_info_active_user";

    /**
     * Sends ada and password to the mobile login endpoint; an ApiException from ApiEngine.request
     * propagates unchanged, and a successful map is turned into the current User by
     * dealWithLoginResult.
     */
    public User login(long ada, String password) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("ada", ada);
        parameters.put("password", password);
        parameters.put("app_name", deviceManager.getAppName());
        parameters.put("app_version", deviceManager.getAppVersion());
        parameters.put("os", "Android " + Build.VERSION.RELEASE);
        // The channel is the fixed string "9" in all three login requests, unlike the other
        // fields, which come from the device.
        parameters.put("channel", "9");
        parameters.put("device_name", Build.MODEL);
        parameters.put("resolving_power", deviceManager.getResolution());

        // The endpoint URL is the server prefix with the path appended by plain concatenation; the
        // header map is sent empty.
        Map<String, Object> result = apiEngine.request(String.format("%s%s",
                Environment.SERVER_AND_PORT, "/service/mobile/login"), headers, parameters);

        return dealWithLoginResult(result);
    }

    /**
     * Same request as login but without a password, sent to the getUserInfoByAda endpoint; the
     * reply is handled identically, so this also replaces the current user.
     */
    public User loginByAda(long ada) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("ada", ada);
        parameters.put("app_name", deviceManager.getAppName());
        parameters.put("app_version", deviceManager.getAppVersion());
        parameters.put("os", "Android " + Build.VERSION.RELEASE);
        parameters.put("channel", "9");
        parameters.put("device_name", Build.MODEL);
        parameters.put("resolving_power", deviceManager.getResolution());

        Map<String, Object> result = apiEngine.request(String.format("%s%s",
                Environment.SERVER_AND_PORT, "/service/mobile/getUserInfoByAda"), headers, parameters);

        return dealWithLoginResult(result);
    }

    /**
     * Sends a JWT instead of ada or password to the v2 login endpoint; the reply goes through the
     * same dealWithLoginResult path as the other login methods.
     */
    public User loginByJWT(String jwt) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("jwt", jwt);
        parameters.put("app_name", deviceManager.getAppName());
        parameters.put("app_version", deviceManager.getAppVersion());
        parameters.put("os", "Android " + Build.VERSION.RELEASE);
        parameters.put("channel", "9");
        parameters.put("device_name", Build.MODEL);
        parameters.put("resolving_power", deviceManager.getResolution());

        Map<String, Object> result = apiEngine.request(String.format("%s%s", Environment.SERVER_AND_PORT,
                "/service/mobile/v2/login"), headers, parameters);

        return dealWithLoginResult(result);
    }


    /**
     * Any exception while reading the map (missing key, wrong type, unparsable number) is replaced
     * by one ApiException with code "999". Steps that ran before the failure are not undone, so a
     * failure after setCurrentLoginUser leaves the new user installed even though the call throws.
     */
    private User dealWithLoginResult(Map<String, Object> result) throws ApiException {
        User user = null;

        try {
            user = new User();
            // Going through String.valueOf then Long.valueOf accepts ada whether it arrives as a
            // String or an integral Number. A missing key becomes "null", fails to parse and ends
            // in the "999" exception. The string form is reused as the suffix of the active-user
            // key.
            String ada = String.valueOf(result.get("ada"));
            user.setAda(Long.valueOf(ada));

            user.setName((String) result.get("name"));
            user.setFullName((String) result.get("full_name"));
            user.setDstTypeCode((String) result.get("dst_typ_cde"));
            user.setDstTypeName((String) result.get("dst_typ_name"));
            user.setGender((String) result.get("gender"));
            user.setIdCard((String) result.get("id_card"));
            user.setPinLevelCode((String) result.get("pin_lvl_cde"));
            // Parsed the same way as ada, so token_exp_millis must be a whole number in either
            // text or numeric form.
            user.setTokenExpiryMillis(Long.parseLong(String.valueOf(result.get("token_exp_millis"))));
            user.setToken((String) result.get("token"));
            user.setExpiryDate((String) result.get("expiry_date"));
            // expiry_days must arrive as a Number; a String or a missing value throws here and is
            // reported as the "999" error. The same holds for password_expiry_days below.
            user.setExpiryDays(((Number) result.get("expiry_days")).longValue());
            user.setJoinDate((String) result.get("join_date"));
            user.setPasswordExpiryDate((String) result.get("password_expiry_date"));
            user.setPasswordExpiryDays(((Number) result.get("password_expiry_days")).longValue());
            user.setSpouseName((String) result.get("spouse_name"));
            user.setSpouseGender((String) result.get("spouse_gender"));
            user.setFreezingStatus((String) result.get("freezingStatus"));
            user.setPhoneSatinique((String) result.get("phoneSatinique"));
            user.setApphub_token((String) result.get("apphub_token"));
            user.setLoginTime((String) result.get("service_time"));
            user.setMasterBravimexId((String) result.get("masterBravimexId"));
            user.setSpouseBravimexId((String) result.get("spouseBravimexId"));
            // activeUser is optional. It is stored in preferences only when non-empty, so an empty
            // value leaves the previously saved value for this ada in place.
            if(result.containsKey("activeUser")){
                String activeUser= (String) result.get("activeUser");
                user.setActiveUser(activeUser);
                if(!TextUtils.isEmpty(activeUser)) {
                    saveActiveUser(ada,activeUser);
                }
            }



            // An empty have_quota_flag counts as "0". Any other value is parsed as an int, and a
            // non-zero result grants quota permission: "1" gives true, and both "0" and "" give
            // false. A missing flag is null, which Integer.parseInt rejects, so the login fails
            // with "999".
            String haveQuotaFlag = (String) result.get("have_quota_flag");
            if ("".equals(haveQuotaFlag)) {
                haveQuotaFlag = "0";
            } else {
                haveQuotaFlag = (String) result.get("have_quota_flag");
            }

            user.setHasQuotaPermission(Integer.parseInt(haveQuotaFlag) != 0);

            // The user must be installed before the next steps, because generateUserId,
            // setMsgRemindStatus and setLoginTime all read the ada back through
            // ShellSDK.getCurrentAda.
            ShellSDK shellSDK = ShellSDK.getInstance();
            shellSDK.setCurrentLoginUser(user);

            // The crash-report id is the MD5 of the current ada, or "" if hashing failed.
            String userId = generateUserId();
            CrashReport.setUserId(userId);
            // Each login clears this user's remind flag and stamps the login time, which lets
            // isCanShowMsgArriveDialog return true for the next 30 seconds.
            setMsgRemindStatus(shellSDK.getCurrentAda(),false);
            setLoginTime(shellSDK.getCurrentAda(),System.currentTimeMillis());

            // The statistics identity is keyed by masterBravimexId, with a fixed user-type label
            // and the ada as text.
            HashMap<String, Object> sdUserInfo = new HashMap<String, Object>();
            sdUserInfo.put("用户类型", "ABO");
            sdUserInfo.put("ada", String.valueOf(user.getAda()));
            ZhuGeStatisticsService.getInstance().userIdentify(user.getMasterBravimexId(), sdUserInfo);

            Log.i("login has success ", " " + user.toString());

        } catch (Exception e) {
            // The original cause is discarded; callers see only code "999" with a
            // server-data-error message.
            throw new ApiException("999", "服务器数据异常");

        }

        return user;
    }

    /**
     * Chooses plain HTTP or HTTPS from the URL prefix, connects, and on status 200 returns the
     * first line of the body. On any other status, a failed connection build or an I/O error it
     * returns "". It returns null if a 200 reply has an empty body, because readLine returns null
     * there. The reader is closed and the connection disconnected in every case.
     */
    public String verifyUserECardData(String actionWay, String urlString, Map<String, String> params) {
        String strResult = "";
        BufferedReader br = null;
        HttpURLConnection conn = null;
        HttpsURLConnection urlConn = null;
        try {
            boolean isHttps = isHttps(urlString);
            // Starts at 500 so that when a connection builder returns null, the read branch is
            // skipped and "" is returned.
            int responseCode = 500;
            if (!isHttps) {
                conn = getUrlConnection(actionWay, urlString, params);
                if (conn != null) {
                    conn.connect();
                    responseCode = conn.getResponseCode();
                }
            } else {
                urlConn = getUrlsConnection(actionWay, urlString, params);
                if (urlConn != null) {
                    urlConn.connect();
                    responseCode = urlConn.getResponseCode();
                }
            }
            if (responseCode == 200) {
                InputStreamReader inputStreamReader = null;
                if (!isHttps) {
                    // Status 200 can only be set after a non-null connection of the matching kind
                    // was built, so conn or urlConn is non-null on whichever branch runs.
                    inputStreamReader = new InputStreamReader(conn.getInputStream());
                } else {
                    inputStreamReader = new InputStreamReader(urlConn.getInputStream());
                }
                br = new BufferedReader(inputStreamReader);
                // only the first line of the response is used
                strResult = br.readLine();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return strResult;
    }

    private boolean isHttps(String urlString) {
        return urlString.startsWith("https");
    }

    /**
     * For GET, the params are encoded into the query string via getUrl. For POST, the URL is used
     * as given and the params are written as a JSON body. Any other method sends the params
     * nowhere. Connect and read timeouts are 20 s each. Returns null on a malformed URL or an I/O
     * error, which verifyUserECardData treats as no response.
     */
    private HttpURLConnection getUrlConnection(String actionWay, String urlString, Map<String, String> params) {
        HttpURLConnection conn = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if ("GET".equals(actionWay)) {
                URL url = getUrl(urlString, params);
                conn = (HttpURLConnection) url.openConnection();
            } else {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod(actionWay);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestProperty("charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Writing the body opens the connection, so the caller's later connect() finds it
            // already connected. The stream is closed here, before the response is read.
            if (actionWay.equals(POST)) {
                bufferedOutputStream = new BufferedOutputStream(conn.getOutputStream());
                JsonMapper jsonMapper = new JsonMapper();
                byte[] bytes = jsonMapper.writeValueAsBytes(params);
                bufferedOutputStream.write(bytes);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
            return conn;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as getUrlConnection, with the result cast to HttpsURLConnection. The cast relies
     * on the caller having sent only URLs that start with "https".
     */
    private HttpsURLConnection getUrlsConnection(String actionWay, String urlString, Map<String, String> params) {
        HttpsURLConnection urlConn = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if ("GET".equals(actionWay)) {
                URL url = getUrl(urlString, params);
                urlConn = (HttpsURLConnection) url.openConnection();
            } else {
                URL url = new URL(urlString);
                urlConn = (HttpsURLConnection) url.openConnection();
            }
            urlConn.setRequestMethod(actionWay);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setConnectTimeout(20 * 1000);
            urlConn.setReadTimeout(20 * 1000);
            urlConn.setRequestProperty("charset", "UTF-8");
            urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (actionWay.equals(POST)) {
                bufferedOutputStream = new BufferedOutputStream(urlConn.getOutputStream());
                JsonMapper jsonMapper = new JsonMapper();
                byte[] bytes = jsonMapper.writeValueAsBytes(params);
                bufferedOutputStream.write(bytes);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
            return urlConn;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private URL getUrl(String urlString, Map<String, String> params) throws MalformedURLException {
        Uri.Builder builder = Uri.parse(urlString).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        URL url = new URL(builder.build().toString());
        return url;
    }

    /**
     * These constants are compared with equals, so the request method must be passed in exactly
     * this uppercase form.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * Hashes the current ada with MD5Util and returns "" if anything throws, so a crash-report id
     * is always set, even if empty.
     */
    private String generateUserId(){
        String userId = "";
        try{
            ShellSDK shellSDK = ShellSDK.getInstance();
            String aid = shellSDK.getCurrentAda();
            userId = ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(aid);
        }catch (Exception e){
            e.printStackTrace();
        }

        return userId;
    }
    /**
     * Clears the static pass flag and the current user only; every preference written for this ada
     * stays on the device.
     */
    public void logout(){
        User.hasPass = false;
        ShellSDK shellSDK = ShellSDK.getInstance();

        shellSDK.setCurrentLoginUser(null);
    }

    //是否之前登录过
    public boolean hadLoginedBefore() {
        // Returns false until setHadLoginedBefore has run on this device, and no method here
        // resets the flag to false.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(PREFERENCES_HAD_LOGINED_BEFORE_FIELD_KEY, false);
    }

    public void setHadLoginedBefore() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        // commit writes synchronously, so the flag is on disk when the method returns.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_HAD_LOGINED_BEFORE_FIELD_KEY, true);
        editor.commit();
    }

    //保存手势密码
    public void setGusturePatten(String patten) {
        // The pattern is stored as given in the lock file under a single key, so a new pattern
        // overwrites the old one for every account.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_STORE_LOCK_KEY, patten);
        editor.commit();
    }

    //获取手势密码
    public String getGusturePatten() {
        // Returns null when no pattern has been saved, which lets callers tell "never set" apart
        // from an empty pattern.
        String patten = null;

        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);
        patten = sharedPreferences.getString(PREFERENCES_STORE_LOCK_KEY, null);

        return patten;
    }

    //保存引导是否已显示的标示
    public void setHasShowedGuide(boolean hasShow,String key){
        // The flag is stored per caller-supplied key, so each guide screen keeps its own shown
        // state.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_STORE_SHOWED_GUIDE_KEY+key,hasShow);
        editor.commit();
    }

    public static boolean getIsSyncOlderCrmData(){
       // The key is "isSyncOlderCrmData" plus the current ada, so the flag is per user and reads
       // false for a user never marked. A current user must be installed first.
       return ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE).getBoolean("isSyncOlderCrmData"+ShellSDK.getInstance().getCurrentAda(),false);
    }

    public static void setSyncOlderCrmData(boolean hasSync){
        SharedPreferences.Editor editor = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isSyncOlderCrmData"+ShellSDK.getInstance().getCurrentAda(),hasSync);
        editor.commit();
    }


    public boolean getShowGuideState(String key){
        // Returns false for any key that setHasShowedGuide has never written.
        Context context = ShellSDK.getInstance().getCurrentContext();
        return context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).getBoolean(PREFERENCES_STORE_SHOWED_GUIDE_KEY+key,false);
    }

    //设置跳过手势密码
    public void setHadGustureSkip() {
        // Only ever writes true; nothing here clears the skip flag.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_STORE_LOCK_SKIP_KEY, true);
        editor.commit();
    }

    //是否跳过手势密码
    public boolean getHadGustureSkip() {
        // Returns false until setHadGustureSkip has been called.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(PREFERENCES_STORE_LOCK_SKIP_KEY, false);
    }

    //加密保存手势密码对应的账号
    public void setGustureAccount(String account) {
        // The account is stored as the output of AES.encryptBASE64 rather than as plain text, and
        // getGustureAccount reverses it.
        AES aes = ((AES) ComponentEngine.getInstance().getComponent(AES.class));
        String encrypString = AES.encryptBASE64(account);
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_STORE_LOCK_ACCOUNT_KEY, encrypString);
        editor.commit();
    }

    //获取解密后的手势密码对应的账号
    public String getGustureAccount() {
        // Reads the stored value, which is null if nothing was saved, and decrypts it with
        // AES.decryptBASE64. It returns "" when decryption yields null.
        String endocedString = "";
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);
        endocedString = sharedPreferences.getString(PREFERENCES_STORE_LOCK_ACCOUNT_KEY, null);
        AES aes = ((AES) ComponentEngine.getInstance().getComponent(AES.class));
        String deEncodeBytes = AES.decryptBASE64(endocedString);
        if (deEncodeBytes == null) {
            return "";
        }
        return new String(deEncodeBytes);
    }


    //跳过一次权限申请
    public void setPermissionRequest() {
        // Only ever writes true, so once set the permission request stays skipped on this device.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_STORE_PERMISSION_REQUEST_KEY, true);
        editor.commit();
    }

    //获取跳过权限申请状态值
    public boolean getPermissionRequestStatus() {
        // Returns false until setPermissionRequest has been called.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(PREFERENCES_STORE_PERMISSION_REQUEST_KEY, false);
    }


    //忽略当前版本的升级
    public void setIgnoreUpgrade(String version){
        // The key is the ignore prefix plus the version string, e.g. "upgrade_ignore" + "2.1", so
        // ignoring one version does not ignore the next.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_STORE_UPGRADE_IGNORE_KEY+version, true);
        editor.commit();
    }

    //获取版本忽略状态
    public boolean getIgnoreUpgradeStatus(String version){
        // Looks up the same version-suffixed key and returns false for versions never ignored.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(PREFERENCES_STORE_UPGRADE_IGNORE_KEY+version,false);
    }

    //保存可选升级的标示
    public void setOptionalUpgrade(String version,String key){
        // Stores the caller's marker string under the optional-upgrade prefix plus the version; a
        // later call for the same version overwrites it.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK,context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_STORE_UPGRADE_OPTIONAL_KEY+version,key);
        editor.commit();
    }

    //获取可选升级的标示值
    public String getOptionalUpgradeStatus(String version){
        // Returns "" for a version that has no saved marker.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK,context.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCES_STORE_UPGRADE_OPTIONAL_KEY+version,"");
    }

    //保存登录时间
    public void setLoginTime(String ada, long time) {
        // Stores epoch milliseconds under "login_time" plus the ada; dealWithLoginResult calls
        // this on each successful login.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putLong(PREFERENCES_STORE_LOGIN_TIME_KEY+ada, time);
        editor.commit();
    }

    //获取登录时间
    public long getLoginTime(String ada) {
        // Returns 0 for an ada that has never logged in on this device.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);

        return sharedPreferences.getLong(PREFERENCES_STORE_LOGIN_TIME_KEY+ada, 0);
    }
    //保存主ada
    public void saveActiveUser(String ada,String activeUser){
        // Stored under the active-user prefix plus the ada; dealWithLoginResult calls this only
        // for a non-empty value.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_STORE_HOUSE_INFO_KEY+ada,activeUser);
        editor.commit();
    }
    //获取主ada
    public String getActiveUser( String ada){
        // Returns "" when nothing was saved for this ada.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);
        String activeUser= sharedPreferences.getString(PREFERENCES_STORE_HOUSE_INFO_KEY+ada, "");
        return activeUser;
    }
    public void setMsgRemindStatus(String ada, boolean show){
        // Stored per ada; each successful login resets it to false.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_STORE_SHOW_MESSAGE_DIALOG_KEY+ada,show);
        editor.commit();
    }
    /**
     * A single device-wide flag, not per ada; it reads false until set.
     */
    public boolean getUserAgreementStatus(){
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREFERENCES_STORE_AGREMENT_status_KEY,false);
    }
    public void setUserAgreementStatus( boolean agreemnet){
        // Unlike the other flags, this one can be written back to false.
        ShellSDK shellSDK = ShellSDK.getInstance();
        Context context = shellSDK.getCurrentContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_STORE_AGREMENT_status_KEY,agreemnet);
        editor.commit();
    }

    public boolean getMsgRemindStatus(String ada){
        // Returns false for an ada that has no stored value.
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_STORE_LOCK, context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREFERENCES_STORE_SHOW_MESSAGE_DIALOG_KEY+ada,false);
    }
    //判断是否能显示消息
    public boolean isCanShowMsgArriveDialog(String ada){
        // True only within 30 s after the saved login time. With a login at 1,000,000 ms, a check
        // at 1,020,000 gives 20,000 < 30,000 and returns true, while a check at 1,040,000 returns
        // false. With no saved time the login time is 0, so the difference is huge and the result
        // is false.
        long loginTime = getLoginTime(ada);
        if(System.currentTimeMillis()-loginTime<CAN_SHOW_REMIND_DIALOG_TIME){
            return true;
        }
        return false;
    }


}
