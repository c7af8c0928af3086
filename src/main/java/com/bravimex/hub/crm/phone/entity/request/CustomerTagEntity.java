/*
 * Gives the shared form-entry shape the role of a customer tag; it adds no fields.
 */
package com.bravimex.hub.crm.phone.entity.request;

import com.bravimex.hub.crm.phone.entity.response.CustomerFieldContentEntity;

public class CustomerTagEntity extends CustomerFieldContentEntity {
}
