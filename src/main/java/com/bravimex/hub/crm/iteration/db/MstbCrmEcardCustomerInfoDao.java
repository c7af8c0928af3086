package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The e-card customers of the current owner.
 */
public class MstbCrmEcardCustomerInfoDao extends CrmDao {

    private static Class tclass = MstbCrmEcardCustomerInfo.class;

    public MstbCrmEcardCustomerInfoDao(Context context) {
        super(context, tclass);
    }

    @SuppressWarnings("unchecked")
    public MstbCrmEcardCustomerInfo findByAda(String ada) {
        QueryBuilder<MstbCrmEcardCustomerInfo, Integer> builder = dao.queryBuilder();
        try {
            List<MstbCrmEcardCustomerInfo> list = builder.where().eq("ownerada", ShellSDK.getInstance().getCurrentAda()).and().eq("ada", ada).query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The authorised (status not 3) e-card customers of an owner. */
    @SuppressWarnings("unchecked")
    public List<MstbCrmEcardCustomerInfo> findByOwnerada(String ownerada) {
        QueryBuilder<MstbCrmEcardCustomerInfo, Integer> builder = dao.queryBuilder();
        try {
            return builder.orderBy("namePinyin", true).where().eq("ownerada", ownerada).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
