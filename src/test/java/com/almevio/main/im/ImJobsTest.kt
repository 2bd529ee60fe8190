package com.almevio.main.im

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.commercechat.task.InitOssTask
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.databinding.ItemCareMessageBinding
import com.almevio.main.databinding.RoomAdapterBinding
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.CreateGroupActivity
import com.almevio.main.ui.partner.GroupSettingActivity
import com.almevio.main.ui.partner.UpdateGroupNameActivity
import com.almevio.main.ui.room.PartnerQlActivity
import com.almevio.main.ui.room.SearchCareMessageActivity
import com.almevio.main.ui.room.adapter.CareMessageAdapter
import com.almevio.main.ui.share.ShareContactSelectActivity
import com.almevio.main.ui.share.ShareReceiveActivity
import com.almevio.main.ui.widget.VoiceRecorderDialog
import com.almevio.main.utils.TOSManager
import com.almevio.network.manager.HttpManager
import com.almevio.start.microphone
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.almevio.start.waitFor
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.xfyun.XfyunStandIn
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * IM jobs against the backend and IM stand-ins: rooms tab, groups, kick-offline, share in, scan, the voice recorder.
 * Users register with the backend as the app does; the IM session uses the backend's userSig.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImJobsTest {

    /**
     * Made anew in setUp for every test, so no user, friendship or group carries over between
     * tests.
     */
    private lateinit var backend: BackendStandIn
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        V2TIMManager.StandIn.reset()
    }

    @After
    fun tearDown() {
        // The forced logout posts work to the main looper; idle runs it before the backend it may
        // talk to is stopped.
        TencentIMManager.getInstance().forceLogoutAndReset()
        idle()
        ShadowAudioRecord.clearSource()
        backend.stop()
    }

    private fun register(nickname: String): JsonObject {
        // An 11-digit number: "138" plus 10000000 + floor(random × 89999999), so from 13810000000
        // to 13899999998. A random number keeps several registrations in one test apart.
        val mobile = "138" + (10000000 + (Math.random() * 89999999).toInt())
        http("GET", "api/app/token/sms-code?mobile=$mobile&type=1&areaCode=86", null, null)
        val body = JsonObject().apply {
            addProperty("account", mobile); addProperty("password", "secret1"); addProperty("type", 1)
            addProperty("verification", backend.lastCode(mobile)); addProperty("nickname", nickname)
        }
        // Returns only the response's "data" object; the rest of the test reads its "token" and
        // "uid".
        return http("POST", "api/app/token/register", null, body).getAsJsonObject("data")
    }

    private fun http(method: String, path: String, user: JsonObject?, body: JsonObject?): JsonObject {
        val c = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        user?.let { c.setRequestProperty("X-Token", it["token"].asString); c.setRequestProperty("X-Uid", it["uid"].asString) }
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /**
     * a sends the friend request and b then verifies it; the order matters because verify answers
     * a request that must already exist.
     */
    private fun befriend(a: JsonObject, b: JsonObject) {
        http("POST", "api/app/friend", a, JsonObject().apply { addProperty("friendUid", b["uid"].asString) })
        http("PUT", "api/app/friend/verify", b, JsonObject().apply { addProperty("friendUid", a["uid"].asString) })
    }

    private fun signInApp(user: JsonObject) {
        // Mirrors a completed login: the stored user plus the token and uid headers.
        // MainActivityTest clears these same pieces to copy a restart.
        UserServiceProvider.saveUserInfo(Gson().fromJson(user, User::class.java))
        HttpManager.setToken(user["token"].asString)
        HttpManager.setUid(user["uid"].asString)
    }

    private fun idle() {
        // Five rounds of draining the looper, each followed by 100 ms of sleep, give background
        // threads time to post. The final drain runs whatever the last sleep let them post. That
        // is about half a second of real time per call.
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun imLogin() {
        // login suspends, so it is launched on the main scope and idle drives it to completion.
        MainScope().launch { TencentIMManager.getInstance().login() }
        idle()
    }

    /**
     * Collects the text of every TextView in the tree, depth first in child order; EditText and
     * Button count, because they are TextViews. Other views add nothing, so an empty layout gives
     * an empty list.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun members(gid: String): Set<String> {
        // The callback stores the result or throws AssertionError on an error. idle lets the reply
        // arrive, and the !! fails the test if no callback came at all.
        var result: V2TIMGroupMemberInfoResult? = null
        V2TIMManager.getGroupManager().getGroupMemberList(gid, 0, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult) { result = t }
            override fun onError(code: Int, desc: String?) = throw AssertionError("$code $desc")
        })
        idle()
        return result!!.memberInfoList.map { it.userID }.toSet()
    }

    /**
     * Sets the class on the given intent, so an intent taken from another activity's started queue
     * can be launched as is. The activity goes through setup and the looper is drained before it
     * is returned.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get().also { idle() }

    @Test
    fun roomsTabShowsSecondUsersMessageWithUnreadCount() {
        val me = register("Mia")
        val bob = register("Bob")
        befriend(bob, me)
        signInApp(me)
        val main = start(MainActivity::class.java, Intent().putExtra("target_tab", "room"))
        assertEquals(me["uid"].asString, V2TIMManager.getInstance().loginUser)

        // Two messages from Bob to Mia; the row must show the later text and an unread count of 2.
        V2TIMManager.StandIn.sendAs(bob["uid"].asString, me["uid"].asString, "hello from Bob")
        V2TIMManager.StandIn.sendAs(bob["uid"].asString, me["uid"].asString, "are you there?")
        idle()

        // single() also asserts that the two messages produced exactly one conversation row.
        val row = RoomAdapterBinding.bind(rows(main.findViewById(R.id.roomRlv)).single())
        assertEquals("Bob", row.tvName.text.toString())
        assertEquals("are you there?", row.tvDes.text.toString())
        assertEquals("2", row.tvUnread.text.toString())
    }

    @Test
    fun aConversationRowsDeleteControlRemovesIt() {
        val me = register("Mia")
        val bob = register("Bob")
        val cai = register("Cai")
        befriend(bob, me); befriend(cai, me)
        signInApp(me)
        val main = start(MainActivity::class.java, Intent().putExtra("target_tab", "room"))
        V2TIMManager.StandIn.sendAs(bob["uid"].asString, me["uid"].asString, "hello from Bob")
        V2TIMManager.StandIn.sendAs(cai["uid"].asString, me["uid"].asString, "hello from Cai")
        val list = main.findViewById<RecyclerView>(R.id.roomRlv)
        // Waits until both senders have a row before one is deleted.
        waitFor("two conversations") { list.childCount == 2 }
        // Finds Bob's row by its text, not by position, so the test holds whatever the row order
        // is.
        RoomAdapterBinding.bind(rows(list).single { texts(it).contains("Bob") }.onScreen()).deleteLayout.tap()
        confirmDialog()
        waitFor("Bob's conversation gone") { rows(list).size == 1 }
        // After the deletion the only row left is Cai's.
        assertEquals("Cai", RoomAdapterBinding.bind(list.getChildAt(0)).tvName.text.toString())
    }

    @Test
    fun followedMessageKeepsItsNewStatusWhenAnotherIsUnfollowed() {
        val me = register("Mia")
        signInApp(me)
        // Inserts two followed messages with status 1 through the backend: index 0 gets session
        // bob0 and id m0, index 1 gets bob1 and m1.
        listOf("container price is 300", "see you tomorrow").forEachIndexed { i, text ->
            http("POST", "api/app/messages/care/insert", me, JsonObject().apply {
                addProperty("content", text); addProperty("chatType", "C2C"); addProperty("sessionId", "bob$i")
                addProperty("sessionName", "Bob"); addProperty("msgId", "m$i"); addProperty("status", 1)
            })
        }
        val main = start(MainActivity::class.java, Intent().putExtra("target_tab", "room"))
        main.findViewById<View>(R.id.tvFocus).tap()
        val list = main.findViewById<RecyclerView>(R.id.roomRlv)
        val care = list.adapter as CareMessageAdapter
        waitFor("two followed messages") { care.itemCount == 2 }
        // Binds the row again on every call, because rows can be rebound after each change; last
        // picks the last view whose text contains the given fragment.
        fun row(text: String) = ItemCareMessageBinding.bind(rows(list).last { texts(it).any { t -> t.contains(text) } })
        // Tapping the status control of the "price" message must turn its label into the completed
        // text.
        row("price").llStatus.onScreen().tap()
        waitFor("completed") { row("price").btnCareStatus.text.toString() == app.getString(R.string.partner_completed) }
        // A long click on the other message, confirmed in the dialog, unfollows it; the "price"
        // row must keep its completed label.
        assertTrue(row("tomorrow").root.onScreen().performLongClick())
        confirmDialog()
        waitFor("one followed message left") { care.itemCount == 1 && list.childCount == 1 }
        assertEquals(app.getString(R.string.partner_completed), row("price").btnCareStatus.text.toString())
    }

    @Test
    fun leavingRightAfterTappingAFollowedVoiceDoesNotCrash() {
        val me = register("Mia")
        signInApp(me)
        http("POST", "api/app/messages/care/insert", me, JsonObject().apply {
            // A followed voice message of type TIMSoundElem whose msgContent gives 3 seconds.
            addProperty("content", "[voice]"); addProperty("msgType", "TIMSoundElem"); addProperty("chatType", "C2C")
            addProperty("sessionId", "bob0"); addProperty("sessionName", "Bob"); addProperty("msgId", "m0")
            add("msgContent", JsonObject().apply { addProperty("second", 3) })
        })
        // The controller is kept so the test can run pause, stop and destroy itself right after
        // the tap.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("target_tab", "room")).setup()
        idle()
        val main = controller.get()
        main.findViewById<View>(R.id.tvFocus).tap()
        val list = main.findViewById<RecyclerView>(R.id.roomRlv)
        waitFor("the followed voice") { list.adapter is CareMessageAdapter && list.childCount == 1 }
        ItemCareMessageBinding.bind(rows(list).single()).relVoice.onScreen().tap()
        controller.pause().stop().destroy() // the user leaves before the IM answers the voice's lookup
        idle()
        // The test passes if the tap and the idling after destroy throw nothing and the activity
        // ends destroyed.
        assertTrue(main.isDestroyed)
    }

    @Test
    fun createdGroupHasItsMembersAndRemoveTakesOneOut() {
        val me = register("Mia")
        val bob = register("Bob")
        val cai = register("Cai")
        befriend(me, bob); befriend(me, cai)
        signInApp(me)
        imLogin()

        val create = start(PartnerQlActivity::class.java, Intent())
        // Taps the rows for Bob and Cai in the friend picker; tv_cj then creates the group.
        rows(create.findViewById(R.id.rlv_ql)).filter { texts(it).any { t -> t == "Bob" || t == "Cai" } }.forEach { it.onScreen().tap() }
        create.findViewById<View>(R.id.tv_cj).onScreen().tap()
        idle()
        val chat = shadowOf(create).nextStartedActivity
        assertEquals("com.almevio.main.ui.partner.ChatActivity", chat.component!!.className)
        // The created group's id comes back as the chat's conversation_id, flagged as a group.
        val gid = chat.getStringExtra("conversation_id")!!
        assertTrue(chat.getBooleanExtra("is_group", false))
        assertEquals(setOf(me, bob, cai).map { it["uid"].asString }.toSet(), members(gid))

        // group settings → remove members: pick Bob and confirm
        val remove = start(CreateGroupActivity::class.java, Intent().putExtra("gid", gid).putExtra("gName", "Traders").putExtra("type", "remove"))
        // In remove mode, picking Bob and tapping tv_cj removes him and closes the screen.
        rows(remove.findViewById(R.id.rlv_ql)).first { texts(it).contains("Bob") }.onScreen().tap()
        remove.findViewById<View>(R.id.tv_cj).onScreen().tap()
        idle()
        assertTrue(remove.isFinishing)
        assertFalse(members(gid).contains(bob["uid"].asString))
    }

    @Test
    fun kickOfflineSignsOutAndOpensLogin() {
        val me = register("Mia")
        signInApp(me)
        imLogin()

        V2TIMManager.StandIn.kickOffline(me["uid"].asString)
        idle()

        // The app's shadow is read, not an activity's, since no activity is open when the kick
        // arrives.
        val next = shadowOf(app).nextStartedActivity
        assertEquals("com.almevio.login.login.LoginActivity", next.component!!.className)
        assertFalse(TencentIMManager.getInstance().isLoggedIn())
        // Being kicked also clears the IM login and the stored user.
        assertNull(UserServiceProvider.getUserInfo())
    }

    @Test
    fun textSharedFromAnotherAppGoesToTheChosenConversation() {
        val me = register("Mia")
        val bob = register("Bob")
        befriend(bob, me)
        signInApp(me)
        imLogin()
        // A message from Bob gives Mia a conversation with him before the share starts.
        V2TIMManager.StandIn.sendAs(bob["uid"].asString, me["uid"].asString, "hi")

        val receive = start(ShareReceiveActivity::class.java,
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "price list"))
        val select = shadowOf(receive).nextStartedActivity
        assertEquals(ShareContactSelectActivity::class.java.name, select.component!!.className)
        val picker = start(ShareContactSelectActivity::class.java, select)
        rows(picker.findViewById(R.id.rvContacts)).single { texts(it).contains("Bob") }.tap()
        idle()
        // Choosing Bob opens a confirm dialog; btnSend sends the share.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSend).tap()

        val chat = shadowOf(picker).nextStartedActivity
        assertEquals("com.almevio.main.ui.partner.ChatActivity", chat.component!!.className)
        // The chat opens on Bob's conversation with the share type and text passed along.
        assertEquals(bob["uid"].asString, chat.getStringExtra("conversation_id"))
        assertEquals("text", chat.getStringExtra("share_type"))
        assertEquals("price list", chat.getStringExtra("share_text"))
    }

    @Test
    fun careMessageSearchFindsTheFollowedMessageAndOpensItsChat() {
        val me = register("Mia")
        signInApp(me)
        (listOf("container price is 300") + (1..6).map { "see you at $it" }).forEachIndexed { i, text ->
            http("POST", "api/app/messages/care/insert", me, JsonObject().apply {
                // Seven followed messages: index 0 is the price one with session bob0 and id m0,
                // and indexes 1 to 6 read "see you at 1" to "see you at 6".
                addProperty("content", text); addProperty("chatType", "C2C"); addProperty("sessionId", "bob$i")
                addProperty("sessionName", "Bob"); addProperty("msgId", "m$i")
            })
        }

        val search = start(SearchCareMessageActivity::class.java, Intent())
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText("see")
        // "see" matches the six "see you at" messages and not the price one.
        waitFor("six results") { search.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 6 }
        field.tap() // six results leave the field on the screen to change the search
        // Narrowing to "price" must leave one row, the index 0 message.
        field.setText("price")
        idle()
        val row = rows(search.findViewById(R.id.recycler_view)).single()
        assertTrue(texts(row).any { it.contains("container price") })
        row.tap()
        val chat = shadowOf(search).nextStartedActivity
        // The chat opens on that message's session and is asked to scroll to its id m0.
        assertEquals("bob0", chat.getStringExtra("conversation_id"))
        assertEquals("m0", chat.getStringExtra("locate_msg_id"))
    }

    /** The screens [from] started, up to the first of class [cls] (MainActivity starts the splash first). */
    private fun started(from: Activity, cls: Class<*>): Intent =
        generateSequence { shadowOf(from).nextStartedActivity }.first { it.component!!.className == cls.name }

    /**
     * Creates a group owned by owner with the given members through the backend, and returns the
     * new gid from the response's data.
     */
    private fun group(owner: JsonObject, name: String, vararg members: JsonObject): String =
        http("POST", "api/app/group", owner, JsonObject().apply {
            addProperty("name", name); add("memberUids", JsonArray().apply { members.forEach { add(it["uid"].asString) } })
        }).getAsJsonObject("data")["gid"].asString

    private fun openGroupChat(rooms: MainActivity, name: String): ChatActivity {
        // Taps the conversation row whose text contains name, then launches the ChatActivity
        // intent found in the started queue.
        rows(rooms.findViewById(R.id.roomRlv)).single { texts(it).contains(name) }.onScreen().tap()
        return start(ChatActivity::class.java, started(rooms, ChatActivity::class.java))
    }

    /** Group settings from a group chat of three, with its bottom button (Disband or Leave) labelled once the members load. */
    private fun groupSettingsButton(chat: ChatActivity, label: Int): TextView {
        // The settings intent is found with started and not taken directly, because other screens
        // may sit ahead of it in the queue.
        chat.findViewById<View>(R.id.tvGroupSetting).tap()
        val settings = start(GroupSettingActivity::class.java, started(chat, GroupSettingActivity::class.java))
        val button = settings.findViewById<TextView>(R.id.btn_dismiss_group)
        // label is a string resource id; the wait ends once the member list shows three rows and
        // the button reads that string.
        waitFor("three members and ${app.getString(label)}") {
            settings.findViewById<RecyclerView>(R.id.rlv).childCount == 3 && button.text.toString() == app.getString(label)
        }
        return button
    }

    /**
     * Uses the latest dialog's confirm view and waits for it to get a width, so it has been laid
     * out before it is tapped.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_message_confirm).run {
        waitFor("the dialog") { width > 0 }
        tap()
    }

    @Test
    fun mainScreenSignsImInForTheSignedInUser() {
        val me = register("Mia")
        signInApp(me)
        start(MainActivity::class.java, Intent()) // opens on the shop tab
        // IM signs in when the main screen starts, even on the shop tab.
        assertEquals(me["uid"].asString, V2TIMManager.getInstance().loginUser)
    }

    @Test
    fun groupSettingsFromTheGroupChatRenameTheGroupInTheRoomsList() {
        val me = register("Mia")
        val bob = register("Bob")
        befriend(me, bob)
        signInApp(me)
        val gid = group(me, "Traders", bob)
        val rooms = start(MainActivity::class.java, Intent().putExtra("target_tab", "room"))
        val chat = openGroupChat(rooms, "Traders")
        chat.findViewById<View>(R.id.tvGroupSetting).tap()
        val opened = started(chat, GroupSettingActivity::class.java)
        assertEquals(gid, opened.getStringExtra("gid"))
        // The QR code is the backend base URL plus "register?qrcode=qrcode_group_" and the gid;
        // for gid g1 it ends "register?qrcode=qrcode_group_g1".
        assertEquals(backend.baseUrl() + "register?qrcode=qrcode_group_$gid", opened.getStringExtra("qr_code"))

        val settings = start(GroupSettingActivity::class.java, opened)
        settings.findViewById<View>(R.id.group_name).tap()
        // Renaming is started for a result, so its intent is read from the for-result queue.
        val rename = start(UpdateGroupNameActivity::class.java, shadowOf(settings).nextStartedActivityForResult.intent)
        rename.findViewById<EditText>(R.id.name).setText("Fair Traders")
        rename.findViewById<View>(R.id.btnCommit).tap()
        // The new name must reach both the rooms list and the open chat's title.
        waitFor("the renamed room") { rows(rooms.findViewById(R.id.roomRlv)).any { texts(it).contains("Fair Traders") } }
        assertEquals("Fair Traders", chat.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun keyboardDoneOnTheGroupNameSavesItAsSaveDoes() {
        val me = register("Mia")
        signInApp(me)
        val gid = group(me, "Traders", register("Bob"))
        val rename = start(UpdateGroupNameActivity::class.java, Intent().putExtra("gid", gid).putExtra("groupName", "Traders"))
        // IME_ACTION_DONE on the name field must save just as the commit button does.
        rename.findViewById<EditText>(R.id.name).run { setText("Fair Traders"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        // Polls the backend, not the UI, so the check covers the saved name.
        waitFor("the renamed group") { http("GET", "api/app/group?gid=$gid", me, null).getAsJsonObject("data")["name"].asString == "Fair Traders" }
    }

    @Test
    fun disbandedGroupLocksAMembersOpenChat() {
        val me = register("Mia")
        val bob = register("Bob")
        befriend(bob, me)
        signInApp(me)
        // Bob owns the group and Mia is a member, so only Bob's delete below disbands it.
        val gid = group(bob, "Traders", me)
        val chat = openGroupChat(start(MainActivity::class.java, Intent().putExtra("target_tab", "room")), "Traders")
        assertTrue(chat.chatInputEnabled)
        http("DELETE", "api/app/group?gid=$gid", bob, null)
        idle()
        // Once the owner disbands the group, the member's open chat no longer accepts input.
        assertFalse(chat.chatInputEnabled)
    }

    @Test
    fun removedMembersOpenGroupChatLocks() {
        val me = register("Mia")
        val bob = register("Bob")
        signInApp(me)
        val gid = group(bob, "Traders", me)
        val chat = openGroupChat(start(MainActivity::class.java, Intent().putExtra("target_tab", "room")), "Traders")
        assertTrue(chat.chatInputEnabled)
        // Bob removes Mia through the backend; her open chat must lock its input and disable the
        // text field.
        http("POST", "api/app/group/kick", bob, JsonObject().apply { addProperty("gid", gid); addProperty("memberUid", me["uid"].asString) })
        waitFor("locked") { !chat.chatInputEnabled }
        assertFalse(chat.mBinding.etMessage.isEnabled)
    }

    @Test
    fun groupDisbandedBeforeItsChatOpensStillShowsItsMessages() {
        val me = register("Mia")
        val bob = register("Bob")
        signInApp(me)
        val gid = group(bob, "Traders", me)
        val rooms = start(MainActivity::class.java, Intent().putExtra("target_tab", "room"))
        // The message is sent before the disband, so opening the chat afterward must still load it
        // while input stays locked.
        V2TIMManager.StandIn.sendToGroupAs(bob["uid"].asString, gid, "closing the group")
        http("DELETE", "api/app/group?gid=$gid", bob, null)
        idle()
        val chat = openGroupChat(rooms, "Traders")
        waitFor("the group's message") { chat.adapter.messages.any { it.content == "closing the group" } }
        assertFalse(chat.chatInputEnabled)
    }

    @Test
    fun ownerDisbandsTheGroupFromItsSettings() {
        val me = register("Mia")
        val bob = register("Bob")
        val cai = register("Cai")
        signInApp(me)
        // Mia owns the group, so its settings offer the disband label.
        val gid = group(me, "Traders", bob, cai)
        val chat = openGroupChat(start(MainActivity::class.java, Intent().putExtra("target_tab", "room")), "Traders")
        groupSettingsButton(chat, R.string.group_disband).onScreen().tap()
        confirmDialog()
        waitFor("the disbanded group's chat locked") { !chat.chatInputEnabled }
        // After the disband the backend reports the group's status as 1.
        assertEquals(1, http("GET", "api/app/group?gid=$gid", me, null).getAsJsonObject("data")["status"].asInt)
    }

    @Test
    fun memberLeavesTheGroupFromItsSettings() {
        val me = register("Mia")
        val bob = register("Bob")
        val cai = register("Cai")
        signInApp(me)
        // Bob owns the group, so Mia's settings offer the leave label instead of disband.
        val gid = group(bob, "Traders", me, cai)
        val chat = openGroupChat(start(MainActivity::class.java, Intent().putExtra("target_tab", "room")), "Traders")
        val leave = groupSettingsButton(chat, R.string.group_exit).onScreen()
        leave.tap()
        confirmDialog()
        waitFor("the settings closed") { (leave.context as Activity).isFinishing }
        // The member list is read as the owner; after Mia leaves, it holds only Bob and Cai.
        val left = http("GET", "api/app/group/members?gid=$gid", bob, null).getAsJsonObject("data").getAsJsonArray("memberList")
        assertEquals(setOf(bob, cai).map { it["uid"].asString }.toSet(), left.map { it.asJsonObject["uid"].asString }.toSet())
    }

    @Test
    fun storageIsAskedForOnlyWithASessionSoSigningInRightAfterTheStartStays() {
        HttpManager.setToken(null) // the app starts with no one signed in
        // Sets the private osInfo field on TOSManager to null by reflection, so storage starts
        // unset before the start task runs.
        TOSManager::class.java.getDeclaredField("osInfo").apply { isAccessible = true }.set(TOSManager, null)
        InitOssTask(app).run() // the start task
        val me = register("Mia")
        signInApp(me) // within half a second of the start
        start(MainActivity::class.java, Intent())
        // Advances the looper clock by 2 s, so delayed work queued by the start task comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(UserServiceProvider.isLogin())
        // Up to 20 idle rounds of about half a second each, stopping early once storage is set up.
        repeat(20) { if (TOSManager.getOsInfo() == null) idle() }
        assertNotNull("storage set up after signing in", TOSManager.getOsInfo())
    }

    /**
     * Records what a successful send delivers, both file and transcription; cancel and error are
     * ignored, so they leave both fields null.
     */
    private class Sent : VoiceRecorderDialog.OnVoiceRecordListener {
        var file: File? = null
        var transcription: String? = null
        override fun onVoiceRecordSuccess(file: File, duration: Long, transcription: String?) { this.file = file; this.transcription = transcription }
        override fun onVoiceRecordCancel() = Unit
        override fun onVoiceRecordError(error: String) = Unit
    }

    /** The voice recorder over the signed-in user's main screen, and what its send delivers. */
    private fun voiceRecorder(): Pair<VoiceRecorderDialog, Sent> {
        // Registers and signs in a new user, then opens the main screen the dialog is shown over.
        signInApp(register("Mia"))
        val main = start(MainActivity::class.java, Intent())
        val sent = Sent()
        return VoiceRecorderDialog(main, main).apply { setOnVoiceRecordListener(sent) } to sent
    }

    @Test
    fun voiceRecorderNeedsOnlyTheMicrophoneOnACurrentPhone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO) // storage writes are never granted there
        // 32000 bytes, which the wait below names one second of recorded audio.
        val fed = microphone(ByteArray(16000 * 2))
        val (dialog, sent) = voiceRecorder()
        dialog.show()
        waitFor("a second recorded") { fed() }
        dialog.findViewById<View>(R.id.btn_send).tap()
        dialog.findViewById<View>(R.id.btn_send).tap()
        // The sent file holds exactly the bytes fed to the microphone.
        assertEquals(16000 * 2L, sent.file?.length())
    }

    @Test
    fun voiceRecorderSendsTheRecordingsTranscription() {
        val xfyun = XfyunStandIn().start().setSettings()
        try {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // 24000 bytes, half again the 32000 of the previous test, matching the 1.5 s the wait
            // names.
            val fed = microphone(ByteArray(16000 * 2 * 3 / 2))
            val (dialog, sent) = voiceRecorder()
            dialog.enableTranscription(true, "rtasr-key")
            dialog.show()
            waitFor("1.5 s recorded") { fed() }
            // The first send tap shows the transcription in the dialog; the second, after it
            // appears, delivers it to the listener.
            dialog.findViewById<View>(R.id.btn_send).tap()
            // The expected transcription spans 0.0 to 1.5 s, the length of the audio fed.
            val heard = "Heard audio 0.0 to 1.5 s."
            waitFor("the transcription") { dialog.findViewById<TextView>(R.id.tv_transcription_result).text.toString() == heard }
            dialog.findViewById<View>(R.id.btn_send).tap()
            assertEquals(heard, sent.transcription)
        } finally {
            xfyun.shutdown()
        }
    }
}
