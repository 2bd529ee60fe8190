package com.almevio.partner

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.LiaisonOfficeActivity
import com.almevio.main.ui.partner.PartnerChatFragment
import com.almevio.network.manager.ApiManager
import com.almevio.start.SignedInUser
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.xfyun.XfyunStandIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import com.almevio.main.MainActivity
import com.almevio.main.ui.partner.PartnerActivity
import com.almevio.main.ui.partner.PartnerAddActivity
import com.almevio.main.ui.partner.PartnerSetActivity
import com.almevio.main.ui.partner.PartnerVerifyAddActivity
import com.almevio.main.ui.partner.PartnerVerifyBzActivity
import com.almevio.main.ui.partner.PartnerXqActivity
import com.almevio.main.ui.partner.PartnerYzActivity
import com.almevio.main.ui.partner.SearchAddPartnerActivity
import org.junit.Assert.assertNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import android.content.ClipboardManager
import com.almevio.common.model.UpdateChatTimesRequest
import com.almevio.main.R
import com.almevio.main.ui.mine.BlacklistActivity
import com.almevio.main.ui.mine.TsActivity
import com.almevio.main.ui.partner.CompanyActivity
import com.almevio.main.ui.partner.PartnerBlackDetailActivity
import com.almevio.main.ui.partner.RoomListActivity
import com.almevio.main.ui.partner.SearchPartnerActivity
import com.almevio.main.ui.partner.SearchPartnerMoreActivity
import com.almevio.main.ui.partner.dialog.LikeListDialog
import com.almevio.main.ui.partner.fragment.PartnerFragmentNew
import com.almevio.login.login.LoginActivity
import com.almevio.main.ui.partner.MomentsPartnerActivity
import com.almevio.start.waitFor
import com.almevio.start.phoneIsOnline

