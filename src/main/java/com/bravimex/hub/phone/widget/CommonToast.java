package com.bravimex.hub.phone.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.hub.phone.R;

/**
 * toast
 */
public class CommonToast {
    private View v;

    /**
     * Shows a short, vertically centred custom toast immediately on construction. A null title or
     * body hides that line. An empty string still shows an empty line.
     */
    public CommonToast(Activity activity, String title, String body) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        v = inflater.inflate(R.layout.sa_common_toast, null);

        TextView subEmpty_title = (TextView) v.findViewById(R.id.sa_toast_title);
        if (title == null) {
            subEmpty_title.setVisibility(View.GONE);
        } else {
            subEmpty_title.setVisibility(View.VISIBLE);
            subEmpty_title.setText(title);
        }

        TextView subEmpty_body = (TextView) v.findViewById(R.id.sa_toast_body);
        if (body == null) {
            subEmpty_body.setVisibility(View.GONE);
        } else {
            subEmpty_body.setVisibility(View.VISIBLE);
            subEmpty_body.setText(body);
        }

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }
}
