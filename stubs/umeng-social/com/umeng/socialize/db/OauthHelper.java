package com.umeng.socialize.db;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;


/**
 * Stand-in for the Umeng social share and sign-in SDK: which platforms this device is signed in
 * to, kept in the app's preferences as the SDK keeps its tokens.
 */
public class OauthHelper {

    private static final String PREFERENCES = "umeng_socialize_oauth";

    public static boolean isAuthenticated(Context context, SHARE_MEDIA media) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(media.name(), false);
    }

    public static void setAuthenticated(Context context, SHARE_MEDIA media, boolean authenticated) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(media.name(), authenticated).commit();
    }
}
