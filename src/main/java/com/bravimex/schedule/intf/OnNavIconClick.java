/*
 * A single callback with no arguments, onRightEditClick, for an implementer to react to.
 */
package com.bravimex.schedule.intf;

public interface OnNavIconClick {
    public void onRightEditClick();
}
