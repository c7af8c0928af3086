package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;

import java.util.concurrent.Callable;

/**
 * Marks timeline messages read and deletes them.
 */
public class MstbCrmCustomerTimelineTransactionBusiness {

    /** Stores the message's read state (isRead of the dto). */
    public static boolean updateStatus2(Context context, String ownerada, MstbCrmCustomerTimelineDto dto) {
        return change(context, dto, false);
    }

    public static boolean deleteOfStatus3(Context context, String ownerada, MstbCrmCustomerTimelineDto dto) {
        return change(context, dto, true);
    }

    @SuppressWarnings("unchecked")
    private static boolean change(final Context context, final MstbCrmCustomerTimelineDto dto, final boolean delete) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CrmDao<MstbCrmCustomerTimeline> dao = new CrmDao<>(context, MstbCrmCustomerTimeline.class);
                MstbCrmCustomerTimeline line = dao.dao.queryForId(dto.id);
                if (line == null) {
                    throw new IllegalStateException("no timeline " + dto.id);
                }
                line.isRead = dto.isRead;
                line.status = delete ? 3 : (line.status == 1 ? 1 : 2);
                line.updateTime = DateUtil.formatCurrentDate();
                line.md5 = line.createMd5();
                dao.dao.update(line);
                return null;
            }
        });
    }
}
