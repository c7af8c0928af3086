/*
 * Gives the shared form-entry shape the role of a family entry; it adds no fields.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class CustomerFamilyInfo extends CustomerFieldContentEntity {
}
