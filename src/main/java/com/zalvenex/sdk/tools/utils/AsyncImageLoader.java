/*
 * Loads images from URLs into ImageViews: the download runs on a small thread pool and the bitmap
 * is set on the main thread, unless the view has since been given another URL (a recycled list
 * row). Loaded images may be kept in memory and in the app's cache folder.
 */
package com.zalvenex.sdk.tools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zalvenex.sdk.tools.kiss.KissTools;
import com.zalvenex.sdk.tools.kiss.utils.BitmapUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum AsyncImageLoader {
    INSTANCE;

    private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(32);
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    /**
     * Call on the main thread. memoryCache keeps the image in memory, diskCache in the cache
     * folder; either is also read before downloading.
     */
    public void load(final ImageView view, final String url, final boolean memoryCache, final boolean diskCache) {
        if (view == null) {
            return;
        }
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = memoryCache ? mMemory.get(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, memoryCache, diskCache);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url, boolean memoryCache, boolean diskCache) {
        File file = diskCache ? cacheFile(url) : null;
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap == null) {
            bitmap = LoadImage.loadImage(url);
            if (bitmap != null && file != null) {
                BitmapUtil.saveImage(bitmap, file.getPath());
            }
        }
        if (bitmap != null && memoryCache) {
            mMemory.put(url, bitmap);
        }
        return bitmap;
    }

    private File cacheFile(String url) {
        if (KissTools.getContext() == null) {
            return null;
        }
        File dir = new File(KissTools.getContext().getCacheDir(), "robust_images");
        return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
    }
}
