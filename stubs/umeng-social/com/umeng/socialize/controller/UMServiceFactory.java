/*
 * Hands out one LocalSocialService per descriptor, created on first request under the class lock
 * and kept in a static map, so every caller using the same descriptor shares one config and one
 * set of share settings; the RequestType argument plays no part in which service is returned.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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
 * Stand-in for the Umeng social share and sign-in SDK. There are no platforms to reach here:
 * every share, sign-in, platform-info call and unbinding succeeds with status 200, and its
 * listener is called back on the main thread once the call has returned, as the SDK does. A
 * sign-in gives the platform's local identity, uid "local-" plus the platform's name.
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

        private final Handler mainThread = new Handler(Looper.getMainLooper());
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
        public void postShare(Context context, final SHARE_MEDIA media, final SnsPostListener listener) {
            listener.onStart();
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(media, STATUS_OK, entity);
                }
            });
        }

        @Override
        public void directShare(Context context, SHARE_MEDIA media, SnsPostListener listener) {
            postShare(context, media, listener);
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA media, final UMAuthListener listener) {
            listener.onStart(media);
            // The signed-in flag is written to preferences before onComplete is posted, so
            // UMInfoAgent.isOauthed already returns true for this platform once doOauthVerify
            // returns.
            OauthHelper.setAuthenticated(context, media, true);
            final Bundle value = new Bundle();
            value.putString("uid", uid(media));
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(value, media);
                }
            });
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA media, final UMDataListener listener) {
            listener.onStart();
            final Map<String, Object> info = new HashMap<String, Object>();
            info.put("uid", uid(media));
            info.put("screen_name", media.name().toLowerCase());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(STATUS_OK, info);
                }
            });
        }

        @Override
        public void deleteOauth(Context context, SHARE_MEDIA media, final SocializeClientListener listener) {
            listener.onStart();
            OauthHelper.setAuthenticated(context, media, false);
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(STATUS_OK, entity);
                }
            });
        }
    }
}
