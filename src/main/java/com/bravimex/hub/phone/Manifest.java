/*
 * Holds this app's custom permission names as string constants in the nested permission class.
 * Five of the six begin with the application id, and the last ends with it, so each name is unique
 * to this package.
 */
package com.bravimex.hub.phone;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.bravimex.hub.phone.permission.C2D_MESSAGE";

    public static final java.lang.String JPUSH_MESSAGE = "com.bravimex.hub.phone.permission.JPUSH_MESSAGE";

    public static final java.lang.String MESSAGE = "com.bravimex.hub.phone.push.permission.MESSAGE";

    public static final java.lang.String MIPUSH_RECEIVE = "com.bravimex.hub.phone.permission.MIPUSH_RECEIVE";

    public static final java.lang.String PROCESS_PUSH_MSG = "com.bravimex.hub.phone.permission.PROCESS_PUSH_MSG";

    public static final java.lang.String phone = "getui.permission.GetuiService.com.bravimex.hub.phone";
  }
}
