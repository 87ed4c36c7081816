/*
 * Carries one comment or reply as public fields, most with matching accessors. The parent fields
 * name the account being replied to, and counters for likes, replies and shares sit beside the
 * text and time.
 */
package com.velsatra.hongyi.hb.bean.detail;

public class Comment {
    public long id;
    public char type;               // 类型： 1 评论  2 回复  3活动点评
    public String account;
    public String accountNick;
    public String content;      // 评论内容
    public long userLogoId;     // 用户头像
    /**
     * Starts false on every new instance and has no accessor, so code reads and writes the field
     * directly.
     */
    public boolean isZanClicked = false;
    public int goodAmount;
    /**
     * replyAmount and shareAmount have no getters or setters and are reachable only through the
     * public fields.
     */
    public int replyAmount;
    public String time;         // 评论时间
    public String parentAccount;
    public String parentAccountNick;
    public long parentId; // 被评论人ID
    public int shareAmount;
    public int infomationId;//被推荐的id

    public String getAccount() {
        return account;
    }

    public String getAccountNick() {
        return accountNick;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The parameter is named account, but the value lands in accountNick; setParentAccountNick
     * works the same way.
     */
    public void setAccountNick(String account) {
        this.accountNick = account;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentAccount() {
        return parentAccount;
    }

    public String getParentAccountNick() {
        return this.parentAccountNick;
    }

    public void setParentAccount(String account) {
        this.parentAccount = account;
    }

    public void setParentAccountNick(String account) {
        this.parentAccountNick = account;
    }

    public int getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(int goodAmount) {
        this.goodAmount = goodAmount;
    }

    public int getInfomationId() {
        return infomationId;
    }
    public void setInfomationId(int infomationId) {
        this.infomationId = infomationId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserLogoId(long imgUrl) {
        this.userLogoId = imgUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored as a char rather than an int, so comparisons must use the exact char the producer
     * wrote, since the char '1' and the value 1 differ.
     */
    public void setType(char type) {
        this.type = type;
    }

    public long getId() {
        return this.id;
    }

    public long getUserLogoId() {
        return this.userLogoId;
    }

    public String getTime() {
        return this.time;
    }

    public String getContent() {
        return this.content;
    }

    public char getType() {
        return this.type;
    }
}
