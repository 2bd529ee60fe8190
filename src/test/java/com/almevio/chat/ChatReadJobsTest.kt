package com.almevio.chat

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.almevio.common.model.User
import com.almevio.main.R
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.xfyun.XfyunStandIn
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** What the open chat shows and marks: read state, the partner's language, translations in the rows; Bob writes Chinese. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatReadJobsTest {
    private lateinit var backend: BackendStandIn
    private lateinit var xfyun: XfyunStandIn
    private lateinit var me: User
    private val partner = "partner-b"

    @Before
    fun setUp() {
        backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        xfyun = XfyunStandIn().start().setSettings()
        me = ChatSetUp.annWithFriendBob(backend, partner, "zh", ::waitFor)
    }

    @After
    fun tearDown() {
        backend.stop()
        xfyun.shutdown()
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun openChat(): ChatActivity = Robolectric.buildActivity(ChatActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("conversation_id", partner).putExtra("is_group", false).putExtra("mz", "Bob")).setup().get()

    /** Ann's unread count with Bob, as the IM service keeps it for the Rooms list. */
    private fun unread(): Int {
        var n = -1
        V2TIMManager.getConversationManager().getConversationList(listOf("c2c_$partner"), object : V2TIMValueCallback<List<V2TIMConversation>> {
            override fun onSuccess(t: List<V2TIMConversation>) { n = t.single().unreadCount }
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
        })
        waitFor("conversation") { n >= 0 }
        return n
    }

    @Test
    fun openingTheChatClearsItsUnreadCountAndMessagesWhileOpenStayRead() {
        V2TIMManager.StandIn.sendAs(partner, me.uid, "are you there?")
        assertEquals(1, unread())
        val chat = openChat()
        waitFor("read on opening") { unread() == 0 }
        V2TIMManager.StandIn.sendAs(partner, me.uid, "samples shipped")
        waitFor("shown") { chat.adapter.messages.any { it.content == "samples shipped" } }
        assertEquals(0, unread())
    }

    @Test
    fun partnersLanguageIsNamedAboveTheChat() {
        val chat = openChat()
        waitFor("label") { chat.mBinding.lg.isShown }
        assertEquals("Chinese", chat.mBinding.lg.text.toString())
    }

    @Test
    fun receivedMessagesTranslationShowsInItsRow() {
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "样品什么时候到")
        waitFor("translated") { chat.adapter.messages.any { it.translation == "[en] 样品什么时候到" } }
        val list = chat.mBinding.recyclerView
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(chat.adapter.messages.indexOfFirst { it.type == Message.TYPE_TEXT })!!.itemView
        assertTrue(row.findViewById<View>(R.id.textTranslation).isShown)
        assertEquals("[en] 样品什么时候到", row.findViewById<TextView>(R.id.tvTranslation).text.toString())
    }
}
