package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Umeng social share and sign-in SDK: the service's configuration, as UMSocialService.getConfig gives it.
 */
public class SocializeConfig {

    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandler;
    }

    public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
        return new UMWXHandler();
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
        return new UMWXHandler();
    }

    public void supportQQPlatform(Activity activity, String url) {
    }
}
