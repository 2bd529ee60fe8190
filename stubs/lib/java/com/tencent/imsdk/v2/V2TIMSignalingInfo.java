// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

public class V2TIMSignalingInfo {
    final String data;

    V2TIMSignalingInfo(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
