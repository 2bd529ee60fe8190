// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMFriendInfo {
    String userID;
    HashMap<String, byte[]> friendCustomInfo = new HashMap<>();
    V2TIMUserFullInfo userProfile;

    V2TIMFriendInfo() {
    }

    public String getUserID() {
        return userID;
    }

    public HashMap<String, byte[]> getFriendCustomInfo() {
        return friendCustomInfo;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }
}
