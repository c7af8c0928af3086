/*
 * Groups customers under one category name, with each person's name and phone in the data list.
 */
package com.bravimex.hub.crm.phone.entity.request;

import java.util.List;

public class Customers {
    public String category;//分类名称
    public List<People> data;//分类下的客户信息
}
