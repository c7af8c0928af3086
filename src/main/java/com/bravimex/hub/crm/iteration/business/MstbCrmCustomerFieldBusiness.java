package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The "other info" values of customers.
 */
public class MstbCrmCustomerFieldBusiness {

    @SuppressWarnings("unchecked")
    public static List<MstbCrmCustomerField> getListByCustomerBusId(Context context, String ownerada, String customerBusId) {
        CrmDao<MstbCrmCustomerField> dao = new CrmDao<>(context, MstbCrmCustomerField.class);
        QueryBuilder<MstbCrmCustomerField, Integer> builder = dao.dao.queryBuilder();
        try {
            return builder.orderBy("fieldIndex", true).where().eq("ownerada", ownerada).and().eq("customerBusId", customerBusId).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /** 1 male, 2 female, 0 unknown: from the customer's 性别 field. */
    public static int getSex(Context context, String customerBusId) {
        for (MstbCrmCustomerField field : getListByCustomerBusId(context, ShellSDK.getInstance().getCurrentAda(), customerBusId)) {
            if ("性别".equals(field.fieldName) && field.fieldContent != null) {
                if (field.fieldContent.contains("男")) {
                    return 1;
                }
                if (field.fieldContent.contains("女")) {
                    return 2;
                }
            }
        }
        return 0;
    }
}
