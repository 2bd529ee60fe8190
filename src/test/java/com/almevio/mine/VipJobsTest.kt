/*
 * Robolectric tests of the VIP purchase flows: the plan cards and totals on VipActivity,
 * PayOrderActivity's agreement gate and timeout, the mine tab's VIP card, pay-on-behalf orders,
 * and the trial chat limit. Each test runs against a BackendStandIn server. setUp publishes that
 * server's URL through the api.base.url system property, then registers a user there by phone code
 * and saves it through UserServiceProvider before any screen opens. Tests set up state straight
 * through ApiManager.api inside runBlocking, such as orders, chat counts and friends. They flip an
 * order to paid on the server with markOrderPaid, then build fresh activities so the screens fetch
 * the new state. tearDown clears HttpManager's token and uid and the property before stopping the
 * server.
 */
package com.almevio.mine

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PackageOrderRequest
import com.almevio.common.model.User
import com.almevio.main.MainActivity
import com.almevio.main.ui.mine.MineFragment
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.R
import com.almevio.main.manager.MemberStatusManager
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.AgentOrderResponse
import com.almevio.main.ui.mine.PayBehalfOrderActivity
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.mine.PayOnBehalfActivity
import com.almevio.main.ui.mine.PayOrderActivity
import com.almevio.main.ui.mine.VipActivity
import com.almevio.main.ui.mine.TeamMembersActivity
import com.almevio.main.manager.ChatLimitManager
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.network.repository.BaseRepository
import com.almevio.stub.backend.BackendStandIn
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.almevio.start.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VipJobsTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests read verification codes and order
     * numbers from it and mark orders paid on it.
     */
    private lateinit var server: BackendStandIn
    /**
     * The account registered in setUp; secondUser saves it again after registering another
     * account, so it stays the saved user.
     */
    private lateinit var user: User

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // SumAppHelper and MMKV are initialised with the Robolectric application before any API or
        // storage call below.
        SumAppHelper.init(app)
        MMKV.initialize(app)
        server = BackendStandIn().start()
        // Points the API at this server; it is set ahead of the registration calls that follow.
        System.setProperty("api.base.url", server.baseUrl())
        // Requests a phone code, reads the code back with lastCode and registers with it.
        // requestResponse unwraps the envelope to the User and throws ApiException on an error
        // code (see envelopeUnwrapsOnlySuccess). The !! fails setUp if no data comes back.
        user = runBlocking {
            ApiManager.api.getPhoneCode("13900000021", 1, "86")
            val map = hashMapOf<String, Any>("account" to "13900000021", "verification" to server.lastCode("13900000021"), "password" to "secret1", "type" to 1)
            BaseRepository().requestResponse { ApiManager.api.register(map) }!!
        }
        // Saved so that the activities built in each test run as this user.
        UserServiceProvider.saveUserInfo(user)
    }

    @After
    fun tearDown() {
        // HttpManager's session fields are shared state, so they are reset here together with the
        // property and the server.
        HttpManager.token = null
        HttpManager.uid = null
        System.clearProperty("api.base.url")
        server.stop()
    }


    /**
     * Builds VipActivity through its full lifecycle and waits until the plan list tcRlv has at
     * least one item, so callers can read cards and prices at once.
     */
    private fun openVipPage(): VipActivity {
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        waitFor { (vip.findViewById<RecyclerView>(R.id.tcRlv).adapter?.itemCount ?: 0) > 0 }
        return vip
    }

    /**
     * Goes from the VIP page to PayOrderActivity and back. The card count matches
     * getPackageList(1) and the status reads vip_locked. After paying with Alipay, one order
     * exists but orderStatus and purchaseStatus stay at 2 and the pay page stays open. Once
     * markOrderPaid runs, a newly built VIP page reads vip_unlocked.
     */
    @Test
    fun packageOrderStaysUnpaidUntilMarkedPaid() {
        val vip = openVipPage()
        val packages = runBlocking { BaseRepository().requestResponse { ApiManager.api.getPackageList(1) } }!!
        // The card count must equal the number of packages the API returns for the same argument
        // 1.
        assertEquals(packages.size, vip.findViewById<RecyclerView>(R.id.tcRlv).adapter!!.itemCount)
        waitFor { vip.findViewById<TextView>(R.id.vipStatus).text.isNotEmpty() }
        assertEquals(vip.getString(R.string.vip_locked), vip.findViewById<TextView>(R.id.vipStatus).text.toString())

        vip.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        // With the agreement box checked, tapping ljkt starts PayOrderActivity rather than being
        // blocked.
        vip.findViewById<View>(R.id.ljkt).tap()
        val toPay = shadowOf(vip).nextStartedActivity
        assertEquals(PayOrderActivity::class.java.name, toPay.component?.className)
        // The first package's id travels as packageId, so with no card picked the first card is
        // the one ordered.
        assertEquals(packages[0].id, toPay.getIntExtra("packageId", 0))

        // the pay button waits for the agreement; Alipay is not installed, so the order stays unpaid
        val pay = Robolectric.buildActivity(PayOrderActivity::class.java, toPay.putExtra("agreementChecked", false)).setup().get()
        // agreementChecked is passed as false, so the confirm button starts disabled and only the
        // pay page's own checkbox enables it.
        val confirm = pay.findViewById<View>(R.id.btnConfirm)
        assertFalse(confirm.isEnabled)
        pay.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        assertTrue(confirm.isEnabled)
        pay.findViewById<CheckBox>(R.id.cbAlipay).isChecked = true
        confirm.tap()
        // Waits for two things: an order on the server, and the confirm button enabled again. The
        // second condition lets the payment attempt end before the checks below.
        waitFor { server.orderNumbersOf(user.uid).isNotEmpty() && confirm.isEnabled }
        // single() also asserts that the one tap created exactly one order.
        val orderNumber = server.orderNumbersOf(user.uid).single()
        assertEquals(2, runBlocking { BaseRepository().requestResponse { ApiManager.api.getOrder(orderNumber) } }!!.orderStatus)
        assertFalse(pay.isFinishing)
        assertEquals(2, runBlocking { BaseRepository().requestResponse { ApiManager.api.getPackageInfo() } }!!.purchaseStatus)

        // The order is paid on the server side, and a new VipActivity is built so the member
        // status is fetched again.
        server.markOrderPaid(orderNumber)
        val after = openVipPage()
        waitFor { after.findViewById<TextView>(R.id.vipStatus).text.toString() == after.getString(R.string.vip_unlocked) }
        assertEquals(after.getString(R.string.vip_unlocked), after.findViewById<TextView>(R.id.vipStatus).text.toString())
    }

    /**
     * Drains the host activity's queue of started intents until one targets screen.
     * generateSequence ends when nextStartedActivity returns null, so each waitFor round empties
     * the queue and drops intents for other screens. Repeating inside waitFor catches starts that
     * happen late.
     */
    private fun startedBy(from: MineFragment, screen: Class<*>): Intent {
        var next: Intent? = null
        waitFor { generateSequence { shadowOf(from.requireActivity()).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }?.also { next = it } != null }
        return next!!
    }

    /**
     * Opens MainActivity with target_tab "mine" and returns its MineFragment. single() fails if
     * there is no such fragment or more than one.
     */
    private fun mineTab(): MineFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("target_tab", "mine")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    /**
     * The same paid transition, seen on the mine tab. openStatus goes from vip_locked to
     * vip_unlocked and huiyuan reads vip_to_renew. gmzzh, disabled before payment, becomes enabled
     * once the order is paid.
     */
    @Test
    fun orderMarkedPaidTurnsTheMineTabVipCardActive() {
        // Takes the fragment as an argument because each mineTab() call builds a new MainActivity
        // and a new MineFragment.
        val status = { mine: MineFragment -> mine.requireView().findViewById<TextView>(R.id.openStatus).text.toString() }
        val before = mineTab()
        waitFor { status(before).isNotEmpty() }
        assertEquals(before.getString(R.string.vip_locked), status(before))
        assertFalse(before.requireView().findViewById<View>(R.id.gmzzh).isEnabled)

        // Places a one-member order for package 11 straight through the API, without the pay page,
        // so the user's single order is the one marked paid on the next line.
        runBlocking { ApiManager.api.packageOrder(PackageOrderRequest(packageId = 11, paymentMethod = 3, orderType = 1, buyType = 1, amount = 25.0, memberCount = 1)) }
        server.markOrderPaid(server.orderNumbersOf(user.uid).single())
        val after = mineTab()
        waitFor { status(after) == after.getString(R.string.vip_unlocked) }
        assertEquals(after.getString(R.string.vip_unlocked), status(after))
        assertEquals(after.getString(R.string.vip_to_renew), after.requireView().findViewById<TextView>(R.id.huiyuan).text.toString())
        assertTrue(after.requireView().findViewById<View>(R.id.gmzzh).isEnabled)
    }

    /**
     * Opens the mine tab and taps goFy, then destroys the activity before the member check
     * answers. It passes only if no uncaught exception reaches the default handler within about a
     * second after a later check completes.
     */
    @Test
    fun leavingTheMineTabBeforeTheTranslateMemberCheckAnswersDoesNotCrash() {
        // Synchronized because the handler can be called on a worker thread while the test thread
        // reads the list.
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Records every uncaught exception instead of letting it end the run; the finally block
        // puts the previous handler back whatever the outcome.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("target_tab", "mine")).setup()
            val mine = main.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
            mine.requireView().findViewById<View>(R.id.goFy).tap()
            main.pause().stop().destroy() // the user backs out before the answer comes
            var answered = false
            // A second member check whose callback sets answered gives waitFor a point at which
            // the server has replied.
            MemberStatusManager.checkMemberStatus(RuntimeEnvironment.getApplication(), false) { answered = true }
            waitFor { answered }
            val end = System.currentTimeMillis() + 1000 // a crash reaches the handler from the worker thread
            // Runs the main looper in 50 ms steps with 20 ms real pauses, for up to one second,
            // and stops early once a crash is recorded.
            while (crashes.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                Thread.sleep(20)
            }
            // Comparing against an empty list puts any recorded throwables into the failure
            // message.
            assertEquals(emptyList<Throwable>(), crashes.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /**
     * A paid two-month order must show the same end date, today plus two months in yyyy-MM-dd, on
     * three screens: the mine tab card grhytips, the VIP page's tvExpire line and the first team
     * member row.
     */
    @Test
    fun paidMonthsShowAsTheEndOnTheMineTabTheVipPageAndTheTeamList() {
        // packageCount = 2 is the count that the two-month end date below is derived from.
        runBlocking { ApiManager.api.packageOrder(PackageOrderRequest(packageId = 21, paymentMethod = 3, orderType = 2, buyType = 1, amount = 100.0, packageCount = 2, memberCount = 1)) }
        server.markOrderPaid(server.orderNumbersOf(user.uid).single())
        // Uses the default locale and Calendar.add, which clamps to the last day of a shorter
        // month. The screens must produce the same day for the text to match.
        val end = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().apply { add(Calendar.MONTH, 2) }.time)
        val mine = mineTab()
        val card = mine.requireView().findViewById<TextView>(R.id.grhytips)
        waitFor { card.text.endsWith(end) }
        // The full card text is the common opened string, one space, then the date.
        assertEquals(mine.getString(com.almevio.common.R.string.opened) + " " + end, card.text.toString())

        mine.requireView().findViewById<View>(R.id.kthy).tap()
        // kthy is tapped on the fragment. startedBy pulls the VipActivity intent out of
        // MainActivity's started queue so that activity can be built from it.
        val vip = Robolectric.buildActivity(VipActivity::class.java, startedBy(mine, VipActivity::class.java)).setup().get()
        waitFor { vip.findViewById<TextView>(R.id.tvExpire).text.endsWith(end) }
        // The format is filled with the literal prefix "VIP " and the end date.
        assertEquals(vip.getString(R.string.vip_member_until_format, "VIP ", end), vip.findViewById<TextView>(R.id.tvExpire).text.toString())

        mine.requireView().findViewById<View>(R.id.gmzzh).tap()
        // gmzzh is enabled here because the order is paid; its tap starts TeamMembersActivity.
        val team = Robolectric.buildActivity(TeamMembersActivity::class.java, startedBy(mine, TeamMembersActivity::class.java)).setup().get()
        // Only the first row is checked; its tvNickname carries the vip_until_date text.
        val row = rows(team.findViewById(R.id.recyclerView)).first().onScreen()
        assertEquals(team.getString(R.string.vip_until_date, end), row.findViewById<TextView>(R.id.tvNickname).text.toString())
    }

    @Test
    fun planCardsReadTheirMonthsAndPricePerDay() {
        val cards = openVipPage().findViewById<RecyclerView>(R.id.tcRlv)
        // The destructuring needs at least two rows; take(2) keeps only the month and year cards.
        val (month, year) = rows(cards).take(2).map { it.onScreen() }
        val ctx = cards.context
        assertEquals(ctx.getString(R.string.vip_month_count, "1"), month.findViewById<TextView>(R.id.tvPackageName).text.toString())
        assertEquals(ctx.getString(R.string.vip_month_count, "12"), year.findViewById<TextView>(R.id.tvPackageName).text.toString())
        // 25.00 a month, spread over its 30 days
        assertEquals(ctx.getString(R.string.vip_package_per_day_format, "0.83"), month.findViewById<TextView>(R.id.tvFeatures).text.toString())
        // The 12-month card costs 300 over 360 days, which also gives 0.833… and rounds to the
        // same 0.83.
        assertEquals(ctx.getString(R.string.vip_package_per_day_format, "0.83"), year.findViewById<TextView>(R.id.tvFeatures).text.toString())
    }

    /**
     * One tap on the first card's jia raises its geshu count from 1 to 2. The page total doubles
     * from 25 to 50 and is shown with the ￥ sign and two decimals.
     */
    @Test
    fun planCardPlusAddsAMonthToTheCardAndThePrice() {
        val vip = openVipPage()
        val card = rows(vip.findViewById(R.id.tcRlv)).first()
        card.findViewById<View>(R.id.jia).onScreen().tap()
        assertEquals("2", card.findViewById<TextView>(R.id.geshu).text.toString())
        assertEquals("￥50.00", vip.findViewById<TextView>(R.id.tvVipPrice).text.toString()) // 25 a month
    }

    /**
     * Tapping jia on the second card also makes that card the one paid for. The total becomes 2 ×
     * 300 = 600, and the PayOrderActivity intent carries the year package's id and extra_price
     * 600.0.
     */
    @Test
    fun payAfterPlusOnAnotherCardOrdersThatCard() {
        val vip = openVipPage()
        rows(vip.findViewById(R.id.tcRlv))[1].findViewById<View>(R.id.jia).onScreen().tap()
        assertEquals("￥600.00", vip.findViewById<TextView>(R.id.tvVipPrice).text.toString()) // 12 months at 300, twice
        vip.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        vip.findViewById<View>(R.id.ljkt).tap()
        val toPay = shadowOf(vip).nextStartedActivity
        // Index 1 of the same list the cards are built from identifies the package behind the
        // second card.
        val year = runBlocking { BaseRepository().requestResponse { ApiManager.api.getPackageList(1) } }!![1]
        assertEquals(year.id, toPay.getIntExtra("packageId", 0))
        assertEquals(600.0, toPay.getDoubleExtra("extra_price", 0.0), 0.0)
    }

    /**
     * vipTimeView has its own jia. Tapping it once raises the duration for the default 1-month
     * plan to 2, so bayDuration reads 2 and the intent carries packageCount 2 and extra_price
     * 50.0.
     */
    @Test
    fun payAfterPlusOnTheDurationRowOrdersTheTotalShown() {
        val vip = openVipPage()
        vip.findViewById<View>(R.id.vipTimeView).findViewById<View>(R.id.jia).onScreen().tap()
        assertEquals("￥50.00", vip.findViewById<TextView>(R.id.tvVipPrice).text.toString()) // 1 month at 25, twice
        assertEquals(vip.getString(R.string.vip_purchase_duration, 2), vip.findViewById<TextView>(R.id.bayDuration).text.toString())
        vip.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        vip.findViewById<View>(R.id.ljkt).tap()
        val toPay = shadowOf(vip).nextStartedActivity
        assertEquals(50.0, toPay.getDoubleExtra("extra_price", 0.0), 0.0)
        assertEquals(2, toPay.getIntExtra("packageCount", 0))
    }

    /** Registers another user on the stand-in; the first user stays signed in. */
    private fun secondUser(phone: String): User {
        // Same phone-code registration as setUp, for the given number.
        val other = runBlocking {
            ApiManager.api.getPhoneCode(phone, 1, "86")
            val map = hashMapOf<String, Any>("account" to phone, "verification" to server.lastCode(phone), "password" to "secret1", "type" to 1)
            BaseRepository().requestResponse { ApiManager.api.register(map) }!!
        }
        // Saving user again keeps the first account as the saved user for the rest of the test.
        UserServiceProvider.saveUserInfo(user)
        return other
    }

    /**
     * Creates an agent order as the first user, asks payer to pay it, then opens
     * PayBehalfOrderActivity for that open order. Tapping ljkt with the agreement checked moves on
     * to PayOnBehalfActivity with the same order number and finishes the page.
     */
    @Test
    fun openBehalfOrderGoesOnToFindAnotherPayer() {
        val payer = secondUser("13900000023")
        runBlocking {
            // The number of the order createAgentOrder returns is tied to the payer's uid by
            // addAgentRequest. That leaves an open order for getPayingAgentOrder to return.
            val asked = ApiManager.api.createAgentOrder(hashMapOf("packageId" to 11, "buyType" to 1, "monthCount" to 1, "amount" to 25.0)).data!!
            ApiManager.api.addAgentRequest(hashMapOf("orderNumber" to asked.orderNumber!!, "payerUid" to payer.uid!!))
        }
        val order = runBlocking { ApiManager.api.getPayingAgentOrder() }.data!!
        // A bare Activity hosts the static start call so the intent it starts can be captured and
        // built into the page.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PayBehalfOrderActivity.start(host, order, 11, 1, 25.0, 1)
        val page = Robolectric.buildActivity(PayBehalfOrderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        page.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        page.findViewById<View>(R.id.ljkt).tap()
        var next: Intent? = null
        // Takes the first intent the page starts; the assertions expect it to target
        // PayOnBehalfActivity.
        waitFor { shadowOf(page).nextStartedActivity?.also { next = it } != null }
        assertEquals(PayOnBehalfActivity::class.java.name, next?.component?.className)
        assertEquals(order.orderNumber, next!!.getStringExtra("orderNumber"))
        assertTrue(page.isFinishing)
    }

    /**
     * With no chats used, grhytips shows purchase_not_vip_desc and openStatus shows vip_locked.
     * After three chats are reported, a new mine tab shows the count "3/20" through
     * person_chat_free_count.
     */
    @Test
    fun trialCardCountsTheChatsUsedFromTheFirst() {
        val fresh = mineTab()
        val none = fresh.requireView().findViewById<TextView>(R.id.grhytips)
        waitFor("no trial card before any chat") { none.text.toString() == fresh.getString(R.string.purchase_not_vip_desc) }
        assertEquals(fresh.getString(R.string.vip_locked), fresh.requireView().findViewById<TextView>(R.id.openStatus).text.toString())
        // Reports three used chats straight to the server. The 20 matches the chatTimesLimit the
        // server's global config returns (see globalConfigFetchedAtStartIsCached in NetworkTest).
        runBlocking { ApiManager.api.updateChatTimes(com.almevio.common.model.UpdateChatTimesRequest(updateTimes = 3)) }
        val mine = mineTab()
        val card = mine.requireView().findViewById<TextView>(R.id.grhytips)
        waitFor("3 of 20 used") { card.text.toString() == mine.getString(R.string.person_chat_free_count, "3/20") }
    }

    /**
     * Starting from 18 of 20 chats used, one ChatActivity visit allows two sends. After the first
     * (19 used) the input stays enabled; after the second (20) it is disabled. Ending the visit
     * reports the count, so the server's extraInt reaches 20.
     */
    @Test
    fun trialChatsStopAtTheLimitWithinOneVisitAndAreReportedOnLeaving() {
        // Caches the server's global config locally before the chat screen is built.
        GlobalConfigManager.saveGlobalConfig(runBlocking { ApiManager.api.getGlobalConfig() }.data) // 20 trial chats
        runBlocking { ApiManager.api.updateChatTimes(com.almevio.common.model.UpdateChatTimesRequest(updateTimes = 18)) }
        val visit = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("conversation_id", "someone")).setup()
        val chat = visit.get()
        // Sending starts only once the screen's count shows the server's 18, so the two sends are
        // counted from that base.
        waitFor { ChatLimitManager.getDisplayCount() == 18 }
        chat.mBinding.etMessage.setText("first")
        // Idling the main looper lets the text change reach the activity before the send tap.
        shadowOf(Looper.getMainLooper()).idle()
        chat.mBinding.imgFs.tap()
        assertTrue(chat.chatInputEnabled)
        chat.mBinding.etMessage.setText("last")
        shadowOf(Looper.getMainLooper()).idle()
        chat.mBinding.imgFs.tap()
        assertFalse(chat.chatInputEnabled)
        assertFalse(chat.mBinding.etMessage.isEnabled)
        // The visit is torn down before the server's count is checked, and waitFor polls
        // getMemberStatus until extraInt shows 20.
        visit.pause().stop().destroy()
        waitFor { runBlocking { ApiManager.api.getMemberStatus() }.data!!.extraInt == 20 }
        assertEquals(20, runBlocking { ApiManager.api.getMemberStatus() }.data!!.extraInt)
    }

    /**
     * PayOrderActivity is still open after 14 minutes of main-looper time and is finishing after
     * 61 more seconds. It therefore closes after more than 14:00 and by 15:01.
     */
    @Test
    fun payPageClosesAfterFifteenMinutes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PayOrderActivity::class.java).putExtra("page_type_vip", "PACKAGE")
            .putExtra("extra_price", 25.0).putExtra("packageId", 11).putExtra("packageCount", 1).putExtra("memberCount", 1)
        val pay = Robolectric.buildActivity(PayOrderActivity::class.java, intent).setup().get()
        // idleFor advances Robolectric's main-looper clock, so delayed tasks run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(14))
        assertFalse(pay.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        assertTrue(pay.isFinishing)
    }

    /**
     * With 100 chats used, checkMemberStatus on a host activity shows a dialog. Its confirm button
     * is laid out with nonzero height, and tapping tvDialogNotify starts VipActivity.
     */
    @Test
    fun usedUpTrialOpensNotPurchasedDialogLeadingToVipPage() {
        runBlocking { ApiManager.api.updateChatTimes(com.almevio.common.model.UpdateChatTimesRequest(updateTimes = 100)) }
        // PayOrderActivity only serves as a host here; no pay extras are passed.
        val host = Robolectric.buildActivity(PayOrderActivity::class.java).setup().get()
        MemberStatusManager.checkMemberStatus(host)
        // The dialog appears only after the status call answers, hence the wait.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.findViewById<View>(com.almevio.common.R.id.tv_dialog_confirm).onScreen().height > 0) // it can't be cancelled: "not now" is in reach
        dialog.findViewById<View>(com.almevio.common.R.id.tvDialogNotify).onScreen().tap()
        assertEquals(VipActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    /**
     * Sets up a mutual friendship, then uses PayOnBehalfActivity to ask that friend to pay. The
     * request creates an agent order at orderStatus 2. Afterwards the VIP page's PayOnBehalfOf
     * button opens PayBehalfOrderActivity with that order as orderData.
     */
    @Test
    fun friendAskedToPayHoldsTheOpenAgentOrder() {
        val friend = secondUser("13900000022")
        // The first user adds the friend. The saved user is switched to the friend for
        // verifyFriend, then switched back to the first user.
        runBlocking { ApiManager.api.addFriend(hashMapOf("friendUid" to friend.uid!!)) }
        UserServiceProvider.saveUserInfo(friend)
        runBlocking { ApiManager.api.verifyFriend(hashMapOf("friendUid" to user.uid!!)) }
        UserServiceProvider.saveUserInfo(user)
        // The global config is cached before the VIP page opens.
        GlobalConfigManager.saveGlobalConfig(runBlocking { ApiManager.api.getGlobalConfig() }.data)

        val vip = openVipPage()
        PayOnBehalfActivity.start(vip, 11, 1, 29.9, 1)
        val page = Robolectric.buildActivity(PayOnBehalfActivity::class.java, shadowOf(vip).nextStartedActivity).setup().get()
        // PayBehalfBtn on the first friend row sends the request to pay.
        rows(page.findViewById(R.id.rvFriends)).first().findViewById<View>(R.id.PayBehalfBtn).onScreen().tap()
        // waitFor polls the server until an open agent order exists.
        waitFor { runBlocking { ApiManager.api.getPayingAgentOrder() }.data != null }
        val order = runBlocking { ApiManager.api.getPayingAgentOrder() }.data!!
        assertEquals(2, runBlocking { BaseRepository().requestResponse { ApiManager.api.getOrder(order.orderNumber!!) } }!!.orderStatus)

        // the VIP page's pay-on-behalf button now leads to that open order
        vip.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        vip.findViewById<View>(R.id.PayOnBehalfOf).tap()
        var next: Intent? = null
        waitFor { shadowOf(vip).nextStartedActivity?.also { next = it } != null }
        assertEquals(PayBehalfOrderActivity::class.java.name, next?.component?.className)
        // The order arrives as a Parcelable AgentOrderResponse under orderData.
        assertEquals(order.orderNumber, next!!.getParcelableExtra<AgentOrderResponse>("orderData")!!.orderNumber)
    }

    /**
     * With 101 chats used, past the limit of 20, ChatActivity disables both its input flag and the
     * etMessage field once it loads.
     */
    @Test
    fun usedUpTrialBlocksTheChatInput() {
        runBlocking { ApiManager.api.updateChatTimes(com.almevio.common.model.UpdateChatTimesRequest(updateTimes = 101)) }
        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("conversation_id", "someone")).setup().get()
        waitFor { !chat.chatInputEnabled }
        assertFalse(chat.chatInputEnabled)
        assertFalse(chat.findViewById<View>(R.id.etMessage).isEnabled)
    }
}
