package com.bravimex.message.center.exception;

/**
 * 带错误码的接口异常
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code) {
        super("error code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
