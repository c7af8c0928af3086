package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The owner's customer groups in their order (groupIndex). Deleted groups (status 3) are left out.
 */
public class MstbCrmCustomerGroupBusiness {

    /** The groups every owner has: name and type. */
    public static final String[] SYSTEM_GROUPS = {"授权顾客", "待跟进顾客", "优惠顾客", "安利之友"};
    private static final int[] SYSTEM_GROUP_TYPES = {0, 0, 1, 0};

    @SuppressWarnings("unchecked")
    public static List<MstbCrmCustomerGroup> getList(Context context, String ownerada) {
        CrmDao<MstbCrmCustomerGroup> dao = new CrmDao<>(context, MstbCrmCustomerGroup.class);
        QueryBuilder<MstbCrmCustomerGroup, Integer> builder = dao.dao.queryBuilder();
        try {
            return builder.orderBy("groupIndex", true).orderBy("id", true).where().eq("ownerada", ownerada).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static MstbCrmCustomerGroup getByName(Context context, String ownerada, String name) {
        for (MstbCrmCustomerGroup group : getList(context, ownerada)) {
            if (group.name != null && group.name.equals(name)) {
                return group;
            }
        }
        return null;
    }

    public static MstbCrmCustomerGroup getByBusinessId(Context context, String ownerada, String businessId) {
        for (MstbCrmCustomerGroup group : getList(context, ownerada)) {
            if (group.businessId != null && group.businessId.equals(businessId)) {
                return group;
            }
        }
        return null;
    }

    /** The groups of one customer, in the groups' order. */
    public static List<MstbCrmCustomerGroup> getListByCustomerBusIdToRelationSortGroupIndex(Context context, String ownerada, String customerBusId) {
        List<MstbCrmCustomerRelation> relations = new MstbCrmCustomerRelationDao(context).getListByCustomerBusId(ownerada, customerBusId, 1);
        List<MstbCrmCustomerGroup> list = new ArrayList<>();
        for (MstbCrmCustomerGroup group : getList(context, ownerada)) {
            for (MstbCrmCustomerRelation relation : relations) {
                if (group.businessId.equals(relation.relateObjId)) {
                    list.add(group);
                    break;
                }
            }
        }
        return list;
    }

    /** Creates the system groups the owner does not have yet. */
    public static void saveSystemGroup(Context context) {
        String ownerada = SysConstantUtil.getOwnerada();
        CrmDao<MstbCrmCustomerGroup> dao = new CrmDao<>(context, MstbCrmCustomerGroup.class);
        List<MstbCrmCustomerGroup> groups = getList(context, ownerada);
        for (int i = 0; i < SYSTEM_GROUPS.length; i++) {
            if (getByName(context, ownerada, SYSTEM_GROUPS[i]) == null) {
                MstbCrmCustomerGroup group = new MstbCrmCustomerGroup();
                group.businessId = group.generateBusinessId();
                group.ownerada = ownerada;
                group.name = SYSTEM_GROUPS[i];
                group.type = SYSTEM_GROUP_TYPES[i];
                group.isSystem = 1;
                group.groupIndex = groups.size() + i;
                group.status = 1;
                group.createTime = DateUtil.formatCurrentDate();
                group.updateTime = group.createTime;
                group.md5 = group.createMd5();
                dao.create(group);
            }
        }
    }

    public static void updateStatus2(Context context, MstbCrmCustomerGroup group) {
        if (group.status != 1) {
            group.status = 2;
        }
        group.updateTime = DateUtil.formatCurrentDate();
        group.md5 = group.createMd5();
        new CrmDao<MstbCrmCustomerGroup>(context, MstbCrmCustomerGroup.class).updateT(group);
    }
}
