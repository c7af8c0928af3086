package com.bravimex.hub.shellapp.model;

import java.io.Serializable;

/**
 * The upgrade information of the app: offline ("1" = under maintenance), the newest version, its
 * description, type ("1" forced, "2" optional, "3" news) and download url.
 */
public class UpgradeInfo implements Serializable {
    private String offline;
    private String description;
    private String appVersion;
    private String requireUpgrade;
    private String type;
    private String url;
    private boolean needUpgrade;

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getRequireUpgrade() {
        return requireUpgrade;
    }

    public void setRequireUpgrade(String requireUpgrade) {
        this.requireUpgrade = requireUpgrade;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }
}
