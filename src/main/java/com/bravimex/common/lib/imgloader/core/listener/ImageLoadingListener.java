package com.bravimex.common.lib.imgloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.bravimex.common.lib.imgloader.core.assist.FailReason;

/**
 * Told when loading an image starts, fails, completes or is cancelled.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
