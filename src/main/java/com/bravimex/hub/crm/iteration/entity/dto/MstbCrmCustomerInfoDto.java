package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;

import java.io.Serializable;

/**
 * A customer as the lists show it: the stored row plus its unread count and list state.
 */
public class MstbCrmCustomerInfoDto extends MstbCrmCustomerInfo {
    public Integer count0 = 0;
    public boolean isChecked;
    public boolean isSort;
    public String newJoinCouponDate;
    public String sixPercentCouponDate;

    public MstbCrmCustomerInfoDto() {
    }

    public Integer getCount0() {
        return count0;
    }

    public void setCount0(Integer count0) {
        this.count0 = count0;
    }

    public boolean isIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isIsSort() {
        return isSort;
    }

    public void setIsSort(boolean isSort) {
        this.isSort = isSort;
    }

    public String getNewJoinCouponDate() {
        return newJoinCouponDate;
    }

    public void setNewJoinCouponDate(String newJoinCouponDate) {
        this.newJoinCouponDate = newJoinCouponDate;
    }

    public String getSixPercentCouponDate() {
        return sixPercentCouponDate;
    }

    public void setSixPercentCouponDate(String sixPercentCouponDate) {
        this.sixPercentCouponDate = sixPercentCouponDate;
    }

}
