package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Customer rows; lookups leave deleted rows (status 3) out.
 */
public class MstbCrmCustomerInfoDao extends CrmDao {

    private static Class tclass = MstbCrmCustomerInfo.class;

    public MstbCrmCustomerInfoDao(Context context) {
        super(context, tclass);
    }

    @SuppressWarnings("unchecked")
    public MstbCrmCustomerInfo getByBusinessId(String ownerada, String businessId) {
        QueryBuilder<MstbCrmCustomerInfo, Integer> builder = dao.queryBuilder();
        try {
            List<MstbCrmCustomerInfo> list = builder.where().eq("ownerada", ownerada).and().eq("businessId", businessId).and().ne("status", 3).query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The customer of the current owner that came from the e-card with this member number.
     */
    @SuppressWarnings("unchecked")
    public MstbCrmCustomerInfo findBySyncedEcardStatus(String ada) {
        QueryBuilder<MstbCrmCustomerInfo, Integer> builder = dao.queryBuilder();
        try {
            List<MstbCrmCustomerInfo> list = builder.where().eq("ownerada", ShellSDK.getInstance().getCurrentAda()).and().eq("ada", ada)
                    .and().eq("dstTypeCde", 4).and().ne("status", 3).query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<MstbCrmCustomerInfo> getListByOwnerada(String ownerada) {
        QueryBuilder<MstbCrmCustomerInfo, Integer> builder = dao.queryBuilder();
        try {
            return builder.where().eq("ownerada", ownerada).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
