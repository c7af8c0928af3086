package com.bravimex.hub.phone.page.main;

import com.bravimex.hub.shellapp.model.Widget;

/**
 * One row of the widget list: a category title or a widget, with whether it is on the desktop.
 */
public class WidgetItem {
    private boolean categroy;
    private String name;
    private String icon;
    private Widget widget;
    private boolean installed;

    public boolean isCategroy() {
        return categroy;
    }

    public void setCategroy(boolean categroy) {
        this.categroy = categroy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
