package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social share and sign-in SDK: the WeChat platform's settings for a share.
 */
public class UMWXHandler {

    private String title;

    public void setWXTitle(String title) {
        this.title = title;
    }

    public void setCircleTitle(String title) {
        this.title = title;
    }
}
