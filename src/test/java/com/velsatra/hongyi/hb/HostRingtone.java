package com.velsatra.hongyi.hb;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's notification sound: the device has a default ringtone, which plays silently here
 * (Robolectric has none and gives null).
 */
public class HostRingtone {

    @Implements(RingtoneManager.class)
    public static class Manager {
        @Implementation
        public static Ringtone getRingtone(Context context, Uri ringtoneUri) {
            return Shadow.newInstanceOf(Ringtone.class);
        }
    }

    @Implements(Ringtone.class)
    public static class Sound {
        @Implementation
        public void play() {
        }
    }
}
