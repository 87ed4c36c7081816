package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share and sign-in SDK: what a share by SMS sends.
 */
public class SmsShareContent {

    private String shareContent;
    private UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
