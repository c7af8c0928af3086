package com.bravimex.hub.crm.phone.entity.response;

/**
 * A tag name with the number of customers that carry it.
 */
public class Tag {
    public int count;
    public String name;
}
