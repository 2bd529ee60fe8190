// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    final String userID;

    V2TIMFriendApplication(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
