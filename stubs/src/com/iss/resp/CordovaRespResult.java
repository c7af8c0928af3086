// Stand-in for a vendor library class (served by no registry): the reply a Cordova plugin hands
// to the page -- status, msg and errorCode as a JSONObject.
package com.iss.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CordovaRespResult {
    public String status;
    public String msg;
    public String errorCode;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("msg", msg);
            json.put("errorCode", errorCode);
        } catch (JSONException e) {
            // keys are non-null constants, so put cannot fail
            throw new IllegalStateException(e);
        }
        return json;
    }
}
