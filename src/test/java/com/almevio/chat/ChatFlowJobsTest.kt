package com.almevio.chat

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.chat.ChatSetUp.chatIntent
import com.almevio.chat.ChatSetUp.openChat
import com.almevio.chat.ChatSetUp.row
import com.almevio.chat.ChatSetUp.send
import com.almevio.start.waitFor
import com.almevio.common.model.AgentOrderResponse
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.ui.mine.PayBehalfOrderActivity
import com.almevio.main.ui.mine.TeamMembersActivity
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.PartnerActivity
import com.almevio.main.ui.partner.SearchChatHistoryActivity
import com.almevio.main.ui.partner.adapter.AgentPayNotifySelfViewHolder
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.room.GroupEventBus
import com.almevio.main.ui.share.ShareContactListActivity
import com.almevio.network.manager.ApiManager
import com.almevio.start.SignedInUser
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.tencent.imsdk.v2.V2TIMManager
import com.umeng.socialize.ShareAction
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Chat jobs besides sending and media: history pages, the long-press menu, search, share, group lock, cards, avatar. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatFlowJobsTest : ChatWithBob() {
    /**
     * Read on each use, so it is always the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Waits until the message both appears and carries its IM id, so callers comparing ids or
     * opening its menu get a delivered message; it then returns the first with that text.
     */
    private fun messageFrom(chat: ChatActivity, text: String): Message {
        waitFor("'$text' shown") { chat.adapter.messages.any { it.content == text && it.imMsgId != null } }
        return chat.adapter.messages.first { it.content == text }
    }

    /** Long-presses the bubble of the message with [text] and clicks [option] in the menu that opens. */
    private fun menu(chat: ChatActivity, text: String, option: Int) {
        messageFrom(chat, text)
        val row = row(chat) { it.content == text }
        (row.findViewById<View>(R.id.message_bubble)?.takeIf { it.isLongClickable } ?: row).performLongClick()
        shadowOf(Looper.getMainLooper()).idle() // the popup is laid out on the next frame
        // The menu is the most recent popup window; option is a view id inside it.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(option).tap()
    }

    /**
     * Builds a custom IM message whose payload is the JSON text as bytes; the chat renders it as a
     * card.
     */
    private fun custom(json: String) = V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray())

    @Test
    fun scrollingToTheTopLoadsTheOlderPage() {
        (1..30).forEach { V2TIMManager.StandIn.sendAs(partner, me.uid, "offer $it") }
        shadowOf(Looper.getMainLooper()).idle() // delivered before the chat opens: it finds them in the history
        val chat = openChat()
        messageFrom(chat, "offer 30")
        // Proves the history is paged: the oldest message is not in the first page.
        assertTrue(chat.adapter.messages.none { it.content == "offer 1" })
        val list = chat.mBinding.recyclerView
        rows(list)
        waitFor("older page") { // the user drags the list down to its top
            // Each pass moves down 300 and then far past the top, so every pass is a real scroll
            // to the top rather than a no-op while already there.
            list.scrollBy(0, 300)
            list.scrollBy(0, -100_000)
            chat.adapter.messages.any { it.content == "offer 1" }
        }
        // Only text rows are kept, so time rows are left out and all 30 must be present in order.
        assertEquals((1..30).map { "offer $it" }, chat.adapter.messages.filter { it.type == Message.TYPE_TEXT }.map { it.content })
    }

    @Test
    fun menuCopiesAndTranslatesAMessage() {
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "container price 300")
        menu(chat, "container price 300", R.id.llCopy)
        // The copy option puts the message text on the system clipboard.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("container price 300", clip.getItemAt(0).text.toString())
        menu(chat, "container price 300", R.id.llTranslate)
        waitFor("translated") { messageFrom(chat, "container price 300").translation == "[en] container price 300" }
    }

    @Test
    fun followedMessageIsInTheCareList() {
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "deliver by Friday")
        menu(chat, "deliver by Friday", R.id.llFocus)
        // Page 1 of 20 in this partner's session, filtered by a keyword from the message.
        val query = hashMapOf<String, Any>("keyword" to "Friday", "userUid" to "", "sessionId" to partner, "pageNum" to 1, "pageSize" to 20)
        // Saving runs asynchronously, so the API is polled until the list fills.
        waitFor("care saved") { runBlocking { ApiManager.api.searchCareMessages(query) }.data?.list?.isNotEmpty() == true }
        val care = runBlocking { ApiManager.api.searchCareMessages(query) }.data!!.list!!.single()
        assertEquals("C2C", care.chatType)
        assertEquals("TIMTextElem", care.msgType)
        // The saved entry carries the followed message's IM id, as a one-to-one text message.
        assertEquals(messageFrom(chat, "deliver by Friday").imMsgId, care.msgId)
    }

    @Test
    fun followingAMessageJustSentSavesIt() {
        val chat = openChat()
        send(chat, "samples shipped")
        menu(chat, "samples shipped", R.id.llFocus)
        val query = hashMapOf<String, Any>("keyword" to "shipped", "userUid" to "", "sessionId" to partner, "pageNum" to 1, "pageSize" to 20)
        // A message this user just sent is followed by the same id it got from IM.
        waitFor("care saved") { runBlocking { ApiManager.api.searchCareMessages(query) }.data?.list?.singleOrNull()?.msgId == messageFrom(chat, "samples shipped").imMsgId }
    }

    @Test
    fun followedImageKeepsItsPictureForTheFollowedList() {
        val chat = openChat()
        // A small file stands in as the image source.
        val image = java.io.File(app.cacheDir, "crate.jpg").apply { writeText("crate") }
        V2TIMManager.StandIn.send(partner, me.uid, null, V2TIMManager.getMessageManager().createImageMessage(image.path))
        waitFor("image shown") { chat.adapter.messages.any { it.type == Message.TYPE_IMAGE && it.imMsgId != null } }
        // Image rows take the long press on their image container, not on a text bubble.
        row(chat) { it.type == Message.TYPE_IMAGE }.findViewById<View>(R.id.imageContainer).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.llFocus).tap()
        // An empty keyword, so the saved image is found without any text to match.
        val query = hashMapOf<String, Any>("keyword" to "", "userUid" to "", "sessionId" to partner, "pageNum" to 1, "pageSize" to 20)
        waitFor("care saved") { runBlocking { ApiManager.api.searchCareMessages(query) }.data?.list?.isNotEmpty() == true }
        val care = runBlocking { ApiManager.api.searchCareMessages(query) }.data!!.list!!.single()
        assertEquals(V2TIMManager.StandIn.received(me.uid).single().imageElem.imageList.map { it.url },
            (care.msgContent?.get("imageInfoArray") as? List<*>)?.map { (it as Map<*, *>)["url"] }) // what the Followed row loads
    }

    @Test
    fun revokedOwnTextCanBeEditedAgain() {
        val chat = openChat()
        send(chat, "wrong price")
        menu(chat, "wrong price", R.id.llRevoke)
        // A revoked message is shown as a tips row.
        waitFor("revoked") { chat.adapter.messages.any { it.type == Message.TYPE_TIPS } }
        val tips = row(chat) { it.type == Message.TYPE_TIPS }.findViewById<TextView>(R.id.tvTips)
        (tips.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(tips) }
        assertEquals("wrong price", chat.mBinding.etMessage.text.toString())
    }

    @Test
    fun sharedMessageGoesToTheSharePanel() {
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "catalogue link")
        menu(chat, "catalogue link", R.id.llShare)
        // The share option hands the message text to the share action.
        assertEquals("catalogue link", ShareAction.last.text)
    }

    @Test
    fun forwardedMessageReachesThePickedContact() {
        // A second signed-in user becomes a friend: the saved user is switched so the request is
        // made as this user and the verify as the new contact, then switched back.
        val carl = SignedInUser.signIn(backend, "Carl")
        UserServiceProvider.saveUserInfo(me)
        runBlocking { ApiManager.api.addFriend(hashMapOf("friendUid" to carl.uid!!)) }
        UserServiceProvider.saveUserInfo(carl)
        runBlocking { ApiManager.api.verifyFriend(hashMapOf("friendUid" to me.uid!!)) }
        UserServiceProvider.saveUserInfo(me)
        // IM friendship is set both ways so the new contact appears as a pickable contact.
        V2TIMManager.StandIn.addFriend(me.uid, carl.uid)
        V2TIMManager.StandIn.addFriend(carl.uid, me.uid)
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "sample ready")
        menu(chat, "sample ready", R.id.llZf)

        // The forward option starts the contact picker.
        val pick = shadowOf(chat).nextStartedActivity
        assertEquals(ShareContactListActivity::class.java.name, pick.component!!.className)
        val picker = Robolectric.buildActivity(ShareContactListActivity::class.java, pick).setup().get()
        val contacts = picker.findViewById<RecyclerView>(R.id.rvContacts)
        // Picks the new contact by its shown name among the contact rows.
        rows(contacts).single { v -> v.findViewById<TextView>(R.id.tvName)?.text?.toString() == "Carl" }.onScreen().tap()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming in the dialog starts a chat intent for the picked contact.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSend).tap()

        val target = shadowOf(picker).nextStartedActivity
        assertEquals(carl.uid, target.getStringExtra("conversation_id"))
        openChat(target)
        // The forward reaches the picked contact's IM inbox.
        waitFor("Carl got it") { V2TIMManager.StandIn.received(carl.uid).any { it.textElem?.text == "sample ready" } }
    }

    @Test
    fun forwardWithNoContactsSaysSo() {
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "sample sent")
        menu(chat, "sample sent", R.id.llZf)
        val picker = Robolectric.buildActivity(ShareContactListActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val empty = picker.findViewById<ViewGroup>(R.id.llEmpty)
        // With no friends, the picker shows its empty state.
        waitFor("the empty state") { empty.isShown }
        // The empty state holds only the default hint text.
        assertEquals(listOf(picker.getString(R.string.contact_default_desc)), (0 until empty.childCount).map { (empty.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun searchFromTheChatOpensTheFoundMessage() {
        (1..30).forEach { V2TIMManager.StandIn.sendAs(partner, me.uid, if (it == 2) "container price 300" else "note $it") }
        // Two more chats, each with one message containing "container" but not "container price".
        listOf("partner-c", "partner-d").forEach { other ->
            V2TIMManager.StandIn.addFriend(me.uid, other)
            V2TIMManager.StandIn.addFriend(other, me.uid)
            V2TIMManager.StandIn.sendAs(other, me.uid, "container leaves friday")
        }
        shadowOf(Looper.getMainLooper()).idle()
        val chat = openChat()
        messageFrom(chat, "note 30")
        chat.findViewById<View>(R.id.tvSearchHistory).tap()
        val open = shadowOf(chat).nextStartedActivity
        val search = Robolectric.buildActivity(SearchChatHistoryActivity::class.java, open).setup().get()
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText("container")
        val results = search.findViewById<RecyclerView>(R.id.recycler_view)
        // "container" matches one message in each of the three chats.
        waitFor("three chats' hits") { results.adapter?.itemCount == 3 }
        field.tap() // three hits leave the field on the screen to change the search
        field.setText("container price")
        // Narrowing to "container price" leaves only the partner's message 2; the child count
        // check makes sure its row is laid out before it is tapped.
        waitFor("Bob's hit alone") { results.adapter?.itemCount == 1 && results.childCount == 1 }
        rows(results).first().tap()

        val found = shadowOf(search).nextStartedActivity
        // The result opens the chat with the id of the message to locate.
        assertTrue(found.hasExtra("locate_msg_id"))
        val located = openChat(found)
        // The located chat removes the extra once it has found the message.
        waitFor("located") { !located.intent.hasExtra("locate_msg_id") }
        val index = located.adapter.messages.indexOfFirst { it.content == "container price 300" }
        val lm = located.mBinding.recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
        rows(located.mBinding.recyclerView)
        // The found message must be among the visible rows.
        waitFor("the found message on screen") { index in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition() }
    }

    @Test
    fun searchFindsHitsInMoreThanTenChats() {
        (1..12).forEach { n ->
            val other = "partner-s$n"
            V2TIMManager.StandIn.addFriend(me.uid, other)
            V2TIMManager.StandIn.addFriend(other, me.uid)
            V2TIMManager.StandIn.sendAs(other, me.uid, "pallets $n ready")
        }
        shadowOf(Looper.getMainLooper()).idle()
        val search = Robolectric.buildActivity(SearchChatHistoryActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.et_search).setText("pallets")
        val results = search.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("all twelve chats") { results.adapter?.itemCount == 12 }
    }

    @Test
    fun sharedFileIsSentIntoTheChat() {
        val file = java.io.File(app.cacheDir, "pricelist.txt").apply { writeText("prices") }
        // Opening the chat with a file share intent sends that file into it.
        openChat(chatIntent().putExtra("share_type", "file").putExtra("share_file_path", file.path))
        waitFor("partner got the file") { V2TIMManager.StandIn.received(partner).any { it.fileElem?.fileName == "pricelist.txt" } }
    }

    @Test
    fun kickedOrDisbandedGroupLocksTheInput() {
        // A group with the partner and this user, from which the partner then removes this user.
        V2TIMManager.StandIn.createGroup("g-kick", "Fair", partner, me.uid)
        V2TIMManager.StandIn.removeGroupMember("g-kick", me.uid, partner)
        val kicked = openChat(chatIntent("g-kick", true))
        // Opening a group this user was removed from disables input.
        waitFor("locked") { !kicked.chatInputEnabled }
        assertFalse(kicked.mBinding.etMessage.isEnabled)
        // The locked input shows the disabled hint.
        assertEquals(app.getString(R.string.chat_input_disabled), kicked.mBinding.etMessage.hint.toString())

        V2TIMManager.StandIn.createGroup("g-open", "Team", partner, me.uid)
        val open = openChat(chatIntent("g-open", true))
        GroupEventBus.groupInputDisabledLiveData.postValue("g-other") // another group's event leaves this one open
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(open.chatInputEnabled)
        GroupEventBus.groupInputDisabledLiveData.postValue("g-open") // as the group settings post it on disbanding
        waitFor("locked") { !open.chatInputEnabled }
        assertFalse(open.mBinding.imgAdd.isEnabled)
    }

    @Test
    fun payAndRenewCardsOpenTheirPayPages() {
        V2TIMManager.StandIn.send(me.uid, partner, null,
            custom("""{"customMsgType":"agentPayNotify","type":1,"order":{"orderNumber":"A1","realPrice":29.9,"monthCount":1,"packageId":11,"buyType":1}}"""))
        // Sent by the partner: a renew card of type 2.
        V2TIMManager.StandIn.send(partner, me.uid, null, custom("""{"customMsgType":"adminRenewNotify","type":2,"userUid":"$partner","nickname":"Bob"}"""))
        val chat = openChat()
        // Counts rows whose type is at or above the pay card type, which here are the two cards.
        waitFor("cards") { chat.adapter.messages.count { it.type >= Message.TYPE_AGENT_PAY_NOTIFY } == 2 }

        row(chat) { it.type == Message.TYPE_AGENT_PAY_NOTIFY }.findViewById<View>(R.id.btnPay).onScreen().tap()
        val pay = shadowOf(chat).nextStartedActivity
        assertEquals(PayBehalfOrderActivity::class.java.name, pay.component!!.className)
        // The pay page receives the card's order as a parcelable.
        assertEquals("A1", pay.getParcelableExtra<AgentOrderResponse>("orderData")!!.orderNumber)

        row(chat) { it.type == Message.TYPE_ADMIN_RENEW_NOTIFY }.findViewById<View>(R.id.btnPay).onScreen().tap()
        val renew = shadowOf(chat).nextStartedActivity
        assertEquals(TeamMembersActivity::class.java.name, renew.component!!.className)
        // The renew card opens team members, marked with the admin renew source.
        assertEquals("admin_renew", renew.getStringExtra("source"))
    }

    @Test
    fun failedPayCardsRetryButtonOpensThePayPage() {
        val chat = openChat()
        // Builds the pay card holder by hand, so a type 4 card is tested without sending it
        // through IM.
        val card = AgentPayNotifySelfViewHolder(chat.layoutInflater.inflate(R.layout.item_message_agent_pay_notify_self, chat.mBinding.recyclerView, false))
        card.bind(Message("pay-4", Message.TYPE_AGENT_PAY_NOTIFY, """{"customMsgType":"agentPayNotify","type":4,"order":{"orderNumber":"A4","realPrice":29.9,"monthCount":1,"packageId":11,"buyType":1}}""",
            me.uid.toString(), partner, timestamp = 0, isSelf = true))
        // The retry button stays enabled and opens the pay page when clicked.
        card.itemView.findViewById<View>(R.id.btnPay).apply { assertTrue(isEnabled) }.performClick()
        val pay = shadowOf(chat).nextStartedActivity
        assertEquals(PayBehalfOrderActivity::class.java.name, pay?.component?.className)
        assertEquals("A4", pay.getParcelableExtra<AgentOrderResponse>("orderData")!!.orderNumber)
    }

    @Test
    fun paidCardsOfferNoPayment() {
        // Both cards carry type 3, the paid state.
        V2TIMManager.StandIn.send(me.uid, partner, null, custom("""{"customMsgType":"agentPayNotify","type":3,"order":{"orderNumber":"A2"}}"""))
        V2TIMManager.StandIn.send(partner, me.uid, null, custom("""{"customMsgType":"adminRenewNotify","type":3,"userUid":"$partner"}"""))
        val chat = openChat()
        waitFor("cards") { chat.adapter.messages.count { it.type >= Message.TYPE_AGENT_PAY_NOTIFY } == 2 }
        fun clickAll(v: View) { // every shown part of the card that takes a tap
            // onScreen is applied before each tap.
            if (v.isShown && v.hasOnClickListeners()) v.onScreen().tap()
            if (v is ViewGroup) (0 until v.childCount).forEach { clickAll(v.getChildAt(it)) }
        }
        for (type in listOf(Message.TYPE_AGENT_PAY_NOTIFY, Message.TYPE_ADMIN_RENEW_NOTIFY)) clickAll(row(chat) { it.type == type })
        // Nothing was started by any tap, so paid cards lead to no payment.
        assertNull(shadowOf(chat).nextStartedActivity)
    }

    @Test
    fun avatarInABubbleOpensThePartner() {
        val chat = openChat()
        V2TIMManager.StandIn.sendAs(partner, me.uid, "hello")
        messageFrom(chat, "hello")
        row(chat) { it.content == "hello" }.findViewById<View>(R.id.ivAvatar).tap()
        val page = shadowOf(chat).nextStartedActivity
        assertEquals(PartnerActivity::class.java.name, page.component!!.className)
        // The partner page opens for the message's sender.
        assertEquals(partner, page.getStringExtra("uid"))
    }
}
