/*
 * Gives the shared form-entry shape the role of a liked tag; it adds no fields.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class CustomerLikesTagInfo extends CustomerFieldContentEntity{
}
