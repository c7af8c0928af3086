package com.bravimex.hub.crm.phone.itera.common.entity;

/**
 * One sort mode of the customer home's sort menu.
 */
public class SortModelEntity {
    private int type;
    private String name;
    private boolean select;
    private int selectResourceId;
    private int unSelectResourceId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectResourceId() {
        return selectResourceId;
    }

    public void setSelectResourceId(int selectResourceId) {
        this.selectResourceId = selectResourceId;
    }

    public int getUnSelectResourceId() {
        return unSelectResourceId;
    }

    public void setUnSelectResourceId(int unSelectResourceId) {
        this.unSelectResourceId = unSelectResourceId;
    }
}
