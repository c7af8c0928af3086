package com.bravimex.schedule.utils;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;

/**
 * MD5 of the schedule JSON, in lower-case hex (the same digest as the shell's MD5Util).
 */
public class MD5Utils {

    public static String generateMD5(String text) throws Exception {
        return ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(text);
    }
}
