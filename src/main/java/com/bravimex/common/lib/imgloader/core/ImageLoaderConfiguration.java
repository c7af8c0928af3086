package com.bravimex.common.lib.imgloader.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravimex.common.lib.imgloader.cache.disc.impl.LimitedAgeDiskCache;
import com.bravimex.common.lib.imgloader.cache.disc.naming.FileNameGenerator;
import com.bravimex.common.lib.imgloader.cache.memory.naming.MemoryCacheKeyGenerator;
import com.bravimex.common.lib.imgloader.core.assist.QueueProcessingType;
import com.bravimex.common.lib.imgloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;

/**
 * Universal-Image-Loader's configuration, plus a memory-cache key generator: the key of an image
 * in the memory cache is made from generateKey(uri) instead of the uri itself.
 */
public final class ImageLoaderConfiguration {
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final Context context;
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;
        private MemoryCache memoryCache;
        private MemoryCacheKeyGenerator memoryCacheKeyGenerator;

        public Builder(Context context) {
            this.context = context;
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        public Builder diskCache(LimitedAgeDiskCache diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        public Builder memoryCache(MemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder memoryCacheKeyGenerator(MemoryCacheKeyGenerator generator) {
            this.memoryCacheKeyGenerator = generator;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            builder.threadPoolSize(threadPoolSize);
            return this;
        }

        public Builder threadPriority(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(type.name()));
            return this;
        }

        public Builder diskCacheFileNameGenerator(FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        public Builder imageDownloader(BaseImageDownloader imageDownloader) {
            builder.imageDownloader(imageDownloader);
            return this;
        }

        public Builder writeDebugLogs() {
            builder.writeDebugLogs();
            return this;
        }

        public ImageLoaderConfiguration build() {
            MemoryCache cache = memoryCache;
            if (memoryCacheKeyGenerator != null) {
                cache = new KeyedMemoryCache(cache != null ? cache : com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createMemoryCache(context, 0), memoryCacheKeyGenerator);
            }
            if (cache != null) {
                builder.memoryCache(cache);
            }
            return new ImageLoaderConfiguration(builder.build());
        }
    }

    /** Keys are "uri_WxH"; the uri part is replaced by the generator's key. */
    private static class KeyedMemoryCache implements MemoryCache {
        private final MemoryCache cache;
        private final MemoryCacheKeyGenerator generator;

        KeyedMemoryCache(MemoryCache cache, MemoryCacheKeyGenerator generator) {
            this.cache = cache;
            this.generator = generator;
        }

        private String key(String key) {
            int size = key.lastIndexOf('_');
            return size < 0 ? generator.generateKey(key) : generator.generateKey(key.substring(0, size)) + key.substring(size);
        }

        @Override
        public boolean put(String key, Bitmap value) {
            return cache.put(key(key), value);
        }

        @Override
        public Bitmap get(String key) {
            return cache.get(key(key));
        }

        @Override
        public Bitmap remove(String key) {
            Bitmap bitmap = cache.remove(key(key));
            return bitmap != null ? bitmap : cache.remove(key);
        }

        @Override
        public Collection<String> keys() {
            return cache.keys();
        }

        @Override
        public void clear() {
            cache.clear();
        }
    }
}
