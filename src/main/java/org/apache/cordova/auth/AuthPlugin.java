/*
 * Exposes one Cordova action, "aliAuth", that reads a JSON string argument, takes its
 * "authMessage" field and passes it with the current activity to the ALiManager singleton's auth
 * call. The string given to the AuthCallback is sent to the page as the success result. An empty
 * argument, a missing "authMessage" or any other action name gets an error message instead.
 */
package org.apache.cordova.auth;

import android.text.TextUtils;

import com.bravimex.hub.crm.phone.ali.ALiManager;
import com.bravimex.hub.crm.phone.ali.AuthCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthPlugin extends CordovaPlugin{

    protected static final String ALI_AUTH_ACTION = "aliAuth";
    protected static final String WECHAT_AUTH_ACTION = "wechatAuth";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (ALI_AUTH_ACTION.equals(action)){
            // getString throws JSONException when the array has no first element, and the
            // JSONObject constructor throws on text that is not JSON; both leave execute by its
            // throws clause.
            String param = args.getString(0);//需要授权的参数
            if (!TextUtils.isEmpty(param)){
                JSONObject jsonObject = new JSONObject(param);
                // optString yields an empty string for a missing key, so the emptiness check below
                // also covers an absent field.
                String authMessage = jsonObject.optString("authMessage");
                if (!TextUtils.isEmpty(authMessage)) {
                    ALiManager.getInstance().auth(cordova.getActivity(), authMessage, new AuthCallback() {
                        @Override
                        public void onAuthComplete(String authResult) {
                            callbackContext.success(authResult);
                        }
                    });
                } else {
                    callbackContext.error("parameter exception");
                }
            }else {
                callbackContext.error("parameter exception");
            }
        }else {
            callbackContext.error("no such function ,please check !");
        }
        // Returning true for every action means Cordova never reports an unknown action itself;
        // the page relies on the error sent above.
        return true;
    }
}
