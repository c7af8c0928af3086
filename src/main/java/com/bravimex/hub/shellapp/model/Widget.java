package com.bravimex.hub.shellapp.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;


/**
 * A widget of the catalogue (common_widget); type names the opener, widgetCategory the category identifier.
 */
@Table(name = "common_widget")
public class Widget extends Model implements Serializable {
    @Column(name = "identifier")
    private String identifier;

    @Column(name = "name")
    private String name;

    @Column(name = "type")
    private String type;

    @Column(name = "description")
    private String desc;

    @Column(name = "scheme")
    private String scheme;

    @Column(name = "sicon")
    private String sicon;

    @Column(name = "sicon2x")
    private String sicon2x;

    @Column(name = "icon")
    private String icon;

    @Column(name = "icon2x")
    private String icon2x;

    @Column(name = "url")
    private String url;

    @Column(name = "width")
    private int width;

    @Column(name = "height")
    private int height;

    @Column(name = "base_icon_url")
    private String baseIconUrl;

    @Column(name = "dst_type_code")
    private String dstTypeCode;

    @Column(name = "sort_index")
    private int sortIndex;

    @Column(name = "category_identifier")
    private String widgetCategory;


    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getSicon2x() {
        return sicon2x;
    }

    public void setSicon2x(String sicon2x) {
        this.sicon2x = sicon2x;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon2x() {
        return icon2x;
    }

    public void setIcon2x(String icon2x) {
        this.icon2x = icon2x;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBaseIconUrl() {
        return baseIconUrl;
    }

    public void setBaseIconUrl(String baseIconUrl) {
        this.baseIconUrl = baseIconUrl;
    }

    public String getDstTypeCode() {
        return dstTypeCode;
    }

    public void setDstTypeCode(String dstTypeCode) {
        this.dstTypeCode = dstTypeCode;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getWidgetCategory() {
        return widgetCategory;
    }

    public void setWidgetCategory(String widgetCategory) {
        this.widgetCategory = widgetCategory;
    }


}
