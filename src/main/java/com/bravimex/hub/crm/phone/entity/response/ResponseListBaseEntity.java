package com.bravimex.hub.crm.phone.entity.response;

import java.util.List;

/**
 * The answer of a page command whose data is a list.
 */
public class ResponseListBaseEntity<T> {
    private String status;
    private String msg;
    private String errorCode;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
