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
import com.almevio.stub.backend.BackendStandIn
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
import java.time.Duration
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


    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun signIn(u: User) = UserServiceProvider.saveUserInfo(u)

    /** a asks b, b accepts: the request round trip the API offers. */
    private fun friends(a: User, b: User) = runBlocking {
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
        val page = Robolectric.buildActivity(LiaisonOfficeActivity::class.java).setup().get()
        waitFor("Ned in the list") { texts(page.mBinding.addRlv).any { it.contains("Ned") } }
        page.mBinding.addRlv.getChildAt(0).performClick()
        val chat = shadowOf(page).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(b.uid, chat.getStringExtra("conversation_id"))
        assertFalse(chat.getBooleanExtra("is_group", true))
    }

    @Test
    fun sharedGroupOpensGroupChat() {
        val a = SignedInUser.signIn(backend, "Oz")
        val b = SignedInUser.signIn(backend, "Pat")
        val gid = runBlocking {
            signIn(a)
            ApiManager.api.getGroup(hashMapOf("name" to "Fair stand", "memberUids" to listOf(b.uid!!))).data!!.gid
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PartnerChatFragment.newInstance(b)).commitNow()
        waitFor("the shared group") { texts(host.window.decorView).contains("Fair stand") }
        val list = host.findViewById<RecyclerView>(com.almevio.main.R.id.rvGroupRelations)
        list.getChildAt(0).performClick()
        val chat = shadowOf(host).nextStartedActivity
        assertEquals(gid, chat.getStringExtra("conversation_id"))
        assertTrue(chat.getBooleanExtra("is_group", false))
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun asked(a: User, b: User) = runBlocking {
        signIn(a)
        ApiManager.api.addFriend(hashMapOf("friendUid" to b.uid!!, "applyType" to 3, "applyInfo" to "hello"))
    }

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
        page.mBinding.addRlv.findViewById<View>(com.almevio.main.R.id.btn_add).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(PartnerVerifyAddActivity::class.java.name, next.component!!.className)
        val add = Robolectric.buildActivity(PartnerVerifyAddActivity::class.java, next).setup().get()
        add.mBinding.btnBatchAdd.performClick()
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
        page.mBinding.llSearchResult.performClick()
        waitFor("the result page") { page.isFinishing }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(PartnerXqActivity::class.java.name, next.component!!.className)
        assertEquals(b.uid, next.getStringExtra("friendUid"))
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
        page.mBinding.btnBatchAdd.performClick()
        waitFor("saved") { page.isFinishing }
        val alias = runBlocking { ApiManager.api.getFriendNew("").data?.friendList.orEmpty().single().aliasName }
        assertEquals("Jo from the fair", alias)
    }
}
