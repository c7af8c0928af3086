/*
 * Minimal person record with public name and phone fields and no checks.
 */
package com.bravimex.hub.crm.phone.entity.request;

public class People {
    public String name;//客户名字
    public String phone;//客户电话
}
