/*
 * Holds a child reply under a comment, linked to its parent by parentId and carrying an
 * infomationId like Comment's, all in private fields with plain accessors.
 */
package com.velsatra.hongyi.hb.bean.detail;

public class CommentChild {
    /**
     * Ids here are int while Comment uses long, so a Comment id above Integer.MAX_VALUE cannot be
     * copied into a CommentChild without narrowing.
     */
    private int id;
    private int parentId;
    private String content;
    /**
     * Kept as a raw string; nothing here parses or validates it.
     */
    private String appraiseTime;
    private String account;
    private String backAccount;
    private int infomationId;

    public int getId(){
        return this.id;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppraiseTime() {
        return appraiseTime;
    }

    public void setAppraiseTime(String appraiseTime) {
        this.appraiseTime = appraiseTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBackAccount() {
        return backAccount;
    }

    public void setBackAccount(String backAccount) {
        this.backAccount = backAccount;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getInfomationId() {
        return infomationId;
    }

    public void setInfomationId(int infomationId) {
        this.infomationId = infomationId;
    }
}
