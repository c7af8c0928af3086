package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The owner's tags. The special tags always exist and cannot be deleted.
 */
public class MstbCrmCustomerTagBusiness {

    @SuppressWarnings("unchecked")
    public static List<MstbCrmCustomerTag> getList(Context context, String ownerada) {
        CrmDao<MstbCrmCustomerTag> dao = new CrmDao<>(context, MstbCrmCustomerTag.class);
        List<MstbCrmCustomerTag> list = new ArrayList<>();
        try {
            QueryBuilder<MstbCrmCustomerTag, Integer> builder = dao.dao.queryBuilder();
            list = builder.orderBy("id", true).where().eq("ownerada", ownerada).and().ne("status", 3).query();
            // the special tags exist for every owner
            for (String name : Constants.SPECIAL_TAG) {
                boolean found = false;
                for (MstbCrmCustomerTag tag : list) {
                    found |= name.equals(tag.name);
                }
                if (!found) {
                    MstbCrmCustomerTag tag = new MstbCrmCustomerTag();
                    tag.ownerada = ownerada;
                    tag.name = name;
                    tag.isSystem = 1;
                    saveOfNotMd5(context, tag);
                    list.add(tag);
                }
            }
            for (MstbCrmCustomerTag tag : list) {
                tag.isDeleteable = tag.isSystem != 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<MstbCrmCustomerTag> getListByCustomerBusId(Context context, String ownerada, String customerBusId) {
        List<MstbCrmCustomerRelation> relations = new MstbCrmCustomerRelationDao(context).getListByCustomerBusId(ownerada, customerBusId, 2);
        List<MstbCrmCustomerTag> list = new ArrayList<>();
        for (MstbCrmCustomerTag tag : getList(context, ownerada)) {
            for (MstbCrmCustomerRelation relation : relations) {
                if (tag.businessId.equals(relation.relateObjId)) {
                    list.add(tag);
                    break;
                }
            }
        }
        return list;
    }

    /** Saves a new tag with status 1. */
    public static void saveOfNotMd5(Context context, MstbCrmCustomerTag tag) {
        if (tag.businessId == null) {
            tag.businessId = tag.generateBusinessId();
        }
        tag.status = 1;
        tag.createTime = DateUtil.formatCurrentDate();
        tag.updateTime = tag.createTime;
        tag.md5 = tag.createMd5();
        new CrmDao<MstbCrmCustomerTag>(context, MstbCrmCustomerTag.class).create(tag);
    }
}
