package com.bravimex.hub.crm.iteration.entity.dto;

import java.io.Serializable;

/**
 * The first row of a list that starts with a pinyin letter.
 */
public class FirstPinyinIndexDto implements Serializable {
    public String firstPinyin;
    public int firstIndex;

    public FirstPinyinIndexDto() {
    }

    public String getFirstPinyin() {
        return firstPinyin;
    }

    public void setFirstPinyin(String firstPinyin) {
        this.firstPinyin = firstPinyin;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

}
