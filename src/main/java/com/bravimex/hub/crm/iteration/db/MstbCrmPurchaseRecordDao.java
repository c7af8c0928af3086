package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shopping records.
 */
public class MstbCrmPurchaseRecordDao extends CrmDao {

    private static Class tclass = MstbCrmPurchaseRecord.class;

    public MstbCrmPurchaseRecordDao(Context context) {
        super(context, tclass);
    }

    @SuppressWarnings("unchecked")
    public List<MstbCrmPurchaseRecord> getAllListByCustomerBusId(String customerBusId) {
        QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.queryBuilder();
        try {
            return builder.where().eq("ownerada", ShellSDK.getInstance().getCurrentAda()).and().eq("customerBusId", customerBusId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
