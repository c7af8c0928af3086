/*
 * Reads and writes coupon rows for the current account, and every query filters on ownerada from
 * ShellSDK. Status 3 marks a coupon as deleted. Most finders exclude it, and the list finders also
 * drop coupons whose expireDate DateUtil reports as expired, through removeExpiredCoupon.
 * updateDeleteStatus marks a coupon deleted and recomputes its md5 after changing its fields.
 * batchAdd inserts many coupons in one ORMLite transaction. getUploadList instead returns every
 * row except status 4, including deleted and expired ones.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MstbCrmCouponDao extends CrmDao {

    /**
     * Entity class passed to CrmDao; because CrmDao is extended as a raw type, dao is raw here,
     * which is why the queries carry unchecked suppressions.
     */
    private static Class tclass = MstbCoupon.class;

    public MstbCrmCouponDao(Context context) {
        super(context, tclass);
    }

    /**
     * Returns the customer's non-deleted, unexpired coupons, matching businessId against
     * customerBusId. The result is an empty list, never null, when nothing matches or the query
     * fails.
     */
    @SuppressWarnings("unchecked")
    public List<MstbCoupon> findByCustomerBusinessId(String businessId) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
        List<MstbCoupon> list = new ArrayList<>();
        try {
            List<MstbCoupon> couponList = builder.where().eq("ownerada", ada).and().eq("customerBusId", businessId).and().ne("status",3).query();
            if (couponList != null && couponList.size() > 0) {
                list.addAll(removeExpiredCoupon(couponList));
            }
        } catch (SQLException e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the first non-deleted match for this coupon id and customer, or null; expiry is not
     * checked here.
     */
    @SuppressWarnings("unchecked")
    public MstbCoupon findByIdWithCustomerId(int couponId,String customerBusId){
        String ada = ShellSDK.getInstance().getCurrentAda();
        QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
        try {
            List<MstbCoupon> couponList = builder.where().eq("ownerada", ada).and().eq("couponId", couponId).and().eq("customerBusId", customerBusId).and().ne("status",3).query();
            if (null != couponList && couponList.size() != 0) {
                return couponList.get(0);
            }
        } catch (SQLException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据businessId找优惠券
     *
     * @param businessId
     * @return
     */
    @SuppressWarnings("unchecked")
    public MstbCoupon findByBusinessId(String businessId) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
        try {
            // Includes coupons with status 3 and expired ones; if several rows share the
            // businessId, the first one returned is used.
            List<MstbCoupon> couponList = builder.where().eq("ownerada", ada).and().eq("businessId", businessId).query();
            if (couponList != null && couponList.size() != 0) {
                return couponList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup as findByBusinessId but skips rows with status 3.
     */
    @SuppressWarnings("unchecked")
    public MstbCoupon findByBusinessIdNotStatus3(String businessId) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
        try {
            List<MstbCoupon> couponList = builder.where().eq("ownerada", ada).and().eq("businessId", businessId).and().ne("status", 3).query();
            if (couponList != null && couponList.size() != 0) {
                return couponList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }


    // 根据CrmId查询所有的6%优惠券
    @SuppressWarnings("unchecked")
    public List<MstbCoupon> findSixPercentCoupons(String customerId) {
        List<MstbCoupon> list = new ArrayList<>();
        try {
            String ada = ShellSDK.getInstance().getCurrentAda();
            QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
            // Selects only couponType D4 for this customer business id, excluding deleted rows;
            // expired ones are dropped afterwards.
            builder.where().eq("ownerada", ada).and().eq("customerBusId", customerId).and().eq("couponType", "D4").and().ne("status",3);
            List<MstbCoupon> couponList = builder.query();
            if (couponList != null && couponList.size() > 0) {
                list.addAll(removeExpiredCoupon(couponList));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Complement of findSixPercentCoupons: every coupon type except D4, rather than a match on any
     * listed type code.
     */
    @SuppressWarnings("unchecked")
    public List<MstbCoupon> findNewJoinCoupons(String customerId) {
        List<MstbCoupon> list = new ArrayList<>();
        try {

            String ada = ShellSDK.getInstance().getCurrentAda();
            QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
            builder.where().eq("ownerada", ada).and().eq("customerBusId", customerId).and().ne("couponType", "D4").and().ne("status",3);
            List<MstbCoupon> couponList = builder.query();
            if (couponList != null && couponList.size() > 0) {
                list.addAll(removeExpiredCoupon(couponList));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Filters on optType equal to type, plus the usual account, customer and non-deleted
     * conditions, then drops expired coupons.
     */
    @SuppressWarnings("unchecked")
    public List<MstbCoupon> findByCustomerIdAndOptType(String customerId, int type) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
        List<MstbCoupon> list = new ArrayList<>();
        try {
            List<MstbCoupon> couponList = builder.where().eq("ownerada", ada).and().eq("customerBusId", customerId).and().eq("optType", type).and().ne("status",3).query();
            if (couponList != null && couponList.size() > 0) {
                list.addAll(removeExpiredCoupon(couponList));
            }
        } catch (SQLException e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns all of this account's coupons except status 4, deleted (status 3) and expired ones
     * included; the list is empty, not null, on failure.
     */
    @SuppressWarnings("unchecked")
    public List<MstbCoupon> getUploadList() {
        String ada = ShellSDK.getInstance().getCurrentAda();
        List<MstbCoupon> list = new ArrayList<>();
        QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("ownerada", ada).and().ne("status",4);
            List<MstbCoupon> couponList = builder.query();
            if (couponList != null) {
                list.addAll(couponList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据客户id删除客户的优惠券
     *
     * @param customerId
     * @return
     */
    public int deleteByAda(String customerId) {
        // customerId is matched against customerBusId. All of the customer's coupons are removed,
        // including deleted and expired ones. Returns the number of rows deleted.
        String ada = ShellSDK.getInstance().getCurrentAda();
        QueryBuilder<MstbCoupon, Integer> builder = dao.queryBuilder();
        List<MstbCoupon> list = null;
        try {
            list = builder.where().eq("ownerada", ada).and().eq("customerBusId", customerId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A null list from a failed query or an empty list deletes nothing and returns 0.
        if (list != null && list.size() > 0) {
            return delete(list);
        }
        return 0;
    }

    /**
     * 添加或更新一条
     *
     * @param coupon
     */
    public Dao.CreateOrUpdateStatus addOrUpdate(MstbCoupon coupon) {
        // Inserts or updates by the entity id; returns null if the call failed.
        return createOrUpdate(coupon);
    }

    /**
     * 让优惠券变成标记为删除状态，status = 3
     *
     * @param coupon
     */
    public int updateDeleteStatus(MstbCoupon coupon) {
        if (coupon != null) {
            // The fields are changed before createMD5 runs, so the hash is computed after the new
            // update time and status are set.
            coupon.updateTime = DateUtil.formatCurrentDate();
            coupon.status = 3;
            coupon.md5 = coupon.createMD5();
            return updateT(coupon);
        }
        // A null coupon returns 1 without touching the database.
        return 1;
    }

    /**
     * 批量添加
     *
     * @param couponList
     */
    public boolean batchAdd(final List<MstbCoupon> couponList) {
        // Null or empty input counts as success, with no work done.
        if (couponList == null || couponList.size() == 0) {
            return true;
        }
        //获取连接
        ConnectionSource connectionSource = helper.getConnectionSource();
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        //开启事务
        Callable<Boolean> callable = () -> {
            for (MstbCoupon coupon : couponList) {
                // Each coupon's md5 is computed from the coupon as it is about to be stored, just
                // before its insert.
                coupon.md5 = coupon.createMD5();
                dao.create(coupon);
            }
            return true;
        };
        boolean isSuccess = false;
        try {
            // All inserts run in one ORMLite transaction. A failed insert throws, which rolls the
            // whole batch back and leaves isSuccess false.
            isSuccess = transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Keeps non-expired coupons in their original order in a new list; the input list is left as
     * it was.
     */
    private List<MstbCoupon> removeExpiredCoupon(List<MstbCoupon> couponList){
        List<MstbCoupon> list = new ArrayList<>();
        for (MstbCoupon coupon : couponList) {
            if (!DateUtil.isExpired(coupon.expireDate)) {
                list.add(coupon);
            }
        }
        return list;
    }
}
