// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageSearchResultItem {
    final String conversationID;
    final List<V2TIMMessage> messageList = new ArrayList<>();

    V2TIMMessageSearchResultItem(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getConversationID() {
        return conversationID;
    }

    public List<V2TIMMessage> getMessageList() {
        return messageList;
    }
}
