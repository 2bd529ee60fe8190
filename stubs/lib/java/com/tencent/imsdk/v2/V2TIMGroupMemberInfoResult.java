// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupMemberInfoResult {
    long nextSeq;
    final List<V2TIMGroupMemberFullInfo> memberInfoList = new ArrayList<>();

    V2TIMGroupMemberInfoResult() {
    }

    /** 0 once the last page has been handed out. */
    public long getNextSeq() {
        return nextSeq;
    }

    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
