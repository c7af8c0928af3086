/*
 * Wraps an image URL for Glide so that its cache key is the URL cut at the first "?", letting one
 * image fetched with different query strings share a single cache entry.
 */
package com.bravimex.common.lib.glide;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 重写GlideURL，对URL的缓存KEY做换算处理
 * 过滤掉URL中的参数之后生成缓存KEY
 *
 */
public class MyGlideUrl extends GlideUrl {

    private String imgUrl;

    public MyGlideUrl(String imgUrl) {
        super(imgUrl);
        this.imgUrl = imgUrl;
    }

    @Override
    public String getCacheKey() {
        //这里处理过滤URL参数的逻辑，生成固定的cacheKey
        return dealWithUrlParams();
    }

    /**
     * For example, "a/b.png?t=1" gives "a/b.png"; a null or empty URL, or one without a query, is
     * returned unchanged.
     */
    private String dealWithUrlParams() {
        String url = imgUrl;
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("?")) {
            //裁剪参数开始位置
            int cropStartIndex = imgUrl.indexOf("?");
            url = imgUrl.substring(0, cropStartIndex);
        }
        return url;
    }
}
