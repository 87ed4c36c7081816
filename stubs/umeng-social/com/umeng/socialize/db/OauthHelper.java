package com.umeng.socialize.db;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the Umeng social share and sign-in SDK: which platforms this device is signed in to, kept in memory for the process's life.
 */
public class OauthHelper {

    private static final Set<SHARE_MEDIA> AUTHENTICATED = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized boolean isAuthenticated(Context context, SHARE_MEDIA media) {
        return AUTHENTICATED.contains(media);
    }

    public static synchronized void setAuthenticated(SHARE_MEDIA media, boolean authenticated) {
        if (authenticated) {
            AUTHENTICATED.add(media);
        } else {
            AUTHENTICATED.remove(media);
        }
    }
}
