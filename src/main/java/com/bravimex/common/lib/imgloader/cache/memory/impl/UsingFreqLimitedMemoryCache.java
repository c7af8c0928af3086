package com.bravimex.common.lib.imgloader.cache.memory.impl;

/**
 * Universal-Image-Loader's size-limited memory cache that drops the least used bitmap first.
 */
public class UsingFreqLimitedMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache {
    public UsingFreqLimitedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }
}
