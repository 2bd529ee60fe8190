// Stand-in for Tencent TIMPush, written for this project: no push service here, every call just reports success.
package com.tencent.qcloud.tim.push;

public interface TIMPushCallback<T> {
    void onSuccess(T data);

    void onError(int errCode, String errMsg, T data);
}
