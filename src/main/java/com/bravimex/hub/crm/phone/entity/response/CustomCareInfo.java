/*
 * One field of a customer-care entry, with a name, content, system flag, type, order and status,
 * plus a terminal number. Its fields are private and filled through setters whose names keep the
 * field's lowercase first letter, such as setfieldName. The shown code offers no getters for them.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class CustomCareInfo {
    private String fieldContent;
    private String fieldName;
    private int isSystem;
    private int fieldType;
    private int indexs;
    private int status;
    private String terminalId; //终端号

    public void setterminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setfieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setfieldContent(String fieldContent) {
        this.fieldContent = fieldContent;
    }

    public void setisSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public void setfieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public void setindexs(int indexs) {
        this.indexs = indexs;
    }

    public void setstatus(int status) {
        this.status = status;
    }
}
