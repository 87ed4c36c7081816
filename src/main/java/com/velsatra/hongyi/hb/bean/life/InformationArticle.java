/*
 * Column-list article record: plain getters and setters over eight fields, plus an ordering for
 * sorting articles. The ordering looks only at id, and no other field plays a part in it.
 */
package com.velsatra.hongyi.hb.bean.life;

/**
 * One article of a column list. The natural order is the newest first: the larger id before the
 * smaller.
 */
public class InformationArticle implements Comparable<InformationArticle> {
    private long id;
    private String title;
    private String subTitle;
    private String author;
    private String time;
    private long logoId;
    private int columnId;
    private int commentCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getLogoId() {
        return logoId;
    }

    public void setLogoId(long logoId) {
        this.logoId = logoId;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int compareTo(InformationArticle another) {
        // The arguments are swapped to sort in descending order: for ids 5 and 9, the 5 article's
        // compareTo gives Long.compare(9, 5) = 1, so it sorts after 9. Long.compare avoids the
        // overflow that subtracting longs and casting to int could hit. Equal ids give 0 even for
        // different objects, because equals is not overridden.
        return Long.compare(another.id, id);
    }
}
