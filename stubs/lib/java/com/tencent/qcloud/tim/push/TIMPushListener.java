// Stand-in for Tencent TIMPush, written for this project: no push service here, every call just reports success.
package com.tencent.qcloud.tim.push;

public interface TIMPushListener {
    default void onNotificationClicked(String ext) {
    }
}
