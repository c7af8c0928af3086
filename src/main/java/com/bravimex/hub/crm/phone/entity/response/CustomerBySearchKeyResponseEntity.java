package com.bravimex.hub.crm.phone.entity.response;

/**
 * A search result row: the CustomerEntity fields plus the tags picked for display.
 */
public class CustomerBySearchKeyResponseEntity extends CustomerEntity {
    public String from;
    public String[] customerFilterTags; //筛选显示的关键标签
}
