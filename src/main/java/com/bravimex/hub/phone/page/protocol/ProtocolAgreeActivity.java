/*
 * Shows the protocol-agreement screen. Two text links open ProtocolActivity with a boolean extra
 * that names the requested protocol. The agree button starts MainActivity and closes this screen.
 * A fixed set of key codes is swallowed and never reaches the default handling.
 */
package com.bravimex.hub.phone.page.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.main.MainActivity;

public class ProtocolAgreeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_activity_agree_protocol);
    }

    /**
     * 点击使用协议
     *
     * @param v
     */
    public void onProtocolTvClick(View v) {
        Intent intent = new Intent(this, ProtocolActivity.class);
        // The boolean extra's key marks which protocol is requested; the privacy handler below
        // sends save_protocol instead.
        intent.putExtra("service_protocol", true);
        startActivity(intent);
    }

    /**
     * 点击隐私政策
     *
     * @param v
     */
    public void onProtocolSaveTvClick(View v) {
        Intent intent = new Intent(this, ProtocolActivity.class);
        intent.putExtra("save_protocol", true);
        startActivity(intent);
    }

    /**
     * 点击同意协议
     *
     * @param v
     */
    public void onAgreeButtonClick(View v) {
        Intent intent = new Intent(ProtocolAgreeActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing right after startActivity drops this screen from the task, so going back from
        // MainActivity does not return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for each listed raw key code consumes the event, so super.onKeyDown never
        // sees it; any other code falls through to the default handling.
        switch (keyCode) {
            case 3:
            case 4:
            case 5:
            case 17:
            case 24:
            case 25:
            case 63:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
