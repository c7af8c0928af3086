package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Saves, edits and deletes work records with their pictures.
 */
public class MstbCrmWorkRecordTransactionBusiness {

    public static boolean saveOfNotMd5(Context context, String ownerada, MstbCrmWorkRecord record, List<MstbCrmCustomerPic> pics) {
        record.ownerada = ownerada;
        if (record.businessId == null) {
            record.businessId = record.generateBusinessId();
        }
        record.status = 1;
        record.createTime = DateUtil.formatCurrentDate();
        return write(context, record, true, pics, null);
    }

    public static boolean updateStatus2(Context context, MstbCrmWorkRecord record, List<MstbCrmCustomerPic> pics, List<MstbCrmCustomerPic> deleted) {
        if (record.status != 1) {
            record.status = 2;
        }
        return write(context, record, false, pics, deleted);
    }

    public static boolean deleteOfStatus3(Context context, String ownerada, MstbCrmWorkRecord record) {
        record.status = 3;
        return write(context, record, false, null, record.pics);
    }

    @SuppressWarnings("unchecked")
    private static boolean write(final Context context, final MstbCrmWorkRecord record, final boolean create,
            final List<MstbCrmCustomerPic> pics, final List<MstbCrmCustomerPic> deleted) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String now = DateUtil.formatCurrentDate();
                record.updateTime = now;
                record.md5 = record.createMd5();
                CrmDao<MstbCrmWorkRecord> dao = new CrmDao<>(context, MstbCrmWorkRecord.class);
                if (create) {
                    dao.dao.create(record);
                } else {
                    dao.dao.update(record);
                }
                CrmDao<MstbCrmCustomerPic> picDao = new CrmDao<>(context, MstbCrmCustomerPic.class);
                if (pics != null) {
                    for (MstbCrmCustomerPic pic : pics) {
                        if (pic.id == 0) {
                            pic.ownerada = record.ownerada;
                            pic.relateBusId = record.businessId;
                            pic.status = 1;
                            pic.createTime = now;
                            pic.updateTime = now;
                            pic.md5 = pic.createMd5();
                            picDao.dao.create(pic);
                        }
                    }
                }
                if (deleted != null) {
                    for (MstbCrmCustomerPic pic : deleted) {
                        if (pic.id != 0) {
                            pic.status = 3;
                            pic.updateTime = now;
                            pic.md5 = pic.createMd5();
                            picDao.dao.update(pic);
                        }
                    }
                }
                return null;
            }
        });
    }
}
