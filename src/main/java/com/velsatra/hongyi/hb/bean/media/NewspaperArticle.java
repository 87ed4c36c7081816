/*
 * Page-article record: the scalar fields go through setters, while image URLs are appended to the
 * list that getImgUrlList returns, since the class has no setter for that list.
 */
package com.velsatra.hongyi.hb.bean.media;

import java.util.ArrayList;
import java.util.List;

/**
 * One article of a newspaper or magazine page, read from the page XML.
 */
public class NewspaperArticle {
    private long pid;
    private String title;
    private String subTitle;
    private String time;
    private String content;
    /**
     * The list starts empty, never null, and the getter returns this same list, so callers add to
     * it directly and an article with no images yields an empty list.
     */
    private List<String> imgUrlList = new ArrayList<String>();

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }
}
