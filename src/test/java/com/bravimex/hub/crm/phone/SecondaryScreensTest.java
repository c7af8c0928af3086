package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.crm.phone.activity.TimeLineActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The CRM pages open the secondary screens with their "para" contracts. */
@RunWith(HubTestRunner.class)
public class SecondaryScreensTest {

    private static Intent opened(CRM_MainActivity main, String openPage) {
        CrmTestSupport.call(main.getAppView(), "openPage", openPage);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String loaded(final CordovaWebView view, final String prefix) {
        return CrmTestSupport.await(new Callable<String>() {
            @Override
            public String call() {
                String url = shadowOf(view).getLastLoadedUrl();
                return url != null && url.startsWith(prefix) ? url : null;
            }
        });
    }

    @Test
    public void dynamicExamAndHttpPagesOpenWithTheirPara() throws Exception {
        CrmTestSupport.login();
        CRM_MainActivity main = Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", "ToDoEvent")).setup().get();

        String para = "{\"url\":\"/CRM/Todo/CRM_TodoHome.html\"}";
        CRM_DynamicActivity dynamic = Robolectric.buildActivity(CRM_DynamicActivity.class,
                opened(main, new JSONObject().put("page", "CRM_DynamicActivity").put("para", para).toString())).setup().get();
        assertEquals("file:///android_asset/WebSite/CRM/Todo/CRM_TodoHome.html",
                shadowOf(dynamic.getAppView()).getLastLoadedUrl());
        assertEquals(para, CrmTestSupport.call(dynamic.getAppView(), "getDynamicPara", null));
        CrmTestSupport.call(dynamic.getAppView(), "backToCrmHome", null);
        assertTrue(dynamic.isFinishing());

        ExaminationActivity exam = Robolectric.buildActivity(ExaminationActivity.class, opened(main,
                new JSONObject().put("page", "ExaminationActivity").put("para", "{\"url\":\"\",\"type\":\"1\"}").toString()))
                .setup().get();
        CordovaWebView examView = (CordovaWebView) exam.findViewById(R.id.ol_crm_web);
        assertEquals(System.getProperty("hub.server") + "/onlineTESys/login.jsp", shadowOf(examView).getLastLoadedUrl());
        assertFalse(shadowOf(examView).getWebViewClient().shouldOverrideUrlLoading(examView,
                System.getProperty("hub.server") + "/onlineTESys/main.jsp"));
        assertTrue(shadowOf(examView).getWebViewClient().shouldOverrideUrlLoading(examView, "http://web.example/"));

        String httpPara = new JSONObject().put("url", "file:///android_asset/WebSite/index.html").put("title", "业绩查询")
                .put("navbar", "Y").put("webviewGoBack", "Y").put("showHomeItem", "Y").put("showBackItem", "Y").toString();
        HttpActivity http = Robolectric.buildActivity(HttpActivity.class,
                opened(main, new JSONObject().put("page", "HttpActivity").put("para", httpPara).toString())).setup().get();
        assertEquals(View.VISIBLE, http.findViewById(R.id.crm_http_title_container).getVisibility());
        assertEquals("业绩查询", ((TextView) http.findViewById(R.id.ol_crm_title_tv)).getText().toString());
        assertEquals("file:///android_asset/WebSite/index.html",
                shadowOf((CordovaWebView) http.findViewById(R.id.cordova_web)).getLastLoadedUrl());
    }

    @Test
    public void timelinePictureGoesUpAndComesBackDown() throws Exception {
        CrmTestSupport.login();
        final CRM_MainActivity main = Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", "CustomerManage")).setup().get();
        CrmTestSupport.call(main.getAppView(), "updateCustomerInfo", "{\"name\":\"赵敏\",\"phoneNum\":\"13600000001\","
                + "\"avatarPath\":\"\",\"customerCategory\":[],\"tagList\":[],\"contactInfoList\":[],\"basicInfoList\":[],"
                + "\"familyInfoList\":[],\"likesTagList\":[],\"dislikeTagList\":[],\"interestInfoList\":[]}");
        String id = new JSONObject(CrmTestSupport.call(main.getAppView(), "getCustomerListBySearchKey",
                "{\"searchKey\":\"赵敏\"}")).getJSONArray("data").getJSONObject(0).getString("customerId");
        File picture = new File(main.getFilesDir(), "photo.jpg");
        final byte[] bytes = { 1, 2, 3, 4, 5, 6, 7, 8 };
        FileOutputStream out = new FileOutputStream(picture);
        out.write(bytes);
        out.close();

        JSONObject business = new JSONObject().put("customerId", id).put("lineDate", "2030-02-01")
                .put("content", "送样品").put("picPath", picture.getPath());
        String add = new JSONObject().put("action", "addOrUpdateTimeLine").put("url", "/CRM/CRM_iHome.html")
                .put("para", business).toString();
        TimeLineActivity timeline = Robolectric.buildActivity(TimeLineActivity.class,
                opened(main, new JSONObject().put("page", "TimeLineActivity").put("para", add).toString())).setup().get();
        loaded(timeline.getAppView(), "file:///android_asset/WebSite/CRM/CRM_iHome.html");
        JSONObject line = new JSONObject(CrmTestSupport.call(main.getAppView(), "getTimeLines",
                "{\"customerId\":\"" + id + "\"}")).getJSONArray("data").getJSONObject(0);
        assertEquals("送样品", line.getString("content"));
        assertTrue(line.getString("picResourceId").startsWith("R"));

        // the picture is gone from this phone: the timeline page fetches it again from the server
        final IBaseDao<PictureInfo> pictures = DaoFactory.createGenericDao(main, PictureInfo.class);
        pictures.delete("serverId = ?", line.getString("picResourceId"));
        String get = new JSONObject().put("action", "getTimeLine").put("url", "/CRM/CRM_iHome.html")
                .put("para", new JSONObject().put("customerId", id)).toString();
        Robolectric.buildActivity(TimeLineActivity.class,
                opened(main, new JSONObject().put("page", "TimeLineActivity").put("para", get).toString())).setup();
        final String resourceId = line.getString("picResourceId");
        PictureInfo info = CrmTestSupport.await(new Callable<PictureInfo>() {
            @Override
            public PictureInfo call() {
                return pictures.queryByUniqueProperty("serverId = ?", resourceId);
            }
        });
        assertNotNull(info.getPicPath());
        assertTrue(Arrays.equals(bytes, java.nio.file.Files.readAllBytes(new File(info.getPicPath()).toPath())));
    }
}
