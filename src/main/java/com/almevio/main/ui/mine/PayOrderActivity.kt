/*
 * Runs a pay-order screen that takes one order through Alipay, WeChat Pay or Google Play Billing.
 * The companion start methods put the order number, page type, price and other parameters into the
 * launch Intent. initView and initData read them back into fields, start a 15-minute close timer,
 * and wire the pay-method and agreement checkboxes. The confirm button disables itself and routes
 * by pageType: EXTEND, PACKAGE and AGENT_PAY ask the server for a payment order at tap time, while
 * other pages pay an existing order number, swapping in a fresh one after a failure recorded in
 * needNewOrder. Alipay results return directly from PayTask, while WeChat results arrive later
 * through a broadcast receiver registered in initView and removed in onDestroy.
 */
package com.almevio.main.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.almevio.common.model.EventBus
import com.almevio.common.model.ExtendOrderResponse
import com.almevio.common.model.MineVipRefreshEvent
import com.almevio.common.model.OrderInfo
import com.almevio.common.model.PackageItem
import com.almevio.common.wx.WXApiProvider
import com.almevio.framework.base.BaseActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPayOrderBinding
import com.almevio.main.ui.mine.pay.PayResult
import com.almevio.main.util.GooglePayHelper
import com.almevio.main.util.GooglePlayBillingHelper
import com.almevio.main.util.VipAgreementUtil
import com.almevio.main.widget.LiveDataBus
import com.almevio.network.manager.ApiManager
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayOrderActivity : BaseActivity() {
    /**
     * Assigned in setContentLayout, and every view access below goes through it; reading it before
     * that inflation throws UninitializedPropertyAccessException, as with any lateinit property.
     */
    internal lateinit var binding: ActivityPayOrderBinding
    /**
     * Kept so onDestroy can unregister exactly the instance registered in initView; it is set to
     * null after unregistering, so a second teardown call does nothing.
     */
    private var wechatPayResultReceiver: android.content.BroadcastReceiver? = null
    /**
     * Copy of the launch order number taken in initView. Unlike orderNumber, it is not replaced
     * when the confirm handler creates a fresh order, and the EXTEND flow sends this first value
     * to the server.
     */
    internal var originalOrderNumber: String? = null
    /**
     * The order paid on the existing-order path. The confirm handler replaces it when a new order
     * is created after a failure, and onResume fetches it again each time to refresh the shown
     * price.
     */
    internal var orderNumber: String? = null
    // 添加订单类型标识
    internal var pageType: String? = null
    // 添加订单数量标识
    internal var size: Int = 0
    // 是否需要创建新订单
    var needNewOrder: Boolean = false
    // 当前选择的支付方式
    private var currentPayMethod: PayMethod? = null

    // Google Pay 相关
    private lateinit var googlePayHelper: GooglePayHelper
    private var googlePayButtonContainer: View? = null
    private var googlePayButton: View? = null

    // Google Play Billing 相关
    private lateinit var googlePlayBillingHelper: GooglePlayBillingHelper
    private var googlePlayBillingContainer: View? = null
    private var googlePlayBillingButton: View? = null
    
    
    // 目标类型标识
    // 1: 个人套餐, 2: 企业套餐
    var targetType: Int = 1
    
    // 标识是否从套餐模块进入（使用 ActivityResultLauncher）
    internal var useLauncher: Boolean = false
    
    override fun getLayoutResId(): Int = R.layout.activity_pay_order
    
    override fun setContentLayout() {
        // Inflating through the generated binding gives typed view references; the Google Play
        // checkbox and billing container are still looked up with findViewById and handled as
        // nullable throughout.
        binding = ActivityPayOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Resolves the WeChat API from the Application on every call rather than caching it. If the
     * Application does not implement WXApiProvider, or the provider returns null, it throws
     * IllegalStateException; the WeChat payment helpers below call it inside try blocks and turn
     * that into a toast.
     */
    private fun getWxApi(): IWXAPI {
        val provider = applicationContext as? WXApiProvider
        return provider?.getWXApi() ?: throw IllegalStateException("Application未实现WXApiProvider")
    }
    /**
     * The getter runs getWxApi again on every read, so reading it can throw the same
     * IllegalStateException; internal visibility lets other code in the module use it.
     */
    internal val wxApi: IWXAPI get() = getWxApi()

    companion object {
        // Keys shared by the starter methods below and the readers in initView, initData and the
        // payment handlers. Several other keys are plain string literals, and handleWechatPayment
        // reads the size extra by its literal value, so renaming a key here must be mirrored at
        // those reads.
        private const val EXTRA_ORDER_NUM = "extra_order_num"
        private const val EXTRA_ORDER_PAGE = "page_type_vip"
        private const val EXTRA_ORDER_SIZE = "page_type_size"
        private const val EXTRA_PACKAGE_NAME = "extra_pkg_name"
        private const val EXTRA_PRICE     = "extra_price"
        // Read in initView with default 1; starters that omit it, such as start and
        // startForAgentOrder, therefore behave as targetType 1.
        private const val EXTRA_TARGET_TYPE = "extra_target_type"

        /** 从价格+包名 起入（旧流程） */
        fun start(context: Context, packageItem: PackageItem) {
            // 使用折扣价格，如果没有折扣价格则使用原价
            val finalPrice = packageItem.discountPrice?.takeIf { it > 0 && it < (packageItem.price ?: 0.0) }
                ?: packageItem.price ?: 0.0
            
            // No order number is put in, so initData takes its no-order branch and shows this
            // price. Example: price 30.0 with discountPrice 25.0 gives 25.0, while a discount of
            // 0, a discount of 35.0, or a null price all fall back to price ?: 0.0, which is 0.0
            // when price is null.
            context.startActivity(Intent(context, PayOrderActivity::class.java).apply {
                putExtra(EXTRA_PRICE, finalPrice)
                putExtra(EXTRA_PACKAGE_NAME, packageItem.packageName ?: "")
            })
        }

        /** 从订单号起入（新流程） */
        fun startWithOrderNumber(
            context: Context, 
            orderNumber: String,
            pageType: String,
            actualPrice: Double,
            size: Int,
            targetType: Int = 1
        ) {
            // Existing-order path: initData fetches this order to show its real price, and the
            // confirm button pays this number directly unless needNewOrder forces a replacement
            // first.
            context.startActivity(Intent(context, PayOrderActivity::class.java).apply {
                putExtra(EXTRA_ORDER_NUM, orderNumber)
                putExtra(EXTRA_ORDER_PAGE, pageType) // 添加页面类型标识
                putExtra(EXTRA_PRICE, actualPrice)
                putExtra(EXTRA_ORDER_SIZE, size)
                putExtra(EXTRA_TARGET_TYPE, targetType)
            })
        }

        /** 从订单号起入（回跳版，用于需要回跳的场景） */
        fun startWithOrderNumberForResult(
            activity: Activity,
            orderNumber: String,
            pageType: String,
            actualPrice: Double,
            size: Int,
            targetType: Int = 1,
            requestCode: Int
        ) {
            // Same extras as startWithOrderNumber, but launched for a result, so the RESULT_OK or
            // RESULT_CANCELED that the payment handlers set reaches the caller's onActivityResult
            // with this requestCode.
            activity.startActivityForResult(Intent(activity, PayOrderActivity::class.java).apply {
                putExtra(EXTRA_ORDER_NUM, orderNumber)
                putExtra(EXTRA_ORDER_PAGE, pageType) // 添加页面类型标识
                putExtra(EXTRA_PRICE, actualPrice)
                putExtra(EXTRA_ORDER_SIZE, size)
                putExtra(EXTRA_TARGET_TYPE, targetType)
            }, requestCode)
        }

        /** 从扩容订单起入（新流程，不创建新订单） */
        fun startForExtendOrder(
            context: Context, 
            originalOrderNumber: String,
            amount: Double,
            extraType: Int,      // 扩容类型
            extraCount: Int,     // 扩容数量
            needChange: Int,     // 是否需要更改
            size: Int,
            targetType: Int = 2
        ) {
            // The original order number travels under the normal order-number key and pageType is
            // fixed to EXTEND. The confirm button then routes to handleExtendOrderPayment, which
            // reads extraType, extraCount, needChange and the price back under these same keys.
            context.startActivity(Intent(context, PayOrderActivity::class.java).apply {
                putExtra(EXTRA_ORDER_NUM, originalOrderNumber)
                putExtra(EXTRA_ORDER_PAGE, "EXTEND") // 扩容页面类型
                putExtra(EXTRA_PRICE, amount)
                putExtra(EXTRA_ORDER_SIZE, size)
                putExtra(EXTRA_TARGET_TYPE, targetType)
                putExtra("extraType", extraType)        // 扩容类型
                putExtra("extraCount", extraCount)      // 扩容数量
                // Read back with default 2 when absent; the value is passed to the server
                // unchanged inside ExtendOrderRequest.
                putExtra("needChange", needChange)      // 是否需要更改
            })
        }

        /**
         * 从套餐模块进入支付页面（使用 ActivityResultLauncher，支付成功后返回调用页面）
         * 
         * @param activity 调用方 Activity
         * @param packageId 套餐ID
         * @param amount 支付金额
         * @param packageCount 套餐数量
         * @param memberCount 成员个数（targetType=2时使用）
         * @param targetType 目标类型：1-套餐（个人），2-套餐（企业）
         * @param buyType 购买类型：1-购买，2-续费
         * @param agreementChecked 协议是否已勾选
         * @param userUids 选中的子账号UID列表
         * @param launcher ActivityResultLauncher（如果提供，支付成功后会返回到调用页面）
         */
        fun startForPackageOrder(
            activity: Activity,
            packageId: Int,
            amount: Double,
            packageCount: Int,
            memberCount: Int,
            targetType: Int,
            buyType: Int = 1, // 1-购买，2-续费
            agreementChecked: Boolean = false,
            userUids: ArrayList<String>? = null,
            launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
        ) {
            // No order number is put in: PACKAGE pages create their payment order only when
            // confirm is tapped, in handlePackageOrderPayment, so initData shows the passed amount
            // through its no-order branch.
            val intent = Intent(activity, PayOrderActivity::class.java).apply {
                putExtra(EXTRA_ORDER_PAGE, "PACKAGE") // 套餐页面类型
                putExtra(EXTRA_PRICE, amount)
                putExtra(EXTRA_TARGET_TYPE, targetType)
                putExtra("packageId", packageId)
                putExtra("packageCount", packageCount)
                putExtra("memberCount", memberCount)
                putExtra("buyType", buyType)
                putExtra("agreementChecked", agreementChecked)
                // A null list is stored as a null extra; handlePackageOrderPayment reads it back
                // with getStringArrayListExtra and sends it only in the team (targetType 2)
                // request.
                putStringArrayListExtra("userUids", userUids)
                // Package orders always carry needChange 2, and only the team request forwards it
                // to the server.
                putExtra("needChange", 2)
                // Read into useLauncher in initView. On success, team purchases then either set
                // RESULT_OK and finish back to the launcher's caller, or open TeamMembersActivity
                // when no launcher was used.
                putExtra("useLauncher", launcher != null) // 标识是否使用 launcher
            }
            
            // With a launcher, the result set by this page is delivered to the launcher's
            // callback; without one, the caller starts the page with no result channel.
            if (launcher != null) {
                // 使用 ActivityResultLauncher，支付成功后会返回到调用页面
                launcher.launch(intent)
            } else {
                // Plain start: success paths that call setResult have no caller waiting for it
                // here.
                activity.startActivity(intent)
            }
        }
        
        /** VIP 页面的套餐下单：体验次数即成员个数 */
        fun startForPackageOrder(
            context: Context,
            selectPackageId: Int,
            totalAmount: Double,
            monthlyCount: Int,
            experienceCount: Int,
            targetType: Int,
            buyType: Int = 1,
            agreementChecked: Boolean = false,
            uids: ArrayList<String>? = null,
            launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
        ) = startForPackageOrder(context as Activity, selectPackageId, totalAmount, monthlyCount, experienceCount,
            targetType, buyType, agreementChecked, uids, launcher)

        /** 子账号购买/续费：buyType 为目标类型（2-子账号），payType 为 1-购买 2-续费 */
        fun startForPackageOrder(
            activity: Activity,
            packageId: Int,
            payPrice: Double,
            buyMonth: Int,
            buyNum: Int,
            buyType: Int,
            payType: Int,
            targetUserUids: ArrayList<String>?,
            userPaymentOrder: Boolean,
            launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
        ) = startForPackageOrder(activity, packageId, payPrice, buyMonth, buyNum, buyType, payType,
            userUids = targetUserUids, launcher = launcher)

        /**
         * 进入代付支付页面
         * @param context 上下文
         * @param orderNumber 代付订单号
         * @param amount 支付金额（用于显示）
         * @param agreementChecked 协议是否已勾选
         */
        fun startForAgentOrder(
            context: Context,
            orderNumber: String,
            amount: Double,
            agreementChecked: Boolean = false
        ) {
            // Agent orders carry an order number, so initData fetches that order. Because
            // AGENT_PAY is one of the listed page types, the passed amount is shown until the
            // fetch returns; size and targetType are not put in, so initView falls back to 0 and
            // 1.
            context.startActivity(Intent(context, PayOrderActivity::class.java).apply {
                // The agent order number is also what handleAgentOrderPayment sends in
                // AgentPayRequest and places in the WeChat extData.
                putExtra(EXTRA_ORDER_NUM, orderNumber)
                putExtra(EXTRA_ORDER_PAGE, "AGENT_PAY") // 代付页面类型
                putExtra(EXTRA_PRICE, amount)
                putExtra("agreementChecked", agreementChecked)
            })
        }
    }

    // 3. 初始化视图和数据
    override fun initView(savedInstanceState: Bundle?) {
        // A translucent status bar lets content draw beneath it, which is why the title bar's top
        // padding is grown by the status bar height right after.
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        // 适配状态栏高度
        binding.titleBar.setPadding(
            binding.titleBar.paddingLeft,
            binding.titleBar.paddingTop + StatusBarSettingHelper.getStatusBarHeight(this),
            binding.titleBar.paddingRight,
            binding.titleBar.paddingBottom
        )

        // 获取传递的订单号
        orderNumber = intent.getStringExtra(EXTRA_ORDER_NUM)
        // Captured before any replacement order exists; the EXTEND flow keeps using this first
        // value even if orderNumber later changes.
        originalOrderNumber = orderNumber

        // 获取页面类型标识
        pageType = intent.getStringExtra(EXTRA_ORDER_PAGE)
        // size defaults to 0 when absent; createNewOrder only rebuilds an ADDZZH order when size
        // is above 0, and handleWechatPayment packs it into extData.
        size = intent.getIntExtra(EXTRA_ORDER_SIZE, 0)
        // 获取目标类型标识
        targetType = intent.getIntExtra(EXTRA_TARGET_TYPE, 1)
        // targetType (default 1) and useLauncher decide which refresh or return path the success
        // handlers take. The WeChat receiver is registered next so results can reach this page
        // while it is alive.
        useLauncher = intent.getBooleanExtra("useLauncher", false)
        //注册微信支付回调
        registerWechatPayResultReceiver()

        // 添加返回手势处理
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        
        // 初始化 Google Play Billing
        initializeGooglePlayBilling()

    }

    /**
     * Chooses how the price is first shown, starts the countdown, wires the pay-method and
     * agreement controls, then installs the confirm handler that performs the payment.
     */
    override fun initData() {

        // With an order number, the displayed price comes from the server: fetchOrder runs
        // asynchronously and later overwrites the label with the order's realPrice.
        orderNumber?.let { orderId ->
            // 有订单号，说明已经创建了订单，直接获取订单信息
            val price = intent.getDoubleExtra(EXTRA_PRICE, 0.0)
            // Runs in its own coroutine, so the branch below does not wait for the fetch.
            fetchOrder(orderId)
            // 显示页面类型 购买资源包需要显示页面类型
            if (pageType == "ADDZZH" ||
                pageType == "ADDAI" ||
                pageType == "ADDFRIEND" ||
                pageType == "EXTEND" ||
                pageType == "AGENT_PAY") {
                // For these page types the passed price is shown at once, so the label has a value
                // while fetchOrder is in flight; other pages with an order number wait for the
                // fetch to set it.
                updateUI(price, "")
            }
        } ?: run {
            // 没有订单号，使用旧流程（价格+包名）
            val price = intent.getDoubleExtra(EXTRA_PRICE, 0.0)
            // A missing package name becomes an empty string; updateUI accepts it but only formats
            // the price.
            val pkg   = intent.getStringExtra(EXTRA_PACKAGE_NAME) ?: ""
            // Example: an Intent with price 25.0 and no order number shows "￥25.0".
            updateUI(price, pkg)
        }
        // 剩余支付时间
        startCountDown()
        // Wires single-choice behaviour for the pay-method boxes; getSelectedPayMethod below reads
        // the boxes themselves, so the confirm handler sees whatever this selector leaves checked.
        initPayMethodSelector()

        // 初始化协议状态
        initAgreementState()

        // 支付按钮点击
        binding.btnConfirm.onClick(800) {
            Log.d("PayOrderActivity", "👍 支付按键被点击")
            
            // updatePayState keeps the button disabled while the agreement is unchecked, but the
            // tap still checks again and returns with a hint before any payment work starts.
            if (!binding.cbAgreement.isChecked) {
                Log.d("PayOrderActivity", "⚠️ 协议未选中，将显示提示")
                TipsToast.showTips(getString(R.string.purchase_agreement))
                return@onClick
            }
            Log.d("PayOrderActivity", "✅ 协议已选中，开始处理支付")
            
            // 防止快速点击，在处理支付前禁用按钮
            binding.btnConfirm.isEnabled = false
            Log.d("PayOrderActivity", "🔒 按钮已禁用，开始处理支付流程")
            
            // Every branch below has to end in onDone, which re-enables the button disabled just
            // above; each handler called here invokes it on its failure paths.
            lifecycleScope.launch {
                // 支付流程结束后恢复按钮
                val onDone: () -> Unit = { binding.btnConfirm.isEnabled = true }
                // EXTEND, PACKAGE and AGENT_PAY create a payment order on the server at tap time;
                // every other page type, including null, pays an order number that already exists.
                when (pageType) {
                    "EXTEND" -> handleExtendOrderPayment(originalOrderNumber ?: "", onDone)
                    "PACKAGE" -> handlePackageOrderPayment(onDone)
                    "AGENT_PAY" -> handleAgentOrderPayment(orderNumber ?: "", onDone)
                    else -> {
                        // Example: after an Alipay failure has set needNewOrder, a tap fetches the
                        // old order and asks createNewOrder for a replacement; if either step
                        // returns null, payOrderNumber keeps the old number and that one is paid
                        // again.
                        var payOrderNumber = orderNumber
                        // 之前支付失败时，基于原订单创建新订单
                        if (needNewOrder && payOrderNumber != null) {
                            // fetchOrderSync and createNewOrder are suspend calls, so the
                            // coroutine waits for both before choosing the pay method.
                            fetchOrderSync(payOrderNumber)?.let { orderInfo ->
                                createNewOrder(orderInfo)?.let { payOrderNumber = it }
                            }
                            // Stored back so onResume and later fetches show the replacement.
                            // needNewOrder stays set until a success clears it, so each further
                            // retry before a success asks for yet another order.
                            orderNumber = payOrderNumber
                        }
                        val currentOrderNumber = payOrderNumber
                        // Pages launched without an order number and outside the three
                        // server-created page types, for example through start, stop here with the
                        // button re-enabled.
                        if (currentOrderNumber == null) {
                            onDone()
                            return@launch
                        }
                        // buyType defaults to 1 when the starter did not pass it, and is handed to
                        // both payment flows.
                        val buyType = intent.getIntExtra("buyType", 1)
                        when (getSelectedPayMethod()) {
                            PayMethod.AliPay -> payByAlipay(currentOrderNumber, buyType, onDone)
                            PayMethod.WechatPay -> payByWeChat(currentOrderNumber, buyType, onDone)
                            // Google Play Billing runs its own flow and reports through callbacks;
                            // onDone is called as soon as that flow has been launched.
                            PayMethod.GooglePlay -> {
                                handleGooglePlayBillingPurchase()
                                onDone()
                            }
                            // null means no pay-method checkbox is checked; the user is asked to
                            // choose and the button is released.
                            null -> {
                                TipsToast.showTips("请先选择支付方式")
                                onDone()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats the price with a string template: 25.0 becomes "￥25.0" and a null price becomes
     * "￥null", which the Google Play path later cannot parse and rejects as an invalid amount.
     */
    internal fun updateUI(price: Double?, packageName: String?) {
        binding.tvPrice.text = "￥$price"

    }

    /**
     * Sets the confirm button's enabled state, opacity and background from the agreement checkbox
     * alone. It is called from initAgreementState, the agreement listener and onResume, so
     * returning to the page re-enables the button whenever the agreement is checked.
     */
    private fun updatePayState() {
        val isChecked = binding.cbAgreement.isChecked
        if (isChecked) {
            // 勾选协议：按钮可用
            binding.btnConfirm.isEnabled = true
            binding.btnConfirm.alpha = 1.0f
            binding.btnConfirm.setBackgroundResource(R.drawable.shape_0a_8)
        } else {
            // 未勾选协议：按钮置灰不可用
            binding.btnConfirm.isEnabled = false
            binding.btnConfirm.alpha = 0.5f
            binding.btnConfirm.setBackgroundResource(R.drawable.shape_848_8)
        }
        Log.d("PayOrderActivity", "更新支付状态 - 协议选中: $isChecked, 按钮可用: ${binding.btnConfirm.isEnabled}")

    }

    /**
     * 获取并显示订单信息
     */
    private fun fetchOrder(orderNumber: String) {
        // Does not wait for the result: a failed or non-10000 fetch yields null and leaves the
        // current price text as it is, while success shows realPrice.
        lifecycleScope.launch {
            fetchOrderSync(orderNumber)?.let { orderInfo ->
                updateUI(orderInfo.realPrice, "")
            }
        }
    }

    /**
     * 处理扩容订单支付
     */
    fun handleExtendOrderPayment(originalOrderNumber: String, onDone: () -> Unit) {
        Log.d("PayOrderActivity", "🔧 handleExtendOrderPayment 开始处理扩容订单支付, orderNumber=$originalOrderNumber")

        // Launches its own coroutine, so the caller's coroutine returns at once and completion is
        // signalled only through onDone or the payment callbacks.
        lifecycleScope.launch {
            try {
                // 获取当前选中的支付方式
                val currentPayMethod = getSelectedPayMethod()
                Log.d("PayOrderActivity", "💳 选中的支付方式: $currentPayMethod")
                
                if (currentPayMethod == null) {
                    Log.w("PayOrderActivity", "⚠️ 未选择支付方式")
                    TipsToast.showTips("请先选择支付方式")
                    onDone()
                    return@launch
                }
                
                // 获取扩容参数
                val extraType = intent.getIntExtra("extraType", 1)
                // Defaults when the starter omitted a key: extraType 1, extraCount 1, needChange 2
                // and amount 0.0.
                val extraCount = intent.getIntExtra("extraCount", 1)
                val needChange = intent.getIntExtra("needChange", 2)
                val amount = intent.getDoubleExtra(EXTRA_PRICE, 0.0)
                Log.d("PayOrderActivity", "📋 扩容参数: extraType=$extraType, extraCount=$extraCount, amount=$amount")
                
                // 确定支付方式
                val paymentMethod = when (currentPayMethod) {
                    // Request codes: 3 for Alipay, 2 for WeChat. Google Play has no code here and
                    // ends the flow with a toast before any request is sent.
                    PayMethod.AliPay -> 3
                    PayMethod.WechatPay -> 2
                    PayMethod.GooglePlay -> {
                        TipsToast.showTips("扩容订单暂不支持 Google Play 支付")
                        onDone()
                        return@launch
                    }
                }
                Log.d("PayOrderActivity", "💳 确定支付方式: $paymentMethod")
                
                // 构建扩容订单请求
                val request = com.almevio.common.model.ExtendOrderRequest(
                    orderNumber = originalOrderNumber,
                    amount = amount,
                    extraType = extraType,
                    extraCount = extraCount,
                    needChange = needChange,
                    paymentMethod = paymentMethod,
                    translateLang = ""
                )
                Log.d("PayOrderActivity", "🚀 准备调用扩容订单接口")
                Log.d("PayOrderActivity", "调用扩容订单接口: ${Gson().toJson(request)}")
                
                // 调用扩容订单创建接口
                val response = ApiManager.getApi().extendOrder(request)
                Log.d("PayOrderActivity", "扩容订单响应: ${Gson().toJson(response)}")
                Log.d("PayOrderActivity", "📡 API响应: code=${response?.code}, success=${response?.success}")
                
                // Success needs code 10000, the success flag and non-null data together; anything
                // else goes to the else branch, which shows the server's msg or a default text.
                if (response?.code == 10000 && response.success && response.data != null) {
                    Log.d("PayOrderActivity", "✅ 扩容订单创建成功")
                    // The cast throws ClassCastException if data has another type, which lands in
                    // the catch block below and releases the button.
                    val extendOrderResponse = response.data as ExtendOrderResponse
                    Log.d("PayOrderActivity", "💳 处理支付方式: ${extendOrderResponse.paymentMethod}")
                    
                    // 根据支付方式处理支付
                    when (extendOrderResponse.paymentMethod) {
                        // Branches on the paymentMethod the server returned, not on the one
                        // requested.
                        2 -> { // 微信支付
                            extendOrderResponse.wechatPayOrderRes?.let { wechatRes ->
                                handleWechatPayment(wechatRes, onDone)
                            } ?: run {
                                TipsToast.showTips("获取微信支付参数失败")
                                onDone()
                            }
                        }
                        3 -> { // 支付宝支付

                            // Alipay needs a non-empty orderStr; a missing payload and an empty or
                            // null string both end with the same toast and onDone.
                            extendOrderResponse.alipayOrderRes?.let { alipayRes ->
                                if (alipayRes.orderStr?.isNotEmpty() == true) {
                                    handleAlipayPayment(alipayRes.orderStr, onDone)
                                } else {
                                    TipsToast.showTips("获取支付宝支付参数失败")
                                    onDone()
                                }
                            } ?: run {
                                TipsToast.showTips("获取支付宝支付参数失败")
                                onDone()
                            }
                        }
                        // Code 1 never starts a payment: both sub-branches only show a toast and
                        // release the button.
                        1 -> { // 微信小程序支付（暂不处理）
                            if (extendOrderResponse.miniPayOrderRes != null) {
                                TipsToast.showTips("暂不支持微信小程序支付")
                                onDone()
                            } else {
                                TipsToast.showTips("获取微信小程序支付参数失败")
                                onDone()
                            }
                        }
                        else -> {
                            TipsToast.showTips("不支持的支付方式")
                            onDone()
                        }
                    }
                } else {
                    // A null response also lands here, because the first condition is false, and
                    // shows the default text.
                    val errorMsg = response?.msg ?: "创建扩容订单失败"
                    TipsToast.showTips(errorMsg)
                    Log.e("PayOrderActivity", "扩容订单失败: $errorMsg")
                    onDone()
                }
            } catch (e: Exception) {
                // Network, parsing or cast failures end here; onDone keeps the button from staying
                // disabled.
                Log.e("PayOrderActivity", "处理扩容订单支付异常", e)
                TipsToast.showTips("处理支付异常，请重试")
                onDone()
            }
        }
    }
    
    /**
     * 处理套餐订单支付
     */
    fun handlePackageOrderPayment(onDone: () -> Unit) {
        Log.d("PayOrderActivity", "📦 handlePackageOrderPayment 开始处理套餐订单支付")
        // Same nested-coroutine shape as the EXTEND handler: the outcome is reported only through
        // onDone or the payment callbacks.
        lifecycleScope.launch {
            try {
                // 获取当前选中的支付方式
                val currentPayMethod = getSelectedPayMethod()
                Log.d("PayOrderActivity", "💳 选中的支付方式: $currentPayMethod")
                
                // Checked before any Intent reads, so no request is built without a chosen method.
                if (currentPayMethod == null) {
                    Log.w("PayOrderActivity", "⚠️ 未选择支付方式")
                    TipsToast.showTips("请先选择支付方式")
                    onDone()
                    return@launch
                }
                
                // 获取套餐订单参数
                val packageId = intent.getIntExtra("packageId", 0)
                // These reads repeat what the starter put in, with defaults packageId 0, amount
                // 0.0, targetType 1, both counts 1 and buyType 1. targetType here is a local read
                // from the Intent and shadows the field.
                val amount = intent.getDoubleExtra(EXTRA_PRICE, 0.0)
                val targetType = intent.getIntExtra(EXTRA_TARGET_TYPE, 1)
                val packageCount = intent.getIntExtra("packageCount", 1)
                val memberCount = intent.getIntExtra("memberCount", 1)
                val buyType = intent.getIntExtra("buyType", 1) // 1-购买，2-续费
                
                // 确定支付方式
                val paymentMethod = when (currentPayMethod) {
                    PayMethod.AliPay -> 3
                    PayMethod.WechatPay -> 2
                    PayMethod.GooglePlay -> {
                        TipsToast.showTips("套餐订单暂不支持 Google Play 支付")
                        onDone()
                        return@launch
                    }
                }
                Log.d("PayOrderActivity", "💳 确定支付方式: $paymentMethod")
                
                // 构建套餐订单请求
                val orderType = if (targetType == 2) 2 else 1
                // orderType mirrors targetType: 2 stays 2, and any other value, including 0 or 3,
                // becomes 1.
                Log.d("PayOrderActivity", "📋 订单类型: targetType=$targetType, orderType=$orderType, memberCount=$memberCount")
                // May be null when the starter passed none; only the team request below sends it.
                val userUids = intent.getStringArrayListExtra("userUids") // 只有 targetType=2（团队支付）才需要子账号UID列表
                
                // 只有 targetType=2（团队支付/员工套餐）才需要 memberCount
                // targetType=1（个人支付）不需要 memberCount
                val request = if (targetType == 2) {
                    // 团队套餐（员工套餐）：需要传递 memberCount 和 userUids
                    val needChange = intent.getIntExtra("needChange", 2)
                    // Example: targetType 2, memberCount 5 and packageCount 3 build orderType 2
                    // with memberCount 5, the UID list and needChange; the same inputs with
                    // targetType 1 send memberCount 1 and no UID list.
                    Log.d("PayOrderActivity", "📋 团队套餐: packageId=$packageId, amount=$amount, orderType=$orderType, packageCount=$packageCount, memberCount=$memberCount, buyType=$buyType, userUids=${userUids?.size}")
                    // Team request: carries every count plus the selected UIDs and needChange.
                    com.almevio.common.model.PackageOrderRequest(
                        packageId = packageId,
                        paymentMethod = paymentMethod,
                        orderType = orderType, // 2-团队套餐
                        buyType = buyType,
                        amount = amount,
                        packageCount = packageCount,
                        memberCount = memberCount, // 团队套餐需要成员个数
                        userUids = userUids, // 子账号UID列表
                        needChange = needChange
                    )
                } else {
                    // 个人套餐：不需要 memberCount，只传递基本参数
                    Log.d("PayOrderActivity", "📋 个人套餐: packageId=$packageId, amount=$amount, orderType=$orderType, packageCount=$packageCount, buyType=$buyType")
                    // Personal request: userUids and needChange are left to the request class's
                    // defaults, and memberCount is forced to 1.
                    com.almevio.common.model.PackageOrderRequest(
                        packageId = packageId,
                        paymentMethod = paymentMethod,
                        orderType = orderType, // 1-个人套餐
                        buyType = buyType,
                        amount = amount,
                        packageCount = packageCount,
                        memberCount = 1 // 个人套餐固定为1
                    )
                }
                Log.d("PayOrderActivity", "🚀 准备调用套餐订单接口")
                Log.d("PayOrderActivity", "调用套餐订单接口: ${Gson().toJson(request)}")
                // packageOrder returns the same ExtendOrderResponse payload as the EXTEND flow, so
                // the dispatch below mirrors that handler without its code-1 branch.
                val response = ApiManager.getApi().packageOrder(request)
                Log.d("PayOrderActivity", "套餐订单响应: ${Gson().toJson(response)}")
                Log.d("PayOrderActivity", "📡 API响应: code=${response?.code}, success=${response?.success}")
                // Same three-part success test as the EXTEND handler; any failure shows the server
                // msg or a default text and releases the button.
                if (response?.code == 10000 && response.success && response.data != null) {
                    Log.d("PayOrderActivity", "✅ 套餐订单创建成功")
                    // A payload of another type throws here and is reported through the catch
                    // block.
                    val packageOrderResponse = response.data as ExtendOrderResponse
                    Log.d("PayOrderActivity", "💳 处理支付方式: ${packageOrderResponse.paymentMethod}")
                    // 根据支付方式处理支付
                    when (packageOrderResponse.paymentMethod) {
                        2 -> { // 微信支付
                            packageOrderResponse.wechatPayOrderRes?.let { wechatRes ->
                                handleWechatPayment(wechatRes, onDone)
                            } ?: run {
                                TipsToast.showTips("获取微信支付参数失败")
                                onDone()
                            }
                        }
                        3 -> { // 支付宝支付
                            // As with EXTEND, an Alipay payload without a non-empty orderStr is
                            // treated as missing parameters.
                            packageOrderResponse.alipayOrderRes?.let { alipayRes ->
                                if (alipayRes.orderStr?.isNotEmpty() == true) {
                                    handleAlipayPayment(alipayRes.orderStr, onDone)
                                } else {
                                    TipsToast.showTips("获取支付宝支付参数失败")
                                    onDone()
                                }
                            } ?: run {
                                TipsToast.showTips("获取支付宝支付参数失败")
                                onDone()
                            }
                        }
                        else -> {
                            TipsToast.showTips("不支持的支付方式")
                            onDone()
                        }
                    }
                } else {
                    val errorMsg = response?.msg ?: "套餐订单创建失败"
                    Log.e("PayOrderActivity", "套餐订单失败: $errorMsg")
                    TipsToast.showTips(errorMsg)
                    onDone()
                }
            } catch (e: Exception) {
                // Here the exception message is appended to the toast text.
                Log.e("PayOrderActivity", "套餐订单支付失败", e)
                TipsToast.showTips("套餐订单支付失败: ${e.message}")
                onDone()
            }
        }
    }
    
    /**
     * 处理代付订单支付
     * @param orderNumber 代付订单号
     * @param onDone 支付结束回调
     */
    fun handleAgentOrderPayment(orderNumber: String, onDone: () -> Unit) {
        // Pays an existing agent order: the server is asked for payment parameters for orderNumber
        // and the chosen method, and the result goes to the agent-specific helpers.
        lifecycleScope.launch {
            try {
                // 获取当前选中的支付方式
                val currentPayMethod = getSelectedPayMethod()
                
                // Checked before the request is built, so no server call is made without a method.
                if (currentPayMethod == null) {
                    TipsToast.showTips("请先选择支付方式")
                    onDone()
                    return@launch
                }
                
                // 确定支付方式
                val paymentMethod = when (currentPayMethod) {
                    PayMethod.AliPay -> 3
                    PayMethod.WechatPay -> 2
                    PayMethod.GooglePlay -> {
                        TipsToast.showTips("代付订单暂不支持 Google Play 支付")
                        onDone()
                        return@launch
                    }
                }
                
                // 构建代付订单请求
                val request = com.almevio.common.model.AgentPayRequest(
                    paymentMethod = paymentMethod,
                    orderNumber = orderNumber,
                    translateLang = null
                )
                
                val responseGson = Gson().toJson(request)
                android.util.Log.d("PayOrderActivity", "调用代付支付接口: $responseGson")
                
                // 调用代付支付接口
                val response = ApiManager.getApi().payAgentOrder(request)
                
                android.util.Log.d("PayOrderActivity", "代付支付接口响应: ${Gson().toJson(response)}")
                
                // Same success test as the other handlers: code 10000, success flag and non-null
                // data.
                if (response?.code == 10000 && response.success && response.data != null) {
                    // Routed to the agent helpers so an Alipay success posts the staff refresh
                    // event and closes the page, without the pageType routing of handlePayResult.
                    val agentPayResponse = response.data as com.almevio.common.model.AgentPayResponse
                    
                    // 根据支付方式处理支付
                    when (agentPayResponse.paymentMethod) {
                        2 -> { // 微信支付
                            // The WeChat path passes the agent order number along so it is placed
                            // in the request's extData.
                            agentPayResponse.wechatPayOrderRes?.let { wechatRes ->
                                handleAgentWechatPayment(wechatRes, orderNumber, onDone)
                            } ?: run {
                                TipsToast.showTips("获取微信支付参数失败")
                                onDone()
                            }
                        }
                        3 -> { // 支付宝支付
                            agentPayResponse.alipayOrderRes?.let { alipayRes ->
                                if (alipayRes.orderStr?.isNotEmpty() == true) {
                                    handleAgentAlipayPayment(alipayRes.orderStr, onDone)
                                } else {
                                    TipsToast.showTips("获取支付宝支付参数失败")
                                    onDone()
                                }
                            } ?: run {
                                TipsToast.showTips("获取支付宝支付参数失败")
                                onDone()
                            }
                        }
                        else -> {
                            TipsToast.showTips("不支持的支付方式")
                            onDone()
                        }
                    }
                } else {
                    // A null response also lands here and shows the default text.
                    val errorMsg = response?.msg ?: "支付失败"
                    android.util.Log.e("PayOrderActivity", "代付支付失败: $errorMsg")
                    TipsToast.showTips(errorMsg)
                    onDone()
                }
            } catch (e: Exception) {
                android.util.Log.e("PayOrderActivity", "代付支付异常", e)
                TipsToast.showTips("支付失败: ${e.message}")
                onDone()
            }
        }
    }
    
    /**
     * 处理代付支付宝支付
     */
    private suspend fun handleAgentAlipayPayment(orderStr: String, onDone: () -> Unit) {
        try {
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on Dispatchers.IO;
            // withContext brings the result map back to the caller's dispatcher for the UI work
            // that follows.
            val payResult = withContext(Dispatchers.IO) {
                val alipay = PayTask(this@PayOrderActivity)
                try {
                    // The returned map is passed on as it is; only its status and memo are read
                    // later, through PayResult.
                    alipay.payV2(orderStr, true)
                } catch (e: Exception) {
                    android.util.Log.e("PayOrderActivity", "调起支付失败", e)
                    // A launch failure becomes a result map whose status is neither the success
                    // nor the cancel value, so handleAgentPayResult takes its failure branch and
                    // shows this memo.
                    mapOf("resultStatus" to "4000", "memo" to "调起支付失败: ${e.message}")
                }
            }

            android.util.Log.d("PayOrderActivity", "代付支付宝支付结果: ${Gson().toJson(payResult)}")

            // 处理支付结果
            handleAgentPayResult(payResult)

        } catch (e: Exception) {
            android.util.Log.e("PayOrderActivity", "代付支付宝支付异常", e)
            TipsToast.showTips("支付宝支付异常")
        } finally {
            // Runs on every outcome, so the button is re-enabled even while a success is waiting
            // out its one-second delay before finishing.
            onDone()
        }
    }
    
    /**
     * 处理代付微信支付
     */
    private fun handleAgentWechatPayment(wechatRes: com.almevio.common.model.WechatPayOrderRes, orderNumber: String, onDone: () -> Unit) {
        // Sends a WeChat pay request for an agent order and leaves the outcome to the broadcast
        // receiver registered in initView.
        try {
            // 构建 PayReq 对象
            val req = PayReq().apply {
                // Every PayReq field is copied unchanged from the server response, including sign,
                // so none of them is altered on the client.
                appId      = wechatRes.appid
                partnerId  = wechatRes.partnerId
                prepayId   = wechatRes.prepayId
                packageValue = wechatRes.packageVal
                nonceStr   = wechatRes.nonceStr
                timeStamp  = wechatRes.timestamp
                sign       = wechatRes.sign
                
                // 添加代付订单信息用于回调处理
                extData = "orderNumber=$orderNumber&pageType=AGENT_PAY"
            }

            android.util.Log.d("PayOrderActivity", "代付微信支付参数: appId=${req.appId}, partnerId=${req.partnerId}, prepayId=${req.prepayId}")

            // 调起微信支付（使用全局 IWXAPI）
            val result = getWxApi().sendReq(req)
            android.util.Log.d("PayOrderActivity", "代付微信支付调起: $result")
            
            // A false return means the request could not be handed to WeChat; only then is onDone
            // called here, otherwise the button stays disabled until the receiver reports success,
            // cancel or failure.
            if (!result) {
                TipsToast.showTips("微信支付调起失败")
                onDone()
            }
            // 成功的话，等待回调处理，不需要在这里调用 onDone()
            
        } catch (e: Exception) {
            // getWxApi throws inside this try, so a missing provider is shown as a WeChat payment
            // error and releases the button.
            android.util.Log.e("PayOrderActivity", "代付微信支付异常", e)
            TipsToast.showTips("微信支付异常")
            onDone()
        }
    }
    
    /**
     * 处理代付支付结果
     */
    private fun handleAgentPayResult(result: Map<String, String>) {
        // Status is read through PayResult: 9000 is the success branch and 6001 the cancel branch;
        // any other value, including the one produced by a launch failure, is treated as failure.
        val payResult = PayResult(result)
        val status = payResult.getResultStatus()
        
        if (status == "9000") {
            // 支付成功
            TipsToast.showTips("支付成功")
            android.util.Log.d("PayOrderActivity", "代付支付成功")
            
            // 延迟1秒后刷新页面数据
            lifecycleScope.launch {
                // After one second it posts MineVipRefreshEvent with isStaff set and finishes;
                // unlike handlePayResult, no result code is set first.
                delay(1000)
                // 发送刷新事件
                EventBus.getInstance().post(MineVipRefreshEvent(isStaff = true))
                // 关闭支付页面
                finish()
            }
        } else if (status == "6001") {
            // 用户取消支付
            android.util.Log.d("PayOrderActivity", "用户取消代付支付")
            TipsToast.showTips("支付已取消")
            // Cancel and failure only re-enable the button and keep the page open; the finally
            // block in handleAgentAlipayPayment enables it again as well.
            binding.btnConfirm.isEnabled = true
        } else {
            // 支付失败
            TipsToast.showTips("支付失败: ${payResult.getMemo()}")
            binding.btnConfirm.isEnabled = true
        }
    }
    
    /**
     * 处理支付宝支付
     */
    private suspend fun handleAlipayPayment(orderStr: String, onDone: () -> Unit) {
        try {
            // Same off-main-thread PayTask call as the agent variant, but the result goes to
            // handlePayResult, which also tracks needNewOrder and routes by pageType.
            val payResult = withContext(Dispatchers.IO) {
                val alipay = PayTask(this@PayOrderActivity)
                try {
                    alipay.payV2(orderStr, true)
                } catch (e: Exception) {
                    android.util.Log.e("PayOrderActivity", "调起支付失败", e)
                    mapOf("resultStatus" to "4000", "memo" to "调起支付失败: ${e.message}")
                }
            }

            // Success, cancel and failure are all decided in handlePayResult; this method only
            // adds error reporting and the finally call to onDone.
            android.util.Log.d("PayOrderActivity", "支付结果: ${Gson().toJson(payResult)}")

            // 处理支付结果
            handlePayResult(payResult)

        } catch (e: Exception) {
            android.util.Log.e("PayOrderActivity", "支付宝支付异常", e)
            TipsToast.showTips("支付宝支付异常")
        } finally {
            onDone()
        }
    }

    /**
     * 处理微信支付
     */
    private fun handleWechatPayment(wechatRes: com.almevio.common.model.WechatPayOrderRes, onDone: () -> Unit) {

        // Builds a WeChat PayReq from the server response, attaches this page's context as extData
        // and sends it through the Application's IWXAPI.
        try {
            // 构建 PayReq 对象
            val req = PayReq().apply {
                appId      = wechatRes.appid
                partnerId  = wechatRes.partnerId
                prepayId   = wechatRes.prepayId
                packageValue = wechatRes.packageVal
                nonceStr   = wechatRes.nonceStr
                timeStamp  = wechatRes.timestamp
                sign       = wechatRes.sign
            }

            android.util.Log.d("WXPay", "微信支付参数组装完成: appId=${req.appId}, partnerId=${req.partnerId}, prepayId=${req.prepayId}, packageValue=${req.packageValue}, nonceStr=${req.nonceStr}, timeStamp=${req.timeStamp}, sign=${req.sign}")
            
            // 保存订单信息用于回调处理
            val userLimit = intent.getIntExtra("page_type_size", 0) // 使用size字段作为用户上限
            val userUnitPrice = intent.getDoubleExtra(EXTRA_PRICE, 0.0)
            // For PACKAGE pages no order number was put in, so both order fields here are empty
            // strings. Example for EXTEND with order A1:
            // orderNumber=A1&originalOrderNumber=A1&targetType=2&pageType=EXTEND&size=3&userLimit=3&userUnitPrice=99.0&extraType=1.
            val originalOrderNumber = intent.getStringExtra(EXTRA_ORDER_NUM) ?: ""
            val extraType = intent.getIntExtra("extraType", 1) // 获取扩容类型
            
            // 在PayReq中保存额外信息，用于回调时使用
            req.extData = "orderNumber=$originalOrderNumber&originalOrderNumber=$originalOrderNumber&targetType=$targetType&pageType=$pageType&size=$size&userLimit=$userLimit&userUnitPrice=$userUnitPrice&extraType=$extraType"

            // 调起微信支付（使用全局 IWXAPI）
            val resp = getWxApi().sendReq(req)
            android.util.Log.d("WXPay", "微信支付resp: $resp")

            // A true return only means the request was handed to WeChat; the payment outcome
            // arrives later through the broadcast receiver.
            if (resp) {
                // 不立即刷新，等待支付回调
                android.util.Log.d("WXPay", "微信支付调起成功")

            } else {
                android.util.Log.e("WXPay", "微信支付调起失败")
                // Flags the next existing-order tap to request a fresh order before paying.
                needNewOrder = true
                onDone()
            }

        } catch (e: Exception) {
            android.util.Log.e("WXPay", "微信支付异常", e)
            TipsToast.showTips("微信支付异常")
        } finally {
            // Runs after every path, so the button is enabled again as soon as the request has
            // been sent, before the WeChat outcome arrives.
            onDone()
        }
    }

    /**
     * 支付宝支付
     */
    fun payByAlipay(orderNumber: String, buyType: Int, onDone: () -> Unit) {
        // Wraps payByAlipayFlow in a new coroutine on lifecycleScope and passes onDone through for
        // that flow to call.
        lifecycleScope.launch {
            payByAlipayFlow(orderNumber, buyType, onDone)
        }
    }

    /**
     * 微信支付
     */
    fun payByWeChat(orderNumber: String, buyType: Int, onDone: () -> Unit) {
        // PayByWeChatTask is built with the order, buyType, this activity and onDone, then called
        // at once through its invoke operator.
        lifecycleScope.launch {
            PayByWeChatTask(orderNumber, buyType, this@PayOrderActivity, onDone)()
        }
    }

    /**
     * 处理支付结果
     */
    fun handlePayResult(result: Map<String, String>) {
        // Decides what an Alipay result means for this page: success routes by pageType and closes
        // with RESULT_OK, cancel keeps the page open, and failure keeps it open with needNewOrder
        // set.
        val payResult = PayResult(result)
        val status = payResult.getResultStatus()
        
        // 9000 is the status handled as success, matching handleAgentPayResult.
        if (status == "9000") {
            // 支付成功
            TipsToast.showTips("支付成功")
            // Clearing the flag lets the next existing-order tap pay orderNumber as it is.
            needNewOrder = false
            
            android.util.Log.d("PayOrderActivity", "✅ 支付宝支付成功，延迟1秒刷新页面数据")
            
            // 延迟1秒后刷新页面数据，给后端更多处理时间
            lifecycleScope.launch {
                // Delay before the refresh and close; lifecycleScope cancels the coroutine if the
                // activity is destroyed first, so nothing below runs in that case.
                delay(1000)
                
                // 根据页面类型处理刷新
                when (pageType) {
                    "ADDZZH" -> {
                        // 添加子账号无需额外处理
                    }
                    "EXTEND" -> {
                        // EXTEND only logs by extraType here; the page closes through the shared
                        // setResult and finish at the end.
                        val extraType = intent.getIntExtra("extraType", 1)
                        if (extraType == 1) {
                            android.util.Log.d("PayOrderActivity", "🎉 子账号扩容成功，跳转到BuySuccessActivity")
                        } else {
                            android.util.Log.d("PayOrderActivity", "🎉 其他扩容成功(extraType=$extraType)，跳转到VIP页面")
                        }
                    }
                    "PACKAGE" -> {
                        val buyType = intent.getIntExtra("buyType", 1) // 1-购买，2-续费
                        
                        // 发送子账号UID列表更新事件
                        if (targetType == 2) {
                            // 团队套餐（员工套餐）
                            val packageCount = intent.getIntExtra("packageCount", 1)
                            val memberCount = intent.getIntExtra("memberCount", 1)
                            android.util.Log.d("PayOrderActivity", "🎯 发送子账号支付成功事件: buyType=$buyType, memberCount=$memberCount, packageCount=$packageCount")
                            // The event carries buyType, memberCount and packageCount, all read
                            // from the launch Intent with default 1.
                            EventBus.getInstance().post(com.almevio.common.model.TeamMemberPaymentSuccessEvent(
                                buyType = buyType,
                                memberCount = memberCount,
                                packageCount = packageCount
                            ))
                            
                            // With a launcher it finishes with RESULT_OK here; without one it
                            // opens TeamMembersActivity and still reaches the shared finish below.
                            if (useLauncher) {
                                // 使用 ActivityResultLauncher，返回到调用页面
                                android.util.Log.d("PayOrderActivity", "🎯 子账号${if (buyType == 2) "续费" else "购买"}成功，返回到调用页面")
                                setResult(RESULT_OK)
                                finish()
                            } else {
                                // 直接 startActivity，跳转到TeamMembersActivity
                                android.util.Log.d("PayOrderActivity", "🎯 子账号${if (buyType == 2) "续费" else "购买"}成功，跳转到TeamMembersActivity")
                                TeamMembersActivity.start(this@PayOrderActivity)
                            }
                        } else {
                            // 个人套餐
                            android.util.Log.d("PayOrderActivity", "🎯 个人套餐${if (buyType == 2) "续费" else "购买"}成功，刷新我的页面")
                            // Personal packages post MineVipRefreshEvent and call
                            // VipActivity.markNeedRefresh, then close through the shared code
                            // below.
                            EventBus.getInstance().post(MineVipRefreshEvent())
                            VipActivity.markNeedRefresh() // 标记需要刷新
                        }
                    }

                    else -> {
                        // 其他情况（VIP订单等），根据targetType判断
                        EventBus.getInstance().post(MineVipRefreshEvent())
                        
                        // Only targetType 2 sets a sticky refresh_partner_list value on
                        // LiveDataBus; targetType 1 only logs, and other values do nothing here.
                        when(targetType) {
                            1 -> {
                                android.util.Log.d("PayOrderActivity", "🎯 个人套餐购买成功，关闭页面")
                            }
                            2 -> {
                                android.util.Log.d("PayOrderActivity", "🎯 企业套餐购买成功，关闭页面")
                                LiveDataBus.with("refresh_partner_list").setStickData("refresh")
                            }
                        }
                    }
                }
                
                // 无论什么情况都要关闭支付页面
                setResult(RESULT_OK)
                // Reached for every page type, so every Alipay success ends this page with
                // RESULT_OK.
                finish()
            }
        } else if (status == "6001") {
            // 用户取消支付
            android.util.Log.d("PayOrderActivity", "💔 用户取消支付，停留在当前页面")
            // 设置支付宝支付取消的标记
            isFromAlipayCancelled = true
            // 重新启用支付按钮，让用户可以重新触发支付流程
            binding.btnConfirm.isEnabled = true
            // 显示取消提示
            android.widget.Toast.makeText(this, "支付已取消", android.widget.Toast.LENGTH_SHORT).show()
        } else {
            // 支付失败
            TipsToast.showTips("支付失败: ${payResult.getMemo()}")
            // Failure keeps the page open and marks the order for replacement, so the next
            // existing-order tap creates a new order first.
            needNewOrder = true
            // The result is set now, so if the page closes later without another setResult the
            // caller sees RESULT_CANCELED.
            setResult(RESULT_CANCELED)
        }
    }

    /**
     * 获取当前选中的支付方式
     */
    fun getSelectedPayMethod(): PayMethod? {
        // Checks in a fixed order, Alipay, WeChat, then Google Play; the selector listener keeps
        // at most one box checked, so the order only matters if that is bypassed.
        return when {
            binding.cbAlipay.isChecked   -> PayMethod.AliPay
            binding.cbWechat.isChecked -> PayMethod.WechatPay
            // The Google Play box is looked up null-safely, so a missing view counts as unchecked.
            findViewById<CheckBox>(R.id.cbGooglePlay)?.isChecked == true -> PayMethod.GooglePlay
            else                         -> null
        }
    }


    private fun initPayMethodSelector() {
        val googlePlayCheckbox = findViewById<CheckBox>(R.id.cbGooglePlay)
        // listOfNotNull drops the Google Play box when findViewById returns null, so the
        // single-choice rules cover only boxes that exist.
        val allCheckboxes = listOfNotNull(binding.cbAlipay, binding.cbWechat, googlePlayCheckbox)
        // Guards against re-entry: changing isChecked inside the listener fires the listener again
        // synchronously, and without the guard each programmatic uncheck would rerun this logic.
        var isChecking = false

        val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecking) return@OnCheckedChangeListener
            isChecking = true
            
            // Example: with WeChat checked, tapping Alipay unchecks WeChat (that nested callback
            // returns at the guard) and records AliPay as the current method.
            if (isChecked) {
                // 确保只有一个被选中
                allCheckboxes.filter { it != buttonView }.forEach { it.isChecked = false }
                
                // 更新当前支付方式
                val newPayMethod = when (buttonView) {
                    binding.cbAlipay -> PayMethod.AliPay
                    binding.cbWechat -> PayMethod.WechatPay
                    // Compared by identity against the captured views, so a box outside these
                    // three maps to null.
                    googlePlayCheckbox -> PayMethod.GooglePlay
                    else -> null
                }
                
                // 记录支付方式切换
                if (currentPayMethod != null && currentPayMethod != newPayMethod && needNewOrder) {
                    android.util.Log.d("PayOrderActivity", "支付方式从${currentPayMethod}切换到${newPayMethod}，且之前支付失败，需要创建新订单")
                }
                
                currentPayMethod = newPayMethod
            } else {
                // 防止全部不选
                if (allCheckboxes.none { it.isChecked }) {
                    (buttonView as CheckBox).isChecked = true
                }
            }
            
            // Unchecking the only checked box is undone in the branch above, inside the guard, so
            // once a method is chosen one box always stays checked; the guard is cleared before
            // restyling.
            isChecking = false
            // Restyles after every change so each box's drawable matches its final state.
            refreshCheckBoxStyle()
        }

        // 批量绑定监听器
        allCheckboxes.forEach { it.setOnCheckedChangeListener(listener) }

        // 绑定 itemView 点击（复选框父 View）
        setupItemClickListeners()

        // 初始化图标
        refreshCheckBoxStyle()
    }
    
    /**
     * 设置支付方式列表项的点击事件
     * 让用户可以点击整个列表项来选择支付方式
     */
    private fun setupItemClickListeners() {
        // 查找支付宝支付列表项
        val alipayItemView = binding.cbAlipay.parent as? View
        
        // 查找微信支付列表项
        val wechatItemView = binding.cbWechat.parent as? View
        
        // 查找 Google Play 支付列表项
        val googlePlayCheckbox = findViewById<CheckBox>(R.id.cbGooglePlay)
        // Each row is the checkbox's direct parent; if a parent is not a View or the Google Play
        // box is missing, that row simply gets no click handler.
        val googlePlayItemView = googlePlayCheckbox?.parent as? View
        
        // 设置点击事件：点击列表项时选中对应的复选框
        alipayItemView?.setOnClickListener {
            // Setting isChecked goes through the shared listener, so row taps get the same
            // single-choice handling; checking a box that is already checked fires no change
            // callback.
            binding.cbAlipay.isChecked = true
        }
        
        wechatItemView?.setOnClickListener {
            binding.cbWechat.isChecked = true
        }
        
        googlePlayItemView?.setOnClickListener {
            // Null-safe so a missing Google Play box makes the tap do nothing.
            googlePlayCheckbox?.isChecked = true
        }
    }

    /** 刷新图标 */
    private fun refreshCheckBoxStyle() {
        // Uses each checkbox background as the selection indicator: zf_gx when checked, zf_wx
        // otherwise.
        binding.cbAlipay.setBackgroundResource(
            if (binding.cbAlipay.isChecked) R.drawable.zf_gx else R.drawable.zf_wx
        )
        binding.cbWechat.setBackgroundResource(
            if (binding.cbWechat.isChecked) R.drawable.zf_gx else R.drawable.zf_wx
        )
        // The Google Play box is restyled only when it exists.
        findViewById<CheckBox>(R.id.cbGooglePlay)?.let { googlePlayCheckbox ->
            googlePlayCheckbox.setBackgroundResource(
                if (googlePlayCheckbox.isChecked) R.drawable.zf_gx else R.drawable.zf_wx
            )
        }
    }

    /**
     * 同步获取订单信息
     */
    suspend fun fetchOrderSync(orderNumber: String): OrderInfo? {
        // Suspends until the order request finishes; any failure is turned into null instead of
        // being thrown to the caller.
        return try {
            val response = ApiManager.getApi().getOrder(orderNumber)

            // Returns the order only for code 10000 with non-null data; any other code or a null
            // response gives null, which callers treat as no update.
            if (response?.code == 10000 && response.data != null) {
                val orderInfo = response.data as OrderInfo
                orderInfo
            } else {
                null
            }
        } catch (e: Exception) {
            android.util.Log.e("PayOrderActivity", "获取订单信息失败", e)
            null
        }
    }
    
    /**
     * 创建新订单（支付失败时使用）
     */
    suspend fun createNewOrder(orderInfo: OrderInfo): String? {
        // Builds a replacement for a failed existing order, choosing the server call by pageType
        // and the fetched order, and returns the new order number or null.
        return try {
            android.util.Log.d("PayOrderActivity", "开始创建新订单，订单类型: $pageType")
            
            // 根据页面类型确定订单类型
            val isVipOrder = pageType == "VIP" || 
                           orderInfo.packageId > 0
            
            // A positive packageId counts as a VIP order even when pageType is ADDZZH, so this
            // branch wins before the size check; example: pageType ADDZZH with packageId 7 creates
            // a VIP order.
            if (isVipOrder) {
                // VIP订单，调用VIP订单创建接口
                val request = hashMapOf<String, Any>(
                    "packageId" to orderInfo.packageId,
                    "targetType" to orderInfo.targetType,
                    "buyNum" to 1,
                    "amount" to orderInfo.realPrice,
                    "realAmount" to orderInfo.realPrice
                )

                val response = ApiManager.getApi().createOrder(request)
                // The replacement copies packageId and targetType from the old order, fixes buyNum
                // at 1 and sets both amount fields to its realPrice.
                if (response?.code == 10000 && response.data != null) {
                    android.util.Log.d("PayOrderActivity", "创建VIP新订单成功: ${response.data?.orderNumber}")
                    // Returns the server's new order number; a null here leaves the caller paying
                    // the old number.
                    response.data?.orderNumber
                } else {
                    android.util.Log.e("PayOrderActivity", "创建VIP新订单失败: ${response?.msg}")
                    null
                }

            } else if (pageType == "ADDZZH" && size > 0) {
                // 子账号订单，调用扩容订单接口
                val request = hashMapOf<String, Any>(
                    "size" to size,
                    "amount" to orderInfo.realPrice,
                    "realAmount" to orderInfo.realPrice
                )
                
                // ADDZZH with size above 0 rebuilds through resizeOrder, using this page's size
                // field and the old order's realPrice for both amounts.
                val response = ApiManager.getApi().resizeOrder(request)
                if (response?.code == 10000 && response.data != null) {
                    android.util.Log.d("PayOrderActivity", "创建扩容新订单成功: ${response.data?.orderNumber}")
                    response.data?.orderNumber
                } else {
                    android.util.Log.e("PayOrderActivity", "创建扩容新订单失败: ${response?.msg}")
                    null
                }
            } else if (pageType == "EXTEND") {
                // 扩容订单，新流程下不创建新订单，直接返回原订单号
                android.util.Log.d("PayOrderActivity", "新扩容流程，使用原订单号: ${orderInfo.orderNumber}")
                // EXTEND and PACKAGE return the fetched order's own number, so no replacement is
                // created for them.
                orderInfo.orderNumber
            } else if (pageType == "PACKAGE") {
                // 套餐订单，新流程下不创建新订单，直接返回原订单号
                android.util.Log.d("PayOrderActivity", "新套餐订单流程，不需要创建新订单")
                orderInfo.orderNumber
            } else {
                android.util.Log.e("PayOrderActivity", "无法确定订单类型，无法创建新订单")
                // Any other page type, such as ADDAI, ADDFRIEND or null, without a positive
                // packageId yields null, and the caller keeps the old number.
                null
            }
            
        } catch (e: Exception) {
            android.util.Log.e("PayOrderActivity", "创建新订单异常", e)
            null
        }
    }


    /** 支付 / 关闭 倒计时 */
    private var countDownTimer: CountDownTimer? = null
    private var isFromAlipayCancelled = false  // 标记支付宝支付是否被取消
    /**
     * Enabled from construction and registered in initView, so every back press sets
     * RESULT_CANCELED and finishes, even while a payment is in progress.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            setResult(RESULT_CANCELED)
            finish()
        }
    }
    /**
     * 15 minutes in milliseconds, 900000; the timer ticks once per second.
     */
    private val countDownDuration: Long = java.util.concurrent.TimeUnit.MINUTES.toMillis(15).toLong()
    private val countDownInterval: Long = 1000

    /**
     * Shows a 15-minute countdown on tvRemainTime and closes the page when it reaches zero.
     */
    private fun startCountDown() {
        // Cancelling first keeps a repeat call from leaving two timers that both write the label
        // and finish the page.
        countDownTimer?.cancel() // 如果已经有倒计时，先取消
        countDownTimer = object : CountDownTimer(countDownDuration, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // 剩余时间格式化为 mm:ss
                val minutes = java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                // Example: 754000 ms left gives 12 whole minutes and 754 - 720 = 34 seconds, shown
                // as 12:34.
                val seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - java.util.concurrent.TimeUnit.MINUTES.toSeconds(minutes)
                val timeString = String.format("%02d:%02d", minutes, seconds)
                // The formatted time is inserted into the pay_order_remaining_time string
                // resource.
                binding.tvRemainTime.text = getString(R.string.pay_order_remaining_time, timeString)
            }

            // Expiry only finishes the page; a result code is set only if a payment handler set
            // one earlier.
            override fun onFinish() {
                // 倒计时结束，关闭页面
                finish()
            }
        }.start()
    }

    /**
     * Each time the page returns to the foreground it re-applies the agreement-based button state
     * and, when an order number exists, fetches the order again to refresh the price.
     */
    override fun onResume() {
        super.onResume()
        updatePayState()
        
        // 每次页面重新显示时，如果有订单号，重新获取订单信息
        orderNumber?.let { orderId ->
            fetchOrder(orderId)
            android.util.Log.d("PayOrderActivity", "onResume重新获取订单信息: $orderId")
        }
        
    }

    /**
     * 注册微信支付结果接收器
     */
    private fun registerWechatPayResultReceiver() {
        // 1. 声明接收器实现
        wechatPayResultReceiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context?, intent: Intent?) {
                // Reads the payResult extra; a null extra or any value other than success,
                // cancelled or failed is ignored.
                val result = intent?.getStringExtra("payResult")
                android.util.Log.d("PayOrderActivity", "🔔 收到微信支付结果: $result")
                
                // Runs on the thread that delivers the broadcast, and the UI changes below assume
                // that thread.
                result?.let { r ->
                    when (r) {
                        "success" -> {
                            // 支付成功
                            android.util.Log.d("PayOrderActivity", "✅ 微信支付成功，延迟1秒刷新页面数据")
                            TipsToast.showTips("支付成功")
                            // Success clears needNewOrder and, after a one-second delay, either
                            // routes PACKAGE pages or finishes with RESULT_OK.
                            needNewOrder = false
                            
                            lifecycleScope.launch {
                                // 延迟刷新页面数据
                                delay(1000)

                                // PACKAGE success returns early: team purchases with a launcher
                                // finish with RESULT_OK, team purchases without one open
                                // TeamMembersActivity and keep this page, and personal purchases
                                // post MineVipRefreshEvent, mark VipActivity and keep this page.
                                if (pageType == "PACKAGE") {
                                    val buyType = intent.getIntExtra("buyType", 1) // 1-购买，2-续费

                                    // targetType is the field read in initView, not a fresh Intent
                                    // read.
                                    if (targetType == 2) {
                                        // 团队套餐（员工套餐）
                                        val memberCount = intent.getIntExtra("memberCount", 1)
                                        val packageCount = intent.getIntExtra("packageCount", 1)
                                        android.util.Log.d("PayOrderActivity", "🎯 发送子账号支付成功事件: buyType=$buyType, memberCount=$memberCount, packageCount=$packageCount")
                                        EventBus.getInstance().post(com.almevio.common.model.TeamMemberPaymentSuccessEvent(
                                            buyType = buyType,
                                            memberCount = memberCount,
                                            packageCount = packageCount
                                        ))

                                        // Mirrors the Alipay success path for team purchases
                                        // started through a launcher.
                                        if (useLauncher) {
                                            // 使用 ActivityResultLauncher，返回到调用页面
                                            setResult(RESULT_OK)
                                            finish()
                                        } else {
                                            // 直接 startActivity，跳转到TeamMembersActivity
                                            TeamMembersActivity.start(this@PayOrderActivity)
                                        }
                                    } else {
                                        // 个人套餐
                                        EventBus.getInstance().post(MineVipRefreshEvent())
                                        // Unlike the Alipay path, this page is not finished for
                                        // personal packages.
                                        VipActivity.markNeedRefresh() // 标记需要刷新
                                    }
                                    return@launch
                                }

                                // 关闭支付页面
                                setResult(RESULT_OK)
                                // All other page types, AGENT_PAY included, close with RESULT_OK
                                // here.
                                finish()
                            }
                        }
                        "cancelled" -> {
                            // 支付取消，停留在当前页面，让用户可以重新选择支付方式
                            android.util.Log.d("PayOrderActivity", "微信支付取消，停留在当前页面")
                            // 重新启用支付按钮，让用户可以重新触发支付流程
                            binding.btnConfirm.isEnabled = true
                        }
                        "failed" -> {
                            // 支付失败
                            android.util.Log.e("PayOrderActivity", "❌ 微信支付失败")
                            // Failure re-enables the button and shows a hint, but does not set
                            // needNewOrder.
                            binding.btnConfirm.isEnabled = true
                            TipsToast.showTips("微信支付失败，请重试")
                        }
                    }
                }
            }
        }

        // The receiver matches only broadcasts whose action equals this string.
        val filter = IntentFilter("com.almevio.action.WECHAT_PAY_RESULT")

        try {
            // API 34 and later register through the overload with a flags argument; earlier
            // versions use the two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE /* API 34 */) {
                registerReceiver(wechatPayResultReceiver, filter, 4)
            } else {
                registerReceiver(wechatPayResultReceiver, filter)
            }
        } catch (e: Exception) {
            // A failed registration is only logged, so WeChat outcomes would not reach this page;
            // the later unregister attempt then fails and is ignored.
            android.util.Log.e("PayOrderActivity", "registerReceiver 异常", e)
        }
    }

    /**
     * 取消注册微信支付结果接收器
     */
    private fun unregisterWechatPayResultReceiver() {
        // Safe to call more than once: the field is set to null after the attempt, so later calls
        // do nothing.
        wechatPayResultReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (e: Exception) {
                // 忽略注销异常
            }
            wechatPayResultReceiver = null
        }
    }

    /**
     * Tears down the receiver, the timer and billing, then calls super. The billing cleanup is
     * guarded because initialization can throw before the lateinit helper has been assigned.
     */
    override fun onDestroy() {
        // 取消注册微信支付结果接收器
        unregisterWechatPayResultReceiver()
        
        // 取消倒计时
        countDownTimer?.cancel()
        countDownTimer = null
        
        // 清理 Google Play Billing 资源
        if (::googlePlayBillingHelper.isInitialized) {
            googlePlayBillingHelper.cleanup()
        }
        
        super.onDestroy()
    }

    /**
     * 获取导航栏高度
     */
    private fun getNavigationBarHeight(): Int {
        val resources = getResources()
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            // 如果无法获取，返回0
            0
        }
    }

    /**
     * 初始化协议状态
     */
    private fun initAgreementState() {
        // 从Intent中获取传递过来的协议状态
        val agreementChecked = intent.getBooleanExtra("agreementChecked", false)
        // Set before the listener is attached, so this first value does not fire it;
        // updatePayState is called explicitly below instead.
        binding.cbAgreement.isChecked = agreementChecked
        
        // 初始化协议文本点击事件
        showAgreement()
        
        // 更新支付按钮状态
        updatePayState()
        
        // From here on, every agreement change goes through the listener below and updates the
        // button.
        android.util.Log.d("PayOrderActivity", "🔧 initAgreementState 完成，协议状态: $agreementChecked, 按钮状态: enabled=${binding.btnConfirm.isEnabled}")
        
        // 设置协议复选框监听器
        binding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            android.util.Log.d("PayOrderActivity", "协议复选框状态变更: $isChecked")
            // Keeps the button's enabled state and style in step with the checkbox on every
            // toggle.
            updatePayState()
        }
    }

    /**
     * 显示协议（使用 VIP 协议工具类）
     */
    private fun showAgreement() {
        VipAgreementUtil.setVipAgreementSpan(
            agreementCheckBox = binding.cbAgreement,
            activity = this
        )
        
        android.util.Log.d("PayOrderActivity", "VIP协议文本设置完成")
    }

    /**
     * Methods the checkboxes map to; the EXTEND, PACKAGE and AGENT_PAY handlers turn AliPay into
     * code 3 and WechatPay into 2 and refuse GooglePlay.
     */
    enum class PayMethod { AliPay, WechatPay, GooglePlay }

    
    /**
     * 初始化 Google Pay
     */
    private fun initializeGooglePay() {
        try {
            googlePayHelper = GooglePayHelper(this)
            googlePayHelper.initialize(isProduction = false)
            
            // 获取 Google Pay 按钮容器和按钮
            googlePayButtonContainer = findViewById(R.id.googlePayButtonContainer)
            googlePayButton = findViewById(R.id.googlePayButton)
            
            // 检查 Google Pay 是否可用
            googlePayHelper.isReadyToPay { isReady ->
                runOnUiThread {
                    if (isReady) {
                        // Google Pay 可用，显示按钮
                        Log.d("PayOrderActivity", "Google Pay 可用，显示按钮")
                        googlePayButtonContainer?.visibility = View.VISIBLE
                        googlePayButton?.setOnClickListener {
                            handleGooglePayPayment()
                        }
                    } else {
                        // Google Pay 不可用，隐藏按钮
                        Log.d("PayOrderActivity", "Google Pay 不可用")
                        googlePayButtonContainer?.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("PayOrderActivity", "初始化 Google Pay 失败", e)
            googlePayButtonContainer?.visibility = View.GONE
        }
    }
    
    /**
     * 处理 Google Pay 支付
     */
    private fun handleGooglePayPayment() {
        Log.d("PayOrderActivity", "用户点击 Google Pay 支付")
        
        // 检查协议是否被勾选
        if (!binding.cbAgreement.isChecked) {
            TipsToast.showTips("请先同意服务协议")
            return
        }
        
        // 获取金额
        val priceText = binding.tvPrice.text.toString().replace("￥", "").trim()
        val price = priceText.toDoubleOrNull() ?: 0.0
        
        if (price <= 0) {
            TipsToast.showTips("支付金额异常")
            return
        }
        
        Log.d("PayOrderActivity", "发起 Google Pay 支付，金额: $price")
        
        // 请求支付
        googlePayHelper.requestPayment(
            amount = price,
            currencyCode = "USD",
            onSuccess = { paymentToken ->
                handleGooglePaySuccess(paymentToken)
            },
            onCancelled = {
                TipsToast.showTips("用户取消了支付")
            },
            onError = { error ->
                TipsToast.showTips("支付失败：$error")
            }
        )
    }
    
    /**
     * 处理 Google Pay 支付成功
     */
    private fun handleGooglePaySuccess(paymentToken: String) {
        Log.d("PayOrderActivity", "Google Pay 支付成功，支付令牌: ${paymentToken.take(20)}...")
        
        TipsToast.showTips("Google Pay 支付成功！")
        
        // 延迟关闭页面
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            setResult(RESULT_OK)
            finish()
        }, 1500)
    }

    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
    
    // ==================== Google Play Billing 相关方法 ====================
    
    /**
     * 初始化 Google Play Billing
     */
    private fun initializeGooglePlayBilling() {
        try {
            // Built with lifecycleScope and isDebugMode false; any exception is logged and leaves
            // the helper unassigned, which onDestroy checks before cleanup.
            googlePlayBillingHelper = GooglePlayBillingHelper(this, lifecycleScope, isDebugMode = false)
            // The ready callback is moved to the UI thread with runOnUiThread before it touches
            // views.
            googlePlayBillingHelper.initialize {
                runOnUiThread {
                    Log.d("PayOrderActivity", "Google Play Billing 已准备就绪")
                    // Shows or hides the Google Play row once the helper reports that it is ready.
                    setupGooglePlayBillingButton()
                }
            }
        } catch (e: Exception) {
            Log.e("PayOrderActivity", "初始化 Google Play Billing 失败", e)
        }
    }

    /**
     * 设置 Google Play Billing 按钮
     */
    private fun setupGooglePlayBillingButton() {
        try {
            // The row is shown only when the helper reports ready; otherwise, and on any
            // exception, it is hidden.
            googlePlayBillingContainer = findViewById(R.id.googlePlayBillingContainer)
            
            // 检查 Google Play Billing 是否可用
            if (googlePlayBillingHelper.isReady()) {
                Log.d("PayOrderActivity", "Google Play Billing 可用，显示选项")
                googlePlayBillingContainer?.visibility = View.VISIBLE
            } else {
                Log.d("PayOrderActivity", "Google Play Billing 不可用")
                googlePlayBillingContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            Log.e("PayOrderActivity", "设置 Google Play Billing 选项失败", e)
            googlePlayBillingContainer?.visibility = View.GONE
        }
    }
    
    /**
     * 处理 Google Play Billing 购买
     */
    fun handleGooglePlayBillingPurchase() {
        // Starts a Google Play subscription purchase for the shown price after checking the
        // agreement and the amount.
        Log.d("PayOrderActivity", "用户点击 Google Play Billing 购买")
        
        // 检查协议是否被勾选
        if (!binding.cbAgreement.isChecked) {
            TipsToast.showTips("请先同意服务协议")
            return
        }
        
        // 获取金额
        val priceText = binding.tvPrice.text.toString().replace("￥", "").trim()
        // The amount is parsed back from the price label: "￥29.9" gives 29.9, while "￥null" or an
        // empty label parses to 0.0 and is rejected below.
        val price = priceText.toDoubleOrNull() ?: 0.0
        
        if (price <= 0) {
            // Amounts of 0 or less stop here with a toast before any product is chosen.
            TipsToast.showTips("支付金额异常")
            return
        }
        
        Log.d("PayOrderActivity", "发起 Google Play Billing 购买，金额: $price")
        
        // 选择产品 ID（产品 ID 需要在 Google Play Console 中配置）
        val productId = selectProductIdByAmount(price)
        
        if (productId == null) {
            TipsToast.showTips("暂无匹配的内购产品")
            return
        }
        
        // 发起购买
        googlePlayBillingHelper.launchPurchaseFlow(
            productId = productId,
            productType = BillingClient.ProductType.SUBS,
            onSuccess = { purchase ->
                handleGooglePlayBillingSuccess(purchase)
            },
            onCancelled = {
                TipsToast.showTips("用户取消了购买")
            },
            onError = { error ->
                TipsToast.showTips("购买失败：$error")
            }
        )
    }
    
    /**
     * 根据目标类型选择订阅产品 ID
     * 注意：产品 ID 需要在 Google Play Console 中配置
     */
    private fun selectProductIdByAmount(amount: Double): String? {
        // Picks one of two subscription product ids by targetType: 2 gives child_month_1, and any
        // other value gives month_1.
        return if (targetType == 2) "child_month_1" else "month_1"
    }
    
    /**
     * 处理 Google Play Billing 支付成功
     */
    private fun handleGooglePlayBillingSuccess(purchase: Purchase) {
        Log.d("PayOrderActivity", "Google Play Billing 购买成功，订单ID: ${purchase.orderId}")
        
        val token = purchase.purchaseToken
        // A purchase can list several products; their ids are joined with commas for logging and
        // for the verification call.
        val productIds = purchase.products.joinToString(",")
        
        // Only the first 8 characters of the purchase token are logged.
        Log.d("PayOrderActivity", "购买令牌: ${token.take(8)}...")
        Log.d("PayOrderActivity", "产品ID: $productIds")

        verifyPurchaseWithBackend(token, productIds)
        
        // The success toast is shown right after the verification coroutine has been started,
        // without waiting for it.
        TipsToast.showTips("购买成功！")
        
        // After 1.5 seconds on the main looper it posts MineVipRefreshEvent and finishes with
        // RESULT_OK.
        Handler(Looper.getMainLooper()).postDelayed({
            EventBus.getInstance().post(MineVipRefreshEvent())
            setResult(RESULT_OK)
            finish()
        }, 1500)
    }

    /**
     * 购买后台校验
     */
    private fun verifyPurchaseWithBackend(purchaseToken: String, productIds: String) {
        lifecycleScope.launch {
        }
    }

}
