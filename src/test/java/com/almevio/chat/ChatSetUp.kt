package com.almevio.chat

import android.content.Intent
import android.view.View
import com.almevio.common.model.User
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.toast.TipsToast
import com.almevio.main.im.TencentIMManager
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.start.SignedInUser
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.xfyun.XfyunStandIn
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.almevio.start.waitFor

/** The chat tests' common start: "Ann" signed in at the backend stand-in, the IM stand-in's "Bob" her mutual friend, IM logged in. */
object ChatSetUp {
    fun annWithFriendBob(backend: BackendStandIn, partner: String, partnerLanguage: String?): User {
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


    /** The chat as the partner page or the Rooms list opens it. */
    fun chatIntent(id: String = "partner-b", group: Boolean = false): Intent =
        Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("conversation_id", id).putExtra("is_group", group).putExtra("mz", "Bob")

    fun openChat(intent: Intent = chatIntent()): ChatActivity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()

    /** Types [text] and taps send, once the send button has taken the place of the "+". */
    fun send(chat: ChatActivity, text: String) {
        chat.mBinding.etMessage.setText(text)
        waitFor("send button") { chat.mBinding.imgFs.width > 0 }
        chat.mBinding.imgFs.tap()
    }

    /** The row of the first message that [pick] accepts, scrolled to on the chat's screen as a user would
     *  (a card taller than the list: its controls are scrolled to one by one). */
    fun row(chat: ChatActivity, pick: (Message) -> Boolean): View {
        val i = chat.adapter.messages.indexOfFirst(pick)
        val list = chat.mBinding.recyclerView
        rows(list)
        list.scrollToPosition(i)
        waitFor("message $i laid out") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView.let { if (it.height <= list.height) it.onScreen() else it }
    }
}

/** A chat test's start: the backend and speech stand-ins running, Ann signed in, her friend Bob reading English. */
abstract class ChatWithBob {
    protected lateinit var backend: BackendStandIn
    protected lateinit var xfyun: XfyunStandIn
    protected lateinit var me: User
    protected val partner = "partner-b"

    @Before
    fun setUp() {
        backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        xfyun = XfyunStandIn().start().setSettings()
        me = ChatSetUp.annWithFriendBob(backend, partner, "en")
    }

    @After
    fun tearDown() {
        backend.stop()
        xfyun.shutdown()
    }
}
