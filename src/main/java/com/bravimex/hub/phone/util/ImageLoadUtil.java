/*
 * Configures the shared ImageLoader with a disk cache on external storage, a frequency-limited
 * memory cache and a downloader built from the given context, and records that it did so. Callers
 * reach the lone instance through getInstance, call initImageLoader, and can check isInit
 * afterwards. Disk and memory cache keys both come from StringUrlParam.getUrl, so the two caches
 * agree on which URIs count as the same image.
 */
package com.bravimex.hub.phone.util;

import android.content.Context;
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

import java.io.File;

public class ImageLoadUtil
{
    
    private static ImageLoadUtil loadUtil = null;
    
    /**
     * Set only after ImageLoader init returns, so it stays false if any earlier step throws; it
     * tracks this class alone, not initialization done through LoaderConfigHelper.
     */
    private boolean isInit = false;
    
    private ImageLoadUtil()
    {
        
    }
    
    public static ImageLoadUtil getInstance()
    {
        if (loadUtil == null)
        {
            loadUtil = new ImageLoadUtil();
        }
        return loadUtil;
    }
    
    public void initImageLoader(Context paramContext)
    {
        // Images are cached under bravimex/cache on external storage. LoaderConfigHelper uses the
        // same directory.
        File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "bravimex" + File.separator + "cache");
        
        if (!cacheDir.exists())
        {// 如果不存在则新建一个
            cacheDir.mkdirs();
        }
        
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        
        // 60 * 60 * 72 = 259,200, the number of seconds in 72 hours; 8 * 1024 * 1024 = 8,388,608,
        // which is 8 MiB if counted in bytes. Five loader threads run at NORM_PRIORITY - 2 = 3,
        // and LIFO serves the most recently queued request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(paramContext).denyCacheImageMultipleSizesInMemory()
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
                        // The file name is the decimal hashCode of the getUrl string, so it can be
                        // negative, e.g. "-1234"; URIs that map to the same string share one file.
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
                        // The memory key is the getUrl string itself, unhashed, matching the disk
                        // naming above.
                        return StringUrlParam.getUrl(imageUri);
                    }
                })
                .imageDownloader(new CrmImageDownloader(paramContext))
                .writeDebugLogs() // Remove
                                  // for
                                  // release
                                  // app
                .build();
        
        ImageLoader.getInstance().init(config);
        isInit = true; // 已经初始化
    }
    
    public boolean isInit()
    {
        return isInit;
    }
}
