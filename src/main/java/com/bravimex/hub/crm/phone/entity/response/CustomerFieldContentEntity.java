/*
 * Common shape of one customer form entry: id, key, value, system flag, type, display order and
 * visibility status. Every subclass shown extends it without adding fields, so each section item
 * carries exactly these values. Fields are public and also have getters and setters, and both
 * paths reach the same state. The int fields start at 0 and the strings at null until set.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class CustomerFieldContentEntity {
    public String formId; //表单项ID
    public String formKey; //键值
    public int formIsSystem; //是否系统生成
    public int formType;//表单类型
    /**
     * Only a stored number; nothing here sorts entries by it or checks that it is unique within a
     * section.
     */
    public int formIndex; //排列顺序
    public int formStatus; //是否显示
    public String formValue;//表单项的值

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public int getFormIsSystem() {
        return formIsSystem;
    }

    public void setFormIsSystem(int formIsSystem) {
        this.formIsSystem = formIsSystem;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public int getFormIndex() {
        return formIndex;
    }

    public void setFormIndex(int formIndex) {
        this.formIndex = formIndex;
    }

    public int getFormStatus() {
        return formStatus;
    }

    public void setFormStatus(int formStatus) {
        this.formStatus = formStatus;
    }

    public String getFormValue() {
        return formValue;
    }

    public void setFormValue(String formValue) {
        this.formValue = formValue;
    }
}
