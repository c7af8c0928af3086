package com.bravimex.hub.crm.phone.entity.response;

/**
 * Adds no fields. It is a distinct element type for the basic-info list.
 */
public class CustomerBasicInfo extends CustomerFieldContentEntity{
}
