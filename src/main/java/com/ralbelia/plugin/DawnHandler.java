/*
 * Delivers messages on the main thread, whichever thread sends them, passing each to
 * IMsgCallback.OnCallback; sendMessage(int, Bundle) packs an id and data into a pooled Message.
 */
package com.ralbelia.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands every message to the callback on the main looper.
 */
public class DawnHandler extends Handler {

    private final IMsgCallback callback;

    public DawnHandler(IMsgCallback callback) {
        // Bound to the main looper, so handleMessage runs on the UI thread even when the handler
        // is built elsewhere.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.OnCallback(msg);
    }

    public void sendMessage(int what, Bundle data) {
        Message msg = obtainMessage(what);
        msg.setData(data);
        sendMessage(msg);
    }
}
