// Stand-in for the UnionPay payment plug-in's screen (served by no registry): billing is never
// done here, so it finishes at once with RESULT_OK and the result extra pay_result=cancel (unpaid).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("UPPay", "pay tn=" + getIntent().getStringExtra("tn") + " mode=" + getIntent().getStringExtra("mode")
                + ": not paid");
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
