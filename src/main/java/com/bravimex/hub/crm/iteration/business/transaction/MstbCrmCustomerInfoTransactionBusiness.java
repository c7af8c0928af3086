package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.ContactNamePhoneResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.itera.utils.HanZiToPinYinUtils;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Saves, edits and deletes customers with everything that hangs on them (groups, tags, other
 * info, picture, coupons) in one transaction. New rows get status 1, edited ones 2, deleted 3.
 */
public class MstbCrmCustomerInfoTransactionBusiness {

    /** Saves a new customer; the saved customer, or null when nothing was saved. */
    @SuppressWarnings("unchecked")
    public static MstbCrmCustomerInfo saveOfNotMd5ByMstbCrmCustomerInfoToId(final Context context, final String ownerada, final MstbCrmCustomerInfo info,
            final List<MstbCrmCustomerField> fields, final List<MstbCrmCustomerGroup> groups, final List<MstbCrmCustomerTag> tags,
            final MstbCrmCustomerPic pic, final List<MstbCoupon> coupons) {
        boolean ok = TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                insertCustomer(context, ownerada, info);
                saveParts(context, ownerada, info, fields, groups, tags, pic, coupons);
                return null;
            }
        });
        return ok ? info : null;
    }

    /** Saves the edit of a customer and of what hangs on it; false when nothing was saved. */
    @SuppressWarnings("unchecked")
    public static boolean updateStatus2(final Context context, final String ownerada, final MstbCrmCustomerInfo info,
            final List<MstbCrmCustomerField> fields, final List<MstbCrmCustomerGroup> groups, final List<MstbCrmCustomerTag> tags,
            final MstbCrmCustomerPic pic, final List<MstbCoupon> addOrEditCoupons, final List<MstbCrmCustomerField> delFields,
            final List<MstbCrmCustomerGroup> removedGroups, final List<MstbCrmCustomerTag> removedTags, final List<MstbCoupon> deletedCoupons) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CrmDao<MstbCrmCustomerInfo> dao = new CrmDao<>(context, MstbCrmCustomerInfo.class);
                if (info.status != 1) {
                    info.status = 2;
                }
                info.ownerada = ownerada;
                info.updateTime = DateUtil.formatCurrentDate();
                info.md5 = info.createMd5();
                dao.dao.update(info);
                CrmDao<MstbCrmCustomerRelation> relationDao = new CrmDao<>(context, MstbCrmCustomerRelation.class);
                MstbCrmCustomerRelationDao relations = new MstbCrmCustomerRelationDao(context);
                deleteRelations(relationDao, relations.getListByCustomerBusId(ownerada, info.businessId, 1), removedGroups);
                deleteRelations(relationDao, relations.getListByCustomerBusId(ownerada, info.businessId, 2), removedTags);
                if (delFields != null) {
                    CrmDao<MstbCrmCustomerField> fieldDao = new CrmDao<>(context, MstbCrmCustomerField.class);
                    for (MstbCrmCustomerField field : delFields) {
                        if (field.id != 0) {
                            field.status = 3;
                            field.updateTime = DateUtil.formatCurrentDate();
                            field.md5 = field.createMd5();
                            fieldDao.dao.update(field);
                        }
                    }
                }
                if (deletedCoupons != null) {
                    CrmDao<MstbCoupon> couponDao = new CrmDao<>(context, MstbCoupon.class);
                    for (MstbCoupon coupon : deletedCoupons) {
                        if (coupon.id != 0) {
                            coupon.status = 3;
                            coupon.updateTime = DateUtil.formatCurrentDate();
                            coupon.md5 = coupon.createMD5();
                            couponDao.dao.update(coupon);
                        }
                    }
                }
                saveParts(context, ownerada, info, fields, groups, tags, pic, addOrEditCoupons);
                return null;
            }
        });
    }

    public static boolean deleteOfStatus3(final Context context, final String ownerada, final MstbCrmCustomerInfo info) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                delete(context, ownerada, info);
                return null;
            }
        });
    }

    public static boolean deleteOfStatus3ByDto(final Context context, final String ownerada, final List<MstbCrmCustomerInfoDto> dtoList) {
        return TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (MstbCrmCustomerInfoDto dto : dtoList) {
                    MstbCrmCustomerInfo info = new CrmDao<MstbCrmCustomerInfo>(context, MstbCrmCustomerInfo.class).dao.queryForId(dto.id);
                    if (info != null) {
                        delete(context, ownerada, info);
                    }
                }
                return null;
            }
        });
    }

    /** Saves the chosen contacts as new customers in the default group; one whose number is a customer's already counts as failed. */
    public static ContactNamePhoneResultDto saveOfNotMd5ByContactNamePhoneBeanList(final Context context, final String ownerada, final List<ContactNamePhoneBean> beans) {
        final ContactNamePhoneResultDto result = new ContactNamePhoneResultDto();
        final MstbCrmCustomerGroup group = MstbCrmCustomerGroupBusiness.getByName(context, ownerada, "待跟进顾客");
        boolean ok = TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (ContactNamePhoneBean bean : beans) {
                    if (bean.isCustomerPhone) {
                        result.failNum++;
                        continue;
                    }
                    MstbCrmCustomerInfo info = new MstbCrmCustomerInfo();
                    info.name = bean.displayName;
                    info.phoneNum = bean.number;
                    insertCustomer(context, ownerada, info);
                    if (group != null) {
                        new CrmDao<MstbCrmCustomerRelation>(context, MstbCrmCustomerRelation.class).dao
                                .create(TransactionHelper.newRelation(ownerada, info.businessId, group.businessId, 1));
                    }
                    result.successNum++;
                    result.mstbCrmCustomerInfo = info;
                }
                return null;
            }
        });
        if (!ok) {
            result.failNum = beans.size();
            result.successNum = 0;
        }
        return result;
    }

    /**
     * Makes customers of the chosen e-card customers (in the authorised group) and updates the
     * given existing customers from them; dstTypeCde 4 marks both.
     */
    @SuppressWarnings("unchecked")
    public static BatchInsertRecordResultDto saveOfNotMd5FromEcard(final Context context, final String ownerada, final List<MstbCrmEcardCustomerInfo> add,
            final List<MstbCrmCustomerInfo> update) {
        final BatchInsertRecordResultDto result = new BatchInsertRecordResultDto();
        final MstbCrmCustomerGroup group = MstbCrmCustomerGroupBusiness.getByName(context, ownerada, "授权顾客");
        boolean ok = TransactionHelper.inTransaction(context, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CrmDao<MstbCrmEcardCustomerInfo> ecardDao = new CrmDao<>(context, MstbCrmEcardCustomerInfo.class);
                if (add != null) {
                    for (MstbCrmEcardCustomerInfo ecard : add) {
                        MstbCrmCustomerInfo info = new MstbCrmCustomerInfo();
                        info.name = ecard.name;
                        info.ada = ecard.ada;
                        info.expireDate = ecard.expireDate;
                        info.authExpireDate = ecard.authExpireDate;
                        info.amplusPointExpireDate = ecard.authExpireDate;
                        info.amplusPoint = ecard.amplusPoint;
                        info.isAuthAmplus = ecard.isAuthAmplus;
                        info.dstTypeCde = 4;
                        info.syncFromEcard = 1;
                        insertCustomer(context, ownerada, info);
                        if (group != null) {
                            new CrmDao<MstbCrmCustomerRelation>(context, MstbCrmCustomerRelation.class).dao
                                    .create(TransactionHelper.newRelation(ownerada, info.businessId, group.businessId, 1));
                        }
                        ecard.syncToCrm = 1;
                        ecardDao.dao.update(ecard);
                        result.successCount++;
                    }
                }
                if (update != null) {
                    CrmDao<MstbCrmCustomerInfo> dao = new CrmDao<>(context, MstbCrmCustomerInfo.class);
                    for (MstbCrmCustomerInfo info : update) {
                        info.dstTypeCde = 4;
                        info.syncFromEcard = 1;
                        if (info.status != 1) {
                            info.status = 2;
                        }
                        info.updateTime = DateUtil.formatCurrentDate();
                        info.md5 = info.createMd5();
                        dao.dao.update(info);
                        result.successCount++;
                    }
                }
                return null;
            }
        });
        if (!ok) {
            result.failedCount = (add == null ? 0 : add.size()) + (update == null ? 0 : update.size());
            result.successCount = 0;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void insertCustomer(Context context, String ownerada, MstbCrmCustomerInfo info) throws java.sql.SQLException {
        if (info.businessId == null || info.businessId.length() == 0) {
            info.businessId = info.generateBusinessId();
        }
        info.ownerada = ownerada;
        if (info.namePinyin == null && info.name != null) {
            info.namePinyin = HanZiToPinYinUtils.getPinYinHeadChar(info.name).toUpperCase();
            info.nameFirstLetter = HanZiToPinYinUtils.getFirstCharByPinyin(info.namePinyin);
        }
        info.status = 1;
        info.createTime = DateUtil.formatCurrentDate();
        info.updateTime = info.createTime;
        info.md5 = info.createMd5();
        new CrmDao<MstbCrmCustomerInfo>(context, MstbCrmCustomerInfo.class).dao.create(info);
    }

    @SuppressWarnings("unchecked")
    private static void saveParts(Context context, String ownerada, MstbCrmCustomerInfo info, List<MstbCrmCustomerField> fields,
            List<MstbCrmCustomerGroup> groups, List<MstbCrmCustomerTag> tags, MstbCrmCustomerPic pic, List<MstbCoupon> coupons) throws java.sql.SQLException {
        String now = DateUtil.formatCurrentDate();
        CrmDao<MstbCrmCustomerRelation> relationDao = new CrmDao<>(context, MstbCrmCustomerRelation.class);
        MstbCrmCustomerRelationDao relations = new MstbCrmCustomerRelationDao(context);
        if (groups != null) {
            List<MstbCrmCustomerRelation> have = relations.getListByCustomerBusId(ownerada, info.businessId, 1);
            for (MstbCrmCustomerGroup group : groups) {
                if (group != null && !related(have, group.businessId)) {
                    relationDao.dao.create(TransactionHelper.newRelation(ownerada, info.businessId, group.businessId, 1));
                }
            }
        }
        if (tags != null) {
            List<MstbCrmCustomerRelation> have = relations.getListByCustomerBusId(ownerada, info.businessId, 2);
            for (MstbCrmCustomerTag tag : tags) {
                if (tag != null && !related(have, tag.businessId)) {
                    relationDao.dao.create(TransactionHelper.newRelation(ownerada, info.businessId, tag.businessId, 2));
                }
            }
        }
        if (fields != null) {
            CrmDao<MstbCrmCustomerField> fieldDao = new CrmDao<>(context, MstbCrmCustomerField.class);
            for (MstbCrmCustomerField field : fields) {
                field.ownerada = ownerada;
                field.customerBusId = info.businessId;
                field.updateTime = now;
                if (field.id == 0) {
                    field.businessId = field.generateBusinessId();
                    field.status = 1;
                    field.createTime = now;
                    field.md5 = field.createMd5();
                    fieldDao.dao.create(field);
                } else {
                    if (field.status != 1) {
                        field.status = 2;
                    }
                    field.md5 = field.createMd5();
                    fieldDao.dao.update(field);
                }
            }
        }
        if (pic != null && pic.id == 0) {
            pic.ownerada = ownerada;
            pic.relateBusId = info.businessId;
            pic.status = 1;
            pic.createTime = now;
            pic.updateTime = now;
            pic.md5 = pic.createMd5();
            new CrmDao<MstbCrmCustomerPic>(context, MstbCrmCustomerPic.class).dao.create(pic);
        }
        if (coupons != null) {
            CrmDao<MstbCoupon> couponDao = new CrmDao<>(context, MstbCoupon.class);
            for (MstbCoupon coupon : coupons) {
                coupon.ownerada = ownerada;
                coupon.customerBusId = info.businessId;
                coupon.updateTime = now;
                if (coupon.businessId == null) {
                    coupon.businessId = coupon.genenalBusinessId();
                }
                if (coupon.id == 0) {
                    coupon.status = 1;
                    coupon.createTime = now;
                    coupon.md5 = coupon.createMD5();
                    couponDao.dao.create(coupon);
                } else {
                    coupon.md5 = coupon.createMD5();
                    couponDao.dao.update(coupon);
                }
            }
        }
    }

    private static boolean related(List<MstbCrmCustomerRelation> relations, String relateObjId) {
        for (MstbCrmCustomerRelation relation : relations) {
            if (relation.relateObjId.equals(relateObjId)) {
                return true;
            }
        }
        return false;
    }

    private static void deleteRelations(CrmDao<MstbCrmCustomerRelation> dao, List<MstbCrmCustomerRelation> relations, List<?> removed) throws java.sql.SQLException {
        if (removed == null) {
            return;
        }
        for (Object object : removed) {
            String id = object instanceof MstbCrmCustomerGroup ? ((MstbCrmCustomerGroup) object).businessId : ((MstbCrmCustomerTag) object).businessId;
            for (MstbCrmCustomerRelation relation : relations) {
                if (relation.relateObjId.equals(id)) {
                    TransactionHelper.deleteRelation(dao, relation);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void delete(Context context, String ownerada, MstbCrmCustomerInfo info) throws java.sql.SQLException {
        CrmDao<MstbCrmCustomerInfo> dao = new CrmDao<>(context, MstbCrmCustomerInfo.class);
        CrmDao<MstbCrmCustomerRelation> relationDao = new CrmDao<>(context, MstbCrmCustomerRelation.class);
        MstbCrmCustomerRelationDao relations = new MstbCrmCustomerRelationDao(context);
        for (int type = 1; type <= 2; type++) {
            for (MstbCrmCustomerRelation relation : relations.getListByCustomerBusId(ownerada, info.businessId, type)) {
                TransactionHelper.deleteRelation(relationDao, relation);
            }
        }
        info.status = 3;
        info.updateTime = DateUtil.formatCurrentDate();
        info.md5 = info.createMd5();
        dao.dao.update(info);
    }
}
