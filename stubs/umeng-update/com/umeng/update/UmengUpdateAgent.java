package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK. There is no update service here, so every check tells its
 * listener that the installed version is the latest.
 */
public class UmengUpdateAgent {

    public static final int STATUS_LATEST = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(STATUS_LATEST, null);
        }
    }
}
