/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class ToDoCategory {
}
