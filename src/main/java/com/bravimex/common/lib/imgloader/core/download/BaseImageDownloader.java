package com.bravimex.common.lib.imgloader.core.download;

import android.content.Context;

/**
 * Universal-Image-Loader's downloader of http, file, content, assets and drawable URIs.
 */
public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    public BaseImageDownloader(Context context) {
        super(context);
    }
}
