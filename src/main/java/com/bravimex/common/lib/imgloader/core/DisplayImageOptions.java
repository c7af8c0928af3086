package com.bravimex.common.lib.imgloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;

/**
 * How an image is shown: placeholders, caching and the displayer (Universal-Image-Loader's
 * options).
 */
public final class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            builder.showImageOnLoading(drawable);
            return this;
        }

        public Builder showImageForEmptyUri(Drawable drawable) {
            builder.showImageForEmptyUri(drawable);
            return this;
        }

        public Builder showImageOnFail(Drawable drawable) {
            builder.showImageOnFail(drawable);
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            builder.bitmapConfig(bitmapConfig);
            return this;
        }

        public Builder displayer(RoundedBitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
