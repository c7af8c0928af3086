package com.bravimex.hub.crm.phone.ali;

/**
 * 说明：支付宝授权回调接口，输出授权后的结果
 */

public interface AuthCallback {
    /**
     * 授权完成时被调用
     * @param result
     */
    void onAuthComplete(String result);
}
