package com.bravimex.schedule.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One finished occurrence of a schedule (table MSTB_SYNC_FINISHED_SCHEDULE); its businessId is F&lt;yyyyMMdd&gt;_&lt;schedule businessId&gt;.
 */
public class FinishedScheduleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer pushId;
    private String businessId;
    private String ada;
    private String title;
    private Date startTime;
    private Date endTime;
    private Date remindTime;
    private String aHead;
    private String repeat;
    private Date endRepeatTime;
    private String customers;
    private String memo;
    private String md5;
    private String scheduleType;
    private String color;
    private Date createTime;
    private Date updateTime;
    private String opType;
    private String isFinish;
    private String isNeedPush;
    private String isRelevanceAda;

    public FinishedScheduleEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPushId() {
        return pushId;
    }

    public void setPushId(Integer pushId) {
        this.pushId = pushId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Date remindTime) {
        this.remindTime = remindTime;
    }

    public String getaHead() {
        return aHead;
    }

    public void setaHead(String aHead) {
        this.aHead = aHead;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public Date getEndRepeatTime() {
        return endRepeatTime;
    }

    public void setEndRepeatTime(Date endRepeatTime) {
        this.endRepeatTime = endRepeatTime;
    }

    public String getCustomers() {
        return customers;
    }

    public void setCustomers(String customers) {
        this.customers = customers;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getIsNeedPush() {
        return isNeedPush;
    }

    public void setIsNeedPush(String isNeedPush) {
        this.isNeedPush = isNeedPush;
    }

    public String getIsRelevanceAda() {
        return isRelevanceAda;
    }

    public void setIsRelevanceAda(String isRelevanceAda) {
        this.isRelevanceAda = isRelevanceAda;
    }

    @Override
    public String toString() {
        return "FinishedScheduleEntity{" +
                "id=" + id +
                ", pushId=" + pushId +
                ", businessId=" + businessId +
                ", ada=" + ada +
                ", title=" + title +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", remindTime=" + remindTime +
                ", aHead=" + aHead +
                ", repeat=" + repeat +
                ", endRepeatTime=" + endRepeatTime +
                ", customers=" + customers +
                ", memo=" + memo +
                ", md5=" + md5 +
                ", scheduleType=" + scheduleType +
                ", color=" + color +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", opType=" + opType +
                ", isFinish=" + isFinish +
                ", isNeedPush=" + isNeedPush +
                ", isRelevanceAda=" + isRelevanceAda +
                '}';
    }
}
