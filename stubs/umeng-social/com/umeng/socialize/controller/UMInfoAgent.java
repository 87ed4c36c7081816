package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.db.OauthHelper;

/**
 * Stand-in for the Umeng social share and sign-in SDK: whether a platform is signed in.
 */
public class UMInfoAgent {

    public static boolean isOauthed(Context context, SHARE_MEDIA media) {
        return OauthHelper.isAuthenticated(context, media);
    }
}
