package com.bravimex.hub.shellsdk.common.component.api;

import java.io.Serializable;

/**
 * An error answer of the server ({"code": .., "message": ..}).
 */
public class ApiError implements Serializable {
    private String code;
    private String message;

    public ApiError() {
    }

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
