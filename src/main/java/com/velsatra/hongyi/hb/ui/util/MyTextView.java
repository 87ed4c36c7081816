/*
 * Draws plain text wrapped into lines on its own canvas. Text, size and color changes call
 * ContentReset. It splits the text with Tools.ContentForScreen to fit visibleWidth minus both
 * margins, measures line height from one sample character and sets the view's height. onDraw then
 * paints the background color and one line per list entry.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.Tools;

import java.util.List;

public class MyTextView extends View {

    private List<String> contentList;
    private int FontHeight;
    private Paint mPaint;
    private int LineSpacing;
    private String text;
    private int margin;

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public MyTextView(Context context) {
        super(context);
        Init();
    }

    private void Init() {
        margin = 4;
        // Set before ContentReset runs below, which needs the width and the Paint.
        visibleWidth = Constants.ScreenW;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        setLineSpacing(18);
        text = "";
        ContentReset();
    }

    private int visibleWidth;

    public int getVisibleWidth() {
        return visibleWidth;
    }

    public void setVisibleWidth(int visibleWidth) {
        this.visibleWidth = visibleWidth;
    }

    public void setText(String content) {
        text = content;
        ContentReset();
    }

    /**
     * The height is one line more than the line count: 3 lines with FontHeight 20 and LineSpacing
     * 18 give 4 * 38 = 152 pixels. When the margins leave no width, contentList and the height are
     * left as they were.
     */
    private void ContentReset() {
        if (visibleWidth <= 0)
            visibleWidth = Constants.ScreenW;
        int factVisibleWidth = visibleWidth - margin * 2;
        if (factVisibleWidth > 0) {
            contentList = Tools.ContentForScreen(text, "\n", mPaint, factVisibleWidth);
            Rect rect = new Rect();
            mPaint.getTextBounds("我", 0, 1, rect);
            FontHeight = rect.height();
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (contentList.size() + 1) * (FontHeight + LineSpacing));
            this.setLayoutParams(ll);
            postInvalidate();
        }
    }

    public Paint getPaint() {
        return mPaint;
    }

    @Override
    public void setBackgroundColor(int color) {
        BackgroundColor = color;
        postInvalidate();
    }

    /**
     * Does not call ContentReset, so a new spacing changes the height only at the next reset.
     */
    public void setLineSpacing(int Spacing) {
        LineSpacing = Spacing;
    }

    public void setTextSize(int textSize) {
        mPaint.setTextSize(textSize);
        ContentReset();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        ContentReset();
    }

    private int BackgroundColor;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BackgroundColor);
        if (text != null) {
            int x = margin;
            // Each y is a baseline. The first line sits at FontHeight + LineSpacing, and each
            // later line one such step lower.
            int y = FontHeight + LineSpacing;
            for (String txt : contentList) {
                canvas.drawText(txt, x, y, mPaint);
                y = y + FontHeight + LineSpacing;
            }
        }

    }

}
