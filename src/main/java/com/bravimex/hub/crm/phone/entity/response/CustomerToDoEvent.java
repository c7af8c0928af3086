package com.bravimex.hub.crm.phone.entity.response;

import java.util.List;

public class CustomerToDoEvent {
    private String sectionName; //分组名称
    private List<Object> todoArray;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<Object> getTodoArray() {
        return todoArray;
    }

    public void setTodoArray(List<Object> todoArray) {
        this.todoArray = todoArray;
    }
}
