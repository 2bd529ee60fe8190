// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        if (IMServer.requireLogin(callback) == null) return;
        List<V2TIMGroupInfoResult> out = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String id : groupIDList) {
                IMServer.Group g = IMServer.group(id);
                // An unknown group gives null info and no message here; the SDK's group info
                // result also carries a result message.
                out.add(g == null ? new V2TIMGroupInfoResult(IMServer.ERR_GROUP_NOT_FOUND, null)
                        : new V2TIMGroupInfoResult(0, IMServer.groupInfo(g)));
            }
        }
        IMServer.ok(callback, out);
    }

    /** filter 0 all, 1 owner, 2 admins, 4 ordinary members; pages of 100, nextSeq 0 after the last. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        String me = IMServer.requireLogin(callback);
        if (me == null) return;
        V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
        synchronized (IMServer.class) {
            IMServer.Group g = IMServer.group(groupID);
            if (g == null) {
                IMServer.fail(callback, IMServer.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            if (!g.members.containsKey(me)) {
                IMServer.fail(callback, IMServer.ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
                return;
            }
            List<V2TIMGroupMemberFullInfo> all = new ArrayList<>();
            for (String id : g.members.keySet()) {
                V2TIMGroupMemberFullInfo m = IMServer.member(g, id);
                int bit = m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER ? 1
                        : m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN ? 2 : 4;
                if (filter == 0 || (filter & bit) != 0) all.add(m);
            }
            int end = (int) Math.min(all.size(), nextSeq + 100);
            for (int i = (int) nextSeq; i < end; i++) result.memberInfoList.add(all.get(i));
            result.nextSeq = end < all.size() ? end : 0;
        }
        IMServer.ok(callback, result);
    }
}
