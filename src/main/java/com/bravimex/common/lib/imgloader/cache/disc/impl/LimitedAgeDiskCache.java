package com.bravimex.common.lib.imgloader.cache.disc.impl;

import java.io.File;

/**
 * Universal-Image-Loader's disk cache that drops files older than maxAge seconds.
 */
public class LimitedAgeDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache {
    public LimitedAgeDiskCache(File cacheDir, long maxAge) {
        super(cacheDir, maxAge);
    }
}
