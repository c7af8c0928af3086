package com.welnodor.logincenter.module.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.shellsdk.Environment;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.JwtUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The login centre's sign-in screen: ADA and password go to the login centre, which answers
 * {"errcode":"0","result":{"jwtToken":..,"ada":..}} or an errcode. The token is checked against
 * the centre's public keys, then the answer is handed to setLcSuccess; a refusal shows the
 * centre's message for its errcode and goes to setLoginFail.
 * Extras: app_id, app_secret, app_channel_id (kept for the centre's web pages), window_show_type.
 */
public class LoginActivity extends BaseActivity {
    public static final String URL_SIGN_IN = "alc/login/signIn";
    public static final String URL_PUBLIC_KEYS = "alc/login/publicKeys";
    private static final String SUCCESS_CODE = "0";

    private EditText adaEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lc_activity_login);
        // the file blankj's SPUtils.getInstance() reads (WebUtil)
        getSharedPreferences("spUtils", MODE_PRIVATE).edit().putString("app_channel_id", getIntent().getStringExtra("app_channel_id")).apply();
        CommonStringUtil.BASE_URL = Environment.pointAtServer(AppModule.getInstance().isDebug
                ? CommonStringUtil.DEBUG_BASE_URL : CommonStringUtil.RELEASE_BASE_URL);
        adaEt = (EditText) findViewById(R.id.lc_login_ada);
        passwordEt = (EditText) findViewById(R.id.lc_login_password);
        findViewById(R.id.lc_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String ada = adaEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(ada)) {
            Toast.makeText(this, LoginCenterErrcodeEnum.IS_NOT_NULL_ADA.getErrmsg(), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, LoginCenterErrcodeEnum.IS_NOT_NULL_PASSWORD.getErrmsg(), Toast.LENGTH_LONG).show();
            return;
        }
        showLoading();
        new SignInTask(getIntent()).execute(ada, password);
    }

    /** Called with the centre's answer when it signed the user in. */
    public void setLcSuccess(String resultJson) {
    }

    /** Called with the centre's answer when it refused the sign-in. */
    public void setLoginFail(String errorJson) {
    }

    private void onSignInResult(String reply) {
        hideLoading();
        String errcode = null;
        try {
            errcode = reply == null ? null : new JSONObject(reply).optString("errcode", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (SUCCESS_CODE.equals(errcode)) {
            setLcSuccess(reply);
        } else {
            Toast.makeText(this, errmsg(errcode), Toast.LENGTH_LONG).show();
            setLoginFail(reply);
        }
    }

    /** The centre's message for an errcode (the first constant with that code). */
    private static String errmsg(String errcode) {
        for (LoginCenterErrcodeEnum value : LoginCenterErrcodeEnum.values()) {
            if (value.getErrcode().equals(errcode)) {
                return value.getErrmsg();
            }
        }
        return LoginCenterErrcodeEnum.COMMON.getErrmsg();
    }

    private class SignInTask extends AsyncTask<String, Void, String> {
        private final Intent intent;

        SignInTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject body = new JSONObject();
                body.put("appId", intent.getStringExtra("app_id"));
                body.put("appSecret", intent.getStringExtra("app_secret"));
                body.put("channelId", intent.getStringExtra("app_channel_id"));
                body.put("ada", params[0]);
                body.put("password", params[1]);
                String reply = http(CommonStringUtil.BASE_URL + URL_SIGN_IN, body.toString());
                JSONObject result = new JSONObject(reply).optJSONObject("result");
                if (result != null && SUCCESS_CODE.equals(new JSONObject(reply).optString("errcode"))
                        && !JwtUtil.verifyByPublicKey(result.optString("jwtToken"), http(CommonStringUtil.BASE_URL + URL_PUBLIC_KEYS, null))) {
                    return new JSONObject().put("errcode", LoginCenterErrcodeEnum.COMMON.getErrcode()).toString();
                }
                return reply;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            onSignInResult(reply);
        }
    }

    /** POSTs the JSON body (GET when it is null) and answers the reply's text. */
    private static String http(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                text.write(buffer, 0, count);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
