package com.bravimex.hub.crm.iteration.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the "other info" configuration.
 */
public class DynamicFieldConfig implements Serializable {
    public String groupName;
    public List<DynamicFieldChild> group;

    public DynamicFieldConfig() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<DynamicFieldChild> getGroup() {
        return group;
    }

    public void setGroup(List<DynamicFieldChild> group) {
        this.group = group;
    }

}
