package com.bravimex.hub.phone.page.main.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.assist.FailReason;
import com.bravimex.common.lib.imgloader.core.listener.ImageLoadingListener;

/**
 * Shows a desktop widget's title only while its icon is missing (loading, failed or cancelled);
 * a loaded icon carries the name itself.
 */
public class ImageLoadingListenerImpl implements ImageLoadingListener {

    private final TextView title;

    public ImageLoadingListenerImpl(TextView title) {
        this.title = title;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        title.setVisibility(loadedImage == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        title.setVisibility(View.VISIBLE);
    }
}
