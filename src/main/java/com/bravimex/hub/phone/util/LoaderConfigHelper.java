/*
 * Builds the same ImageLoader configuration as ImageLoadUtil: the same cache directory,
 * frequency-limited memory cache, five-thread LIFO queue and hashed disk file names. It takes its
 * context from ShellSDK's current context rather than from a parameter. getHelper hands out one
 * lazily created instance, initImageLoader installs the configuration into the shared ImageLoader,
 * and isInitConfig reports whether that call completed. Both classes configure the same
 * ImageLoader.getInstance(), and each keeps its own flag.
 */
package com.bravimex.hub.phone.util;

import android.os.Environment;

import com.bravimex.common.lib.imgloader.cache.disc.impl.LimitedAgeDiskCache;
import com.bravimex.common.lib.imgloader.cache.disc.naming.FileNameGenerator;
import com.bravimex.common.lib.imgloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.bravimex.common.lib.imgloader.cache.memory.naming.MemoryCacheKeyGenerator;
import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.ImageLoaderConfiguration;
import com.bravimex.common.lib.imgloader.core.assist.QueueProcessingType;
import com.bravimex.hub.crm.phone.itera.common.loaderImage.CrmImageDownloader;
import com.bravimex.hub.crm.phone.itera.common.loaderImage.StringUrlParam;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.io.File;

public class LoaderConfigHelper
{
    private static LoaderConfigHelper loaderConfig = null;
    
    private boolean isInitConfig = false;
    
    private LoaderConfigHelper()
    {
    }
    
    public static LoaderConfigHelper getHelper()
    {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (loaderConfig == null)
        {
            synchronized (LoaderConfigHelper.class)
            {
                if (loaderConfig == null)
                {
                    loaderConfig = new LoaderConfigHelper();
                }
            }
        }
        return loaderConfig;
    }
    
    public void initImageLoader()
    {
        // Same directory as ImageLoadUtil, so both setups read and write one disk cache.
        File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "bravimex" + File.separator + "cache");
        
        if (!cacheDir.exists())
        {// 如果不存在则新建一个
            cacheDir.mkdirs();
        }
        
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        
        // The context is read from ShellSDK at call time, here and again separately for the
        // downloader below.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ShellSDK.getInstance().getCurrentContext()).denyCacheImageMultipleSizesInMemory()
                
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(new LimitedAgeDiskCache(cacheDir, 60 * 60 * 72))
                .memoryCache(new UsingFreqLimitedMemoryCache(8 * 1024 * 1024))
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileNameGenerator(new FileNameGenerator()
                {
                    
                    @Override
                    public String generate(String imageUri)
                    {
                        // Disk file name: the decimal hashCode of the getUrl string, possibly
                        // negative; the memory key below is that same string unhashed.
                        String generateImageUri = StringUrlParam.getUrl(imageUri);
                        int hashCode = generateImageUri.hashCode();
                        return String.valueOf(hashCode);
                    }
                })
                .memoryCacheKeyGenerator(new MemoryCacheKeyGenerator()
                {
                    
                    @Override
                    public String generateKey(String imageUri)
                    {
                        return StringUrlParam.getUrl(imageUri);
                    }
                })
                .imageDownloader(new CrmImageDownloader(ShellSDK.getInstance().getCurrentContext()))
                .writeDebugLogs() // Remove
                                  // for
                                  // release
                                  // app
                .build();
        
        ImageLoader.getInstance().init(config);
        // Reached only if init returns normally.
        isInitConfig = true; // 已经初始化
    }
    
    /**
     * Reports this helper's flag only; initialization done through ImageLoadUtil leaves it false.
     */
    public boolean isInitConfig()
    {
        return isInitConfig;
    }
}
