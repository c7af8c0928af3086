package com.bravimex.hub.crm.phone.entity.response;

/**
 * The answer of a page command: status Y/N, message, error code and data.
 */
public class ResponseBaseEntity {
    private String status;
    private String msg;
    private String errorCode;
    private Object data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
