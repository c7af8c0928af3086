/*
 * Pairs a product name with an item count; both fields are public and unchecked.
 */
package com.bravimex.hub.crm.phone.entity.request;

public class ProductEntity {
    public int itemNum; //商品数量
    public String itemName; //商品名称
}
