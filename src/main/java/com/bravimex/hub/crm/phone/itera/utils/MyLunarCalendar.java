/*
 * Empty class declaration with no fields or methods.
 */
package com.bravimex.hub.crm.phone.itera.utils;

public class MyLunarCalendar {
}
