package com.velsatra.hongyi.hb.bean.user;

/**
 * A question of the FAQ list and its answer; isOpen tells whether the answer shows.
 */
public class SettingCommonQuestion {
    private String title;
    private String content;
    public boolean isOpen = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
