package com.almevio.chat

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.almevio.chat.ChatSetUp.openChat
import com.almevio.chat.ChatSetUp.send
import com.almevio.start.waitFor
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.network.manager.ApiManager
import com.tencent.imsdk.v2.V2TIMMessage
import java.io.File
import com.almevio.start.SignedInUser
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The chat screen opened as the partner page opens it, with the IM stand-in acting as the partner. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatJobsTest : ChatWithBob() {

    @Test
    fun receivedMessageShows() {
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "hello from Bob")
        // contains, so any prefix or suffix added in the row still matches.
        waitFor("message shown") { chat.adapter.messages.any { it.content.contains("hello from Bob") } }
    }

    @Test
    fun typedTextIsSentToThePartner() {
        val chat = openChat()
        send(chat, "price list please")
        // First the partner's inbox must hold the text, then the chat must show the message as
        // sent.
        waitFor("partner got it") { V2TIMManager.StandIn.received(partner).any { it.textElem?.text == "price list please" } }
        waitFor("shown as sent") { chat.adapter.messages.any { it.content == "price list please" && it.status == Message.STATUS_SENT } }
    }

    @Test
    fun ownMessageRevokedWithinTheWindowIsRevokedForThePartner() {
        val chat = openChat()
        send(chat, "wrong price")
        // Waits for the IM id before revoking, so the message handed to the revoke callback is
        // already delivered.
        waitFor("sent") { chat.adapter.messages.any { it.content == "wrong price" && it.imMsgId != null } }
        // Calls the adapter's revoke callback directly rather than through the menu.
        chat.adapter.onMessageRevoke!!(chat.adapter.messages.first { it.content == "wrong price" })
        // The partner's only received message is marked as locally revoked.
        waitFor("revoked") { V2TIMManager.StandIn.received(partner).single().status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED }
        waitFor("shown revoked") { chat.adapter.messages.any { it.type == Message.TYPE_TIPS } }
    }

    @Test
    fun eachMessageTypeGetsItsRow() {
        val chat = openChat()
        // One file serves as the source of the image, file and sound messages.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "offer.pdf").apply { writeText("offer") }
        val im = V2TIMManager.getMessageManager()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "hi")
        V2TIMManager.StandIn.send(partner, me.uid, null, im.createImageMessage(file.path))
        V2TIMManager.StandIn.send(partner, me.uid, null, im.createFileMessage(file.path, "offer.pdf"))
        V2TIMManager.StandIn.send(partner, me.uid, null, im.createLocationMessage("Fair hall 3", 113.3, 23.1))
        V2TIMManager.StandIn.send(partner, me.uid, null, im.createSoundMessage(file.path, 3))
        // At least five, since time rows may be added between messages.
        waitFor("five rows") { chat.adapter.messages.size >= 5 }
        val rows = chat.adapter.messages.indices.map {
            // Creates the holder the adapter would use for each position and records its class
            // name; time rows are filtered out below.
            chat.adapter.onCreateViewHolder(chat.mBinding.recyclerView, chat.adapter.getItemViewType(it))::class.simpleName
        }
        assertEquals(listOf("TextOtherViewHolder", "ImageOtherViewHolder", "FileOtherViewHolder", "LocationOtherViewHolder",
            "VoiceOtherViewHolder"), rows.filter { it != "TimeViewHolder" })
    }

    @Test
    fun receivedTextIsTranslatedToMyLanguage() { // partner writes Chinese, this user reads English
        // Sets the partner's language on the friend entry, so received text is translated into
        // this user's language.
        V2TIMManager.StandIn.setFriendField(me.uid, partner, "language", "zh")
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "你好，样品什么时候到")
        waitFor("translated") { chat.adapter.messages.any { it.translation == "[en] 你好，样品什么时候到" } }
    }

    /** Ann's unread count with Bob, as the IM service keeps it for the Rooms list. */
    private fun unread(): Int {
        // -1 until the callback runs, which is what the wait below checks.
        var n = -1
        // The one-to-one conversation id is the partner id with a "c2c_" prefix.
        V2TIMManager.getConversationManager().getConversationList(listOf("c2c_$partner"), object : V2TIMValueCallback<List<V2TIMConversation>> {
            override fun onSuccess(t: List<V2TIMConversation>) { n = t.single().unreadCount }
            // A failed lookup fails the test at once.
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
        // Opening the chat marks what is already there as read.
        waitFor("read on opening") { unread() == 0 }
        V2TIMManager.StandIn.sendAs(partner, me.uid, "samples shipped")
        waitFor("shown") { chat.adapter.messages.any { it.content == "samples shipped" } }
        // A message arriving while the chat is open does not raise the unread count.
        assertEquals(0, unread())
    }

    @Test
    fun partnersLanguageIsNamedAboveTheChat() {
        V2TIMManager.StandIn.setFriendField(me.uid, partner, "language", "zh")
        val chat = openChat()
        waitFor("label") { chat.mBinding.lg.isShown }
        // The label shows the language name for the code "zh".
        assertEquals("Chinese", chat.mBinding.lg.text.toString())
    }

    @Test
    fun receivedMessagesTranslationShowsInItsRow() {
        V2TIMManager.StandIn.setFriendField(me.uid, partner, "language", "zh")
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "样品什么时候到")
        waitFor("translated") { chat.adapter.messages.any { it.translation == "[en] 样品什么时候到" } }
        val row = ChatSetUp.row(chat) { it.type == Message.TYPE_TEXT }
        // The translation area of the row is shown with the translated text.
        assertTrue(row.findViewById<View>(R.id.textTranslation).isShown)
        assertEquals("[en] 样品什么时候到", row.findViewById<TextView>(R.id.tvTranslation).text.toString())
    }

    @Test
    fun voiceInHistoryIsTranslatedFromItsTranscript() {
        V2TIMManager.StandIn.setFriendField(me.uid, partner, "language", "zh")
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "note.m4a").apply { writeText("voice") }
        V2TIMManager.StandIn.send(partner, me.uid, null, V2TIMManager.getMessageManager().createSoundMessage(file.path, 3)
            .apply { cloudCustomData = "{\"origional\":\"样品明天到\"}" })
        shadowOf(Looper.getMainLooper()).idle() // delivered before the chat opens: it comes with the history
        val chat = openChat()
        waitFor("transcript translated") { chat.adapter.messages.any { it.type == Message.TYPE_VOICE && it.translation == "[en] 样品明天到" } }
    }

    @Test
    fun focusedVideoIsKeptWithItsThumbnail() {
        val chat = openChat()
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val video = File(dir, "clip.mp4").apply { writeText("video") }
        val thumb = File(dir, "clip.jpg").apply { writeText("thumb") }
        V2TIMManager.StandIn.send(partner, me.uid, null, V2TIMManager.getMessageManager().createVideoMessage(video.path, "mp4", 3, thumb.path))
        waitFor("video shown") { chat.adapter.messages.any { it.type == Message.TYPE_VIDEO } }
        // Calls the focus callback directly with the video message.
        chat.adapter.onMessageFocus!!(chat.adapter.messages.first { it.type == Message.TYPE_VIDEO })
        waitFor("kept with its thumbnail") {
            val kept = runBlocking { ApiManager.api.searchCareMessages(hashMapOf("keyword" to "")).data?.list }
            // An empty keyword lists all saved messages; the first must carry a non-empty
            // thumbnail URL.
            !(kept?.firstOrNull()?.msgContent?.get("thumbUrl") as? String).isNullOrEmpty()
        }
    }

    @Test
    fun nonFriendsLanguageComesFromTheirProfile() {
        // A user who is no friend: the language is set through the API before the saved user is
        // switched back to this test's own user.
        val chen = SignedInUser.signIn(backend, "Chen")
        runBlocking { ApiManager.api.updateLanguageQuery("zh") }
        UserServiceProvider.saveUserInfo(me)
        // Opened with a hand-built intent carrying the conversation id, a non-group flag and "mz",
        // with no friend field set for this user.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("conversation_id", chen.uid).putExtra("is_group", false).putExtra("mz", "Chen")).setup().get()
        // The view model learns the language from the user's profile.
        waitFor("language known") { chat.mViewModel.partnerLanguage == "zh" }
        V2TIMManager.StandIn.sendAs(chen.uid, me.uid, "你好，请报价")
        waitFor("translated") { chat.adapter.messages.any { it.translation == "[en] 你好，请报价" } }
    }

    @Test
    fun voiceTranslatedByHandShowsItsTranslation() {
        val chat = openChat()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "memo.m4a").apply { writeText("voice") }
        V2TIMManager.StandIn.send(partner, me.uid, null, V2TIMManager.getMessageManager().createSoundMessage(file.path, 3)
            .apply { cloudCustomData = "{\"origional\":\"样品明天到\"}" })
        waitFor("voice shown") { chat.adapter.messages.any { it.type == Message.TYPE_VOICE } }
        // Calls the translate callback directly for the voice message, which has a transcript but
        // was not translated on arrival.
        chat.adapter.onMessageTranslate!!(chat.adapter.messages.first { it.type == Message.TYPE_VOICE })
        waitFor("translated") { chat.adapter.messages.any { it.type == Message.TYPE_VOICE && it.translation == "[en] 样品明天到" } }
    }
}
