/*
 * Picks a member's display name, using userID whenever nickName is null.
 */
package com.almevio.main.im

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

internal val GroupMemberNameSelector = { it: V2TIMGroupMemberInfo -> it.nickName ?: it.userID }
