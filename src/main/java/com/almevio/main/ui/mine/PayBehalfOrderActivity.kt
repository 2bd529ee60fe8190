/*
 * Shows a pay-on-behalf order. It reads the order and package values from the launching Intent and
 * fills in the avatar, nickname, month count, price, membership status and a closing countdown;
 * the source extra decides which payment buttons appear. The companion start overloads all funnel
 * into one that writes the extras initView reads back, so extra keys and argument order must stay
 * matched between them. A button tap does one of three things: it hands the order number to
 * PayOrderActivity, it queries the API for a paying agent order before opening
 * PayOnBehalfActivity, or it cancels through VipViewModel, whose result arrives in the observer
 * set up in initData. A java.util.Timer ticks once a second and posts each update to the UI
 * thread; it is replaced on each start and cancelled in onDestroy, and expiry closes the page one
 * second after a toast.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.model.AgentOrderResponse
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityBehalfOrderBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.mine.viewmodel.VipViewModel
import com.almevio.main.util.VipAgreementUtil
import com.almevio.network.manager.ApiManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch

/**
 * 帮人支付订单页面
 * 用于显示代付订单详情
 */
class PayBehalfOrderActivity : BaseMvvmActivity<ActivityBehalfOrderBinding, VipViewModel>() {

    /**
     * Extra keys shared by the full start overload and initView; the vipEndedAt extra uses a
     * literal key instead, written and read as the same string in both places.
     */
    companion object {
        private const val EXTRA_ORDER_DATA = "orderData"
        private const val EXTRA_PACKAGE_ID = "packageId"
        private const val EXTRA_BUY_TYPE = "buyType"
        private const val EXTRA_AMOUNT = "amount"
        private const val EXTRA_PACKAGE_COUNT = "packageCount"
        private const val EXTRA_SOURCE = "source"

        // 页面来源标识
        const val SOURCE_PAY_ON_BEHALF = "pay_on_behalf" // 从代付页面跳转
        /**
         * Only this value changes the button set in setupButtonVisibility; every other source,
         * including unknown strings, falls to the default branch.
         */
        const val SOURCE_CHAT_OTHER = "chat_other" // 从聊天消息进入-对方发的
        const val SOURCE_CHAT_SELF = "chat_self" // 从聊天消息进入-自己发的
        const val SOURCE_VIP = "vip" // 从VIP页面进入
        const val SOURCE_MINE = "mine" // 从我的页面进入

        /**
         * Starts the page with no extras, so orderData stays null, setupPageData only shows the
         * data-error toast, no countdown is set up, and source falls back to SOURCE_MINE.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PayBehalfOrderActivity::class.java))
        }

        /**
         * The other overloads delegate here. vipEndedAt is written only when non-null, so
         * otherwise getStringExtra returns null in initView and showOpenedVip falls through to the
         * order's own date fields.
         */
        fun start(
            context: Context,
            orderData: AgentOrderResponse,
            packageId: Int,
            buyType: Int,
            amount: Double,
            packageCount: Int,
            vipEndedAt: String? = null,
            source: String = SOURCE_MINE
        ) {
            val intent = Intent(context, PayBehalfOrderActivity::class.java).apply {
                putExtra(EXTRA_ORDER_DATA, orderData)
                putExtra(EXTRA_PACKAGE_ID, packageId)
                putExtra(EXTRA_BUY_TYPE, buyType)
                putExtra(EXTRA_AMOUNT, amount)
                putExtra(EXTRA_PACKAGE_COUNT, packageCount)
                putExtra(EXTRA_SOURCE, source)
                vipEndedAt?.let { putExtra("vipEndedAt", it) }
            }
            context.startActivity(intent)
        }

        /** VIP 页面：代付中订单 */
        fun start(
            context: Context,
            agentOrderResponse: AgentOrderResponse,
            selectPackageId: Int,
            targetType: Int,
            monthlyCount: Int,
            totalAmount: Double,
            expireTime: String? = null,
            pageSource: String = SOURCE_VIP
        ) = start(context, agentOrderResponse, selectPackageId, targetType, totalAmount, monthlyCount, expireTime, pageSource)

        /** 聊天消息：推荐套餐的代付订单 */
        fun start(
            context: Context,
            orderData: AgentOrderResponse,
            recomRealPrice: Double,
            recomPackageId: Int,
            recomType: Int,
            recomMonthCount: Int,
            vipEndedAt: String? = null,
            source: String = SOURCE_CHAT_SELF
        ) = start(context, orderData, recomPackageId, recomType, recomRealPrice, recomMonthCount, vipEndedAt, source)
    }

