/*
 * Stores the reading font size and color in the private SharedPreferences file "FontType" under
 * the keys "textsize" and "textcolor", defaulting to 18 and black. getFontType builds a new
 * instance on every call and keeps it in the static field. Both setters write with commit, which
 * saves before returning.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * 保存与字号大小及颜色相关信息到SharePreference
 */
public class MediaFontType {
    // 默认字体大小
    private final static int DEFAULT_FONT_SIZE = 18;

    // 文本字体最大Size
    public static final int MAX_SIZE = 40;
    // 文本字体最小Size
    public static final int MIN_SIZE = 10;

    private static MediaFontType singleTon;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;


    /**
     * 创建实例并保存到静态字段
     */
    public static MediaFontType getFontType(Context context) {
        singleTon = new MediaFontType(context);
        return singleTon;
    }


    public final String PRE_NAME = "FontType";

    public MediaFontType(Context context) {
        sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        // One editor is created per instance and shared by both setters.
        editor = sp.edit();
    }


    /**
     * 获取字体大小
     */
    public int getTextsize() {
        return sp.getInt("textsize", DEFAULT_FONT_SIZE);
    }

    /**
     * 设置字体大小
     *
     * @param textsize
     */
    public void setTextsize(int textsize) {
        editor.putInt("textsize", textsize);
        editor.commit();
    }


    /**
     * 获取字体颜色
     */
    public int getTextcolor() {
        return sp.getInt("textcolor", Color.BLACK);
    }

    /**
     * 设置字体颜色
     *
     * @param textcolor
     */
    public void setTextcolor(int textcolor) {
        editor.putInt("textcolor", textcolor);
        editor.commit();
    }
}
