package com.bravimex.hub.crm.record;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.iteration.business.MstbCrmWorkRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddWorkRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.WorkRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.EcardSelectSyncCustomerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ImportOrderRecordsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.RecoverVipCustomerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShoppingRecordActivity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the record screens: the network rule of the restore, a failed order list and its retry, an order imported before, three photos at most, a cancelled e-card sync. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class RecordRulesTest {

    /** The network the device had (the connectivity service outlives a test: it is put back after). */
    private NetworkInfo network;

    @Before
    public void setUp() {
        RecordTestSupport.login();
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    /** With syncing over 4G off, the mobile network does not restore (the app says why); Wi-Fi does. */
    @Test
    public void restoreWaitsForWifiWhen4GSyncIsOff() {
        List<String> deleted = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.PC_DELETED, CrmTestSupport.ADA);
        deleted.clear();
        JsonObject pc = CrmTestSupport.row("pc-1", "ada", "30000001", "name", "周一", "namePinyin", "ZY", "nameFirstLetter", "Z", "expiryDte", "20991231", "isImport", 0);
        deleted.add(pc.toString());
        network(ConnectivityManager.TYPE_WIFI);
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        ShellSDK.getInstance().setSyncIn4G(false);
        RecoverVipCustomerActivity recover = RecordTestSupport.openRecover(home);
        RecordTestSupport.confirm(recover);
        ListView list = (ListView) recover.findViewById(R.id.phonebook_lv);
        RecordTestSupport.waitShown(recover, list, "周一");

        network(ConnectivityManager.TYPE_MOBILE);
        CrmTestSupport.clickRow(list, "周一");
        RecordTestSupport.click(recover, R.id.add_ll);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(recover.getString(R.string.pc_import_failed_by_mobile_net)));
        RecordTestSupport.clickDialog("确定");
        assertEquals(1, CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.PC_DELETED, CrmTestSupport.ADA).size());

        network(ConnectivityManager.TYPE_WIFI);
        CrmTestSupport.clickRow(list, "周一");
        CrmTestSupport.clickRow(list, "周一");
        RecordTestSupport.click(recover, R.id.add_ll);
        CrmTestSupport.waitFor(() -> recover.getFragmentManager().findFragmentByTag("") != null);
        assertTrue(CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.PC_DELETED, CrmTestSupport.ADA).isEmpty());
        assertNotNull(com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness.getByBusinessId(recover, CrmTestSupport.ADA, "pc-1"));
    }

    /** A failed order list offers a retry; an order imported before is marked and cannot be chosen again. */
    @Test
    public void orderListRetryAndImportedOrder() {
        JsonObject customer = CrmTestSupport.customer("c-pc", "赵六", "ZL", "13800000009");
        customer.addProperty("ada", "87654321");
        customer.addProperty("channel", 1);
        CrmTestSupport.put("customerInfo", customer);
        CrmTestSupport.put("purchaseRecord", CrmTestSupport.row("p-1", "ownerada", CrmTestSupport.ADA, "customerBusId", "c-pc", "orderNo", "A001",
                "productName", "蛋白质粉", "productNo", "100186", "purchaseCount", 1, "price", "320.00", "purchaseDate", "2026-12-01", "dstTypeCde", 1, "status", 4));
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        List<String> orders = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.ORDERS, "87654321");
        orders.clear();
        orders.add("{\"orderNum\":\"A001\",\"orderNumFull\":\"A001-1\",\"orderPfx3\":\"PC1\",\"oType\":\"3\",\"date\":\"" + today + "\",\"channel\":\"网购\",\"orderOriginalPrice\":\"320\"}");
        Map<String, String> lines = CrmTestSupport.server().data(CrmRoutes.ORDER_LINES, new ConcurrentHashMap<String, String>());
        lines.put("A001", "[{\"itemNum\":\"100186\",\"itemName\":\"蛋白质粉\",\"orderQuantity\":\"1\",\"amount\":\"320\"}]");

        ShoppingRecordActivity records = RecordTestSupport.openShoppingRecords("赵六");
        RecordTestSupport.click(records, R.id.right_iv);
        // the session has run out on the server: the list fails
        String session = ShellRoutes.sessions().remove(CrmTestSupport.ADA);
        CrmTestSupport.popup().getContentView().findViewById(R.id.crm_import_type_order_container).performClick();
        ImportOrderRecordsActivity importing = RecordTestSupport.next(records, ImportOrderRecordsActivity.class);
        CrmTestSupport.waitFor(() -> importing.findViewById(R.id.crm_request_order_btn).isShown());
        assertTrue(CrmTestSupport.texts(importing.findViewById(R.id.crm_show_has_no_order_record)).contains("获取订单失败"));
        // back: the retry loads the list
        ShellRoutes.sessions().put(CrmTestSupport.ADA, session);
        RecordTestSupport.click(importing, R.id.crm_request_order_btn);
        ExpandableListView list = (ExpandableListView) importing.findViewById(R.id.import_purchase_record_lv);
        RecordTestSupport.waitShown(importing, list, "订单编号:A001-1");
        assertFalse(importing.findViewById(R.id.crm_show_has_no_order_record).isShown());
        assertTrue(CrmTestSupport.texts(list).contains("已导入"));
        RecordTestSupport.clickIn(list, "订单编号:A001-1", R.id.crm_import_purchase_item_select);
        assertTrue(dialogTexts().contains("订单已导入"));
        assertFalse(importing.findViewById(R.id.right_tv).isEnabled());
    }

    /** A record holds three photos at most: the camera is off at three and on again when one is taken out, which the save deletes. */
    @Test
    public void threePhotosAtMost() {
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("workRecord", CrmTestSupport.row("w-1", "customerBusId", "c-1", "title", "回访", "workDate", "2026-12-01", "content", "三张照片"));
        for (int i = 1; i <= 3; i++) {
            CrmTestSupport.put("customerPic", CrmTestSupport.row("pic-" + i, "relateBusId", "w-1", "name", "pic-" + i + ".jpg", "isSync", 1));
        }
        CustomerDetailsActivity details = RecordTestSupport.openDetails("张三");
        RecordTestSupport.click(details, R.id.work_record_tv);
        WorkRecordActivity records = RecordTestSupport.next(details, WorkRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.work_record_lv);
        WorkRecordTest.tap(WorkRecordTest.rowOf(list, "回访").findViewById(R.id.word_record_name_tv));
        AddWorkRecordActivity edit = RecordTestSupport.next(records, AddWorkRecordActivity.class);
        assertFalse(edit.findViewById(R.id.camera_iv).isEnabled());
        GridView photos = (GridView) edit.findViewById(R.id.gridview);
        assertEquals(3, photos.getChildCount());
        photos.getChildAt(1).findViewById(R.id.delete_photo_one_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.findViewById(R.id.camera_iv).isEnabled());
        RecordTestSupport.click(edit, R.id.right_tv);
        List<MstbCrmWorkRecord> stored = MstbCrmWorkRecordBusiness.getListByCustomerBusId(edit, CrmTestSupport.ADA, "c-1");
        List<String> names = new ArrayList<String>();
        for (Object pic : stored.get(0).getPics()) {
            names.add(((MstbCrmCustomerPic) pic).name);
        }
        assertEquals(java.util.Arrays.asList("pic-1.jpg", "pic-3.jpg"), names);
    }

    /** The sync of e-card friends waits 3 s in its dialog; cancelled there, nothing is synced. */
    @Test
    public void ecardSyncCancelled() throws InterruptedException {
        List<String> friends = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.ECARD, CrmTestSupport.ADA);
        friends.clear();
        friends.add(CrmTestSupport.row("e-1", "ada", "20000001", "name", "孙一", "namePinyin", "SY", "nameFirstLetter", "S", "expireDate", "2099-01-01",
                "authExpireDate", "2099-01-01", "amplusPoint", 100, "isAuthAmplus", 1, "status", 1, "serverTime", 1).toString());
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.sync_ecard_customer_tv).performClick();
        EcardSelectSyncCustomerActivity select = RecordTestSupport.next(home, EcardSelectSyncCustomerActivity.class);
        CrmTestSupport.clickRow((ListView) select.findViewById(R.id.search_customer_lv), "孙一");
        RecordTestSupport.click(select, R.id.add_ll);
        assertTrue(dialogTexts().contains("正在同步…"));
        RecordTestSupport.clickDialog("取消同步");
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertFalse(select.isFinishing());
        assertTrue(com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(select, "20000001").isEmpty());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void network(int type) {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The texts of the dialogs on screen. */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(CrmTestSupport.texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }
}
