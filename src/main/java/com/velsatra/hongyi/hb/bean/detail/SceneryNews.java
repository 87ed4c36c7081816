/*
 * Names one news link for a scenic spot: id, title, and a type that splits guides from travel
 * news.
 */
package com.velsatra.hongyi.hb.bean.detail;

public class SceneryNews {
    public long id;
    public String title;
    public int type;// 游览攻略 1 ，旅游资讯 2
}
