/*
 * Process-wide cache of soft-referenced bitmaps keyed by string, bounded by a byte budget of one
 * sixteenth of the maximum heap, plus static helpers for sample size and loading through
 * BitmapService. clearBitmapFromMemoryCache both recycles and removes an entry.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.velsatra.hongyi.hb.service.BitmapService;
import com.velsatra.hongyi.hb.tools.DebugLog;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

    private LruCache<String, SoftReference<Bitmap>> mMemoryCache;

    private static ImageLoader mImageLoader;

    /**
     * WeakHashMap drops a size record once its reference object is unreachable.
     */
    private final Map<SoftReference<Bitmap>, Integer> mEntrySizes = new WeakHashMap<SoftReference<Bitmap>, Integer>();


    private ImageLoader() {
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example a 64 MiB heap gives a 4 MiB budget, counted in sizeOf bytes.
        final int cacheSize = maxMemory / 16;

        mMemoryCache = new LruCache<String, SoftReference<Bitmap>>(cacheSize) {
            @Override
            protected int sizeOf(String key, SoftReference<Bitmap> bitmap) {
                // An entry keeps the size it was first measured at, even after its bitmap is
                // collected.
                Integer known = mEntrySizes.get(bitmap);
                // LruCache needs the same size at put and at removal, or its running total drifts.
                if (known != null) {
                    return known;
                }
                int size = 0;
                if (bitmap != null) {
                    Bitmap b = bitmap.get();
                    if (b != null) {
                        size = b.getRowBytes() * b.getHeight();
                    }
                    mEntrySizes.put(bitmap, size);
                }
                return size;
            }
        };

    }

    /**
     * Created lazily on first call, then reused.
     */
    public static ImageLoader getInstance() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader();
        }
        return mImageLoader;
    }

    public void addBitmapToMemoryCache(String key, SoftReference<Bitmap> bitmap) {
        // The check is on the reference, not the bitmap, so a key whose bitmap was collected keeps
        // its old entry.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public SoftReference<Bitmap> getBitmapFromMemoryCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    /**
     * Uses width only. For example outWidth 1000 and reqWidth 300 give round(3.33) = 3; outWidth
     * 450 gives round(1.5) = 2; widths at or below reqWidth give 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth) {
        Bitmap bitmap = null;
        // Any exception is logged and null is returned.
        try {
            bitmap = BitmapService.mIBitmapService.getBitmap(filePath, reqWidth);
        } catch (Exception ex) {
            DebugLog.e("error", ex.getMessage());
        }

        return bitmap;
    }

    public void clearBitmapFromMemoryCache(String key) {

        if (key != null) {

            Bitmap b = null;

            if (mMemoryCache.get(key) != null) {
                b = mMemoryCache.get(key).get();

                // Views still showing this bitmap must cope with it being recycled, as
                // ImageViewCatchRecycleException does.
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }

            mMemoryCache.remove(key);

        }
    }

    public void clearAllBitmap() {
        if (mMemoryCache != null) {
            // Evicts without recycling, then requests a collection.
            mMemoryCache.evictAll();
            System.gc();
        }
    }

}
