/*
 * One to-do or reminder event: its id, type, memo, title, begin and remind times, finish and
 * status values, a repeat type, an isMenorilDay value, the owning userID and a list of related
 * customers. Times are kept as strings, the int values start at 0 until set, and the class checks
 * nothing.
 */
package com.bravimex.hub.crm.phone.entity.response;

import java.util.List;

public class EventInfoEntity {
    private String eventID; //事件ID
    private int eventType; //事件type
    private String eventMemo;
    private int finish;
    private String createTime;
    private String updateTime;
    private String userID;
    /**
     * remindTime, createTime and updateTime are plain strings, and this class enforces no format
     * on them.
     */
    private String remindTime;
    private int isMenorilDay;
    /**
     * An int code; its allowed values are not defined in this class.
     */
    private int repeatType;
    private int status;
    private String beginDate; //开始时间，时间戳
    private String content; //事件标题
    /**
     * Customers linked to the event. The list reference is stored and returned as given and stays
     * null if never set.
     */
    private List<EventRelationCustomer> relation;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEventMemo() {
        return eventMemo;
    }

    public void setEventMemo(String eventMemo) {
        this.eventMemo = eventMemo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getIsMenorilDay() {
        return isMenorilDay;
    }

    public void setIsMenorilDay(int isMenorilDay) {
        this.isMenorilDay = isMenorilDay;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<EventRelationCustomer> getRelation() {
        return relation;
    }

    public void setRelation(List<EventRelationCustomer> relation) {
        this.relation = relation;
    }
}
