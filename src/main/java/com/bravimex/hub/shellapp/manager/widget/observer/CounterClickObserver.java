/*
 * Click observer that writes one debug log line with the clicked widget's name and identifier; it
 * holds no state and counts nothing.
 */
package com.bravimex.hub.shellapp.manager.widget.observer;

import android.util.Log;

import com.bravimex.hub.shellapp.manager.widget.protocol.ClickObserverProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

public class CounterClickObserver extends BaseComponent implements ClickObserverProtocol {

    @Override
    public void onWidgetClick(Widget widget) {
        Log.d("AMWAYHUB_DEBUG.SHELLAPP", String.format("widget %s (%s) clicked", widget.getName(), widget.getIdentifier()));
    }

    @Override
    public String getName() {
        return "click_counter";
    }
}
