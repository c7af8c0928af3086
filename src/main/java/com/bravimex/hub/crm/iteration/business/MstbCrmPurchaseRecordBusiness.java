package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmPurchaseRecordDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shopping records of a customer, newest first.
 */
public class MstbCrmPurchaseRecordBusiness {

    @SuppressWarnings("unchecked")
    public static List<MstbCrmPurchaseRecord> getListByCustomerBusId(Context context, String ownerada, String customerBusId) {
        CrmDao<MstbCrmPurchaseRecord> dao = new CrmDao<>(context, MstbCrmPurchaseRecord.class);
        QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.dao.queryBuilder();
        try {
            return builder.orderBy("purchaseDate", false).orderBy("id", false).where().eq("ownerada", ownerada).and().eq("customerBusId", customerBusId).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /** Whether the customer already has records imported from this order. */
    public static boolean checkByOrderID(Context context, String customerBusId, String orderNo) {
        for (MstbCrmPurchaseRecord record : new MstbCrmPurchaseRecordDao(context).getAllListByCustomerBusId(customerBusId)) {
            if (record.status != 3 && orderNo != null && orderNo.equals(record.orderNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the records of the chosen orders (by order number) as new records of the customer,
     * each order in one go; an order already imported counts as failed.
     */
    public static BatchInsertRecordResultDto batchInserRecords(final Context context, int total, final String customerBusId, Map<String, List<MstbCrmPurchaseRecord>> records) {
        BatchInsertRecordResultDto result = new BatchInsertRecordResultDto();
        final CrmDao<MstbCrmPurchaseRecord> dao = new CrmDao<>(context, MstbCrmPurchaseRecord.class);
        for (final Map.Entry<String, List<MstbCrmPurchaseRecord>> entry : records.entrySet()) {
            if (checkByOrderID(context, customerBusId, entry.getKey())) {
                result.failedCount++;
                continue;
            }
            try {
                new TransactionManager(dao.helper.getConnectionSource()).callInTransaction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (MstbCrmPurchaseRecord record : entry.getValue()) {
                            record.customerBusId = customerBusId;
                            record.ownerada = ShellSDK.getInstance().getCurrentAda();
                            record.orderNo = entry.getKey();
                            if (record.businessId == null) {
                                record.businessId = record.generateBusinessId();
                            }
                            record.status = 1;
                            record.createTime = DateUtil.formatCurrentDate();
                            record.updateTime = record.createTime;
                            record.md5 = record.createMd5();
                            dao.dao.create(record);
                        }
                        return null;
                    }
                });
                result.successCount++;
            } catch (SQLException e) {
                e.printStackTrace();
                result.failedCount++;
            }
        }
        result.failedCount += Math.max(0, total - records.size());
        return result;
    }
}
