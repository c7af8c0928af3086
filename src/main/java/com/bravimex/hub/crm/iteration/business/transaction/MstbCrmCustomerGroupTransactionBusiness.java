package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adds, deletes and reorders groups.
 */
public class MstbCrmCustomerGroupTransactionBusiness {

    /** Saves a new group (status 1) after the owner's other groups. */
    @SuppressWarnings("unchecked")
    public static boolean saveOfNotMd5(final Context context, final MstbCrmCustomerGroup group) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (group.businessId == null) {
                    group.businessId = group.generateBusinessId();
                }
                if (group.isSystem == null) {
                    group.isSystem = 0;
                }
                List<MstbCrmCustomerGroup> groups = MstbCrmCustomerGroupBusiness.getList(context, group.ownerada);
                group.groupIndex = groups.isEmpty() ? 0 : groups.get(groups.size() - 1).groupIndex + 1;
                group.status = 1;
                group.createTime = DateUtil.formatCurrentDate();
                group.updateTime = group.createTime;
                group.md5 = group.createMd5();
                new CrmDao<MstbCrmCustomerGroup>(context, MstbCrmCustomerGroup.class).dao.create(group);
                return null;
            }
        });
    }

    /** Deletes a group and takes its customers out of it (the customers stay). */
    @SuppressWarnings("unchecked")
    public static boolean deleteOfStatus3(final Context context, final String ownerada, final MstbCrmCustomerGroup group) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CrmDao<MstbCrmCustomerRelation> relationDao = new CrmDao<>(context, MstbCrmCustomerRelation.class);
                for (MstbCrmCustomerRelation relation : new MstbCrmCustomerRelationDao(context).getListByRelateObjId(ownerada, group.businessId, 1)) {
                    TransactionHelper.deleteRelation(relationDao, relation);
                }
                CrmDao<MstbCrmCustomerGroup> dao = new CrmDao<>(context, MstbCrmCustomerGroup.class);
                if (group.status == 1) {
                    dao.dao.delete(group);
                } else {
                    group.status = 3;
                    group.updateTime = DateUtil.formatCurrentDate();
                    group.md5 = group.createMd5();
                    dao.dao.update(group);
                }
                return null;
            }
        });
    }

    /** Stores the order of the groups as they stand in the list. */
    @SuppressWarnings("unchecked")
    public static boolean updateOfGroupSort(final Context context, final String ownerada, final List<MstbCrmCustomerGroup> groups) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CrmDao<MstbCrmCustomerGroup> dao = new CrmDao<>(context, MstbCrmCustomerGroup.class);
                for (int i = 0; i < groups.size(); i++) {
                    MstbCrmCustomerGroup group = groups.get(i);
                    group.groupIndex = i;
                    if (group.status != 1) {
                        group.status = 2;
                    }
                    group.ownerada = ownerada;
                    group.updateTime = DateUtil.formatCurrentDate();
                    group.md5 = group.createMd5();
                    dao.dao.update(group);
                }
                return null;
            }
        });
    }
}
