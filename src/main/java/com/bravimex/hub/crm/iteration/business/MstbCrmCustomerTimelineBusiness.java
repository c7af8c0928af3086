package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The customers' timeline messages (newest first) and their unread counts.
 */
public class MstbCrmCustomerTimelineBusiness {

    public static long getNotReadCount(Context context, String ownerada) {
        return count(context, ownerada, null);
    }

    public static long getNotReadCountByCustomerBusId(Context context, String ownerada, String customerBusId) {
        return count(context, ownerada, customerBusId);
    }

    /** The 3 newest unread messages of a customer. */
    public static List<MstbCrmCustomerTimelineDto> getListNewNotRead3(Context context, String ownerada, String customerBusId) {
        return query(context, ownerada, customerBusId, true, 0, 3);
    }

    /** Page (from 1) of pageSize messages of all customers. */
    public static List<MstbCrmCustomerTimelineDto> queryList(Context context, String ownerada, int page, int pageSize) {
        return query(context, ownerada, null, false, (page - 1) * pageSize, pageSize);
    }

    /** Page (from 1) of pageSize messages of one customer. */
    public static List<MstbCrmCustomerTimelineDto> queryList(Context context, String ownerada, int page, int pageSize, String customerBusId) {
        return query(context, ownerada, customerBusId, false, (page - 1) * pageSize, pageSize);
    }

    /** Unread messages of customers that are not deleted. */
    private static long count(Context context, String ownerada, String customerBusId) {
        return query(context, ownerada, customerBusId, true, 0, Integer.MAX_VALUE).size();
    }

    @SuppressWarnings("unchecked")
    private static List<MstbCrmCustomerTimelineDto> query(Context context, String ownerada, String customerBusId, boolean notRead, long offset, long limit) {
        List<MstbCrmCustomerTimelineDto> list = new ArrayList<>();
        CrmDao<MstbCrmCustomerTimeline> dao = new CrmDao<>(context, MstbCrmCustomerTimeline.class);
        try {
            QueryBuilder<MstbCrmCustomerTimeline, Integer> builder = dao.dao.queryBuilder();
            builder.orderBy("lineTime", false).orderBy("id", false);
            Where<MstbCrmCustomerTimeline, Integer> where = builder.where().eq("ownerada", ownerada).and().ne("status", 3);
            if (customerBusId != null) {
                where.and().eq("customerBusId", customerBusId);
            }
            if (notRead) {
                where.and().eq("isRead", 0);
            }
            long skipped = 0;
            for (MstbCrmCustomerTimeline line : builder.query()) {
                MstbCrmCustomerInfo info = MstbCrmCustomerInfoBusiness.getByBusinessId(context, ownerada, line.customerBusId);
                if (info == null) {
                    continue;
                }
                if (skipped++ < offset) {
                    continue;
                }
                if (list.size() >= limit) {
                    break;
                }
                MstbCrmCustomerTimelineDto dto = new MstbCrmCustomerTimelineDto();
                dto.id = line.id;
                dto.businessId = line.businessId;
                dto.customerBusId = line.customerBusId;
                dto.type = line.type;
                dto.lineTime = line.lineTime;
                dto.isRead = line.isRead;
                dto.productName = line.productName;
                dto.productCount = line.productCount;
                dto.birthday = line.birthday;
                dto.address = line.address;
                dto.name = info.name;
                dto.phoneNum = info.phoneNum;
                list.add(dto);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
