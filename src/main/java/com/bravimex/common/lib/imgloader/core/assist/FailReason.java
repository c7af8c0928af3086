package com.bravimex.common.lib.imgloader.core.assist;

/**
 * Why an image could not be loaded.
 */
public class FailReason {
    private final com.nostra13.universalimageloader.core.assist.FailReason reason;

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        this.reason = reason;
    }

    public Throwable getCause() {
        return reason.getCause();
    }
}
