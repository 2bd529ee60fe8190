package com.almevio.partner

import android.app.Application
import android.content.Intent
import android.view.View
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.toast.TipsToast
import com.almevio.main.ui.partner.PartnerYzActivity
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.network.manager.ApiManager
import com.almevio.start.tap
import com.almevio.stub.backend.BackendStandIn
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.almevio.start.waitFor

/**
 * Friend request round trip against the backend stand-in: A sends a request from the request page,
 * B finds it among the new friends and accepts, then each is in the other's contacts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FriendRequestJobTest {

    companion object {
        private lateinit var backend: BackendStandIn
        private var seq = 0

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn().start()
            System.setProperty("api.base.url", backend.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /**
     * Runs before each test so the toast, MMKV and helper singletons are set up against the
     * Robolectric application before any screen or view model is built.
     */
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        TipsToast.init(app)
        MMKV.initialize(app)
        SumAppHelper.init(app)
    }


    private fun register(name: String): User = runBlocking {
        val phone = "1390000" + (1000 + seq++) + (System.nanoTime() % 10)
        ApiManager.api.getPhoneCode(phone, 1, "86")
        val map = hashMapOf<String, Any>("account" to phone, "verification" to backend.lastCode(phone)!!, "type" to 1,
            "password" to "abc123", "areaCode" to "86", "nickname" to name)
        ApiManager.api.register(map).data!!
    }

    /**
     * Saving the user is the whole of signing in here; later screens and API calls in the test run
     * as whoever was saved last.
     */
    private fun signIn(user: User) = UserServiceProvider.saveUserInfo(user)

    /** Opens the request page as PartnerXqActivity opens it for the found user. */
    private fun requestPage(to: User, from: User) = Robolectric.buildActivity(PartnerYzActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PartnerYzActivity::class.java)
            .putExtra("friendUid", to.uid).putExtra("applyType", 3)
            .putExtra("requesterNickname", from.nickname).putExtra("friendNickname", to.nickname)).setup().get()

    @Test
    fun requestSentAcceptedAndBothInContacts() {
        val a = register("Ann")
        val b = register("Bob")
        signIn(a)
        val page = requestPage(b, a)
        // The apply text is prefilled from the extras and must end with the requester's nickname.
        assertTrue(page.mBinding.etApplyInfo.text.toString().endsWith("Ann"))
        page.mBinding.etAliasName.setText("Bob from fair")
        page.mBinding.btnSend.tap()
        // The page finishing is taken as the request having been sent.
        waitFor("request sent") { page.isFinishing }

        signIn(b)
        val vm = PartnerViewModel()
        // Runs after b is saved, so the pending list is b's; the result is polled below until its
        // value is non-null.
        val temp = vm.friendTemp(hashMapOf("pageNo" to 1))
        waitFor("new friends") { temp.value != null }
        val asked = temp.value!!.searchTempList!!.map { it.friendUid }
        // Exactly one pending request, and it is a's.
        assertEquals(listOf(a.uid), asked)

        // Accepting a's request from b's side; the result is polled like the list above.
        val accepted = vm.verifyFriend(a.uid!!)
        waitFor("accepted") { accepted.value != null }
        // Contacts are read once as b, then again after switching back to a; the checks below only
        // look for the other's uid in each list's string form.
        val bList = runBlocking { ApiManager.api.getFriendNew("").data!! }
        signIn(a)
        val aList = runBlocking { ApiManager.api.getFriendNew("").data!! }
        assertTrue(bList.toString().contains(a.uid!!))
        assertTrue(aList.toString().contains(b.uid!!))
    }

    @Test
    fun requestTextIsCutAt256Bytes() {
        val a = register("Cy")
        val b = register("Di")
        signIn(a)
        val page = requestPage(b, a)
        // 100 copies of a three-byte UTF-8 character would be 300 bytes. 85 characters are 255
        // bytes and 86 would be 258, so 85 is the longest text within 256 bytes. The tips view
        // must also be shown.
        page.mBinding.etApplyInfo.setText("中".repeat(100))
        val text = page.mBinding.etApplyInfo.text.toString()
        assertEquals(85, text.length)
        assertTrue(text.toByteArray(Charsets.UTF_8).size <= 256)
        assertEquals(View.VISIBLE, page.mBinding.tvTips.visibility)
    }
}
