package com.bravimex.hub.crm.iteration.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * One search text of the owner.
 */
@DatabaseTable(tableName = "MSTB_CRM_HISTORY_SEARCH")
public class MstbCrmHistorySearch implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String ownerada;
    @DatabaseField()
    public String content;
    @DatabaseField()
    public String createTime;

    public MstbCrmHistorySearch() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOwnerada() {
        return ownerada;
    }

    public void setOwnerada(String ownerada) {
        this.ownerada = ownerada;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
