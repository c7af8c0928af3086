package com.bravimex.hub.crm.phone.entity.request;

import com.bravimex.hub.crm.phone.entity.response.EventRelationCustomer;

/**
 * A to-do in a to-do section (EventInfoEntity with its times as dates).
 */
public class ToDoCategoryInformation {
    private String eventID;
    private int eventType;
    private String eventMemo;
    private int finish;
    private java.util.Date createTime;
    private java.util.Date updateTime;
    private String userID;
    private java.util.Date remindTime;
    private int repeatType;
    private int status;
    private java.util.Date beginDate;
    private String content;
    private java.util.List<EventRelationCustomer> relation;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventMemo() {
        return eventMemo;
    }

    public void setEventMemo(String eventMemo) {
        this.eventMemo = eventMemo;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public java.util.Date getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(java.util.Date remindTime) {
        this.remindTime = remindTime;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public java.util.Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(java.util.Date beginDate) {
        this.beginDate = beginDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.List<EventRelationCustomer> getRelation() {
        return relation;
    }

    public void setRelation(java.util.List<EventRelationCustomer> relation) {
        this.relation = relation;
    }
}
