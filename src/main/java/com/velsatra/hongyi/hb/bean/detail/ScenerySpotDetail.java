/*
 * Gathers a scenic spot's detail page: text, large image id, title, two lists of news links,
 * pictures and a comment count.
 */
package com.velsatra.hongyi.hb.bean.detail;

import java.util.List;

public class ScenerySpotDetail {
    public int id;
    public String content;// 详情文本
    public long bigLogo;// 大图
    public String title;
    public List<SceneryNews> strategyNewsList;
    public List<SceneryNews> intoduceNewsList;
    public List<SceneryPicture> picList;
    public int commentCount; // 评论个数
}
