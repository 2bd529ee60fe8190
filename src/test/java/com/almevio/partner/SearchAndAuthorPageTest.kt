package com.almevio.partner

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.login.login.LoginActivity
import com.almevio.main.ui.partner.MomentsPartnerActivity
import com.almevio.main.ui.partner.PartnerActivity
import com.almevio.main.ui.partner.PartnerXqActivity
import com.almevio.main.ui.partner.SearchPartnerActivity
import com.almevio.network.manager.ApiManager
import com.almevio.start.SignedInUser
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Friend search run twice, and the message icon on an author's moments page, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchAndAuthorPageTest {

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

    private fun row(rv: RecyclerView, text: String): View? = rv.run {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        (0 until childCount).map(::getChildAt).firstOrNull { v -> texts(v).any { it.contains(text) } }
    }

    private fun friends(a: User, b: User) = runBlocking {
        UserServiceProvider.saveUserInfo(a)
        ApiManager.api.addFriend(hashMapOf("friendUid" to b.uid!!, "applyType" to 3, "applyInfo" to "hello"))
        UserServiceProvider.saveUserInfo(b)
        ApiManager.api.verifyFriend(hashMapOf("friendUid" to a.uid!!, "verifyType" to 1))
    }

    @Test
    fun aSecondSearchShowsItsOwnResults() {
        val a = SignedInUser.signIn(backend, "Sal")
        friends(a, SignedInUser.signIn(backend, "Quill"))
        friends(a, SignedInUser.signIn(backend, "Rosa"))
        UserServiceProvider.saveUserInfo(a)
        val page = Robolectric.buildActivity(SearchPartnerActivity::class.java).setup().get()
        page.mBinding.etSearch.setText("Quill")
        waitFor("Quill found") { row(page.mBinding.recyclerView, "Quill") != null }
        page.mBinding.etSearch.setText("Rosa")
        waitFor("Rosa found") { row(page.mBinding.recyclerView, "Rosa") != null }
        assertNull(row(page.mBinding.recyclerView, "Quill"))
    }

    /** The author's page as its callers open it, and where its message icon leads. */
    private fun messageIconOpens(author: User): Intent {
        val page = Robolectric.buildActivity(MomentsPartnerActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MomentsPartnerActivity::class.java)
                .putExtra("uid", author.uid).putExtra("name", author.nickname).putExtra("headImg", "")).setup().get()
        page.mBinding.sendMoment.tap()
        // the app's start tasks asked for a storage token before this test signed in, which may send it to the login page too
        var next: Intent? = null
        waitFor("a page to open") {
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
        UserServiceProvider.saveUserInfo(me)
        val toFriend = messageIconOpens(friend)
        assertEquals(PartnerActivity::class.java.name, toFriend.component!!.className)
        assertEquals(friend.uid, toFriend.getStringExtra("uid"))
        val toStranger = messageIconOpens(stranger)
        assertEquals(PartnerXqActivity::class.java.name, toStranger.component!!.className)
        assertEquals(stranger.uid, toStranger.getStringExtra("friendUid"))
    }
}
