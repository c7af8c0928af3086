package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.LegacyCrmRoutes;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The PC membership application and the PC/SR payments run against the server and go to the pay center. */
@RunWith(HubTestRunner.class)
public class MembershipApplyPayTest {

    private static String waitForStatus(final CordovaWebView page, final String action, final String param) {
        return CrmTestSupport.await(new Callable<String>() {
            @Override
            public String call() {
                String status = CrmTestSupport.call(page, action, param);
                return "-1".equals(status) ? null : status;
            }
        });
    }

    @Test
    public void applicationIsSavedListedAndPaymentsHandedToThePayCenter() throws Exception {
        CrmTestSupport.login();
        CRM_MainActivity main = Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", "PersonalInfo")).setup().get();
        CordovaWebView page = main.getAppView();

        // the ID card photos go up first; the application names the files the server keeps
        byte[] front = { 1, 1, 2, 3, 5, 8 };
        String photo = android.util.Base64.encodeToString(front, android.util.Base64.NO_WRAP);
        String uploaded = CrmTestSupport.call(page, "uploadPhotoImage", new JSONObject().put("idCard", "110101199001011234")
                .put("idCard2", "110101199001011234").put("img", photo).put("img2", photo).toString());
        assertTrue(uploaded, uploaded.startsWith("{success:'Y'"));
        assertTrue(java.util.Arrays.equals(front, LegacyCrmRoutes.imageOf("110101199001011234_2")));

        JSONObject draft = new JSONObject(CrmTestSupport.call(page, "pcApplySaveDraft", new JSONObject()
                .put("applyName", "陈晨").put("applyCerTyp", "1").put("applyCerNo", "11010119900101123x")
                .put("spouseCerTyp", "1").put("mobile", "13800000000").toString()));
        assertEquals("Y", draft.getString("status"));
        int id = draft.getInt("data");

        JSONObject list = new JSONObject(CrmTestSupport.call(page, "pcApplyList", "{\"pageNo\":1,\"pageRowNum\":10}"));
        JSONObject first = list.getJSONObject("data").getJSONArray("applies").getJSONObject(0);
        assertEquals("陈晨", first.getString("applyName"));
        assertEquals(0, first.getInt("status"));

        // Alipay: the order is made on the server and the pay center's Alipay answers "not paid"
        CrmTestSupport.call(page, "pcPay", new JSONObject().put("pcApplyId", id).put("payMethod", "O").put("status", "0").toString());
        assertEquals("{success:'0',msg:''}", waitForStatus(page, "getPcPayStatus", "{\"pcApplyId\":\"" + id + "\"}"));
        JSONObject paying = new JSONObject(CrmTestSupport.call(page, "pcApplyList", "{\"pageNo\":1,\"pageRowNum\":10}"))
                .getJSONObject("data").getJSONArray("applies").getJSONObject(0);
        assertEquals(1, paying.getInt("status"));

        CrmTestSupport.call(page, "srPay", new JSONObject().put("srApplyId", 77).put("payMethod", "O").put("status", "0")
                .put("brCode", "BR01").put("negoDate", "2030-01-01").toString());
        assertEquals("{success:'0',errm:''}", waitForStatus(page, "getSrPayStatus", "{\"srApplyId\":\"77\"}"));

        // an application of nobody: the server refuses the payment and the page reads the reason
        CrmTestSupport.call(page, "pcPay", "{\"pcApplyId\":999,\"payMethod\":\"O\",\"status\":\"0\"}");
        assertEquals("{success:'0',msg:'申请不存在'}", waitForStatus(page, "getPcPayStatus", "{\"pcApplyId\":\"999\"}"));
    }

    @Test
    public void srPaymentTheSdkFailsIsReportedAsNotPaid() throws Exception {
        CrmTestSupport.login();
        CordovaWebView page = Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", "PersonalInfo")).setup().get().getAppView();
        CrmTestSupport.call(page, "srPay", new JSONObject().put("srApplyId", 78).put("payMethod", "O").put("status", "0").toString());
        assertEquals("{success:'0',errm:''}", waitForStatus(page, "getSrPayStatus", "{\"srApplyId\":\"78\"}"));
        assertEquals("{result:\"N\"}", CrmTestSupport.call(page, "getSrPayResult", "{\"srApplyId\":\"78\"}"));
        assertEquals("N", new JSONObject(CrmTestSupport.call(page, "getSrStatus", "{\"srApplyId\":\"78\"}")).getString("status"));
    }
}
