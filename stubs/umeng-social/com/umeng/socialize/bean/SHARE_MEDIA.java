package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share and sign-in SDK: the platforms a share or sign-in goes to.
 */
public enum SHARE_MEDIA {
    SINA, TENCENT, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, SMS, EMAIL, DOUBAN, RENREN
}
