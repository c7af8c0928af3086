/*
 * Runs a payment through a remote service in another package. pay binds to that service when no
 * binder is held, waits on a worker thread until the binder arrives, then passes a JSON request to
 * BocPayment. The reply reaches the caller's PayCompleteCallback through a BocPayHandler. lock is
 * the monitor shared by the connection callback and the waiting thread, and mbPaying turns away
 * overlapping calls.
 */
package com.bravimex.pay.boc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.bravimex.pay.PayCenter;
import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.chinamworld.electronicpayment.IRemoteClientService;

public class BocPayMethod extends BaseComponent implements PayMethodProtocol {

    public static final String SERVICE_ACTION = "com.chinamworld.electronicpayment.IRemoteServicePad";
    IRemoteClientService mIRemoteClientService;
    Integer lock = 0;
    boolean mbPaying = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName arg0) {
            mIRemoteClientService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            synchronized (lock) {
                mIRemoteClientService = IRemoteClientService.Stub.asInterface(ibinder);
                lock.notify();
            }
        }
    };

    Context context = PayCenter.getInstance().getContext();

    @Override
    public void pay(Activity payActivity, final PayInfo payInfo,
            final PayCompleteCallback callback) {
        Handler handler = new BocPayHandler() {
            @Override
            protected void onCompleted(ApiError error) {
                PayResult result = new PayResult(payInfo.getOrderNumber(), error);
                callback.onPayCompleted(result);

            }
        };
        // A second call made before the worker thread has dispatched the first request returns
        // here, and its callback is never invoked.
        if (mbPaying)
            return;
        mbPaying = true;

        if (null == mIRemoteClientService) {
            // Binds through the application context so the binding is not tied to payActivity; the
            // action is the interface class name and the intent is limited to the service's
            // package.
            boolean bound = payActivity.getApplicationContext().bindService(new Intent(IRemoteClientService.class.getName())
                    .setPackage("com.chinamworld.electronicpayment"), serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // When binding is refused, the flag is cleared so a later call can retry, and the
            // handler gets message 10 with no payload.
            if (!bound) {
                mbPaying = false;
                handler.sendEmptyMessage(10);
                return;
            }
        }

        new Thread() {
            public void run() {
                try {
                    // wait until the remote service is bound
                    synchronized (lock) {
                        // The null check sits inside the synchronized block, so a connection that
                        // completed before this thread ran is not waited for and a notify cannot
                        // fall between the check and the wait.
                        if (null == mIRemoteClientService)
                            lock.wait();

                    }
                    // The payload is inserted unquoted, so it must already be a JSON value;
                    // payload {"k":1} gives {"result":{"k":1},"isBewPay":"0","payType":"0"}.
                    String str = "{\"result\":" + string2Json(payInfo.getPayload())
                            + ",\"isBewPay\":\"0\"" + ",\"payType\":\"0\"}";
                    BocPayment.getInstanse().bocPay(mIRemoteClientService, handler, str);
                    // bocPay only starts its own thread, so the flag is cleared once the request
                    // is dispatched, not when the reply arrives.
                    mbPaying = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Drops every carriage return and line feed and keeps all other characters, so "a\r\nb"
     * becomes "ab".
     */
    public String string2Json(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\n':
                    sb.append("");
                    break;
                case '\r':
                    sb.append("");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String getMethodName() {
        return "AZD";
    }
}
