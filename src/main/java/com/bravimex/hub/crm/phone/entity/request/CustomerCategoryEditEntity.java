package com.bravimex.hub.crm.phone.entity.request;

/**
 * The category a page adds, renames or deletes.
 */
public class CustomerCategoryEditEntity {
    private String categoryId;
    private String categoryTitle;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
}
