package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.InitConfigBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.manager.InifConfigManager;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Once per account after login: gives the "other info" values saved by older versions the field
 * id and type of the current field configuration.
 */
public class FieldDataTransationHelper {

    /** This version keeps other info by field id, so the older values are brought over. */
    public static boolean isSpecialVersion(Context context) {
        return true;
    }

    public static boolean isNeedUpdateData(Context context) {
        return !SharePrefHelper.getSysFieldInfo(context);
    }

    public static void initConfigInfo(Context context) {
        InifConfigManager.initConfig(context, null);
    }

    @SuppressWarnings("unchecked")
    public static void doFieldTransationJob(final Context context) {
        final List<MstbCrmCustomerField> templates = InitConfigBusiness.getAllOfMstbCrmCustomerField(context);
        if (templates.isEmpty()) {
            return;
        }
        boolean ok = TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CrmDao<MstbCrmCustomerField> dao = new CrmDao<>(context, MstbCrmCustomerField.class);
                for (MstbCrmCustomerField field : dao.dao.queryForAll()) {
                    for (MstbCrmCustomerField template : templates) {
                        if (field.fieldId == 0 && template.fieldName != null && template.fieldName.equals(field.fieldName)) {
                            field.fieldId = template.fieldId;
                            field.type = template.type;
                            if (field.status == 4) {
                                field.status = 2;
                            }
                            field.updateTime = DateUtil.formatCurrentDate();
                            field.md5 = field.createMd5();
                            dao.dao.update(field);
                        }
                    }
                }
                return null;
            }
        });
        if (ok) {
            SharePrefHelper.saveSysFieldInfo(context, true);
        }
    }
}
