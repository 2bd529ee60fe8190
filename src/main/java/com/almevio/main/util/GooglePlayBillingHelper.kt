/*
 * Wraps a Play Billing client tied to one Activity. initialize builds the client and connects; on
 * a successful connection it loads product details and replays existing purchases, each in a
 * coroutine on the supplied scope. Purchases from the purchase listener and from the replay all
 * pass through one handler, which acknowledges new ones and reports acknowledged ones to the
 * success callback. launchPurchaseFlow stores the caller's three callbacks in shared fields, then
 * looks the product up among the loaded details, so it can only succeed once the product query has
 * stored its results. cleanup drops the callbacks and ends the connection.
 */
package com.almevio.main.util

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Google Play Billing 帮助类
 * 用于处理订阅和一次性购买
 */
class GooglePlayBillingHelper(
    private val activity: Activity,
    private val coroutineScope: CoroutineScope,
    private val isDebugMode: Boolean = false // 是否为开发模式
) {

    companion object {
        private const val TAG = "GooglePlayBilling"

        // ==================== 测试产品 ID (静态测试产品) ====================
        const val TEST_PRODUCT_CANCELED = "android.test.canceled"       // 用于测试已取消的购买
        const val TEST_PRODUCT_PURCHASED = "android.test.purchased"     // 用于测试成功的产品
        const val TEST_PRODUCT_REFUNDED = "android.test.refunded"       // 用于测试已退款的产品
        const val TEST_PRODUCT_UNAVAILABLE = "android.test.item_unavailable" // 用于测试不可用的产品

        // ==================== 订阅产品ID (订阅类型) ====================
        const val PRODUCT_ID_MONTH_1 = "month_1"               // 月度订阅1
        /**
         * Both subscription IDs are queried with type SUBS in production mode, and
         * launchPurchaseFlow can only find an ID that the query stored.
         */
        const val PRODUCT_ID_CHILD_MONTH_1 = "child_month_1"   // 儿童月度订阅1

        // ==================== 订阅产品的 Offer ID ====================
        const val OFFER_ID_MONTH_AUTO = "fangan-01"            // 自动续费方案
        const val OFFER_ID_PAY_MONTH_01 = "pay-month-01"      // 1月订阅方案
        const val OFFER_ID_PAY_MONTH_06 = "pay-month-06"      // 6月订阅方案
        const val OFFER_ID_PAY_MONTH_12 = "pay-month-12"      // 12月订阅方案
    }

    /**
     * Null until initialize runs and again after cleanup; every call goes through ?., so calls
     * made in those windows do nothing or yield null.
     */
    private var billingClient: BillingClient? = null
    /**
     * Written only by a successful product query; until then lookups return null and every launch
     * reports that the product was not found.
     */
    private var productDetailsList: List<ProductDetails>? = null

    // 购买成功回调
    private var onPurchaseSuccess: ((Purchase) -> Unit)? = null

    // 购买失败回调
    private var onPurchaseError: ((String) -> Unit)? = null

    // 购买取消回调
    private var onPurchaseCancelled: (() -> Unit)? = null

    // 初始化完成回调
    private var onBillingReady: (() -> Unit)? = null

    // 购买更新监听器
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            // purchases may still be null with OK, and ?. then skips it; each purchase may be
            // acknowledged asynchronously before success is reported.
            BillingClient.BillingResponseCode.OK -> {
                purchases?.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d(TAG, "用户取消购买")
                // These callbacks come from the most recent launchPurchaseFlow and are null before
                // any launch and after cleanup.
                onPurchaseCancelled?.invoke()
            }
            else -> {
                // Every code other than OK and USER_CANCELED ends here, and the caller only gets
                // this text with the debug message appended.
                val error = "购买失败: ${billingResult.debugMessage}"
                Log.e(TAG, error)
                onPurchaseError?.invoke(error)
            }
        }
    }

    /**
     * 初始化 Billing Client
     */
    fun initialize(onReady: () -> Unit = {}) {
        // Kept in a field because the connection listener calls it later, after setup finishes.
        onBillingReady = onReady

        billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        // Connecting is asynchronous, so initialize returns before the setup result arrives.
        startConnection()
    }

    /**
     * 连接到 Google Play
     */
    private fun startConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any other code nothing is queried and onReady is never invoked.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing 客户端连接成功")
                    // 查询可用的产品
                    queryProducts()
                    // 查询已有的购买记录
                    queryPurchases()
                    // The two queries above only launch coroutines, so onReady can run before
                    // productDetailsList is filled, and a launch made at once may find no product.
                    onBillingReady?.invoke()
                } else {
                    Log.e(TAG, "Billing 连接失败: ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "Billing 服务断开连接，尝试重连")
            }
        })
    }

    /**
     * 查询可用的产品
     * 开发模式：查询 Google 静态测试产品
     * 生产模式：查询实际配置的订阅产品
     */
    private fun queryProducts() {
        coroutineScope.launch {
            try {
                // Debug mode queries one INAPP test product, production the two subscriptions;
                // launchPurchaseFlow searches whichever list this stores.
                val productList = if (isDebugMode) {
                    // 开发模式：使用静态测试产品
                    Log.d(TAG, "开发模式：使用 Google 静态测试产品")
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(TEST_PRODUCT_PURCHASED)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                } else {
                    // 生产模式：使用实际的订阅产品
                    Log.d(TAG, "生产模式：使用实际配置的订阅产品")
                    listOf(
                        // 月度订阅1
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(PRODUCT_ID_MONTH_1)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        // 儿童月度订阅1
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(PRODUCT_ID_CHILD_MONTH_1)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                }

                val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()

                // Suspends until the query returns; with no client the result is null and the
                // check below skips it.
                val productDetailsResult = withContext(Dispatchers.IO) {
                    billingClient?.queryProductDetails(queryProductDetailsParams)
                }

                if (productDetailsResult != null) {
                    if (productDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Replaces the whole list, so a later successful query overwrites earlier
                        // results.
                        productDetailsList = productDetailsResult.productDetailsList
                        Log.d(TAG, "查询到 ${productDetailsList?.size} 个可用产品")
                        productDetailsList?.forEach { product ->
                            Log.d(TAG, "产品: ${product.productId}, 名称: ${product.name}")
                        }
                    } else {
                        Log.e(TAG, "查询产品失败: ${productDetailsResult.billingResult.debugMessage}")
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged and productDetailsList keeps its previous value.
                Log.e(TAG, "查询产品异常", e)
            }
        }
    }

    /**
     * 查询已有的购买记录
     */
    private fun queryPurchases() {
        coroutineScope.launch {
            try {
                // 查询订阅
                val subsResult = withContext(Dispatchers.IO) {
                    // Subscriptions are queried before one-time purchases in the same coroutine,
                    // and each one found is handled exactly like a new purchase from the listener.
                    billingClient?.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                }

                if (subsResult?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Acknowledged purchases found here reach onPurchaseSuccess only if a launch
                    // already stored callbacks; otherwise they are still acknowledged but nobody
                    // is told.
                    subsResult.purchasesList.forEach { purchase ->
                        handlePurchase(purchase)
                    }
                }

                // 查询一次性购买
                val inAppResult = withContext(Dispatchers.IO) {
                    billingClient?.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                }

                if (inAppResult?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    inAppResult.purchasesList.forEach { purchase ->
                        handlePurchase(purchase)
                    }
                }
            } catch (e: Exception) {
                // An exception in the subscription query also skips the one-time query.
                Log.e(TAG, "查询购买记录异常", e)
            }
        }
    }

    /**
     * 处理购买
     */
    private fun handlePurchase(purchase: Purchase) {
        // Example: PURCHASED and unacknowledged goes to acknowledgement, with success reported
        // after it succeeds; PURCHASED and acknowledged reports success at once; PENDING only
        // logs; other states are ignored.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                // 确认购买
                acknowledgePurchase(purchase)
            } else {
                // 购买已确认,通知成功
                Log.d(TAG, "购买已确认: ${purchase.products}")
                onPurchaseSuccess?.invoke(purchase)
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Log.d(TAG, "购买待处理: ${purchase.products}")
        }
    }

    /**
     * 确认购买
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        // Runs in a launched coroutine, so handlePurchase returns before acknowledgement finishes
        // and the success callback comes later.
        coroutineScope.launch {
            try {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                val result = withContext(Dispatchers.IO) {
                    billingClient?.acknowledgePurchase(params)
                }

                // With no client the result is null, and neither success nor error is reported.
                if (result != null) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "购买确认成功: ${purchase.products}")
                        onPurchaseSuccess?.invoke(purchase)
                    } else {
                        Log.e(TAG, "购买确认失败: ${result.debugMessage}")
                        // The caller gets a generic message; the library's debug message is only
                        // logged.
                        onPurchaseError?.invoke("确认购买失败")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "确认购买异常", e)
                onPurchaseError?.invoke("确认购买异常: ${e.message}")
            }
        }
    }

    /**
     * 消费购买（用于一次性产品）
     */
    fun consumePurchase(purchase: Purchase, onConsumed: () -> Unit) {
        // onConsumed runs only on OK; a failed result or an exception is only logged, so the
        // caller gets no signal in those cases.
        coroutineScope.launch {
            try {
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                val result = withContext(Dispatchers.IO) {
                    billingClient?.consumePurchase(params)
                }

                if (result != null) {
                    if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "购买消费成功: ${purchase.products}")
                        onConsumed()
                    } else {
                        Log.e(TAG, "购买消费失败: ${result.billingResult.debugMessage}")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "消费购买异常", e)
            }
        }
    }

    /**
     * 启动购买流程
     * @param productId 产品ID (开发模式下会被替换为测试产品ID)
     * @param productType 产品类型 (SUBS/INAPP)
     * @param onSuccess 购买成功回调
     * @param onCancelled 购买取消回调
     * @param onError 购买失败回调
     */
    fun launchPurchaseFlow(
        productId: String,
        productType: String = BillingClient.ProductType.INAPP,
        onSuccess: (Purchase) -> Unit,
        onCancelled: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Overwrites the callbacks of any earlier launch, so results still arriving from that
        // launch are reported to these.
        onPurchaseSuccess = onSuccess
        onPurchaseCancelled = onCancelled
        onPurchaseError = onError

        // 开发模式下使用测试产品ID，生产模式使用实际产品ID
        val actualProductId = if (isDebugMode) {
            Log.d(TAG, "开发模式：使用测试产品 ${TEST_PRODUCT_PURCHASED} 替代 $productId")
            // In debug mode every requested ID maps to the test product, so the caller's ID is
            // used only in log lines.
            TEST_PRODUCT_PURCHASED
        } else {
            productId
        }

        // 查找产品详情
        val productDetails = productDetailsList?.find { it.productId == actualProductId }

        // Example: a production launch of PRODUCT_ID_MONTH_1 made before the product query stored
        // its list finds null here and reports the error.
        if (productDetails == null) {
            Log.e(TAG, "未找到产品: $productId")
            onError("未找到产品")
            return
        }

        // 构建产品参数
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)

        // 如果是订阅产品,需要设置 OfferToken
        if (productType == BillingClient.ProductType.SUBS) {
            // 获取订阅的 offer token (使用第一个可用的 offer)
            val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken

            // The token comes from the first offer in the details; a product without subscription
            // offers, such as the INAPP test product launched with SUBS, gets no token.
            if (offerToken != null) {
                productDetailsParamsBuilder.setOfferToken(offerToken)
            }
        }

        // Only one product is bought per flow.
        val productDetailsParamsList = listOf(productDetailsParamsBuilder.build())

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // 启动购买流程
        val responseCode = billingClient?.launchBillingFlow(activity, billingFlowParams)

        // OK only means the purchase screen opened; the outcome arrives later through
        // purchasesUpdatedListener and the stored callbacks.
        if (responseCode?.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "购买流程已启动: $productId")
        } else {
            // A null result from a missing client also ends here and reports the error.
            Log.e(TAG, "启动购买流程失败: ${responseCode?.debugMessage}")
            onError("启动购买流程失败")
        }
    }

    /**
     * 获取产品详情
     */
    fun getProductDetails(productId: String): ProductDetails? {
        // Exact match against the stored IDs, so in debug mode only the test product ID can match.
        return productDetailsList?.find { it.productId == productId }
    }

    /**
     * 获取所有产品详情
     */
    fun getAllProductDetails(): List<ProductDetails>? {
        // Returns the stored list itself, which is null before a successful query.
        return productDetailsList
    }

    /**
     * 检查是否准备好
     */
    fun isReady(): Boolean {
        // False when the client is null, not yet connected or disconnected.
        return billingClient?.isReady == true
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // Callbacks are cleared first, so coroutines still running find nothing to call.
        onPurchaseSuccess = null
        onPurchaseCancelled = null
        onPurchaseError = null
        onBillingReady = null
        billingClient?.endConnection()
        // productDetailsList is kept, but initialize must run again before any billing call works.
        billingClient = null
    }
}
