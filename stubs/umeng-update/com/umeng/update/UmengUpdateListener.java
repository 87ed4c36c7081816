package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: told the outcome of an update check
 * (0 update, 1 latest version, 3 time-out or network error).
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
