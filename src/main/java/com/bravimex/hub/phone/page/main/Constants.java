/*
 * Holds the language code that is used in widget icon URLs.
 */
package com.bravimex.hub.phone.page.main;

public class Constants {
    public final static String LANG ="zh_CN";
}
