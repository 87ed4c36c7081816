package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social share and sign-in SDK. There are no platforms to reach here: every share, sign-in, platform-info call and
 * unbinding completes at once with status 200 and calls back its listener. A sign-in gives the
 * platform's local identity, uid "local-" plus the platform's name.
 */
public class UMServiceFactory {

    public static final int STATUS_OK = 200;

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new LocalSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    private static class LocalSocialService implements UMSocialService {

        private final SocializeEntity entity;
        private final SocializeConfig config = new SocializeConfig();
        private String shareContent;
        private Object shareMedia;

        LocalSocialService(String descriptor) {
            entity = new SocializeEntity(descriptor);
        }

        private static String uid(SHARE_MEDIA media) {
            return "local-" + media.name().toLowerCase();
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void setShareContent(String content) {
            shareContent = content;
        }

        @Override
        public void setShareImage(UMImage image) {
            shareMedia = image;
        }

        @Override
        public void setShareMedia(UMImage image) {
            shareMedia = image;
        }

        @Override
        public void setShareMedia(SmsShareContent content) {
            shareMedia = content;
        }

        @Override
        public void setShareMedia(MailShareContent content) {
            shareMedia = content;
        }

        @Override
        public void postShare(Context context, SHARE_MEDIA media, SnsPostListener listener) {
            listener.onStart();
            listener.onComplete(media, STATUS_OK, entity);
        }

        @Override
        public void directShare(Context context, SHARE_MEDIA media, SnsPostListener listener) {
            postShare(context, media, listener);
        }

        @Override
        public void doOauthVerify(Context context, SHARE_MEDIA media, UMAuthListener listener) {
            listener.onStart(media);
            OauthHelper.setAuthenticated(media, true);
            Bundle value = new Bundle();
            value.putString("uid", uid(media));
            listener.onComplete(value, media);
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA media, UMDataListener listener) {
            listener.onStart();
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("uid", uid(media));
            info.put("screen_name", media.name().toLowerCase());
            listener.onComplete(STATUS_OK, info);
        }

        @Override
        public void deleteOauth(Context context, SHARE_MEDIA media, SocializeClientListener listener) {
            listener.onStart();
            OauthHelper.setAuthenticated(media, false);
            listener.onComplete(STATUS_OK, entity);
        }
    }
}
