package com.bravimex.pay.center.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog the pay screens show while a request runs.
 */
public class DialogUtil {
	private static ProgressDialog progressDialog;

	public static void showProgress(Context context, String msg, boolean cancelable) {
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public static void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
