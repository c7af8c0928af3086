package com.bravimex.hub.crm.phone.entity.response;

/**
 * Adds no fields. It is the typed element for the contact-info list.
 */
public class CustomerContactInfo extends CustomerFieldContentEntity {
}
