package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Customer-to-group (type 1) and customer-to-tag (type 2) rows.
 */
public class MstbCrmCustomerRelationDao extends CrmDao {

    private static Class tclass = MstbCrmCustomerRelation.class;

    public MstbCrmCustomerRelationDao(Context context) {
        super(context, tclass);
    }

    @SuppressWarnings("unchecked")
    public List<MstbCrmCustomerRelation> getListByCustomerBusId(String ownerada, String customerBusId, int type) {
        QueryBuilder<MstbCrmCustomerRelation, Integer> builder = dao.queryBuilder();
        try {
            return builder.where().eq("ownerada", ownerada).and().eq("customerBusId", customerBusId).and().eq("type", type).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public List<MstbCrmCustomerRelation> getListByRelateObjId(String ownerada, String relateObjId, int type) {
        QueryBuilder<MstbCrmCustomerRelation, Integer> builder = dao.queryBuilder();
        try {
            return builder.where().eq("ownerada", ownerada).and().eq("relateObjId", relateObjId).and().eq("type", type).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
