// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !IMServer.convListeners.contains(listener)) IMServer.convListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        IMServer.convListeners.remove(listener);
    }

    /** Newest activity first; nextSeq is where the next page starts (0 for the first). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        if (nextSeq < 0 || count <= 0) {
            IMServer.fail(callback, IMServer.ERR_INVALID_PARAMETERS, "bad nextSeq or count");
            return;
        }
        V2TIMConversationResult result = new V2TIMConversationResult();
        synchronized (IMServer.class) {
            List<IMServer.Conv> all = IMServer.sortedConvs(me);
            int end = (int) Math.min(all.size(), nextSeq + count);
            for (int i = (int) nextSeq; i < end; i++) result.conversationList.add(IMServer.snapshot(all.get(i)));
            result.nextSeq = end;
            result.finished = end >= all.size();
        }
        IMServer.ok(callback, result);
    }

    /** The listed conversations that exist, in the order asked. */
    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        List<V2TIMConversation> out = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String id : conversationIDList) {
                IMServer.Conv c = IMServer.convs(me).get(id);
                if (c != null) out.add(IMServer.snapshot(c));
            }
        }
        IMServer.ok(callback, out);
    }

    /** Removes the conversation and its history for the signed-in user. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        IMServer.deleteConversation(me, conversationID);
        IMServer.ok(callback);
    }

    /** Clears the unread count (the stand-in keeps no read position, so the timestamp and sequence are not used). */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence,
                                                    V2TIMCallback callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        IMServer.clearUnread(me, conversationID);
        IMServer.ok(callback);
    }

    /** Only the unread mark: marking sets the count to at least 1, unmarking clears it. */
    public void markConversation(List<String> conversationIDList, long markType, boolean enableMark,
                                 V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        if (markType != V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_UNREAD) {
            IMServer.fail(callback, IMServer.ERR_INVALID_PARAMETERS, "unsupported mark type " + markType);
            return;
        }
        List<V2TIMConversationOperationResult> results = new ArrayList<>();
        for (String id : conversationIDList) {
            boolean found = IMServer.markUnread(me, id, enableMark);
            results.add(new V2TIMConversationOperationResult(id, found ? 0 : IMServer.ERR_INVALID_PARAMETERS,
                    found ? "" : "no such conversation"));
        }
        IMServer.ok(callback, results);
    }
}
