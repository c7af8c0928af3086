/*
 * Encrypts a token with an expiry time appended, using the debug or release AES key.
 */
package com.welnodor.logincenter.utils;

import java.util.Date;

/**
 * 登录加密
 */

public class LoginAesUtil {
    private static final String QA_KEY = "<QA_AES_KEY>";
    private static final String PD_KEY = "<PD_AES_KEY>";

    /**
     * 加密
     *
     * @param code token token信息
     * @param isDebug 是否测试环境
     * @return String
     */
    public static String deCode(String code, boolean isDebug) {
        // Adds the time five minutes ahead; e.g. now 1,000,000 ms gives "tok||1300000". If
        // encryption fails, the result stays empty.
        code += "||" + (new Date().getTime() + (5 * 60 * 1000));
        String result = "";
        try {
            result = AesUtil.encrypt(code, isDebug ? QA_KEY : PD_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
