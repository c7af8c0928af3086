package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.j256.ormlite.misc.TransactionManager;

import java.util.concurrent.Callable;

/**
 * Runs several writes of the transaction businesses as one database transaction, and the
 * relation rows they share.
 */
class TransactionHelper {

    /** true when every write of the work was done; on an exception nothing of it is kept. */
    static boolean inTransaction(Context context, final Callable<Void> work) {
        try {
            new TransactionManager(OrmDatabaseHelper.getHelper(context).getConnectionSource()).callInTransaction(work);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static MstbCrmCustomerRelation newRelation(String ownerada, String customerBusId, String relateObjId, int type) {
        MstbCrmCustomerRelation relation = new MstbCrmCustomerRelation();
        relation.businessId = relation.generateBusinessId();
        relation.ownerada = ownerada;
        relation.customerBusId = customerBusId;
        relation.relateObjId = relateObjId;
        relation.type = type;
        relation.status = 1;
        relation.createTime = DateUtil.formatCurrentDate();
        relation.updateTime = relation.createTime;
        relation.md5 = relation.createMd5();
        return relation;
    }

    /** Marks a relation deleted (status 3); one the server never had is removed. */
    @SuppressWarnings("unchecked")
    static void deleteRelation(CrmDao<MstbCrmCustomerRelation> dao, MstbCrmCustomerRelation relation) throws java.sql.SQLException {
        if (relation.status == 1) {
            dao.dao.delete(relation);
            return;
        }
        relation.status = 3;
        relation.updateTime = DateUtil.formatCurrentDate();
        relation.md5 = relation.createMd5();
        dao.dao.update(relation);
    }
}
