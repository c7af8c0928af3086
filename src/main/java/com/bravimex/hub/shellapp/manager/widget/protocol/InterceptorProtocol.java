package com.bravimex.hub.shellapp.manager.widget.protocol;

import com.bravimex.hub.shellapp.model.Widget;

/**
 * Says whether a widget may be shown to the current user (true = show).
 */
public interface InterceptorProtocol {
    boolean intercept(Widget widget);

    String getName();
}
