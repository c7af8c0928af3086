/*
 * Keeps a registry of payment methods keyed by method name and sends each payment to the matching
 * one. The constructor gets an instance of each listed class from the ComponentEngine and
 * registers it. pay then looks up the PayInfo's method name in that map and passes on the
 * activity, the info and the callback.
 */
package com.bravimex.pay.manager;

import android.app.Activity;
import android.util.Log;

import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayManager extends BaseComponent {

    /**
     * Keyed by getMethodName(). A later registration under the same name replaces the earlier one.
     */
    private Map<String, PayMethodProtocol> methodMapping = new HashMap<String, PayMethodProtocol>();

    public PayManager() {
        ComponentEngine engine = ComponentEngine.getInstance();
        for (String className : initPayMethod()) {
            try {
                // A class that cannot be found, obtained or cast is logged and skipped, so the
                // remaining methods still register.
                PayMethodProtocol protocol = (PayMethodProtocol) engine.getComponent(Class.forName(className));
                registerMethod(protocol);
            } catch (Exception e) {
                Log.e("AMWAYHUB_DEBUG.PAYFRAMEWORK", String.format("Create pay method '%s' error: %s", className, e.getMessage()));
            }
        }
    }

    public void registerMethod(PayMethodProtocol method) {
        methodMapping.put(method.getMethodName(), method);
    }

    public void pay(Activity activity, PayInfo payInfo, PayCompleteCallback callback) {
        // For a name with no registered method nothing runs, and the callback is never invoked.
        PayMethodProtocol method = methodMapping.get(payInfo.getMethod());
        if (method != null) {
            method.pay(activity, payInfo, callback);
        }
    }

    /**
     * List order is registration order, so if two classes report the same name, the later entry
     * wins.
     */
    private List<String> initPayMethod() {
        List<String> methods = new ArrayList<String>();
        methods.add("com.bravimex.pay.union.UnionPayMethod");
        methods.add("com.bravimex.pay.alipay.AliPayMethod");
        methods.add("com.bravimex.pay.boc.BocPayMethod");
        methods.add("com.bravimex.pay.wechat.WechatMethod");
        methods.add("com.bravimex.pay.wechat.WechatCombinePay");

        return methods;
    }
}
