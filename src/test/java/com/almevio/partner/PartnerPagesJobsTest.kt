package com.almevio.partner

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.MainActivity
import com.almevio.main.ui.partner.PartnerActivity
import com.almevio.main.ui.partner.PartnerAddActivity
import com.almevio.main.ui.partner.PartnerSetActivity
import com.almevio.main.ui.partner.PartnerVerifyAddActivity
import com.almevio.main.ui.partner.PartnerVerifyBzActivity
import com.almevio.main.ui.partner.PartnerXqActivity
import com.almevio.main.ui.partner.PartnerYzActivity
import com.almevio.main.ui.partner.SearchAddPartnerActivity
import com.almevio.network.manager.ApiManager
import com.almevio.start.SignedInUser
import com.almevio.stub.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The partner jobs from the screens that start them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PartnerPagesJobsTest {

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

    private val app get() = RuntimeEnvironment.getApplication()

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
