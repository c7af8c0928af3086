package com.bravimex.message.center.entity;

/**
 * 弹窗点击反馈
 */
public class ReportPop {

    private String popId;
    private int popType;

    public String getPopId() {
        return popId;
    }

    public void setPopId(String popId) {
        this.popId = popId;
    }

    public int getPopType() {
        return popType;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }
}
