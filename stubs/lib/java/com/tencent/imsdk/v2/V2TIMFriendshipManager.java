// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void addFriendListener(V2TIMFriendshipListener listener) {
        if (listener != null && !IMServer.friendListeners.contains(listener)) IMServer.friendListeners.add(listener);
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        IMServer.friendListeners.remove(listener);
    }

    /** checkType 1: only whether they are in my list; 2: both directions. */
    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        List<V2TIMFriendCheckResult> out = new ArrayList<>();
        for (String id : userIDList) out.add(new V2TIMFriendCheckResult(id, IMServer.relation(me, id, checkType == 2)));
        IMServer.ok(callback, out);
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        List<V2TIMFriendInfoResult> out = new ArrayList<>();
        // Unlike the SDK's result, which also reports a result code and relation, each result here
        // wraps only the friend info.
        for (String id : userIDList) out.add(new V2TIMFriendInfoResult(IMServer.friendInfo(me, id)));
        IMServer.ok(callback, out);
    }
}
