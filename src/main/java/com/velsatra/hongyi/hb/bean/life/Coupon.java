/*
 * Public-field holder for one coupon's ids, image id, texts and deadline.
 */
package com.velsatra.hongyi.hb.bean.life;

public class Coupon {

    public int id;

    public int actionId;

    public long imgId;

    public String name;

    public String saleInfo;

    public String introduce;

    public String deadline;
}
