/*
 * Gives the shared form-entry shape the role of a category in requests; it adds nothing.
 */
package com.bravimex.hub.crm.phone.entity.request;

import com.bravimex.hub.crm.phone.entity.response.CustomerFieldContentEntity;

public class InsertCategoryEntity extends CustomerFieldContentEntity { //客户分类
}
