package com.bravimex.hub.crm.iteration.entity;

import java.io.Serializable;

/**
 * One field of the "other info" configuration.
 */
public class DynamicFieldChild implements Serializable {
    public int fieldId;
    public String name;
    public int type;

    public DynamicFieldChild() {
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
