package com.bravimex.hub.crm.phone.entity.response;

import java.util.List;

/**
 * One named section of events. It has the same shape as CustomerToDoEvent, but its items are
 * typed.
 */
public class EventsByCategoryResponseEntity {
    private String sectionName; //分组名称
    private List<EventInfoEntity> todoArray;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<EventInfoEntity> getTodoArray() {
        return todoArray;
    }

    public void setTodoArray(List<EventInfoEntity> todoArray) {
        this.todoArray = todoArray;
    }
}