    // 接收的参数
    private var orderData: AgentOrderResponse? = null
    /**
     * Defaults apply when an extra is missing: 0 for the numbers and SOURCE_MINE for source.
     * amount is only the price fallback when order.realPrice is null.
     */
    private var packageId: Int = 0
    private var buyType: Int = 0
    private var amount: Double = 0.0
    private var packageCount: Int = 0
    private var source: String = SOURCE_MINE
    private var vipEndedAt: String? = null

    // 倒计时相关
    private var countdownTimer: Timer? = null

    override fun getLayoutResId(): Int = 0

    override fun shouldSetupWindowInsets(): Boolean = false // 禁用动态设置

    /**
     * The order of these steps matters: source must be read before setupButtonVisibility, and
     * setupPageData needs both orderData and packageCount already set.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 设置窗口insets，让布局绘制到状态栏下方
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        StatusBarSettingHelper.setRootViewFitsSystemWindows(this, false)

        // 获取传入的参数
        orderData = intent.getParcelableExtra(EXTRA_ORDER_DATA)
        packageId = intent.getIntExtra(EXTRA_PACKAGE_ID, 0)
        buyType = intent.getIntExtra(EXTRA_BUY_TYPE, 0)
        amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0.0)
        packageCount = intent.getIntExtra(EXTRA_PACKAGE_COUNT, 0)
        // A missing or null source maps to SOURCE_MINE, which shows the self-pay and find-others
        // buttons.
        source = intent.getStringExtra(EXTRA_SOURCE) ?: SOURCE_MINE
        vipEndedAt = intent.getStringExtra("vipEndedAt")

        Log.d(
            "PayBehalfOrderActivity",
            "接收参数: orderData=$orderData, packageId=$packageId, buyType=$buyType, amount=$amount, packageCount=$packageCount, source=$source"
        )

        // 设置按钮显示风格
        setupButtonVisibility()

        // 设置页面显示
        setupPageData()

        // 设置点击监听
        setupClickListeners()

        // 设置协议状态
        setupAgreementState()
    }

    /**
     * The observer is tied to this activity's lifecycle and fires for each value posted after the
     * confirm dialog in handleCancelOrder calls cancelAgentOrder.
     */
    override fun initData() {
        // 监听取消订单结果
        mViewModel.cancelOrderResult.observe(this) { success ->
            if (success) {
                Log.d("PayBehalfOrderActivity", "取消订单成功")
                // 显示成功提示
                TipsToast.showTips("订单已取消")

                // 跳转到VipActivity并清理页面栈
                val intent = Intent(this, VipActivity::class.java).apply {
                    // With CLEAR_TOP and SINGLE_TOP, a VipActivity already in the task has the
                    // activities above it removed and receives this Intent instead of a new
                    // instance being created; finish() then closes this page explicitly as well.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
                startActivity(intent)
                finish()
            } else {
                // The page stays open on failure, so the user can open the cancel dialog again.
                Log.e("PayBehalfOrderActivity", "取消订单失败")
                TipsToast.showTips("取消订单失败，请重试")
            }
        }
    }

    /**
     * 设置页面数据显示
     */
    private fun setupPageData() {
        // When orderData is null none of the display steps run, so avatar, price, status and
        // countdown keep their layout defaults and no Timer is started.
        orderData?.let { order ->
            // 设置用户头像
            setupUserAvatar()

            // 设置订单基本信息
            setupOrderInfo(order)

            // 设置套餐信息
            setupPackageInfo(order)

            // 设置价格信息
            setupPriceInfo(order)

            // 设置倒计时（从接口数据获取）
            setupCountdown(order)

        } ?: run {
            Log.e("PayBehalfOrderActivity", "订单数据为空，无法显示页面信息")
            TipsToast.showTips("订单数据异常")
        }
    }

    /**
     * 设置订单基本信息
     */
    private fun setupOrderInfo(order: AgentOrderResponse) {
        // 记录订单号
        order.orderNumber?.let {
            // The order number and creation time are only logged; nothing on screen shows them.
            Log.d("PayBehalfOrderActivity", "订单号: $it")
        }

        // 记录创建时间
        order.createTime?.let {
            Log.d("PayBehalfOrderActivity", "创建时间: $it")
        }
    }

    /**
     * 设置套餐信息
     */
    private fun setupPackageInfo(order: AgentOrderResponse) {
        // 获取用户信息
        val userInfo = UserServiceProvider.getUserInfo()

        // 套餐名称显示为用户昵称
        mBinding.tvVipName.text = userInfo?.nickname

        Log.d(
            "PayBehalfOrderActivity",
            "套餐名称: ${order.packageName}, 用户昵称: ${userInfo?.nickname}"
        )

        // 设置购买月数（从传入的 packageCount 参数）
        val monthText = "(共${packageCount}个月)"
        // For example packageCount 3 gives the text (共3个月); the same string goes to tvDuration
        // and, if one is found, to the view with id android.R.id.text1. tvVipName above shows the
        // signed-in user's nickname, not order.packageName.
        Log.d("PayBehalfOrderActivity", "购买月数: $monthText")

        // 如果有单独的月数显示控件，在这里设置
        val monthTextView = mBinding.root.findViewById<TextView>(android.R.id.text1)
        // findViewById returns null when the layout has no view with this framework id; then only
        // tvDuration gets the month text.
        if (monthTextView != null) {
            monthTextView.text = monthText
        } else {
            Log.d("PayBehalfOrderActivity", "未找到月数显示控件")
        }

        // 在tvDuration区域显示月数
        mBinding.tvDuration.text = monthText
    }

    /**
     * 设置价格信息
     */
    private fun setupPriceInfo(order: AgentOrderResponse) {
        // 显示价格，优先使用orderData中的实际价格，如果没有则使用传入的amount
        val price = order.realPrice ?: amount
        // Example: realPrice null and amount 30.0 gives ￥30.00. A non-null realPrice always wins
        // over the Intent amount, even when they differ.
        val priceText = "￥${String.format("%.2f", price)}"
        Log.d("PayBehalfOrderActivity", "显示价格: $priceText")

        // 设置支付按钮的价格显示
        mBinding.tvVipPrice.text = priceText

        // 根据订单状态设置VIP状态显示
        when (order.orderStatus) {
            // Status 2 shows the locked label and the not-member text, and status 1 shows the
            // unlocked label. Every other status, such as 3, leaves vipStatus at its layout text
            // and goes through showOpenedVip, where 3 selects the expired format.
            2 -> {
                mBinding.vipStatus.text = getString(R.string.vip_locked)
                showUnOpenedVip(order)
            }
            1 -> {
                mBinding.vipStatus.text = getString(R.string.vip_unlocked)
                showOpenedVip(order)
            }
            else -> {
                // 其他状态默认显示已开通
                showOpenedVip(order)
            }
        }
    }

    /**
     * 显示已开通VIP
     */
    private fun showOpenedVip(order: AgentOrderResponse) {
        // 使用 endedAt 作为会员到期时间，如果没有则使用 payDeadLine，如果都没有则使用默认值
        val endedAt = vipEndedAt ?: order.endedAt ?: order.payDeadLine
        // The date source is the vipEndedAt extra, then order.endedAt, then order.payDeadLine. An
        // all-digit value is read as epoch milliseconds and formatted as yyyy-MM-dd in the
        // device's default time zone. Any other text keeps what precedes the first T, or the whole
        // string if it has no T. A null or empty value uses the fixed literal below.
        val expireDate = if (endedAt != null && endedAt.isNotEmpty()) {
            // 尝试解析时间戳并格式化
            try {
                val timestamp = endedAt.toLongOrNull()
                if (timestamp != null) {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    dateFormat.format(Date(timestamp))
                } else {
                    endedAt.substringBefore("T") // 如果是日期时间格式，只取日期部分
                }
            } catch (e: Exception) {
                // The catch uses the same text fallback as the non-numeric branch.
                endedAt.substringBefore("T")
            }
        } else {
            "2025-12-31"
        }
        // This log prints order.endedAt, not the vipEndedAt extra that may actually have been
        // used.
        Log.d("PayBehalfOrderActivity", "showOpenedVip: endedAt=${order.endedAt}, payDeadLine=${order.payDeadLine}, displayDate=$expireDate, orderStatus=${order.orderStatus}")
        // 检查是否是过期状态
        val isExpired = (order.orderStatus == 3)
        // Status 3 is treated as expired; every other status reaching here gets the "until" format
        // with the same date.
        if (isExpired) {
            // 已过期
            mBinding.tvExpire.text = getString(R.string.vip_member_expired_format, "VIP ", expireDate)
        } else {
            // 已开通，显示会员到期日期
            mBinding.tvExpire.text = getString(R.string.vip_member_until_format, "VIP ", expireDate)
        }
        Log.d("PayBehalfOrderActivity", "tvExpire设置为: ${mBinding.tvExpire.text}")
    }

    /**
     * 显示未开通VIP
     */
    private fun showUnOpenedVip(order: AgentOrderResponse) {
        // Shows only the fixed not-member text, with no date, whatever the order's endedAt.
        mBinding.tvExpire.text = getString(R.string.vip_not_member_yet)
    }

    /**
     * 配置"距离本单关闭"倒计时
     */
    private fun setupCountdown(order: AgentOrderResponse) {
        // 优先使用payRemainSeconds（剩余秒数）
        val remainingSeconds = order.payRemainSeconds

        // A positive payRemainSeconds takes priority and starts the ticking countdown; zero,
        // negative or null falls through to payDeadLine.
        if (remainingSeconds != null && remainingSeconds > 0) {
            Log.d("PayBehalfOrderActivity", "使用payRemainSeconds: $remainingSeconds 秒")
            startCountdown(remainingSeconds.toLong())
            return
        }

        // 如果没有payRemainSeconds，尝试使用payDeadLine计算
        val deadline = order.payDeadLine
        if (deadline != null) {
            try {
                // 支持时间戳格式（毫秒）
                val deadlineTimestamp = deadline.toLongOrNull()
                if (deadlineTimestamp != null) {
                    val currentTime = System.currentTimeMillis()
                    // Example: a deadline 90,500 ms after now gives 90 seconds, since integer
                    // division drops the remainder; a deadline in the past clamps to 0.
                    val remainSeconds = ((deadlineTimestamp - currentTime) / 1000).coerceAtLeast(0)

                    Log.d("PayBehalfOrderActivity", "使用payDeadLine计算: deadline=$deadlineTimestamp, current=$currentTime, remain=$remainSeconds 秒")

                    if (remainSeconds > 0) {
                        startCountdown(remainSeconds.toLong())
                    } else {
                        // A deadline that has already passed shows 00:00:00 and schedules the page
                        // to close without starting a Timer.
                        updateCountdownDisplay(0, 0, 0)
                        // 支付已过期，关闭页面
                        onCountdownFinished()
                    }
                } else {
                    // A non-numeric deadline shows a static 00:30:00 with no Timer, so the page
                    // does not auto-close on this path.
                    Log.w("PayBehalfOrderActivity", "payDeadLine格式错误: $deadline")
                    // 无法解析时间，显示默认值
                    updateCountdownDisplay(0, 30, 0)
                }
            } catch (e: Exception) {
                Log.e("PayBehalfOrderActivity", "解析payDeadLine失败: ${e.message}")
                // 解析失败，显示默认值
                updateCountdownDisplay(0, 30, 0)
            }
        } else {
            // The same static 00:30:00 appears when the order has neither remaining seconds nor a
            // deadline.
            Log.w("PayBehalfOrderActivity", "没有支付时间信息")
            // 没有任何时间信息，显示默认值
            updateCountdownDisplay(0, 30, 0)
        }
    }

    /**
     * 开始倒计时
     * @param totalSeconds 剩余秒数
     */
    private fun startCountdown(totalSeconds: Long) {
        // 取消之前的定时器
        countdownTimer?.cancel()
        // Cancelling first keeps a single Timer ticking if startCountdown runs again; the newest
        // Timer is the one onDestroy cancels.
        countdownTimer = Timer()

        // 使用传入的剩余秒数
        val deadlineSeconds = totalSeconds

        val task = object : TimerTask() {
            // The counter lives in the task; each tick reads and decrements it on the UI thread,
            // because run posts its work through runOnUiThread.
            private var remainingSeconds = deadlineSeconds

            override fun run() {
                runOnUiThread {
                    // Zero is checked before display. A start of N seconds shows N down to 1 on
                    // the first N ticks, and tick N+1 shows 00:00:00, stops the task and starts
                    // closing the page. For 3 that means displays at 0, 1 and 2 s and the finish
                    // path at 3 s.
                    if (remainingSeconds <= 0) {
                        // 倒计时结束，更新显示并自动关闭页面
                        updateCountdownDisplay(0, 0, 0)
                        // cancel() here is the TimerTask's own, so this task runs no further
                        // ticks; the Timer itself is cancelled in onDestroy.
                        cancel()
                        onCountdownFinished()
                        return@runOnUiThread
                    }

                    // 计算时分秒
                    val hours = remainingSeconds / 3600
                    // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds.
                    val minutes = (remainingSeconds % 3600) / 60
                    val seconds = remainingSeconds % 60

                    // 更新显示
                    updateCountdownDisplay(hours.toInt(), minutes.toInt(), seconds.toInt())

                    remainingSeconds--
                }
            }
        }

        // 每秒执行一次
        countdownTimer?.scheduleAtFixedRate(task, 0, 1000)
    }

    /**
     * 更新倒计时显示
     */
    private fun updateCountdownDisplay(hours: Int, minutes: Int, seconds: Int) {
        // 更新behalf_time LinearLayout中的TextView显示
        val behalfTime = mBinding.behalfTime

        // 找到behalf_time中的所有TextView子视图
        val timeTextViews = mutableListOf<TextView>()
        // Only TextViews that have a background and sit inside direct LinearLayout children of
        // behalfTime are collected, in layout order; the first three found become hours, minutes
        // and seconds.
        for (i in 0 until behalfTime.childCount) {
            val child = behalfTime.getChildAt(i)
            if (child is LinearLayout) {
                // 遍历LinearLayout中的子视图
                for (j in 0 until child.childCount) {
                    val childView = child.getChildAt(j)
                    if (childView is TextView && childView.background != null) {
                        // 找到有背景的TextView（时间显示框）
                        timeTextViews.add(childView)
                    }
                }
            }
        }

        // 根据找到的TextView更新显示
        if (timeTextViews.size >= 3) {
            // With fewer than three matches nothing is updated. %02d pads to two digits, so 5
            // shows as 05, while hours of 100 or more show in full.
            timeTextViews[0].text = String.format("%02d", hours)      // 小时
            timeTextViews[1].text = String.format("%02d", minutes)    // 分钟
            timeTextViews[2].text = String.format("%02d", seconds)    // 秒
        }
    }

    /**
     * 倒计时结束，自动关闭页面
     */
    private fun onCountdownFinished() {
        // Called from the Timer tick and from setupCountdown when the deadline has already passed.
        // The toast shows first, and finish() runs one second later through a main-thread Handler.
        Log.d("PayBehalfOrderActivity", "支付倒计时结束，自动关闭页面")
        TipsToast.showTips("支付时间已到期")

        // 延迟1秒后关闭页面，让用户看到提示
        Handler(Looper.getMainLooper()).postDelayed({
            finish()
        }, 1000)
    }

    /**
     * 设置支付按钮显示风格
     */
    private fun setupButtonVisibility() {
        // Only SOURCE_CHAT_OTHER shows the single PayOnBehalf button; any other source, including
        // SOURCE_PAY_ON_BEHALF and unknown strings, shows PayOnBehalfOf plus ljkt.
        when (source) {
            SOURCE_CHAT_OTHER -> {
                // 从聊天消息进入，对方发的，只显示代付按钮
                mBinding.PayOnBehalf.setVisibility(View.VISIBLE)
                mBinding.PayOnBehalfOf.setVisibility(View.GONE)
                mBinding.ljkt.setVisibility(View.GONE)
                Log.d("PayBehalfOrderActivity", "来源：聊天消息-对方发的，显示PayOnBehalf(帮TA支付)")
            }

            else -> {
                // 其他来源，显示自己支付和继续找人两个按钮
                mBinding.PayOnBehalf.setVisibility(View.GONE)
                mBinding.PayOnBehalfOf.setVisibility(View.VISIBLE)
                mBinding.ljkt.setVisibility(View.VISIBLE)
                Log.d("PayBehalfOrderActivity", "来源：$source，显示PayOnBehalfOf(自己支付) + ljkt(继续找人)")
            }
        }
    }

    /**
     * 设置点击监听
     */
    private fun setupClickListeners() {
        // 代付按钮
        mBinding.PayOnBehalf.onClick {
            handleSelfPayment() // 复用自己支付的逻辑
        }

        // 自己支付按钮
        mBinding.PayOnBehalfOf.onClick {
            // This uses the same handler as PayOnBehalf, so the payment flow is identical
            // whichever of the two source-dependent buttons is visible.
            handleSelfPayment()
        }

        // 继续找人按钮
        mBinding.ljkt.onClick {
            handleContinueFindPeople()
        }

        // 取消按钮
        mBinding.btnCancel.onClick {
            handleCancelOrder()
        }
    }

    /**
     * 处理自己支付
     */
    private fun handleSelfPayment() {
        // Checks run in order: agreement, orderData, then orderNumber. The first that fails shows
        // its toast and stops the flow.
        Log.d("PayBehalfOrderActivity", "用户选择自己支付")

        // 检查是否同意协议
        if (!mBinding.cbAgreement.isChecked) {
            TipsToast.showTips("请先同意服务协议")
            return
        }

        val order = orderData
        if (order == null) {
            TipsToast.showTips("订单信息异常，无法支付")
            return
        }

        // 获取订单号，直接跳转到支付页面
        val orderNumber = order.orderNumber
        if (orderNumber == null) {
            TipsToast.showTips("订单号为空")
            return
        }

        // 直接跳转到支付页面，让PayOrderActivity自己处理选择支付方式
        Log.d(
            "PayBehalfOrderActivity",
            "跳转到支付页面: orderNumber=$orderNumber, amount=${order.realPrice ?: amount}"
        )
        // The price is realPrice, or the Intent amount when it is null, as in setupPriceInfo; the
        // agreement flag is always true here because the unchecked case has already returned.
        PayOrderActivity.startForAgentOrder(
            this,
            orderNumber,
            order.realPrice ?: amount, // 传入订单价格
            mBinding.cbAgreement.isChecked // 传入协议勾选状态
        )
    }

    /**
     * 处理继续找人代付
     */
    private fun handleContinueFindPeople() {
        Log.d("PayBehalfOrderActivity", "用户选择继续找人代付")

        // 检查是否同意协议
        if (!mBinding.cbAgreement.isChecked) {
            TipsToast.showTips("请先同意服务协议")
            return
        }

        // 获取当前代付中的订单信息
        lifecycleScope.launch {
            try {
                Log.d("PayBehalfOrderActivity", "开始获取代付中订单信息")
                // The request runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed; the agreement check happens before launch.
                val response = ApiManager.api.getPayingAgentOrder()

                // Only a response with code 10000 and non-null data counts as a paying order. Any
                // other response, including null, still opens PayOnBehalfActivity with a null
                // order number. Both branches then finish this page; only an exception keeps it
                // open with a toast.
                if (response != null && response.code == 10000 && response.data != null) {
                    // This local orderData shadows the field, so the order shown on this page
                    // plays no part in this path.
                    val orderData = response.data as AgentOrderResponse
                    val orderNumber = orderData.orderNumber

                    Log.d("PayBehalfOrderActivity", "获取到代付中订单: orderNumber=$orderNumber")

                    // 跳转到代付页面，带上当前订单号
                    PayOnBehalfActivity.start(
                        this@PayBehalfOrderActivity,
                        packageId,
                        buyType,
                        amount,
                        packageCount,
                        orderNumber
                    )
                } else {
                    Log.d("PayBehalfOrderActivity", "没有代付中订单，正常跳转")
                    // 没有代付中订单，正常跳转
                    PayOnBehalfActivity.start(
                        this@PayBehalfOrderActivity,
                        packageId,
                        buyType,
                        amount,
                        packageCount,
                        null
                    )
                }

                // 关闭当前页面
                finish()

            } catch (e: Exception) {
                Log.e("PayBehalfOrderActivity", "获取代付中订单异常", e)
                TipsToast.showTips("网络异常，请重试")
            }
        }
    }

    /**
     * 处理取消订单
     */
    private fun handleCancelOrder() {
        Log.d("PayBehalfOrderActivity", "用户点击取消订单")

        // Only the confirm button calls cancelAgentOrder, which takes no order argument here. The
        // outcome is handled by the cancelOrderResult observer in initData, not by this dialog.
        MessageDialog.Builder(this)
            .setTitle(getString(R.string.pay_order_cancel))
            .setMessage(getString(R.string.pay_order_cancel_confirm_message))
            .setConfirm(getString(com.almevio.common.R.string.default_confirm))
            .setCancel(getString(com.almevio.common.R.string.default_cancel))
            .setonConfirmListener { dialog ->
                // 使用ViewModel调用取消订单接口
                mViewModel.cancelAgentOrder()
                dialog?.dismiss()
            }
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .show()
    }

    /**
     * 设置用户头像
     */
    private fun setupUserAvatar() {
        // Nothing is loaded when getUserInfo returns null, and a null nickname is passed as an
        // empty string.
        val userInfo = UserServiceProvider.getUserInfo()
        if (userInfo != null) {
            // 加载用户头像
            val nickName = userInfo.nickname ?: ""
            mBinding.ivHead.loadUserAvatar(userInfo.headImg, nickName)
        }
    }

    /**
     * 设置协议状态
     */
    private fun setupAgreementState() {
        // 设置协议文本的点击效果
        VipAgreementUtil.setVipAgreementSpan(mBinding.cbAgreement, this)
        Log.d("PayBehalfOrderActivity", "VIP协议文本设置完成")

        // 读取保存的勾选状态
        val isChecked = VipAgreementUtil.getAgreementChecked()
        // The saved state is applied before the listener is attached, so restoring it does not
        // write it back; after that, each toggle is saved right away.
        mBinding.cbAgreement.isChecked = isChecked
        Log.d("PayBehalfOrderActivity", "回显协议状态: $isChecked")

        // 添加状态变化监听器
        mBinding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            // 保存用户选择
            VipAgreementUtil.saveAgreementChecked(isChecked)
            Log.d("PayBehalfOrderActivity", "协议状态已保存: $isChecked")
        }
    }


    override fun onDestroy() {
        // Cancelling the Timer stops its background thread and any further ticks that would post
        // to a destroyed activity.
        super.onDestroy()
        // 取消倒计时定时器
        countdownTimer?.cancel()
    }
}
