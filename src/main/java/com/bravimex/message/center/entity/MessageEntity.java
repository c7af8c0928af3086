/*
 * Maps one row of the MESSAGE table through ORMLite annotations and can also turn itself into
 * Android ContentValues for direct SQLite writes. Column names in the annotations equal the field
 * names, and getContentValue reuses those same strings as keys, so renaming a column means
 * changing both places. Accessors expose the fields, and toString renders a quoted, brace-wrapped
 * summary in which null fields are replaced by defaults.
 */
package com.bravimex.message.center.entity;

import android.content.ContentValues;

import com.bravimex.message.center.base.BaseEntity;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.manager.ConfigManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MESSAGE")
public class MessageEntity extends BaseEntity {

    @DatabaseField(columnName = "msgId")
    public long msgId;//消息id

    /**
     * Both the Java initializer and the column default are 1, so a message starts with type 1
     * whether it is built in code or inserted by a raw statement that omits this column.
     */
    @DatabaseField(columnName = "msgType",defaultValue = "1")
    public Integer msgType = 1;//消息类型

    /**
     * width sets the declared column length for the text; msgSummary also allows 1000 and
     * msgContent allows 3000.
     */
    @DatabaseField(columnName = "msgTitle",width=1000)
    public String msgTitle;//消息标题

    @DatabaseField(columnName = "userId")
    public String userId;//userId

    @DatabaseField(columnName = "msgSummary",width=1000)
    public String msgSummary;//摘要

    @DatabaseField(columnName = "msgContent",width=3000)
    public String msgContent;//消息内容

    @DatabaseField(columnName = "templateTypeId")
    public String templateTypeId;

    @DatabaseField(columnName = "url")
    public String url;//消息跳转路由

    @DatabaseField(columnName = "createDate")
    public long createDate;//创建时间

    /**
     * Defaults to 0 both in Java and in the table, and toString prints 0 when it is null.
     */
    @DatabaseField(columnName = "isRead",defaultValue = "0")
    public Integer isRead = 0;//阅读状态

    /**
     * Unlike isRead, this field has no Java initializer, so a new object holds null until it is
     * set, and getContentValue then puts an explicit null rather than the column default.
     */
    @DatabaseField(columnName = "isDelivery",defaultValue = "0")
    public Integer isDelivery;//是否已经上报过设备送达状态

    /**
     * 存储到数据库表的数据
     *
     * @return ContentValues
     */
    public ContentValues getContentValue() {
        // The keys mirror the column names.
        ContentValues values = new ContentValues();
        values.put("msgId", msgId);
        values.put("msgType", msgType);
        values.put("templateTypeId", templateTypeId);
        values.put("msgTitle", msgTitle);
        values.put("msgSummary", msgSummary);
        values.put("msgContent", msgContent);
        // The userId key takes the current user from ConfigManager, not this object's userId
        // field, so the stored owner is whoever is configured when the values are built; it is an
        // empty string when no user info is set.
        values.put("userId", SingleInstanceEngine.getInstance().getComponent(ConfigManager.class).getUserId());
        values.put("url", url);
        values.put("createDate", createDate);
        values.put("isRead", isRead);
        values.put("isDelivery", isDelivery);

        return values;
    }


    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgSummary() {
        return msgSummary;
    }

    public void setMsgSummary(String msgSummary) {
        this.msgSummary = msgSummary;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getTempldateTypeId() {
        return templateTypeId;
    }

    public void setTempldateTypeId(String templateTypeId) {
        this.templateTypeId = templateTypeId;
    }

    /**
     * Null strings print as empty, a null msgType as 1 and a null isRead as 0; isDelivery is left
     * out, and the user id appears under the key useId. For example, msgId 7 with all strings null
     * and isRead 0 starts with {msgId:'7',msgType:'1',templateTypeId:''.
     */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder()
                .append("{")
                .append("msgId:").append("'").append(msgId).append("'")
                .append(",msgType:").append("'").append(msgType == null ? 1 : msgType).append("'")
                .append(",templateTypeId:").append("'").append(templateTypeId == null ? "" : templateTypeId).append("'")
                .append(",msgTitle:").append("'").append(msgTitle == null ? "" : msgTitle).append("'")
                .append(",msgSummary:").append("'").append(msgSummary == null ? "" : msgSummary).append("'")
                .append(",msgContent:").append("'").append(msgContent == null ? "" : msgContent).append("'")
                .append(",useId:").append("'").append(userId == null ? "" : userId).append("'")
                .append(",url:").append("'").append(url == null ? "" : url).append("'")
                .append(",readStatus:").append("'").append(isRead == null ? 0 : isRead).append("'")
                .append(",createDate:").append("'").append(createDate).append("'")
                .append("}");

        return sb.toString();
    }
}
