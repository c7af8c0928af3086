package com.bravimex.hub.crm.phone.entity;

/**
 * One entry of jsRequestConfig.xml: a page command and the biz method that answers it.
 */
public class Command {
    private String name;
    private String className;
    private String functionName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
