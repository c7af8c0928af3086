package com.bravimex.hub.shellapp.manager.widget.protocol;

import com.bravimex.hub.shellapp.model.Widget;

/**
 * Told of every widget tap, on a thread of its own.
 */
public interface ClickObserverProtocol {
    void onWidgetClick(Widget widget);

    String getName();
}
