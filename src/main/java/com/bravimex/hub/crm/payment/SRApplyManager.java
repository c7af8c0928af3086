/*
 * Requests payment order data for SR applications from the srPayment and srRepayment services.
 * Replies are shaped into PaymentInfo exactly as in ApplyManager: a lowercase success of "Y" marks
 * success, and method H gets a UUID order number with outTradeNo as its payload. Both calls add
 * the current login's ada to the request, and the class keeps no state between calls.
 */
package com.bravimex.hub.crm.payment;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SRApplyManager {

    
    
    public SRApplyManager() {
    }

    
    public PaymentInfo pay(SRApply apply, PayMethod method) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
                ApiEngine.class);

        Map<String, Object> input = new HashMap<String, Object>();
        input.put("srApplyId", apply.getSRApplyID());
        input.put("payMethod", method.getCode());
        // pay sends rsv4 and rsv7 from the SRApply, whereas repay sends only the id, the method
        // and the ada.
        input.put("rsv4", apply.getRsv4());
        input.put("rsv7", apply.getRsv7());
        // The current ada string is parsed as an int and widened to long, so it must be a decimal
        // within int range. "1024" is sent as 1024L; anything else throws NumberFormatException.
        input.put("ada", (long) Integer.valueOf(ShellSDK.getInstance().getCurrentAda()).intValue());
        Map<String, Object> result = apiEngine.requestService(
                "mpayment.srPayment", input);
        String success = (String) result.get("success");
        PaymentInfo pay = null;
        // A refusal returns an unsuccessful PaymentInfo instead of throwing.
        if (null == success || !success.equals("Y")) {
            pay = new PaymentInfo(false, null, null);
        } else {
            //unionpay就用随机数代替
            String txNo;
            String payload;
            if(method.getCode().equals("H")){
                txNo = UUID.randomUUID().toString();
                payload = (String)result.get("outTradeNo");
            }else{
                txNo = (String)result.get("outTradeNo");
                payload = (String)result.get("luanchPay");
            }
            pay = new PaymentInfo(true, txNo, payload);
            
        }
        return pay;
    }
    
    /**
     * 重新支付
     * 
     * @param srApplyId
     * @throws ApiException
     */
    public PaymentInfo repay(long srApplyId, PayMethod method) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
                ApiEngine.class);

        Map<String, Object> input = new HashMap<String, Object>();
        // repay takes the bare id rather than an SRApply.
        input.put("srApplyId", srApplyId);
        input.put("payMethod", method.getCode());
        
        // The ada is converted as in pay and carries the same int-range requirement.
        input.put("ada", (long) Integer.valueOf(ShellSDK.getInstance().getCurrentAda()).intValue());

        Map<String, Object> result = apiEngine.requestService(
                "mpayment.srRepayment", input);
        String success = (String) result.get("success");
        PaymentInfo pay = null;
        if (null == success || !success.equals("Y")) {
            pay = new PaymentInfo(false, null, null);
        } else {
            // unionpay就用随机数代替
            String txNo;
            String payload;
            if (method.getCode().equals("H")) {
                txNo = UUID.randomUUID().toString();
                payload = (String) result.get("outTradeNo");
            } else {
                txNo = (String) result.get("outTradeNo");
                payload = (String) result.get("luanchPay");
            }
            pay = new PaymentInfo(true, txNo, payload);

        }
        return pay;
    }
}
