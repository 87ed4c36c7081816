package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK: the app calls it only to refresh the online
 * configuration, which this stand-in has none of, so the call does nothing.
 */
public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }
}
