/*
 * Builds the message center's service, main page and detail URLs from one base URL held in static
 * fields. The static block picks a QA or PD base from ConfigManager's channel, passes it through
 * Environment.pointAtServer, and then derives the other URLs. setBaseUrl later replaces the base
 * and derives them again in the same way.
 */
package com.bravimex.message.center.manager;

import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MSChannel;

public class UrlManager {

    private static String baseUrl;
    private static String servicePath = "/termgateway/";
    private static String mainPageUrlPath = "/index";
    /**
     * getDetailsUrl fills %d with the message id, so id 15 yields the base followed by
     * /msgDetail?id=15.
     */
    private static String detailPath = "/msgDetail?id=%d";
    private static String serviceAndPort;
    private static String mainPageUrl;
    private static String detailsPageUrl;

    private static UrlManager urlManager;

    static {
        MSChannel channel = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class).getChannel();
        Log.i("current model = ", channel + "");
        switch (channel) {
            case QA:
                baseUrl = "http://qa.message-center.example";
                break;
            case PD:
                baseUrl = "https://message-center.example";
                break;
        }
        baseUrl = Environment.pointAtServer(baseUrl);
        serviceAndPort = baseUrl + servicePath;
        mainPageUrl = baseUrl + mainPageUrlPath;
        detailsPageUrl = baseUrl + detailPath;
    }

    private UrlManager() {
        Log.i("url manager init  = ", "init");
    }

    /**
     * The instance holds no state of its own; every getter reads the shared static fields.
     */
    public static UrlManager getInstance() {
        if (urlManager == null) {
            urlManager = new UrlManager();
        }
        return urlManager;
    }

    public String getServiceUrl() {
        return serviceAndPort;
    }

    public String getMainPageUrl() {
        return mainPageUrl;
    }

    public String getDetailsUrl(long id) {
        return String.format(detailsPageUrl, id);
    }

    /**
     * The new base is used exactly as given and does not go through pointAtServer, unlike the base
     * chosen when the class loads.
     */
    public void setBaseUrl(String url) {
        baseUrl = url;
        // derived urls follow the new base
        serviceAndPort = baseUrl + servicePath;
        mainPageUrl = baseUrl + mainPageUrlPath;
        detailsPageUrl = baseUrl + detailPath;
    }
}
