/*
 * Goods row record with no logic: eight private fields, each with a getter that returns what its
 * setter stored. Numbers start at 0 and strings at null until set, and nothing here ties the three
 * long ids to one another.
 */
package com.velsatra.hongyi.hb.bean.life;

/**
 * One goods item of the 尚生活 list.
 */
public class ShoppingInfo {
    private long id;
    private long actionId;
    private long logoId;
    private int zanNum;
    private String sellerName;
    private String goodDisc;
    /**
     * The price is held as text, so this class does no number parsing, rounding or currency
     * formatting.
     */
    private String price;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public long getLogoId() {
        return logoId;
    }

    public void setLogoId(long logoId) {
        this.logoId = logoId;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getGoodDisc() {
        return goodDisc;
    }

    public void setGoodDisc(String goodDisc) {
        this.goodDisc = goodDisc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
