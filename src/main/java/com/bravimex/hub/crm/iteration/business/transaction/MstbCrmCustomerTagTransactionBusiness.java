package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;

import java.util.concurrent.Callable;

/**
 * Deletes tags.
 */
public class MstbCrmCustomerTagTransactionBusiness {

    /** Deletes a tag and takes it off its customers. */
    @SuppressWarnings("unchecked")
    public static boolean deleteOfStatus3(final Context context, final String ownerada, final MstbCrmCustomerTag tag) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CrmDao<MstbCrmCustomerRelation> relationDao = new CrmDao<>(context, MstbCrmCustomerRelation.class);
                for (MstbCrmCustomerRelation relation : new MstbCrmCustomerRelationDao(context).getListByRelateObjId(ownerada, tag.businessId, 2)) {
                    TransactionHelper.deleteRelation(relationDao, relation);
                }
                CrmDao<MstbCrmCustomerTag> dao = new CrmDao<>(context, MstbCrmCustomerTag.class);
                if (tag.status == 1) {
                    dao.dao.delete(tag);
                } else {
                    tag.status = 3;
                    tag.updateTime = DateUtil.formatCurrentDate();
                    tag.md5 = tag.createMd5();
                    dao.dao.update(tag);
                }
                return null;
            }
        });
    }
}
