/*
 * Draws a circular progress indicator on the view. It paints a filled disc, then a smaller inner
 * disc in the text background color, then an optional centered percentage label, then a clockwise
 * arc whose sweep is progress over maxProgress. The constructors reset the defaults through init,
 * and when XML attributes are supplied they override two of them through initAttrs. onDraw
 * rebuilds the geometry from the current size on each pass and reuses one Paint, so each drawing
 * step sets every paint property it relies on.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velsatra.hongyi.hb.R;

/**
 * 圆形的progressbar
 */
public class CircleProgressBar extends View {

    RectF oval;
    Paint paint;
    /**
     * Arc thickness in pixels. Half of it insets the oval, so the stroke, which is centered on the
     * oval edge, stays inside the square.
     */
    private final static int progressStrokeWidth = 8;
    private boolean showProgressText;
    private int textBackgroundColor;
    private int maxProgress = 100;
    /**
     * Shown as the label and divided by maxProgress for the sweep; no range check is applied.
     */
    private int progress = 30;
    private Context context;
    public CircleProgressBar(Context context){
        super(context);
        init(context);
    }

    public CircleProgressBar(Context context,AttributeSet attrs){
        super(context,attrs);
        init(context);
        initAttrs(attrs);
    }

    public CircleProgressBar(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        init(context);
        initAttrs(attrs);
    }

    private void init(Context context){
        this.context=context;
        oval=new RectF();
        paint=new Paint();
        textBackgroundColor = 0xAFD9D9D9;
        showProgressText=true;
    }

    private void initAttrs(AttributeSet attrs){
        // Must run after init, because it reads the context field that init sets.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // index 1: text background color, index 0: whether to show the progress text
        textBackgroundColor = typedArray.getColor(1,0xAFD9D9D9);
        showProgressText = typedArray.getBoolean(0,true);
        typedArray.recycle();
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public boolean isShowProgressText() {
        return showProgressText;
    }

    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = this.getHeight();
        int width = this.getWidth();
        // Uses the smaller side as a square anchored at the top-left; for example, a 200x150 view
        // draws in a 150x150 area.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        // 设置画笔相关属性
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawColor(Color.TRANSPARENT);
        // With a side of 150, integer halving gives an inset of 4. The oval runs from 4 to 146,
        // the outer disc has radius 71 and the inner disc has radius 63, which leaves a white ring
        // between them.
        oval.left = progressStrokeWidth / 2; // 左上角x
        oval.top = progressStrokeWidth / 2; // 左上角y
        oval.right = width - progressStrokeWidth / 2; // 右下角x
        oval.bottom = height - progressStrokeWidth / 2; // 右下角y
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(oval.centerX(),oval.centerY(),oval.width() / 2, paint);
        paint.setColor(textBackgroundColor);
        canvas.drawCircle(oval.centerX(),oval.centerY(),(oval.width() / 2-progressStrokeWidth), paint);

        paint.setStrokeWidth(1);
        String text = progress + "%";
        // For a 150 pixel square the text is 50 pixels tall and its baseline sits at 75 + 16 = 91,
        // which roughly centers the digits vertically.
        int textHeight = height / 3;
        paint.setTextSize(textHeight);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff414140);
        paint.setTextAlign(Paint.Align.CENTER);
        if(showProgressText)
            canvas.drawText(text, width/2, height / 2 + textHeight/3, paint);

        paint.setStrokeWidth(progressStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xfff8b425);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 30 of 100 gives
        // 108 degrees. The float casts keep integer division from truncating the ratio to zero.
        canvas.drawArc(oval, -90, 360 *
                ((float)(progress)/ (float)(maxProgress)), false, paint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Only stores the value; the new maximum shows on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues a redraw and may be called from any thread, so this method and
        // setProgressNotInUiThread behave the same.
        postInvalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
