package com.bravimex.hub.shellapp.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;


/**
 * A widget's place on a user's desktop (user_Widget_Info); the widget itself is not a column.
 */
@Table(name = "user_Widget_Info")
public class WidgetInfo extends Model implements Serializable {
    @Column(name = "ada")
    private int ada;

    @Column(name = "widget_identifier")
    private String identifier;

    @Column(name = "page_index")
    private int pageIndex;

    @Column(name = "row_index")
    private int rowIndex;

    @Column(name = "column_index")
    private int columnIndex;

    private transient Widget widget;

    public int getAda() {
        return ada;
    }

    public void setAda(int ada) {
        this.ada = ada;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public Widget getWidget() {
        return widget;
    }

    /** Also keeps the widget's identifier, the column the row is found by. */
    public void setWidget(Widget widget) {
        this.widget = widget;
        this.identifier = widget == null ? null : widget.getIdentifier();
    }

    /** Off the desktop: no page, row or column. */
    public void reset() {
        pageIndex = -1;
        rowIndex = -1;
        columnIndex = -1;
    }

}
