// Stand-in for the Bank of China payment plug-in's service (served by no registry). Bound with the
// action "com.chinamworld.electronicpayment.IRemoteClientService" (declare it in the manifest with
// that intent-filter), its pay() never pays: it answers {"status":"N","msg":...}.
package com.chinamworld.electronicpayment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class RemoteClientService extends Service {
    private static final String NOT_PAID = "{\"status\":\"N\",\"msg\":\"BOC payment plug-in is not installed: not paid\"}";

    private final IRemoteClientService.Stub binder = new IRemoteClientService.Stub() {
        @Override
        public String pay(String request) {
            Log.i("RemoteClientService", "pay " + request + ": not paid");
            return NOT_PAID;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
