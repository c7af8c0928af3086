package com.bravimex.message.center.entity;

/**
 * 返回给 H5 的消息分类
 */
public class MsgCategoryDto {

    public String templateTypeId;
    public String templateTypeName;
}
