package com.bravimex.hub.shellsdk.common.component.api;

/**
 * A failed server call: the server's error code and message.
 */
public class ApiException extends Exception {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
