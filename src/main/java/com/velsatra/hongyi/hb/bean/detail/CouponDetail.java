package com.velsatra.hongyi.hb.bean.detail;

import com.velsatra.hongyi.hb.bean.life.Coupon;

/**
 * Prices and times are plain strings. Nothing here parses or checks them.
 */
public class CouponDetail extends Coupon {
    public long sellerId; // 商铺 Id
    public String endTime;// 截止时间
    public String oldPrice;// 原价
    public String price;// 优惠价
    public String detail;// 详情文本
    public long detailImg;// 详情图片
    public String startTime; // 票券开始使用时间
}
