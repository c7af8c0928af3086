/*
 * Stores an e-card customer sync result in the local SQLite tables and carries the changes over to
 * CRM customers already linked to those e-card customers. dealWithResponse runs one transaction on
 * the inherited db. For each returned customer it inserts or updates the e-card row and its
 * coupons, then calls autoUpdateSyncedCustomer, whose writes go through the same db and so commit
 * or roll back with the batch. getMstbCoupon and getCouponName turn sync coupons into CRM coupon
 * rows, and getCouponListFromCursor reads coupon rows back from a query.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;
import android.database.Cursor;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmEcardCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.Coupon;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.http.response.SyncEcardCustomerResp;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

public class MstbEcardCustomerInfoTransationDao extends Dao {

    private Context cxt;
    public MstbEcardCustomerInfoTransationDao(Context context) {
        super(context);
        this.cxt = context;
    }

    /**
     * Maps a coupon type to a display name from Constants.FIELDS_ECARD_INFO. "D4" gives entry 1, a
     * type found by substring in the comma-separated code list (such as "DC") gives entry 2, and
     * anything else gives an empty string. couponType must not be null, since equals is called on
     * it first.
     */
    private String getCouponName(String couponType) {
        String c_name = "";
        if(couponType.equals("D4")){
            c_name = Constants.FIELDS_ECARD_INFO[1];
        } else if("DA,DB,DC,DD,DE,DI".contains(couponType)){
            c_name =Constants.FIELDS_ECARD_INFO[2];
        }
        return c_name;
    }
    /**
     * Copies a sync Coupon into a CRM coupon row. When confirmed is true the status is 2 and
     * createTime is left unset; when it is false the status is 1 and createTime is stamped.
     * optType is always 2 and updateTime is the current time, while md5 and customerBusId are left
     * for the caller to fill.
     */
    private MstbCoupon getMstbCoupon(Coupon c ,boolean confirmed) {
        MstbCoupon mCoupon = new MstbCoupon();
        if(confirmed) {
            mCoupon.status = 2;
        } else {
            mCoupon.status = 1;
            mCoupon.createTime = DateUtil.formatCurrentDate();
        }
        mCoupon.ada = c.ada;
        mCoupon.businessId = c.businessId;
        mCoupon.couponId = c.couponId;
        mCoupon.couponName = getCouponName(c.couponType);
        mCoupon.couponType = c.couponType;
        mCoupon.effectiveDate = c.effectiveDate;
        mCoupon.expireDate = c.expireDate;
        mCoupon.modifiedTime = c.modifiedTime;
        mCoupon.remainDp = c.remainDp;
        mCoupon.optType = 2;
        mCoupon.updateTime = DateUtil.formatCurrentDate();
        mCoupon.originalDp = c.originalDp;
        mCoupon.ownerada = c.ownerada;
        return mCoupon;
    }

    /**
     * 保存服务器返回的数据
     * 1.查询顾客信息是否存在
     * 2.同步之后顾客ECARD存在,则触发更新
     * 3.如果存在，则更新状态，和索引的ID值
     * 4.同ECARD 授权信息同步到MSTB_CRM_E_CARD_CUSTOMER_INFO
     * @param respone
     * @return boolean
     */
    public boolean dealWithResponse(SyncEcardCustomerResp respone) {
        if(null == respone || (!respone.success)) {
            return false;
        }

        // Stays false when the list is null or empty, so a successful response with no customers
        // still returns false.
        boolean bSuccess = false;
        List<MstbCrmEcardCustomerInfo> eCustomerList = respone.ecardAuthCustomerArray;
        //[1]数据库操作对象初始化
        MstbCrmEcardCustomerInfoDao eCustomInfoDao = new MstbCrmEcardCustomerInfoDao(cxt);
        if(null != eCustomerList && eCustomerList.size() > 0) {
            // One transaction covers every customer in the list and is committed only after the
            // loop finishes, so one failing customer discards the writes for all of them.
            db.beginTransaction();
            try {
                for(MstbCrmEcardCustomerInfo info : eCustomerList) {
                    //  [2]逐条查找库中是否存在此条Customer
                    MstbCrmEcardCustomerInfo ecust = null;
                    ecust = eCustomInfoDao.findByAda(info.ada);
                    //  [3]优惠券解析数据源
                    List<Coupon> cards = info.couponArray;
                    // A new e-card customer is inserted with local create and update times,
                    // followed by every coupon the server sent for it.
                    if(ecust == null) {//插入
                        info.createTime = DateUtil.formatCurrentDate(); //创建时间 指存储到本地时间
                        info.updateTime = DateUtil.formatCurrentDate();
                        db.insert("MSTB_CRM_E_CARD_CUSTOMER_INFO", null,
                                info.getContentValues());
                        if(null != cards && cards.size() > 0){
                            for(Coupon j: cards) {
                                db.insert("MSTB_CRM_E_CARD_CUSTOMER_COUPON_INFO",null,j.getContentValues());
                            }
                        }
                    } else {
                        info.syncToCrm = ecust.syncToCrm;   //不修改同步发布至CRM状态
                        // Copying the stored id and syncToCrm onto info makes what info writes for
                        // these fields match the existing row.
                        info.id = ecust.id;
                        info.updateTime = DateUtil.formatCurrentDate(); //更新时间 指插入到本地时间
                        db.update("MSTB_CRM_E_CARD_CUSTOMER_INFO",
                                info.getContentValues(),
                                "ownerada = ? and ada = ?",
                                new String[]{SysConstantUtil.getOwnerada(),info.ada});
                        // When couponStatus is 1, all stored coupons for this ownerada and ada are
                        // deleted and replaced by the incoming list, which may be empty. Any other
                        // value keeps the stored coupons.
                        if(info.couponStatus == 1) {
                            db.delete("MSTB_CRM_E_CARD_CUSTOMER_COUPON_INFO","ownerada = ? and ada = ?",new String[]{info.ownerada,info.ada});
                            if(null != cards && cards.size() > 0){
                                for(Coupon j: cards) {
                                    db.insert("MSTB_CRM_E_CARD_CUSTOMER_COUPON_INFO",null,j.getContentValues());
                                }
                            }
                        }
                    }
                    //[4] 自动合并已经同步到CRM系统的顾客信息
                    if(!autoUpdateSyncedCustomer(info)) {
                        // Ending without setTransactionSuccessful rolls back every insert and
                        // update made for this response, including those for earlier customers in
                        // the list.
                        db.endTransaction();
                        return false;
                    }
                }
                db.setTransactionSuccessful();
                bSuccess = true;
            } catch (Exception e) {
                // An exception skips setTransactionSuccessful, so the endTransaction below rolls
                // back the batch and the method returns false.
                e.printStackTrace();
            }
            db.endTransaction();
        }
        return bSuccess;
    }

    /**
     * 自动合并同步ECARD授权信息到CRM 系统
     * 1.判断CRM 库中有没有此顾客，有则更新进行下一步，无则跳过
     * 2.判断相应状态，进行处理：
     *      如果是响应3：
     *          1).与授权顾客组的影射关系置为status = 3；如果影射关系只有一组，则添加到待跟进顾客组；
     *          2).MSTB_CRM_CUSTOMER_INFO; status = 2; syncFromECard = 0; updatetime;
     *      响应2：
     *          1). MSTB_CRM_CUSTOMER_INFO; status = 2; updatetime;
     * 3.优惠券状态为1时，原优惠券置为status = 3，并插入新的优惠券
     * @param e_ustomer
     * @return
     */
    public boolean autoUpdateSyncedCustomer(MstbCrmEcardCustomerInfo e_ustomer) {
        boolean bSuccess = false;
        try {
            MstbCrmCustomerInfoDao crmCusInfoDao =  new MstbCrmCustomerInfoDao(cxt);
            // Only e-card customers that match a CRM customer through findBySyncedEcardStatus are
            // merged. No match counts as success, so the caller's loop continues.
            MstbCrmCustomerInfo crm_cus_info = crmCusInfoDao.findBySyncedEcardStatus(e_ustomer.ada);
            if(crm_cus_info == null) {
                return true;//不在已同步的ecard顾客中，不处理
            }
            MstbCrmEcardCustomerInfoDao eCustomInfoDao = new MstbCrmEcardCustomerInfoDao(cxt);
            MstbCrmCustomerRelationDao mCrmCustomerRelationDao = new MstbCrmCustomerRelationDao(cxt);
            // Both groups are looked up by fixed names under ShellSDK's current ada and are
            // dereferenced only in the status 3 branch. There, a null group that is reached
            // throws, the exception is caught and false is returned.
            MstbCrmCustomerGroup first_level = MstbCrmCustomerGroupBusiness.getByName(cxt, ShellSDK.getInstance().getCurrentAda(),"\u6388\u6743\u987e\u5ba2");
            MstbCrmCustomerGroup second_level = MstbCrmCustomerGroupBusiness.getByName(cxt, ShellSDK.getInstance().getCurrentAda(),"\u5f85\u8ddf\u8fdb\u987e\u5ba2");
            MstbCrmCouponDao crmCouponDao = new MstbCrmCouponDao(cxt);
            // Status 2 copies the e-card name, points and expiry fields onto the CRM customer and
            // sets its status to 2; amplusPointExpireDate is taken from authExpireDate.
            if(e_ustomer.status == 2) {
                crm_cus_info.ada = e_ustomer.ada;
                crm_cus_info.amplusPoint = e_ustomer.amplusPoint;
                crm_cus_info.amplusPointExpireDate = e_ustomer.authExpireDate;
                crm_cus_info.authExpireDate = e_ustomer.authExpireDate;
                crm_cus_info.expireDate = e_ustomer.expireDate;
                crm_cus_info.name = e_ustomer.name;
                crm_cus_info.nameFirstLetter = e_ustomer.nameFirstLetter;
                crm_cus_info.namePinyin = e_ustomer.namePinyin;
                crm_cus_info.isAuthAmplus = e_ustomer.isAuthAmplus;
                crm_cus_info.status = 2;
                if(crm_cus_info.dstTypeCde == 4
                    && crm_cus_info.syncFromEcard == 0)//E卡顾客未标记来自E卡时，补上标记
                {
                    crm_cus_info.syncFromEcard = 1;
                    e_ustomer.syncToCrm = 1;
                    eCustomInfoDao.updateT(e_ustomer);
                }
                crm_cus_info.updateTime = DateUtil.formatCurrentDate();
                crm_cus_info.md5 = crm_cus_info.createMd5();
                db.update("MSTB_CRM_CUSTOMER_INFO",crm_cus_info.getContentValues(true),
                        "ownerada = ? and businessId = ? ",
                        new String[]{crm_cus_info.ownerada,crm_cus_info.getBusinessId()});

            } else if(e_ustomer.status == 3) {
                List<MstbCrmCustomerRelation> mCusRels = mCrmCustomerRelationDao.getListByCustomerBusId(crm_cus_info.ownerada,
                        crm_cus_info.businessId,
                        1);
                for(MstbCrmCustomerRelation m_rel: mCusRels) {
                    if(m_rel.relateObjId.equals(first_level.businessId)) {//修改取消授权 为已失效
                        m_rel.updateTime = DateUtil.formatCurrentDate();
                        m_rel.status = 3;
                        m_rel.md5 = m_rel.createMd5();
                       db.update("MSTB_CRM_CUSTOMER_RELATION",m_rel.getContentValues(true),
                               "ownerada = ? and businessId = ?",
                               new String[]{m_rel.ownerada,m_rel.getBusinessId()});
                    }
                }
                // The count comes from the whole fetched list before any filtering, so a single
                // relation, whatever group it points to, leads to one new relation to the second
                // group. Example: a list of 1 gives one insert, and a list of 3 gives none.
                if(mCusRels.size() == 1) {//若是原始分组只有一个，则添加到待跟进顾客组
                    MstbCrmCustomerRelation mCrmCustomerRelation = new MstbCrmCustomerRelation();
                    mCrmCustomerRelation.relateObjId = second_level.businessId;
                    mCrmCustomerRelation.customerBusId = crm_cus_info.businessId;
                    mCrmCustomerRelation.type = 1;
                    mCrmCustomerRelation.status = 1;
                    mCrmCustomerRelation.businessId = mCrmCustomerRelation.generateBusinessId();
                    mCrmCustomerRelation.createTime = DateUtil.formatCurrentDate();
                    mCrmCustomerRelation.updateTime = mCrmCustomerRelation.createTime;
                    mCrmCustomerRelation.md5 = mCrmCustomerRelation.createMd5();
                    db.insert("MSTB_CRM_CUSTOMER_RELATION",null,mCrmCustomerRelation.getContentValues(false));
                }
                // Unlike status 2, this branch leaves the name fields alone and clears
                // syncFromEcard to 0, while status still becomes 2.
                crm_cus_info.status = 2;
                crm_cus_info.updateTime = DateUtil.formatCurrentDate();
                crm_cus_info.isAuthAmplus = e_ustomer.isAuthAmplus;
                crm_cus_info.amplusPoint = e_ustomer.amplusPoint;
                crm_cus_info.amplusPointExpireDate = e_ustomer.authExpireDate;
                crm_cus_info.authExpireDate = e_ustomer.authExpireDate;
                crm_cus_info.syncFromEcard = 0;
                crm_cus_info.md5 = crm_cus_info.createMd5();
                db.update("MSTB_CRM_CUSTOMER_INFO",crm_cus_info.getContentValues(true),
                        "ownerada = ? and businessId = ? ",
                        new String[]{crm_cus_info.ownerada,crm_cus_info.getBusinessId()});
            }
            //优惠券解析
            if (e_ustomer.couponStatus == 1) {
                List<Coupon> couponList = e_ustomer.couponArray;
                List<MstbCoupon> old_coupons_list = crmCouponDao.findByCustomerBusinessId(crm_cus_info.businessId);
                // Old CRM coupons are kept but set to status 3 with a new md5, rather than deleted
                // as in the e-card coupon table.
                if(null != old_coupons_list && old_coupons_list.size() > 0){//原来的全设置为不显示
                    for(MstbCoupon j:old_coupons_list) {
                        j.updateTime = DateUtil.formatCurrentDate();
                        j.status = 3;
                        j.md5 = j.createMD5();
                        db.update("MSTB_CRM_CUSTOMER_COUPON_INFO",j.getContentValues(),"ownerada = ? and businessId = ?",new String[]{j.ownerada,j.businessId});
                    }
                }
                if (null != couponList && couponList.size() > 0) {
                    for(Coupon c: couponList) {
                        // New coupons are built unconfirmed (status 1, createTime stamped) and
                        // linked to the CRM customer's businessId before their md5 is computed.
                        MstbCoupon cp = getMstbCoupon(c, false);
                        cp.customerBusId = crm_cus_info.businessId;
                        cp.md5 = cp.createMD5();
                        db.insert("MSTB_CRM_CUSTOMER_COUPON_INFO",null,cp.getContentValues());
                    }
                }
            }
            bSuccess = true;
        } catch (Exception e) {
            // When called from dealWithResponse, any exception here, including one from a DAO
            // lookup, returns false, and that makes the whole batch roll back.
            e.printStackTrace();
        }
        return bSuccess;
    }

    /**
     * Reads every remaining row of the cursor, from its current position, into Coupon objects by
     * matching columns by name, then closes the cursor. Any exception stops reading and returns
     * the rows collected so far. An empty cursor gives an empty list, never null.
     */
    public List<Coupon> getCouponListFromCursor(Cursor cursor) {
        List<Coupon> couponList = new ArrayList<>();
        try {
            Coupon c = null;
            while (cursor.moveToNext()) {
                c = new Coupon();
                c.id = cursor.getInt(cursor.getColumnIndex("id"));
                c.ada = cursor.getString(cursor.getColumnIndex("ada"));
                c.businessId = cursor.getString(cursor.getColumnIndex("businessId"));
                c.couponName = cursor.getString(cursor.getColumnIndex("couponName"));
                c.couponId = cursor.getInt(cursor.getColumnIndex("couponId"));
                c.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                c.couponType = cursor.getString(cursor.getColumnIndex("couponType"));
                c.effectiveDate = cursor.getString(cursor.getColumnIndex("effectiveDate"));
                c.expireDate = cursor.getString(cursor.getColumnIndex("expireDate"));
                c.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                c.modifiedTime = cursor.getString(cursor.getColumnIndex("modifiedTime"));
                c.originalDp = cursor.getInt(cursor.getColumnIndex("originalDp"));
                c.remainDp = cursor.getInt(cursor.getColumnIndex("remainDp"));
                c.ownerada = cursor.getString(cursor.getColumnIndex("ownerada"));
                c.status = cursor.getInt(cursor.getColumnIndex("status"));
                c.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                couponList.add(c);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return couponList;
    }
}
