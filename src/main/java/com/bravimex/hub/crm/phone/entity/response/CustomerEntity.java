/*
 * Short customer summary: id, name with pinYin and firstLetter strings, a boolean preferred flag
 * and a list of tag strings, all public and unchecked.
 */
package com.bravimex.hub.crm.phone.entity.response;

import java.util.List;

public class CustomerEntity {
    public String customerId;
    public String name;
    public String pinYin;
    public String firstLetter;
    public boolean isPreferred; //是否优先关注客户
    public List<String> customerTags; //标签
}
