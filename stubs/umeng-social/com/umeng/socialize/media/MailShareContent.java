package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share and sign-in SDK: what a share by e-mail sends.
 */
public class MailShareContent {

    private String title;
    private String shareContent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
