package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.entity.Coupon;

/**
 * The coupons of the e-card customers.
 */
public class CouponDao extends CrmDao {

    private static Class tclass = Coupon.class;

    public CouponDao(Context context) {
        super(context, tclass);
    }

    /** The name a coupon type shows under; "" for a type the app does not know. */
    public String getCouponName(String couponType) {
        if ("D4".equals(couponType)) {
            return Constants.FIELDS_ECARD_INFO[1];
        }
        for (String type : Constants.NEW_JOIN_COUPON_TYPE.split(",")) {
            if (type.equals(couponType)) {
                return Constants.FIELDS_ECARD_INFO[2];
            }
        }
        return "";
    }
}
