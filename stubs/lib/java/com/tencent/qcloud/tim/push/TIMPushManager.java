// Stand-in for Tencent TIMPush, written for this project: no push service here, every call just reports success.
package com.tencent.qcloud.tim.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMPushManager {
    private static final TIMPushManager INSTANCE = new TIMPushManager();
    private final List<TIMPushListener> listeners = new CopyOnWriteArrayList<>();

    private TIMPushManager() {
    }

    public static TIMPushManager getInstance() {
        return INSTANCE;
    }

    public void registerPush(Context context, int sdkAppId, String appKey, TIMPushCallback<Object> callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null));
    }

    public void unRegisterPush(TIMPushCallback<Object> callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null));
    }

    public void addPushListener(TIMPushListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Test hook (tests and the start command only): the user taps a push notification carrying ext. */
    public static final class StandIn {
        private StandIn() {
        }

        public static void clickNotification(String ext) {
            for (TIMPushListener l : INSTANCE.listeners) l.onNotificationClicked(ext);
        }
    }
}
