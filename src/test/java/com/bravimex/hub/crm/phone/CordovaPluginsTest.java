package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.bravimex.stubserver.HubTestRunner;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** The three Cordova plugins of config.xml answer the page: permission check, save picture, Alipay auth. */
@RunWith(HubTestRunner.class)
public class CordovaPluginsTest {
    private int calls;

    /** cordova.exec(ok, fail, service, action, [param]): the message the page's callback gets. */
    private JSONObject call(CordovaWebView view, String service, String action, JSONObject param) throws Exception {
        String id = service + (++calls);
        CrmTestSupport.exec(view, service, action, new JSONArray().put(param.toString()).toString(), id);
        String js = CrmTestSupport.answer(view, id);
        JSONArray args = new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1));
        return args.get(0) instanceof JSONObject ? args.getJSONObject(0) : new JSONObject(args.getString(0));
    }

    @Test
    public void pluginsAnswerTheirActions() throws Exception {
        CrmTestSupport.login();
        CordovaWebActivity web = Robolectric.buildActivity(CordovaWebActivity.class,
                new Intent("com.bravimex.cordova.web.phone").putExtra("url", "file:///android_asset/WebSite/index.html"))
                .setup().get();
        CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);

        JSONObject album = new JSONObject().put("type", "album").put("showMessage", "N");
        assertEquals("N", call(view, "PermissionCheckPlugin", "authorization", album).getString("result"));
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("Y", call(view, "PermissionCheckPlugin", "authorization", album).getString("result"));

        byte[] picture = { 10, 20, 30, 40 };
        JSONObject saved = call(view, "SavePictureToAlbumPlugin", "saveImageToAlbum", new JSONObject()
                .put("fileName", "poster.jpg").put("base64", Base64.encodeToString(picture, Base64.NO_WRAP)));
        assertEquals("Y", saved.getString("status"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "poster.jpg");
        assertArrayEquals(picture, Files.readAllBytes(file.toPath()));

        JSONObject auth = call(view, "AuthPlugin", "aliAuth", new JSONObject().put("authMessage", "app_id=2021&scope=auth_user"));
        assertEquals("4000", auth.getString("resultStatus"));
    }
}
