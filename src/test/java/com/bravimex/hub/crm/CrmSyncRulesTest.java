package com.bravimex.hub.crm;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the sync: pictures go to the cloud storage, the system groups of another device, no sync without a user. */
@RunWith(HubTestRunner.class)
public class CrmSyncRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CrmTestSupport.login();
    }

    /** A customer's picture saved on this device is uploaded with a token of the CRM server after the sync. */
    @Test
    public void picturesAreUploadedAfterTheSync() throws Exception {
        File file = new File(context.getFilesDir(), "head.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        MstbCrmCustomerPic pic = new MstbCrmCustomerPic();
        pic.businessId = "p-1";
        pic.ownerada = CrmTestSupport.ADA;
        pic.relateBusId = "c-1";
        pic.name = "p-1.jpg";
        pic.path = file.getPath();
        pic.status = 1;
        new CrmDao<MstbCrmCustomerPic>(context, MstbCrmCustomerPic.class).create(pic);

        CrmTestSupport.openCrm();
        CrmTestSupport.waitFor(() -> MstbCrmCustomerPicBusiness.getListByIsSync(context, CrmTestSupport.ADA, 0).isEmpty());

        Map<String, byte[]> uploads = CrmTestSupport.server().data(CrmRoutes.UPLOADS, new java.util.concurrent.ConcurrentHashMap<String, byte[]>());
        assertEquals(4, uploads.get("p-1.jpg").length);
        assertEquals(1, MstbCrmCustomerPicBusiness.getByName(context, CrmTestSupport.ADA, "p-1.jpg").isSync);
    }

    /** A system group the server has under another id takes that id, with its customers; no second one is made. */
    @Test
    public void systemGroupsOfAnotherDeviceAreJoined() {
        MstbCrmCustomerGroupBusiness.saveSystemGroup(context);
        MstbCrmCustomerGroup local = MstbCrmCustomerGroupBusiness.getByName(context, CrmTestSupport.ADA, "待跟进顾客");
        MstbCrmCustomerRelation relation = new MstbCrmCustomerRelation();
        relation.businessId = "r-local";
        relation.ownerada = CrmTestSupport.ADA;
        relation.customerBusId = "c-9";
        relation.relateObjId = local.businessId;
        relation.type = 1;
        relation.status = 4;
        new CrmDao<MstbCrmCustomerRelation>(context, MstbCrmCustomerRelation.class).create(relation);
        JsonObject serverGroup = CrmTestSupport.group("g-server", "待跟进顾客", 1);
        serverGroup.addProperty("isSystem", 1);
        CrmTestSupport.put("customerGroup", serverGroup);

        CrmTestSupport.openCrm();

        List<MstbCrmCustomerGroup> groups = MstbCrmCustomerGroupBusiness.getList(context, CrmTestSupport.ADA);
        int named = 0;
        for (MstbCrmCustomerGroup group : groups) {
            named += "待跟进顾客".equals(group.name) ? 1 : 0;
        }
        assertEquals(1, named);
        assertEquals("g-server", MstbCrmCustomerGroupBusiness.getByName(context, CrmTestSupport.ADA, "待跟进顾客").businessId);
        assertEquals("g-server", new CrmDao<MstbCrmCustomerRelation>(context, MstbCrmCustomerRelation.class).queryForEqBy("businessId", "r-local").get(0).relateObjId);
    }

    /** An upgrade from a database below version 6 stores the defaults of a customer's empty e-card fields. */
    @Test
    public void upgradeBelowSixStoresDefaults() {
        MstbCrmCustomerInfo old = new MstbCrmCustomerInfo();
        old.businessId = "c-old";
        old.ownerada = CrmTestSupport.ADA;
        old.status = 4;
        old.channel = null;
        old.amplusPoint = null;
        new CrmDao<MstbCrmCustomerInfo>(context, MstbCrmCustomerInfo.class).create(old);

        OrmDatabaseHelper helper = OrmDatabaseHelper.getHelper(context);
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 5, 6);

        MstbCrmCustomerInfo stored = new CrmDao<MstbCrmCustomerInfo>(context, MstbCrmCustomerInfo.class).queryForEqBy("businessId", "c-old").get(0);
        assertEquals(Integer.valueOf(0), stored.channel);
        assertEquals(Integer.valueOf(0), stored.amplusPoint);
        assertEquals("", stored.authExpireDate);
    }

    /** Without a logged-in user the sync fails at once and can run again later. */
    @Test
    public void noSyncWithoutUser() {
        ShellSDK.getInstance().setCurrentAda("");
        final String[] failed = new String[1];
        NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
            @Override
            public void success(com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo info, com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse response) {
                failed[0] = "success";
            }

            @Override
            public void fail(String msg, com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo info) {
                failed[0] = msg;
            }
        });
        assertEquals("ada is null", failed[0]);
        assertTrue(NetBusiness.toSyncRun);
        assertFalse(MstbCrmCustomerGroupBusiness.getList(context, "").size() > 0);
    }
}
