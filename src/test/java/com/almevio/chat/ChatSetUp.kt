package com.almevio.chat

import com.almevio.common.model.User
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.toast.TipsToast
import com.almevio.main.im.TencentIMManager
import com.almevio.main.manager.ChatLimitManager
import com.almevio.start.SignedInUser
import com.almevio.stub.backend.BackendStandIn
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment

/** The chat tests' common start: "Ann" signed in at the backend stand-in, the IM stand-in's "Bob" her mutual friend, IM logged in. */
object ChatSetUp {
    fun annWithFriendBob(backend: BackendStandIn, partner: String, partnerLanguage: String?, waitFor: (String, () -> Boolean) -> Unit): User {
        val app = RuntimeEnvironment.getApplication()
        TipsToast.init(app)
        MMKV.initialize(app)
        SumAppHelper.init(app)
        V2TIMManager.StandIn.reset()
        ChatLimitManager.reset() // the trial chat count is kept in a static: Ann starts with none used
        val me = SignedInUser.signIn(backend, "Ann")
        V2TIMManager.StandIn.setProfile(partner, "Bob", "")
        V2TIMManager.StandIn.addFriend(me.uid, partner)
        V2TIMManager.StandIn.addFriend(partner, me.uid)
        if (partnerLanguage != null) V2TIMManager.StandIn.setFriendField(me.uid, partner, "language", partnerLanguage)
        var loggedIn = false
        MainScope().launch { loggedIn = TencentIMManager.getInstance().login() }
        waitFor("IM login") { loggedIn }
        return me
    }
}
