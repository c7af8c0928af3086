package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the current owner.
 */
public class MstbCrmCustomerGroupDao extends CrmDao {

    private static Class tclass = MstbCrmCustomerGroup.class;

    public MstbCrmCustomerGroupDao(Context context) {
        super(context, tclass);
    }

    @SuppressWarnings("unchecked")
    public MstbCrmCustomerGroup getByNameAndType(int type, String name) {
        QueryBuilder<MstbCrmCustomerGroup, Integer> builder = dao.queryBuilder();
        try {
            List<MstbCrmCustomerGroup> list = builder.where().eq("ownerada", ShellSDK.getInstance().getCurrentAda()).and().eq("name", name)
                    .and().eq("type", type).and().ne("status", 3).query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