/** The partner jobs from the screens that start them, against the backend and IM stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PartnerJobsTest {

    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn().start()
            System.setProperty("api.base.url", backend.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }



    /**
     * Collects every TextView's text below v depth first, EditTexts included; a row holding a name
     * and a button label gives both strings, in layout order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only saves the user; which account later calls run as depends on the last call of this.
     */
    private fun signIn(u: User) = UserServiceProvider.saveUserInfo(u)

    /** a asks b, b accepts: the request round trip the API offers. */
    private fun friends(a: User, b: User) = runBlocking {
        // a sends the request, then b is saved and accepts it, so b is left signed in afterwards.
        signIn(a)
        ApiManager.api.addFriend(hashMapOf("friendUid" to b.uid!!, "applyType" to 3, "applyInfo" to "hello"))
        signIn(b)
        ApiManager.api.verifyFriend(hashMapOf("friendUid" to a.uid!!, "verifyType" to 1))
    }

    @Test
    fun liaisonContactOpensChat() {
        val a = SignedInUser.signIn(backend, "Mo")
        val b = SignedInUser.signIn(backend, "Ned")
        friends(a, b)
        signIn(a)
        // Built after a is saved, so the list shows a's contacts.
        val page = Robolectric.buildActivity(LiaisonOfficeActivity::class.java).setup().get()
        waitFor("Ned in the list") { texts(page.mBinding.addRlv).any { it.contains("Ned") } }
        page.mBinding.addRlv.getChildAt(0).tap()
        // nextStartedActivity removes the intent it returns, so each started screen is checked
        // once.
        val chat = shadowOf(page).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(b.uid, chat.getStringExtra("conversation_id"))
        // The default true makes the check fail if the extra is missing.
        assertFalse(chat.getBooleanExtra("is_group", true))
    }

    @Test
    fun sharedGroupOpensGroupChat() {
        val a = SignedInUser.signIn(backend, "Oz")
        val b = SignedInUser.signIn(backend, "Pat")
        val gid = runBlocking {
            signIn(a)
            // Created while a is saved, with b as the only other member, so it is the group both
            // share.
            ApiManager.api.getGroup(hashMapOf("name" to "Fair stand", "memberUids" to listOf(b.uid!!))).data!!.gid
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its views exist before the wait below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PartnerChatFragment.newInstance(b)).commitNow()
        waitFor("the shared group") { texts(host.window.decorView).contains("Fair stand") }
        val list = host.findViewById<RecyclerView>(com.almevio.main.R.id.rvGroupRelations)
        list.getChildAt(0).tap()
        val chat = shadowOf(host).nextStartedActivity
        assertEquals(gid, chat.getStringExtra("conversation_id"))
        // The default false makes the check pass only when the extra is present and true.
        assertTrue(chat.getBooleanExtra("is_group", false))
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Sends a's request to b without accepting it, leaving it pending for b.
     */
    private fun asked(a: User, b: User) = runBlocking {
        signIn(a)
        ApiManager.api.addFriend(hashMapOf("friendUid" to b.uid!!, "applyType" to 3, "applyInfo" to "hello"))
    }

    /**
     * Reads u's friend uids as u; a null list becomes empty, so the equality checks fail cleanly
     * instead of throwing.
     */
    private fun friendUidsOf(u: User) = runBlocking {
        signIn(u)
        ApiManager.api.getFriendNew("").data?.friendList.orEmpty().map { it.friendUid }
    }

    @Test
    fun acceptRequestFromNewFriends() {
        val a = SignedInUser.signIn(backend, "Cy")
        val b = SignedInUser.signIn(backend, "Di")
        asked(a, b)
        signIn(b)
        val page = Robolectric.buildActivity(PartnerAddActivity::class.java).setup().get()
        waitFor("Cy's request") { texts(page.mBinding.addRlv).any { it.contains("Cy") } }
        // findViewById on the list returns the first btn_add in layout order; only Cy's request is
        // pending, so it is Cy's.
        page.mBinding.addRlv.findViewById<View>(com.almevio.main.R.id.btn_add).tap()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(PartnerVerifyAddActivity::class.java.name, next.component!!.className)
        // Built from the captured intent so the next page gets the extras the list sent.
        val add = Robolectric.buildActivity(PartnerVerifyAddActivity::class.java, next).setup().get()
        add.mBinding.btnBatchAdd.tap()
        waitFor("accepted") { add.isFinishing }
        assertEquals(listOf(a.uid), friendUidsOf(b))
        assertEquals(listOf(b.uid), friendUidsOf(a))
    }

    @Test
    fun searchByAccountOpensAddPage() {
        val a = SignedInUser.signIn(backend, "Ed")
        val b = SignedInUser.signIn(backend, "Flo")
        signIn(a)
        val page = Robolectric.buildActivity(SearchAddPartnerActivity::class.java).setup().get()
        page.mBinding.etSearch.setText(b.account)
        // Idling the main looper runs pending posts before the tap.
        shadowOf(Looper.getMainLooper()).idle() // the screen is laid out
        page.mBinding.llSearchResult.tap()
        // The search page finishes when it opens a result.
        waitFor("the result page") { page.isFinishing }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(PartnerXqActivity::class.java.name, next.component!!.className)
        assertEquals(b.uid, next.getStringExtra("friendUid"))
    }

    @Test
    fun unknownAccountShowsTheEmptyStatesWord() {
        signIn(SignedInUser.signIn(backend, "Gus"))
        val page = Robolectric.buildActivity(SearchAddPartnerActivity::class.java).setup().get()
        page.mBinding.etSearch.setText("13000000000")
        shadowOf(Looper.getMainLooper()).idle() // the screen is laid out
        page.mBinding.llSearchResult.tap()
        // Waiting on a positive height as well as isShown ensures the empty view has been laid
        // out, not just made visible.
        waitFor("the empty state") { page.mBinding.listEmpty.isShown && page.mBinding.listEmpty.height > 0 }
        // The empty view holds one text, the ERROR_10110 string; the page must stay open.
        assertEquals(listOf(app.getString(R.string.ERROR_10110)), texts(page.mBinding.listEmpty))
        assertFalse(page.isFinishing)
    }

    @Test
    fun remarkIsSaved() {
        val a = SignedInUser.signIn(backend, "Ivy")
        val b = SignedInUser.signIn(backend, "Jo")
        friends(a, b)
        signIn(a)
        val page = Robolectric.buildActivity(PartnerVerifyBzActivity::class.java,
            Intent(app, PartnerVerifyBzActivity::class.java).putExtra("uid", b.uid)).setup().get()
        page.mBinding.name.setText("Jo from the fair")
        page.mBinding.btnBatchAdd.tap()
        waitFor("saved") { page.isFinishing }
        // single() also checks that a has exactly one friend, and throws otherwise.
        val alias = runBlocking { ApiManager.api.getFriendNew("").data?.friendList.orEmpty().single().aliasName }
        assertEquals("Jo from the fair", alias)
    }

    /** The row of [rv] showing [text], if any, found as a user finds it: swiping through the laid-out list from its top. */
    private fun row(rv: RecyclerView, text: String): View? {
        // Looks only at rows currently laid out in the list.
        fun shown() = rows(rv).firstOrNull { v -> texts(v).any { it.contains(text) } }
        // Scrolls far past the top so the search always starts from the first row.
        rv.scrollBy(0, -100_000)
        var found = shown()
        // Steps by half a screen so no row is skipped between checks. With a height of 800, each
        // step moves 400 until the list cannot scroll further down, and then null is returned.
        while (found == null && rv.canScrollVertically(1)) { rv.scrollBy(0, rv.height / 2); found = shown() }
        return found?.onScreen()
    }

    /**
     * Waits by peeking, which leaves the intent in place, then removes it, so consecutive calls
     * return consecutive started screens.
     */
    private fun started(from: android.app.Activity): Intent {
        waitFor("a screen to start") { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Counts shown dialogs that have the confirm view; the VIP test expects this count to grow to
     * 1, 2 and 3 as each offer appears.
     */
    private fun vipOffers() = ShadowDialog.getShownDialogs().count { it.findViewById<View>(com.almevio.common.R.id.tv_dialog_confirm) != null }

    @Test
    fun partnersTabShowsRandomFriendsThenFriendsGroupsTeamsAndTheRequestBadge() {
        val a = SignedInUser.signIn(backend, "Ann")
        val b = SignedInUser.signIn(backend, "Bob")
        val t = SignedInUser.signIn(backend, "Tess")
        val c = SignedInUser.signIn(backend, "Cal")
        friends(a, b)
        asked(c, a)
        backend.joinTeam(t.uid!!, a.uid!!)
        signIn(a)
        phoneIsOnline()
        val gid = runBlocking { ApiManager.api.getGroup(hashMapOf("name" to "Loom group", "memberUids" to listOf(b.uid!!))).data!!.gid }
        // The random friends are read before the screen is built, so the first offered name is
        // known.
        val offered = runBlocking { ApiManager.api.getRandomFriends().data!!.map { it.nickname!! } }
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("target_tab", MainActivity.TAB_PARTNER)).setup().get()
        // Removing this intent first means started(main) later returns only the intents from the
        // tab's taps.
        shadowOf(main).nextStartedActivity // the splash of the session's first start
        val tab = main.supportFragmentManager.findFragmentByTag(MainActivity.TAB_PARTNER) as PartnerFragmentNew
        val rv = tab.mBinding!!.partnerRlv
        waitFor("random friends") { row(rv, offered.first()) != null }
        // The tab opens on random friends, where the friend Bob is not listed.
        assertNull(row(rv, "Bob"))

        tab.mBinding!!.tvPartner.tap()
        waitFor("Bob among the friends") { row(rv, "Bob") != null }
        // The row is looked up again on each call because scrolling rebinds rows.
        val badge = { row(rv, main.getString(R.string.partner_new_friend))!!.findViewById<TextView>(R.id.tv_badge) }
        // The count is 1 because only Cal has asked.
        waitFor("the request badge") { badge().visibility == View.VISIBLE && badge().text == "1" }
        row(rv, main.getString(R.string.partner_group_chat))!!.tap()
        val rooms = started(main)
        assertEquals(RoomListActivity::class.java.name, rooms.component!!.className)
        // The extra carries only the one group created above.
        assertEquals(listOf(gid), (rooms.getSerializableExtra("group_list") as List<*>).map { (it as com.almevio.common.model.GroupInfo).gid })
        row(rv, main.getString(R.string.partner_my_enterprise))!!.tap()
        val company = started(main)
        assertEquals(CompanyActivity::class.java.name, company.component!!.className)
        // The team list carries only Tess, who joined a's team.
        assertEquals(listOf(t.uid), company.getParcelableArrayListExtra<com.almevio.common.model.PartnerInfo>("team_list")!!.map { it.friendUid })
    }

    @Test
    fun profileMessageButtonOpensTheChatAndTheAccountCopies() {
        val a = SignedInUser.signIn(backend, "Gus")
        val b = SignedInUser.signIn(backend, "Hal")
        friends(a, b)
        signIn(a)
        // as the friends tab opens a partner's row
        val page = Robolectric.buildActivity(PartnerActivity::class.java,
            Intent(app, PartnerActivity::class.java).putExtra("uid", b.uid).putExtra("hide_right_layer", false)).setup().get()
        // The button showing the send-message label marks the friend state, unlike the add label
        // checked in the VIP test.
        waitFor("the message button") { page.mBinding.sendMsg.text == page.getString(R.string.partner_send_message) }
        assertEquals("Hal", page.mBinding.name.text.toString())
        page.mBinding.bottomView.tap()
        val chat = started(page)
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(b.uid, chat.getStringExtra("conversation_id"))
        assertFalse(chat.getBooleanExtra("is_group", true))
        page.mBinding.tvCopy.tap()
        // The copy button must put b's account on the clipboard.
        val clip = page.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(b.account, clip.getItemAt(0).text.toString())
    }

    @Test
    fun blacklistAddsListsAndRemoves() {
        val a = SignedInUser.signIn(backend, "Kim")
        val b = SignedInUser.signIn(backend, "Lou")
        friends(a, b)
        signIn(a)
        val set = Robolectric.buildActivity(PartnerSetActivity::class.java,
            Intent(app, PartnerSetActivity::class.java).putExtra("uid", b.uid)).setup().get()
        // Tapping the switch asks for confirmation; the dialog's confirm adds b to the blacklist,
        // finishes this page and opens the blacklisted detail page.
        set.mBinding.joinBlack.tap()
        shadowOf(Looper.getMainLooper()).idle() // the screen is laid out
        ShadowDialog.getLatestDialog().findViewById<View>(com.almevio.common.R.id.tv_dialog_message_confirm).tap()
        waitFor("blacklisted") { set.isFinishing }
        // The backend's blacklist for a now holds only b.
        assertEquals(listOf(b.uid), runBlocking { ApiManager.api.getBlacklist().data!!.blackList.orEmpty().map { it.friendUid } })
        val shown = Robolectric.buildActivity(PartnerBlackDetailActivity::class.java, started(set)).setup().get()
        waitFor("Lou's page") { shown.mBinding.name.text.toString() == "Lou" }

        val list = Robolectric.buildActivity(BlacklistActivity::class.java).setup().get()
        waitFor("Lou in the blacklist") { row(list.mBinding.recyclerView, "Lou") != null }
        row(list.mBinding.recyclerView, "Lou")!!.tap()
        val detail = Robolectric.buildActivity(PartnerBlackDetailActivity::class.java, started(list)).setup().get()
        // The title bar's right view opens the settings page again, where the switch shows the
        // blacklisted drawable.
        detail.mBinding.titleBar.getllRightLayerView().tap()
        val again = Robolectric.buildActivity(PartnerSetActivity::class.java, started(detail)).setup().get()
        waitFor("the switch on") {
            again.mBinding.joinBlack.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.kaiguan_kaiqizhuangtai
        }
        // The second tap removes b, and the settings page finishes.
        again.mBinding.joinBlack.tap()
        waitFor("removed") { again.isFinishing }
        assertTrue(runBlocking { ApiManager.api.getBlacklist().data!!.blackList.orEmpty().isEmpty() })
        // The blacklist screen, still alive, must refresh to its empty state, and the detail page
        // must have finished too.
        waitFor("the empty blacklist") { list.mBinding.listEmpty.visibility == View.VISIBLE }
        assertTrue(detail.isFinishing)
    }

    @Test
    fun reportOpensTheReportPage() {
        val a = SignedInUser.signIn(backend, "Max")
        val b = SignedInUser.signIn(backend, "Noa")
        friends(a, b)
        signIn(a)
        val set = Robolectric.buildActivity(PartnerSetActivity::class.java,
            Intent(app, PartnerSetActivity::class.java).putExtra("uid", b.uid)).setup().get()
        // The report entry opens TsActivity, whose page must show the report title.
        set.mBinding.jbyh.tap()
        val report = started(set)
        assertEquals(TsActivity::class.java.name, report.component!!.className)
        val page = Robolectric.buildActivity(TsActivity::class.java, report).setup().get()
        assertTrue(texts(page.window.decorView).contains(page.getString(R.string.ts_title)))
    }

    @Test
    fun searchFindsAFriendAndOpensTheProfile() {
        val a = SignedInUser.signIn(backend, "Pia")
        val b = SignedInUser.signIn(backend, "Quinn")
        friends(a, b)
        signIn(a)
        val page = Robolectric.buildActivity(SearchPartnerActivity::class.java).setup().get()
        // A partial name, since the search must match on a prefix of the nickname.
        page.mBinding.etSearch.setText("Quin")
        waitFor("Quinn found") { row(page.mBinding.recyclerView, "Quinn") != null }
        row(page.mBinding.recyclerView, "Quinn")!!.tap()
        val profile = started(page)
        assertEquals(PartnerActivity::class.java.name, profile.component!!.className)
        assertEquals(b.uid, profile.getStringExtra("uid"))
    }

    @Test
    fun searchShowsTheLastTypedKeyword() {
        val a = SignedInUser.signIn(backend, "Sid")
        friends(a, SignedInUser.signIn(backend, "Rhea Moss"))
        friends(a, SignedInUser.signIn(backend, "Rhett"))
        signIn(a)
        val page = Robolectric.buildActivity(SearchPartnerActivity::class.java).setup().get()
        // Rhe matches both friends; after the second text only Rhea Moss may remain, so Rhett
        // being absent shows the earlier keyword's results did not win.
        page.mBinding.etSearch.setText("Rhe")
        page.mBinding.etSearch.setText("Rhea")
        waitFor("Rhea found") { row(page.mBinding.recyclerView, "Rhea Moss") != null }
        assertNull(row(page.mBinding.recyclerView, "Rhett"))
    }

    @Test
    fun moreGroupsFilterAndOpenTheGroupChat() {
        SignedInUser.signIn(backend, "Ray")
        // Four groups, Quay 1 to Quay 4, are created in order, so gids[2] is the id of Quay 3.
        val gids = runBlocking { (1..4).map { ApiManager.api.getGroup(hashMapOf("name" to "Quay $it", "memberUids" to listOf<String>())).data!!.gid } }
        val search = Robolectric.buildActivity(SearchPartnerActivity::class.java).setup().get()
        search.mBinding.etSearch.setText("Quay")
        waitFor("four groups") { row(search.mBinding.recyclerView, "Quay 1") != null }
        // The search page shows a more button; its tv_more opens the page that lists all the
        // groups.
        row(search.mBinding.recyclerView, search.getString(R.string.partner_more_button))!!
            .findViewById<View>(R.id.tv_more).tap()
        val more = Robolectric.buildActivity(SearchPartnerMoreActivity::class.java, started(search)).setup().get()
        waitFor("all four") { row(more.mBinding.recyclerView, "Quay 4") != null }
        more.mBinding.etSearch.setText("Quay 3")
        // Typing Quay 3 on the more page filters out Quay 4.
        assertNull(row(more.mBinding.recyclerView, "Quay 4"))
        row(more.mBinding.recyclerView, "Quay 3")!!.tap()
        val chat = started(more)
        assertEquals(gids[2], chat.getStringExtra("conversation_id"))
        assertTrue(chat.getBooleanExtra("is_group", false))
    }

    @Test
    fun enterpriseListsTheTeamAndOpensAMember() {
        val lead = SignedInUser.signIn(backend, "Uma")
        val m = SignedInUser.signIn(backend, "Vic Weaver")
        // Vic joins Uma's team, so Uma's enterprise page lists Vic.
        backend.joinTeam(m.uid!!, lead.uid!!)
        signIn(lead)
        val page = Robolectric.buildActivity(CompanyActivity::class.java).setup().get()
        waitFor("Vic in the team") { row(page.mBinding.addRlv, "Vic Weaver") != null }
        // A text with no match must show the empty view, and a matching text must bring the list
        // back.
        page.mBinding.etSearch.setText("Zed")
        waitFor("no match") { page.mBinding.listEmpty.visibility == View.VISIBLE }
        page.mBinding.etSearch.setText("Vic")
        waitFor("Vic again") { page.mBinding.addRlv.visibility == View.VISIBLE && row(page.mBinding.addRlv, "Vic Weaver") != null }
        row(page.mBinding.addRlv, "Vic Weaver")!!.tap()
        val profile = started(page)
        assertEquals(m.uid, profile.getStringExtra("uid"))
        // The member's profile opens with the team type.
        assertEquals("team", profile.getStringExtra("type"))
    }

    @Test
    fun nonFriendProfileOpensTheRequestPage() {
        val a = SignedInUser.signIn(backend, "Wes")
        val b = SignedInUser.signIn(backend, "Xia")
        signIn(a)
        val page = Robolectric.buildActivity(PartnerXqActivity::class.java, Intent(app, PartnerXqActivity::class.java)
            .putExtra("friendUid", b.uid).putExtra("source", app.getString(R.string.from_account_search))).setup().get()
        waitFor("Xia's page") { page.mBinding.name.text.toString() == "Xia" }
        page.mBinding.btnBatchAdd.tap()
        val request = started(page)
        assertEquals(PartnerYzActivity::class.java.name, request.component!!.className)
        assertEquals(b.uid, request.getStringExtra("friendUid"))
        // The default 0 makes the check fail unless the request page gets applyType 3.
        assertEquals(3, request.getIntExtra("applyType", 0))
    }

    @Test
    fun likersListOpensAStrangersPage() {
        val a = SignedInUser.signIn(backend, "Yul")
        val post = runBlocking {
            ApiManager.api.publishMoment(hashMapOf("title" to "Wool", "content" to "Wool bales", "category" to "1-1", "privacyType" to 5,
                "mediaList" to listOf(mapOf("mediaType" to 1, "originalPath" to "a.jpg", "thumbnailPath" to "a.jpg")))).data!!.toLong()
        }
        val z = SignedInUser.signIn(backend, "Zoe")
        // The like is sent right after Zoe is created and before a is saved again.
        runBlocking { ApiManager.api.likeMoment(hashMapOf("postId" to post, "operateType" to 1)) }
        signIn(a)
        val likers = runBlocking { ApiManager.api.getMomentLikers(post).data!! }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The dialog is shown on a plain host activity; its callback is left empty because only
        // the row taps are checked.
        LikeListDialog.Builder(host, likers) { _, _, _ -> }.show()
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rlvLike)
        // Tapping a non-friend liker's avatar opens the non-friend page with applyType 5.
        row(rv, "Zoe")!!.findViewById<View>(R.id.partnerHead).tap()
        val page = started(host)
        assertEquals(PartnerXqActivity::class.java.name, page.component!!.className)
        assertEquals(z.uid, page.getStringExtra("friendUid"))
        assertEquals(5, page.getIntExtra("applyType", 0))
    }

    @Test
    fun likersSendMessageOpensTheFriendsPage() {
        val a = SignedInUser.signIn(backend, "Uma")
        val post = runBlocking { ApiManager.api.publishMoment(hashMapOf("title" to "Silk", "content" to "Silk rolls", "category" to "1-1", "privacyType" to 5,
            "mediaList" to listOf(mapOf("mediaType" to 1, "originalPath" to "s.jpg", "thumbnailPath" to "s.jpg")))).data!!.toLong() }
        val z = SignedInUser.signIn(backend, "Vic")
        runBlocking { ApiManager.api.likeMoment(hashMapOf("postId" to post, "operateType" to 1)) }
        // a and Vic become friends after the like, so the liker row offers send-message, which
        // opens the friend's profile.
        friends(a, z)
        signIn(a)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LikeListDialog.Builder(host, runBlocking { ApiManager.api.getMomentLikers(post).data!! }) { _, _, _ -> }.show()
        val toChat = row(ShadowDialog.getLatestDialog().findViewById(R.id.rlvLike), "Vic")!!.findViewById<TextView>(R.id.to_chat)
        assertEquals(host.getString(R.string.partner_send_message), toChat.text.toString())
        toChat.tap()
        val page = started(host)
        assertEquals(PartnerActivity::class.java.name, page.component!!.className)
        assertEquals(z.uid, page.getStringExtra("uid"))
    }

    @Test
    fun freeUserAtTheLimitIsOfferedVipInsteadOfAddingOrViewingMoments() {
        val a = SignedInUser.signIn(backend, "Abe")
        val b = SignedInUser.signIn(backend, "Bea")
        signIn(a)
        // Runs as a; the test then expects each add or moments attempt from a free account to show
        // a VIP offer instead of opening a screen.
        runBlocking { ApiManager.api.updateChatTimes(UpdateChatTimesRequest(100)) }
        // a find-friend request (applyType 6) from the non-friend page
        val xq = Robolectric.buildActivity(PartnerXqActivity::class.java, Intent(app, PartnerXqActivity::class.java)
            .putExtra("friendUid", b.uid).putExtra("applyType", 6)).setup().get()
        waitFor("Bea's page") { xq.mBinding.name.text.toString() == "Bea" }
        xq.mBinding.btnBatchAdd.tap()
        // The first offer comes from the non-friend page's add button.
        waitFor("the VIP offer") { vipOffers() == 1 }
        // a random friend's profile: add and moments
        val profile = Robolectric.buildActivity(PartnerActivity::class.java,
            Intent(app, PartnerActivity::class.java).putExtra("uid", b.uid).putExtra("hide_right_layer", true)).setup().get()
        waitFor("the add button") { profile.mBinding.sendMsg.text == profile.getString(R.string.partner_friend_add) }
        profile.mBinding.bottomView.tap()
        // The second offer comes from the random friend's add button, and the third from the
        // moments button.
        waitFor("the second VIP offer") { vipOffers() == 2 }
        profile.mBinding.shopping.tap()
        waitFor("the third VIP offer") { vipOffers() == 3 }
        // Neither page may have started anything while offers were shown.
        assertNull(shadowOf(xq).nextStartedActivity)
        assertNull(shadowOf(profile).nextStartedActivity)

        // Once a is marked as having bought membership, the same add button opens the request
        // page.
        backend.setMemberPurchased(a.uid!!, true)
        Thread.sleep(500) // the button takes one tap per half second
        xq.mBinding.btnBatchAdd.tap()
        assertEquals(PartnerYzActivity::class.java.name, started(xq).component!!.className)
    }

    @Test
    fun liaisonAddsAndDeletesAPartnersTag() {
        val a = SignedInUser.signIn(backend, "Liz")
        val b = SignedInUser.signIn(backend, "Moe")
        friends(a, b)
        backend.setRole(a.uid!!, 6)
        signIn(runBlocking { ApiManager.api.pwdLogin(hashMapOf("account" to a.mobile!!, "password" to "pw123456", "type" to 1)).data!! })
        val page = Robolectric.buildActivity(PartnerActivity::class.java,
            Intent(app, PartnerActivity::class.java).putExtra("uid", b.uid)).setup().get()
        // Reads b's tags from the backend on each call, so the waits below see the saved state.
        val tags = { runBlocking { ApiManager.api.getContactRelation(b.uid!!).data!!.tagList.orEmpty() } }
        waitFor("the tags") { page.mBinding.rvTags.adapter != null }
        // The add-tag view is found among the laid-out tag rows and brought on screen before the
        // tap.
        rows(page.mBinding.rvTags).firstNotNullOf { it.findViewById<View>(R.id.tvAddTag) }.onScreen().tap()
        shadowOf(Looper.getMainLooper()).idle() // the screen is laid out
        val sheet = ShadowDialog.getLatestDialog()
        // The tag is typed into the sheet and confirmed; the backend must then hold exactly that
        // one tag.
        sheet.findViewById<TextView>(R.id.etTagInput).text = "Dyes"
        sheet.findViewById<View>(R.id.btnConfirm).tap()
        waitFor("the tag saved") { tags() == listOf("Dyes") }
        row(page.mBinding.rvTags, "Dyes")!!.findViewById<View>(R.id.tagDel).tap()
        waitFor("the tag deleted") { tags().isEmpty() }
        // After deletion, the backend must be empty and the row must leave the list.
        waitFor("the tag gone from the list") { row(page.mBinding.rvTags, "Dyes") == null }
    }

    @Test
    fun profileInAnotherLanguageShowsTranslatedAndTheTranslationIsSaved() {
        val xfyun = XfyunStandIn().start().setSettings()
        try {
            val a = SignedInUser.signIn(backend, "Ola")
            val b = SignedInUser.signIn(backend, "Pu")
            friends(a, b)
            // Runs as b, who was saved last by friends, so b's profile is in cn with a company
            // name.
            runBlocking { ApiManager.api.updateUser(hashMapOf("language" to "cn", "companyName" to "Loom Works")) }
            signIn(a)
            // a is switched to en, so b's profile must show translated when a opens it.
            runBlocking { ApiManager.api.updateUser(hashMapOf("language" to "en")) }
            val page = Robolectric.buildActivity(PartnerActivity::class.java,
                Intent(app, PartnerActivity::class.java).putExtra("uid", b.uid)).setup().get()
            waitFor("the translated company") { page.mBinding.gs.text.toString() == "[en] Loom Works" }
            waitFor("the translation saved") {
                // The backend must also keep the translated name, with needTranslate turned off.
                runBlocking { ApiManager.api.getUser(b.uid!!).data!! }.let { it.companyName == "[en] Loom Works" && it.needTranslate == false }
            }
        } finally {
            xfyun.shutdown()
        }
    }

    @Test
    fun aSecondSearchShowsItsOwnResults() {
        val a = SignedInUser.signIn(backend, "Sal")
        friends(a, SignedInUser.signIn(backend, "Quill"))
        friends(a, SignedInUser.signIn(backend, "Rosa"))
        signIn(a)
        val page = Robolectric.buildActivity(SearchPartnerActivity::class.java).setup().get()
        // The second search must replace the first's results, so Quill is gone once Rosa is shown.
        page.mBinding.etSearch.setText("Quill")
        waitFor("Quill found") { row(page.mBinding.recyclerView, "Quill") != null }
        page.mBinding.etSearch.setText("Rosa")
        waitFor("Rosa found") { row(page.mBinding.recyclerView, "Rosa") != null }
        assertNull(row(page.mBinding.recyclerView, "Quill"))
    }

    /** The author's page as its callers open it, and where its message icon leads. */
    private fun messageIconOpens(author: User): Intent {
        val page = Robolectric.buildActivity(MomentsPartnerActivity::class.java,
            Intent(app, MomentsPartnerActivity::class.java)
                .putExtra("uid", author.uid).putExtra("name", author.nickname).putExtra("headImg", "")).setup().get()
        // the moments sheet rests at its peek, set again once the profile (no company) is shown
        waitFor("the author's profile") { page.mBinding.gs.visibility == View.GONE }
        // Window positions of the button and the sheet; the button's bottom edge must not reach
        // below the sheet's top.
        val button = IntArray(2).also { page.mBinding.sendMoment.getLocationInWindow(it) }
        val sheet = IntArray(2).also { page.mBinding.momentContent.getLocationInWindow(it) }
        assertTrue("the message button is above the sheet", button[1] + page.mBinding.sendMoment.height <= sheet[1])
        page.mBinding.sendMoment.tap()
        // the app's start tasks asked for a storage token before this test signed in, which may send it to the login page too
        var next: Intent? = null
        waitFor("a page to open") {
            // Started intents for the login page are skipped, and the loop keeps polling until
            // another page opens.
            next = shadowOf(page).nextStartedActivity?.takeIf { it.component!!.className != LoginActivity::class.java.name }
            next != null
        }
        return next!!
    }

    @Test
    fun authorsMessageIconOpensTheFriendsPageOrTheStrangersDetails() {
        val me = SignedInUser.signIn(backend, "Tam")
        val friend = SignedInUser.signIn(backend, "Uli")
        val stranger = SignedInUser.signIn(backend, "Val")
        friends(me, friend)
        signIn(me)
        val toFriend = messageIconOpens(friend)
        assertEquals(PartnerActivity::class.java.name, toFriend.component!!.className)
        assertEquals(friend.uid, toFriend.getStringExtra("uid"))
        val toStranger = messageIconOpens(stranger)
        assertEquals(PartnerXqActivity::class.java.name, toStranger.component!!.className)
        assertEquals(stranger.uid, toStranger.getStringExtra("friendUid"))
    }
}
