package com.bravimex.hub.crm.phone.entity.response;

/**
 * Response-side category entry, with the same shape as InsertCategoryEntity.
 */
public class CustomerCategoryInfo extends CustomerFieldContentEntity { //客户分类
}
