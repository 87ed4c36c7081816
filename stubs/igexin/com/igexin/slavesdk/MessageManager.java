package com.igexin.slavesdk;

import android.content.Context;

/**
 * Stand-in for the igexin push SDK. There is no push service here: initialize only keeps the
 * application context, as the SDK does before it connects.
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private Context context;

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
