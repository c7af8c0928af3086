package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;

import java.util.concurrent.Callable;

/**
 * Saves, edits and deletes shopping records.
 */
public class MstbCrmPurchaseRecordTransactionBusiness {

    public static boolean saveOfNotMd5(final Context context, final String ownerada, final MstbCrmPurchaseRecord record) {
        record.ownerada = ownerada;
        if (record.businessId == null) {
            record.businessId = record.generateBusinessId();
        }
        record.status = 1;
        record.createTime = DateUtil.formatCurrentDate();
        return write(context, record, true);
    }

    public static boolean updateStatus2(Context context, String ownerada, MstbCrmPurchaseRecord record) {
        if (record.status != 1) {
            record.status = 2;
        }
        return write(context, record, false);
    }

    public static boolean deleteOfStatus3(Context context, String ownerada, MstbCrmPurchaseRecord record) {
        record.status = 3;
        return write(context, record, false);
    }

    @SuppressWarnings("unchecked")
    private static boolean write(final Context context, final MstbCrmPurchaseRecord record, final boolean create) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                record.updateTime = DateUtil.formatCurrentDate();
                record.md5 = record.createMd5();
                CrmDao<MstbCrmPurchaseRecord> dao = new CrmDao<>(context, MstbCrmPurchaseRecord.class);
                if (create) {
                    dao.dao.create(record);
                } else {
                    dao.dao.update(record);
                }
                return null;
            }
        });
    }
}
