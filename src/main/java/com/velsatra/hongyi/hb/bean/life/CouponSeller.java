/*
 * Public-field holder for a seller's name, id, address, logo id and count.
 */
package com.velsatra.hongyi.hb.bean.life;

public class CouponSeller {

    public String seller;

    public long sellerId;

    public String sellerAddress;

    public long sellerLogo;

    public int num;
}
