/*
 * Name constants for the message database file, its message and category tables, and PF_NAME.
 */
package com.bravimex.message.center.db;

public class DbCommons {
    public static final String DB_NAME = "MSG20180828.db";
    public static final String MESSAGE_CATEGORY_TABLE_NAME = "MESSAGE_CATEGORY";
    public static final String MESSAGE_TABLE_NAME = "MESSAGE";
    public static final String PF_NAME = "BravimexHubMSGPF";
}
