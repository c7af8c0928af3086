/*
 * Gives the shared form-entry shape the role of the remark entry; it adds no fields.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class CustomerRemarkInfo extends CustomerFieldContentEntity {
}
