/*
 * Gives the shared form-entry shape the role of an interest entry; it adds no fields.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class CustomerInterestInfo extends CustomerFieldContentEntity {
}
