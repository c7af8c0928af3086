package com.bravimex.hub.shellapp.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A desktop wallpaper: a built-in drawable (path holds its resource id) or a picked image file.
 * themeDefault 1 marks the one in use.
 */
@Table(name = "theme")
public class Theme extends Model {
    @Column(name = "theme_id")
    private int themeId;

    @Column(name = "theme_path")
    private String themePath;

    @Column(name = "theme_default")
    private int themeDefault;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public int getThemeDefault() {
        return themeDefault;
    }

    public void setThemeDefault(int themeDefault) {
        this.themeDefault = themeDefault;
    }
}
