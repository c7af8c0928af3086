// Stand-in for the GeTui push SDK (served by no registry): the result of a command (set tag etc.).
// The stand-in delivers none, but the callback that takes it exists.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + '}';
    }
}
