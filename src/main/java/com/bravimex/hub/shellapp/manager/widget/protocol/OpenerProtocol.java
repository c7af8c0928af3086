package com.bravimex.hub.shellapp.manager.widget.protocol;

import android.app.Activity;

import com.bravimex.hub.shellapp.model.Widget;

/**
 * Opens a widget; WidgetManager picks the opener whose name equals the widget's type.
 */
public interface OpenerProtocol {
    void open(Activity activity, Widget widget);

    String getName();
}
