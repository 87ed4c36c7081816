/*
 * Draws a row of page-indicator dots over a rounded background rectangle. The dot at index uses
 * the selected color and the rest use the normal color. On each draw the dots are centered
 * horizontally and vertically from the view's current size, spaced space pixels apart center to
 * center. Setters only store values, so changes show at the next draw; setCount and setRadius also
 * rewrite the layout width.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class GuideBottomView extends View {

    private int count;
    private int index;
    private int height;
    private int width;
    private int radius;
    private int space;
    private Paint circlePaint;
    private int normalPointColor;
    private int selectedPointColor;
    private float backgroundRadius;
    private int  pointBackgroundColor;


    public GuideBottomView(Context context) {
        super(context);
        Init();
    }

    public GuideBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    public GuideBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    private void Init(){
        count = 6;
        index = 0;
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        space = 25;
        radius = 8;
        pointBackgroundColor = 0;
        normalPointColor = 0xff9f9d9d;
        selectedPointColor = 0xffffffff;
        backgroundRadius = 0.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        width = this.getWidth();
        height = this.getHeight();

        circlePaint.setColor(pointBackgroundColor);
        // The rectangle covers the whole view, and its corners use backgroundRadius in both
        // directions; the default of 0.0f gives square corners.
        RectF rectF = new RectF(0,0,width,height);
        canvas.drawRoundRect(rectF, backgroundRadius, backgroundRadius, circlePaint);


        // Centers the row: width 300, count 6 and space 25 give 150 - 125/2 = 150 - 62 = 88, so
        // the centers fall at 88, 113, ..., 213.
        int firstX = width/2 - (count -1)*space/2;
        for (int i = 0;i<count;i++ ){
            // An index outside 0..count-1 leaves every dot in the normal color.
            if (i == index)
                circlePaint.setColor(selectedPointColor);
            else
                circlePaint.setColor(normalPointColor);
            canvas.drawCircle(firstX + i*space,height/2,radius,circlePaint);
        }

    }

    public void refrushWidth(){
        android.view.ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Sets the width to space times count, for example 150 for 6 dots at 25; radius does not
        // enter it. getLayoutParams returns null until layout params are assigned, so this needs
        // the view to be inflated or added to a parent first.
        layoutParams.width =  space*count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        refrushWidth();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        refrushWidth();
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getNormalPointColor() {
        return normalPointColor;
    }

    public void setNormalPointColor(int normalPointColor) {
        this.normalPointColor = normalPointColor;
    }

    public int getSelectedPointColor() {
        return selectedPointColor;
    }

    public void setSelectedPointColor(int selectedPointColor) {
        this.selectedPointColor = selectedPointColor;
    }

    public float getBackgroundRadius() {
        return backgroundRadius;
    }

    public void setBackgroundRadius(float backgroundRadius) {
        this.backgroundRadius = backgroundRadius;
    }

    public int getPointBackgroundColor() {
        return pointBackgroundColor;
    }

    public void setPointBackgroundColor(int pointBackgroundColor) {
        this.pointBackgroundColor = pointBackgroundColor;
    }

}
