// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDS = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUPS = new V2TIMGroupManager();
    private static final V2TIMSignalingManager SIGNALING = new V2TIMSignalingManager();

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATIONS;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDS;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUPS;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING;
    }

    /** The service is in this process, so the connection is up at once. */
    public boolean initSDK(Context context, V2TIMSDKConfig config) {
        IMServer.post(() -> {
            for (V2TIMSDKListener l : IMServer.sdkListeners) {
                l.onConnecting();
                l.onConnectSuccess();
            }
        });
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !IMServer.sdkListeners.contains(listener)) IMServer.sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        IMServer.sdkListeners.remove(listener);
    }

    /** Any non-empty userSig is taken, unless StandIn.expireUserSig has expired it. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        IMServer.login(userID, userSig, callback);
    }

    public void logout(V2TIMCallback callback) {
        IMServer.logout(callback);
    }

    public String getLoginUser() {
        return IMServer.loginUser();
    }

    public int getLoginStatus() {
        return IMServer.loginUser() == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    /** Profiles of the accounts that exist; unknown IDs are left out. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (IMServer.requireLogin(callback) == null) return;
        IMServer.ok(callback, IMServer.profiles(userIDList));
    }

    /** Sets the fields that are not null (custom fields are merged). */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        IMServer.setProfile(me, info.nickName, info.faceUrl, info.customInfo);
        IMServer.ok(callback);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !IMServer.groupListeners.contains(listener)) IMServer.groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        IMServer.groupListeners.remove(listener);
    }

    /**
     * Server-side hooks of the stand-in: what the app's backend (via the IM REST API) or another
     * user's phone would do. Only tests and the start command (and the backend stand-in) use it;
     * the app never does. Listeners of the signed-in user fire as they would for real events.
     */
    public static final class StandIn {
        private StandIn() {
        }

        /** Forgets every account, friend, group, conversation and message and signs out (listeners stay). */
        public static void reset() {
            IMServer.reset();
        }

        /** Creates or updates an account; null leaves a field as it is. */
        public static void setProfile(String userID, String nickName, String faceUrl) {
            IMServer.setProfile(userID, nickName, faceUrl, null);
        }

        /** A profile custom field, e.g. "Tag_Profile_Custom_language". */
        public static void setProfileField(String userID, String key, String value) {
            HashMap<String, byte[]> custom = new HashMap<>();
            custom.put(key, value.getBytes(StandardCharsets.UTF_8));
            IMServer.setProfile(userID, null, null, custom);
        }

        /** Puts friendID in userID's friend list (one way; call twice for mutual friends). */
        public static void addFriend(String userID, String friendID) {
            IMServer.setFriend(userID, friendID, true, null, null);
        }

        public static void removeFriend(String userID, String friendID) {
            IMServer.setFriend(userID, friendID, false, null, null);
        }

        /** A custom field of friendID in userID's friend list, e.g. "language". */
        public static void setFriendField(String userID, String friendID, String key, String value) {
            IMServer.setFriend(userID, friendID, true, key, value.getBytes(StandardCharsets.UTF_8));
        }

        public static void createGroup(String groupID, String name, String ownerID, String... memberIDs) {
            IMServer.createGroup(groupID, name, ownerID, Arrays.asList(memberIDs));
        }

        public static void addGroupMembers(String groupID, String... userIDs) {
            IMServer.addMembers(groupID, Arrays.asList(userIDs));
        }

        /** userID leaves the group, or is kicked by kickedBy when that is not null. */
        public static void removeGroupMember(String groupID, String userID, String kickedBy) {
            IMServer.removeMember(groupID, userID, kickedBy);
        }

        public static void dismissGroup(String groupID) {
            IMServer.dismissGroup(groupID);
        }

        /** The group's name changes, as the IM REST API's group info change does; members' conversations show it. */
        public static void renameGroup(String groupID, String name) {
            IMServer.renameGroup(groupID, name);
        }

        /** A text message from fromUserID to toUserID; returns its msgID, or null if it was refused. */
        public static String sendAs(String fromUserID, String toUserID, String text) {
            return send(fromUserID, toUserID, null, getMessageManager().createTextMessage(text));
        }

        /** A text message from fromUserID to a group; returns its msgID, or null if it was refused. */
        public static String sendToGroupAs(String fromUserID, String groupID, String text) {
            return send(fromUserID, null, groupID, getMessageManager().createTextMessage(text));
        }

        /** Any created message (e.g. createCustomMessage) from fromUserID to a user or a group. */
        public static String send(String fromUserID, String toUserID, String groupID, V2TIMMessage message) {
            return IMServer.send(fromUserID, message, toUserID, groupID, false, new int[1]) == null ? message.msgID : null;
        }

        /** Messages that reached userID from others, oldest first. */
        public static List<V2TIMMessage> received(String userID) {
            return IMServer.received(userID);
        }

        /** Another device signed in as userID: this process's client is signed out and told. */
        public static void kickOffline(String userID) {
            IMServer.kickOffline(userID);
        }

        /** userID's userSig expires: the client is signed out and told, and that sig no longer signs in. */
        public static void expireUserSig(String userID) {
            IMServer.expireUserSig(userID);
        }
    }
}
