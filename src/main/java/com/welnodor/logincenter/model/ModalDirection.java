/*
 * Five screen directions, each carrying a fixed integer code from 1 to 5, read through getContext.
 */
package com.welnodor.logincenter.model;

public enum ModalDirection {

    LEFT(1),

    RIGHT(2),

    TOP(3),

    BOTTOM(4),

    TOP_BOTTOM(5);

    private int context = 1;

    ModalDirection(int context) {
        this.context = context;
    }

    public int getContext() {
        return context;
    }
}
