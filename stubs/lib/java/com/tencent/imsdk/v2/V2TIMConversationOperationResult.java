// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

public class V2TIMConversationOperationResult {
    final String conversationID;
    final int resultCode;
    final String resultInfo;

    V2TIMConversationOperationResult(String conversationID, int resultCode, String resultInfo) {
        this.conversationID = conversationID;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
