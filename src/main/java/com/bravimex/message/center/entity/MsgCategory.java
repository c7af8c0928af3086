package com.bravimex.message.center.entity;

import com.bravimex.message.center.db.DbCommons;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息分类（模板类型），按用户保存
 */
@DatabaseTable(tableName = DbCommons.MESSAGE_CATEGORY_TABLE_NAME)
public class MsgCategory {

    @DatabaseField(columnName = "templateTypeId")
    public String templateTypeId;

    @DatabaseField(columnName = "templateTypeName")
    public String templateTypeName;

    @DatabaseField(columnName = "userId")
    public String userId;
}
