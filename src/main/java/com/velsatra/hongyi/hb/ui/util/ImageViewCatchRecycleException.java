/*
 * ImageView that remembers its last bitmap and last resource id, and at draw time falls back to
 * that resource, or draws nothing, when the bitmap has been recycled elsewhere.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewCatchRecycleException extends ImageView {
    protected Bitmap contentBitmap;
    private int defaultResource = 0;

    public ImageViewCatchRecycleException(Context context) {
        super(context);
    }

    public ImageViewCatchRecycleException(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewCatchRecycleException(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageBitmap(Bitmap bm) {
        contentBitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setImageResource(int resId) {
        defaultResource = resId;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so this runs before super.onDraw; contentBitmap stays
        // set after the fallback, so the check repeats on each draw.
        if (contentBitmap != null && contentBitmap.isRecycled() == true) {
            if (defaultResource == 0) {
                return;
            } else {
                setImageResource(defaultResource);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * True when no bitmap was set or it has been recycled.
     */
    public boolean isContentBitmapNull() {
        if (contentBitmap == null || (contentBitmap != null && contentBitmap.isRecycled() == true)) {
            return true;
        } else {
            return false;
        }
    }

}
