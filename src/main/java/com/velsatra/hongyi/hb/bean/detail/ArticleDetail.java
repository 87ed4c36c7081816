/*
 * Plain data holder with no logic: each getter hands back what its setter stored, and all six
 * fields stay null until set. The body-block list is written through setArticleItemList but read
 * through getArticleItemsList, so both names must change together.
 */
package com.velsatra.hongyi.hb.bean.detail;

import java.util.List;

/**
 * An article as the detail screen shows it: head, body blocks, poll and further reading.
 */
public class ArticleDetail {
    private String title;
    private String time;
    private String src;
    private Vote vote;
    /**
     * Both lists are stored by reference, not copied, so edits by whoever set them show through
     * the getters.
     */
    private List<ArticleItem> articleItemsList;
    private List<FurtherReading> furtherReadingList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    public List<ArticleItem> getArticleItemsList() {
        return articleItemsList;
    }

    public void setArticleItemList(List<ArticleItem> articleItemsList) {
        this.articleItemsList = articleItemsList;
    }

    public List<FurtherReading> getFurtherReadingList() {
        return furtherReadingList;
    }

    public void setFurtherReadingList(List<FurtherReading> furtherReadingList) {
        this.furtherReadingList = furtherReadingList;
    }
}
