/*
 * Launches an installed app whose package name is kept in the widget's scheme field. open looks
 * the package up. If it is missing, alertInstall shows a yes/no dialog, and "yes" opens the
 * widget's URL with ACTION_VIEW. If the package is installed but has no launch intent, the failure
 * is logged and nothing starts.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellapp.R;
import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

public class AppWidgetOpener extends BaseComponent implements OpenerProtocol {

    @Override
    public void open(Activity activity, Widget widget) {
        PackageManager pm = activity.getPackageManager();
        // info stays null when NameNotFoundException is caught, and that null sends control to the
        // install dialog below.
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(widget.getScheme(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("App %s has not installed.", widget.getName()));
        }

        if (info == null) {
            alertInstall(activity, widget);
        } else {
            Intent appIntent = pm.getLaunchIntentForPackage(widget.getScheme());
            // getLaunchIntentForPackage returns null for a package with no launcher entry, so
            // starting it here would fail.
            if (appIntent == null) {
                Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("App %s has no launch activity.", widget.getName()));
                return;
            }
            activity.startActivity(appIntent);
        }
    }

    private void alertInstall(final Activity starter, final Widget widget) {
        // The same listener serves both buttons. Each click dismisses the dialog first, and only
        // BUTTON_POSITIVE goes on to open the URL.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // A null or empty URL makes "yes" just close the dialog without starting
                    // anything.
                    if (TextUtils.isEmpty(widget.getUrl())) {
                        return;
                    }
                    Uri uri = Uri.parse(widget.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    starter.startActivity(intent);
                }
            }
        };
        // The widget name fills the format placeholder in the install message resource.
        String message = String.format(starter.getResources().getString(R.string.sa_dialog_install_message), widget
                .getName());
        new AlertDialog.Builder(starter).setTitle(R.string.sa_dialog_info).setMessage(message)
                .setPositiveButton(R.string.sa_btn_yes, listener).setNegativeButton(R.string.sa_btn_no, listener)
                .create().show();
    }

    @Override
    public String getName() {
        return "app";
    }
}
