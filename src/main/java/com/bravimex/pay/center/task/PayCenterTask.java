/*
 * Runs one pay-center request off the main thread. onPreExecute shows a progress dialog.
 * doInBackground then builds a PayBiz and sends the entity given to the constructor to the URL
 * chosen by the model string; the varargs passed to execute are not used.
 */
package com.bravimex.pay.center.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravimex.pay.center.Utils.DialogUtil;
import com.bravimex.pay.center.biz.PayBiz;
import com.bravimex.pay.center.commons.PayNetworkConstants;
import com.bravimex.pay.center.model.BaseRequestEntity;
import com.bravimex.pay.center.model.PaymentResponseEntity;

public class PayCenterTask extends AsyncTask<BaseRequestEntity, Void, PaymentResponseEntity> {

    private Context context;
    private BaseRequestEntity requestEntity;
    private PayBiz biz;
    private String model;

    public PayCenterTask(BaseRequestEntity entity,String model, Context context) {
        this.requestEntity = entity;
        this.context = context;
        this.model = model;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtil.showProgress(context, "", false);
    }

    @Override
    protected PaymentResponseEntity doInBackground(BaseRequestEntity... params) {
        // Stays null if PayBiz creation or the call throws, so the result is null rather than an
        // exception.
        PaymentResponseEntity entity = null;
        try {
            biz = new PayBiz(context);
            entity = biz.getPayInfo(PayNetworkConstants.getPayloadURl(model), requestEntity, PaymentResponseEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

}
