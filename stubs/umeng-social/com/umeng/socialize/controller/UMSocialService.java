/*
 * Declares the configuration getter, the setters for what a share sends, and the share, sign-in,
 * profile and unbinding calls, each taking a listener for its outcome.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng social share and sign-in SDK: the share and sign-in service.
 */
public interface UMSocialService {

    SocializeConfig getConfig();

    void setShareContent(String content);

    void setShareImage(UMImage image);

    void setShareMedia(UMImage image);

    void setShareMedia(SmsShareContent content);

    void setShareMedia(MailShareContent content);

    void postShare(Context context, SHARE_MEDIA media, SnsPostListener listener);

    void directShare(Context context, SHARE_MEDIA media, SnsPostListener listener);

    void doOauthVerify(Context context, SHARE_MEDIA media, UMAuthListener listener);

    void getPlatformInfo(Context context, SHARE_MEDIA media, UMDataListener listener);

    void deleteOauth(Context context, SHARE_MEDIA media, SocializeClientListener listener);
}
