// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

public interface V2TIMCompleteCallback<T> {
    void onComplete(int code, String desc, T t);
}
