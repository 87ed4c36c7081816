package com.umeng.socialize.controller;

import android.content.Intent;

/**
 * Stand-in for the Umeng social share and sign-in SDK: a single-sign-on handler. No platform app answers here, so a result handed back does
 * nothing.
 */
public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
