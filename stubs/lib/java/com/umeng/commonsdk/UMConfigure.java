/*
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk), which needs the Umeng cloud.
 * Only the members the app calls: init records the app key and channel.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }
}
