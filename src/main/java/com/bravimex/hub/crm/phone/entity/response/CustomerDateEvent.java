package com.bravimex.hub.crm.phone.entity.response;

/**
 * A to-do section of the home page with its count.
 */
public class CustomerDateEvent {
    private String id;
    private int count;
    private String title;
    private String categoryId;

    public CustomerDateEvent() {
    }

    public CustomerDateEvent(String id, int count, String title, String categoryId) {
        this.id = id;
        this.count = count;
        this.title = title;
        this.categoryId = categoryId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
