// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates messages and passes sending, history, lookup, revoke, modify, delete, read marks and
 * search to the in-memory IMServer, each after a login check, with results and errors reported
 * through the callbacks.
 */
public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !IMServer.msgListeners.contains(listener)) IMServer.msgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMServer.msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return IMServer.create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return IMServer.create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return IMServer.create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return IMServer.create(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return IMServer.create(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO,
                new V2TIMVideoElem(videoFilePath, type, duration, snapshotPath));
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return IMServer.create(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, new V2TIMFileElem(filePath, fileName));
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return IMServer.create(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION, new V2TIMLocationElem(desc, longitude, latitude));
    }

    /**
     * Sends to receiver (one-to-one) or groupID. The message gets its sender, time, seq and
     * status; onlineUserOnly messages are delivered but neither stored nor counted.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        if (message == null) {
            IMServer.fail(callback, IMServer.ERR_INVALID_PARAMETERS, "message is null");
            return null;
        }
        String me = IMServer.requireLogin(callback);
        if (me == null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            return message.msgID;
        }
        // priority and offlinePushInfo are ignored here, unlike the Tencent IM SDK, which uses
        // them for delivery priority and offline push notifications.
        int[] code = new int[1];
        String error = IMServer.send(me, message, receiver, groupID, onlineUserOnly, code);
        if (error != null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            IMServer.fail(callback, code[0], error);
        } else if (callback != null) {
            // Progress is reported once, at 100, just before success, with nothing in between; the
            // Tencent IM SDK reports upload progress while media is sent.
            IMServer.post(() -> {
                callback.onProgress(100);
                callback.onSuccess(message);
            });
        }
        return message.msgID;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, true, null, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, true, null, callback);
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (option == null || IMServer.empty(option.getUserID()) == IMServer.empty(option.getGroupID())) {
            IMServer.fail(callback, IMServer.ERR_INVALID_PARAMETERS, "set exactly one of userID and groupID");
            return;
        }
        String convID = IMServer.empty(option.getGroupID()) ? "c2c_" + option.getUserID() : "group_" + option.getGroupID();
        // Cloud and local get types act alike here, since all read the one in-memory store; only
        // older versus newer matters, and any other value counts as newer.
        boolean older = option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                || option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
        history(convID, option.getCount(), option.getLastMsg(), older, option.getMessageTypeList(), callback);
    }

    private void history(String convID, int count, V2TIMMessage lastMsg, boolean older, List<Integer> types,
                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        if (count <= 0) {
            IMServer.fail(callback, IMServer.ERR_INVALID_PARAMETERS, "count must be positive");
            return;
        }
        IMServer.ok(callback, IMServer.history(me, convID, count, lastMsg, older, types));
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        List<V2TIMMessage> found = new ArrayList<>();
        for (String id : messageIDList) {
            V2TIMMessage m = IMServer.visible(me, id);
            if (m != null) found.add(m.copy());
        }
        IMServer.ok(callback, found);
    }

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        int code = IMServer.revoke(me, msg);
        if (code == 0) IMServer.ok(callback);
        else IMServer.fail(callback, code, code == IMServer.ERR_MSG_NOT_FOUND ? "message not found" : "not allowed to revoke");
    }

    /** Saves the message's cloudCustomData on the server. */
    public void modifyMessage(V2TIMMessage msg, V2TIMCompleteCallback<V2TIMMessage> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        V2TIMMessage saved = msg == null ? null : IMServer.modify(me, msg);
        if (callback == null) return;
        if (saved == null) IMServer.post(() -> callback.onComplete(IMServer.ERR_MSG_NOT_FOUND, "message not found", msg));
        else IMServer.post(() -> callback.onComplete(0, "", saved));
    }

    /** Removes the messages from the signed-in user's history only. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        IMServer.delete(me, messages);
        IMServer.ok(callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        IMServer.clearUnread(me, "c2c_" + userID);
        IMServer.ok(callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        IMServer.clearUnread(me, "group_" + groupID);
        IMServer.ok(callback);
    }

    /** Text messages of the signed-in user holding every keyword (case ignored), one item per conversation (only the param's conversation, where it names one). */
    public void searchLocalMessages(V2TIMMessageSearchParam param, V2TIMValueCallback<V2TIMMessageSearchResult> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        if (param == null || param.getPageSize() <= 0) {
            IMServer.fail(callback, IMServer.ERR_INVALID_PARAMETERS, "pageSize must be positive");
            return;
        }
        IMServer.ok(callback, IMServer.search(me, param.getConversationID(), param.getKeywordList(), param.getPageIndex(), param.getPageSize()));
    }
}
