package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Work records of a customer, newest first, with their pictures.
 */
public class MstbCrmWorkRecordBusiness {

    @SuppressWarnings("unchecked")
    public static List<MstbCrmWorkRecord> getListByCustomerBusId(Context context, String ownerada, String customerBusId) {
        CrmDao<MstbCrmWorkRecord> dao = new CrmDao<>(context, MstbCrmWorkRecord.class);
        QueryBuilder<MstbCrmWorkRecord, Integer> builder = dao.dao.queryBuilder();
        List<MstbCrmWorkRecord> list = new ArrayList<>();
        try {
            list = builder.orderBy("workDate", false).orderBy("id", false).where().eq("ownerada", ownerada).and().eq("customerBusId", customerBusId).and().ne("status", 3).query();
            for (MstbCrmWorkRecord record : list) {
                record.pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context, ownerada, record.businessId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
