/*
 * Feedback list record with plain getters and setters and no logic. userName can be set but has no
 * getter, so other code cannot read it back through this type, and nothing here limits the values
 * of type.
 */
package com.velsatra.hongyi.hb.bean.user;

/**
 * One feedback or answer of the feedback list; type tells which.
 */
public class SettingFeedback {
    private String content;
    private String type;
    private long logoId;
    private String publishTime;
    private String userName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLogoId() {
        return logoId;
    }

    public void setLogoId(long logoId) {
        this.logoId = logoId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
