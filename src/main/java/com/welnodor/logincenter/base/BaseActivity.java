package com.welnodor.logincenter.base;

import android.app.Activity;

import com.bravimex.common.lib.DialogManager;

/**
 * Base screen of the login centre: the shared loading dialog.
 */
public class BaseActivity extends Activity {

    public void showLoading() {
        DialogManager.showLoadingDialog(this, false);
    }

    public void hideLoading() {
        DialogManager.dismissLoadingDialog();
    }
}
