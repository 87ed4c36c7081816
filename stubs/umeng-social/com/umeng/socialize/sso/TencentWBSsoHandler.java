package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * Stand-in for the Umeng social share and sign-in SDK: the Tencent weibo single-sign-on handler.
 */
public class TencentWBSsoHandler extends UMSsoHandler {
}
