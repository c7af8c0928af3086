package com.bravimex.hub.crm.phone.itera.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.bravimex.hub.shellsdk.ShellSDK;

/**
 * Base of the CRM screens: no system title bar, and the screen in front is the SDK's current
 * context (the CRM dialogs size themselves from it).
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ShellSDK.getInstance().setCurrentContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShellSDK.getInstance().setCurrentContext(this);
    }
}
