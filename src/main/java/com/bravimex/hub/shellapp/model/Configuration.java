package com.bravimex.hub.shellapp.model;

/**
 * A configuration item whose data is downloaded from url1.
 */
public class Configuration {
    private String url1;

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }
}
