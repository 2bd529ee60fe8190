// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

public class V2TIMSignalingManager {
    V2TIMSignalingManager() {
    }

    /** The invitation carried by a signaling message; the stand-in sends no invitations, so there is none. */
    public V2TIMSignalingInfo getSignalingInfo(V2TIMMessage msg) {
        return null;
    }
}
