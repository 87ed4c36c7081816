/*
 * Holds one nearby place for a listing: name, ids, star level, price, address, style, distance and
 * logo id, plus feedback, coupon and on-sale flags. All fields start as empty strings, zero or
 * false. Each field has a plain setter and getter, except isIncludeCoupon, which has no setter of
 * its own and is turned on only by setCouponCount.
 */
package com.velsatra.hongyi.hb.bean.life;

public class NearbyOverview {

    private String name = "";

    private long id = 0;

    private long actionId = 0;

    private int starLevel = 0;

    private String price = "";

    private String address = "";

    private String style = "";

    private String distance = "";

    private long logoId = 0;

    private boolean isFeedback = false;

    private boolean isIncludeCoupon = false;

    private boolean isOnSale = false;

    private int couponCount = 0;

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Writes the style field, which getStye reads back.
     */
    public void setStye(String style) {
        this.style = style;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLogoId(long logoid) {
        this.logoId = logoid;
    }

    /**
     * Only a positive count sets isIncludeCoupon; zero or a negative count leaves the flag as it
     * was. For example, setCouponCount(2) then setCouponCount(0) gives getCouponCount 0 while
     * getIncludeCoupon still returns true.
     */
    public void setCouponCount(int count) {
        if (count > 0)
            isIncludeCoupon = true;
        this.couponCount = count;
    }

    public int getCouponCount() {
        return this.couponCount;
    }

    public void setFeedBack(boolean isFeedback) {
        this.isFeedback = isFeedback;
    }

    public void setOnSale(boolean isOnSale) {
        this.isOnSale = isOnSale;
    }

    public String getName() {
        return this.name;
    }

    public long getActionId() {
        return this.actionId;
    }

    public long getId() {
        return this.id;
    }

    public int getStarLevel() {
        return this.starLevel;
    }

    public String getPrice() {
        return this.price;
    }

    public String getAddress() {
        return this.address;
    }

    public String getStye() {
        return this.style;
    }

    public String getDistance() {
        return this.distance;
    }

    public long getLogoId() {
        return this.logoId;
    }

    /**
     * True only after setCouponCount has been called with a count above zero.
     */
    public boolean getIncludeCoupon() {
        return this.isIncludeCoupon;
    }

    public boolean getIsFeedback() {
        return this.isFeedback;
    }

    public boolean getIsOnSale() {
        return this.isOnSale;
    }

}
