/*
 * Wraps Google Pay on Android for one activity: it builds JSON requests, sends them through the
 * Wallet PaymentsClient and hands results back through caller-supplied callbacks. initialize must
 * run first, because both isReadyToPay and requestPayment use the late-initialised client.
 * requestPayment stores its three callbacks in fields and launches the payment sheet through
 * AutoResolveHelper. The result comes back later through the activity's onActivityResult, which
 * has to forward to handleActivityResult; that method picks the stored callback to call. cleanup
 * clears those fields so that no callback is held past the caller's lifetime.
 */
package com.almevio.main.util

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class GooglePayHelper(private val activity: Activity) {

    /**
     * Accessing this before initialize has run throws UninitializedPropertyAccessException.
     */
    private lateinit var paymentsClient: PaymentsClient

    /**
     * These fields are set by requestPayment and read only when handleActivityResult runs later,
     * so they carry the callbacks across the activity-result round trip.
     */
    private var onPaymentSuccess: ((String) -> Unit)? = null
    private var onPaymentCancelled: (() -> Unit)? = null
    private var onPaymentError: ((String) -> Unit)? = null

    companion object {
        private const val TAG = "GooglePayHelper"
        private const val TEST_MERCHANT_NAME = "Sample Merchant"
        private const val TEST_MERCHANT_ID = "YOUR_MERCHANT_ID"

        // 支付请求码
        const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    }

    /**
     * 初始化 Google Pay 客户端
     */
    fun initialize(isProduction: Boolean = false) {
        // The flag only selects the Wallet environment; the merchant and gateway values in the
        // request stay the same either way.
        val environment = if (isProduction) {
            WalletConstants.ENVIRONMENT_PRODUCTION
        } else {
            WalletConstants.ENVIRONMENT_TEST
        }

        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(environment)
            .build()

        paymentsClient = Wallet.getPaymentsClient(activity, walletOptions)
        Log.d(TAG, "Google Pay 客户端初始化完成，环境: ${if (isProduction) "生产" else "测试"}")
    }

    /**
     * The readiness check uses this card method, which has no tokenizationSpecification, so it
     * lists only the card networks and authentication methods.
     */
    private fun getBaseCardPaymentMethod(): JSONObject {
        val cardPaymentMethod = JSONObject()
        cardPaymentMethod.put("type", "CARD")

        val parameters = JSONObject()
        parameters.put("allowedCardNetworks", JSONArray(listOf("VISA", "MASTERCARD")))
        parameters.put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))

        cardPaymentMethod.put("parameters", parameters)
        return cardPaymentMethod
    }

    private fun getBaseRequest(): JSONObject {
        val request = JSONObject()
        request.put("apiVersion", 2)
        request.put("apiVersionMinor", 0)
        // The JSON holds just one allowed payment method, so readiness is judged only on VISA or
        // MASTERCARD cards.
        request.put("allowedPaymentMethods", JSONArray().put(getBaseCardPaymentMethod()))
        return request
    }

    /**
     * 检查用户设备是否支持 Google Pay
     */
    fun isReadyToPay(onResult: (Boolean) -> Unit) {
        val isReadyToPayRequest = IsReadyToPayRequest.fromJson(getBaseRequest().toString())

        val task = paymentsClient.isReadyToPay(isReadyToPayRequest)
        task.addOnCompleteListener { task ->
            try {
                // A null task result is treated as not ready, so onResult always receives a
                // non-null Boolean.
                val result = task.getResult(ApiException::class.java) ?: false
                Log.d(TAG, "Google Pay 可用性检查结果: $result")
                onResult(result)
            } catch (exception: ApiException) {
                // An ApiException still ends in onResult(false), so the caller receives one answer
                // on both the success and the failure path.
                Log.e(TAG, "检查 Google Pay 可用性失败: ${exception.statusCode} - ${exception.message}")
                onResult(false)
            }
        }
    }

    /**
     * 获取卡片支付方式配置
     */
    private fun getCardPaymentMethod(): JSONObject {
        // Unlike the readiness method, this one adds gateway tokenization and requires a full
        // billing address, as loadPaymentData needs a method that can produce a token.
        val cardPaymentMethod = JSONObject()
        cardPaymentMethod.put("type", "CARD")

        val tokenizationSpecification = JSONObject()
        tokenizationSpecification.put("type", "PAYMENT_GATEWAY")

        val parameters = JSONObject()
        parameters.put("gateway", "example") // 替换为你的支付网关
        parameters.put("gatewayMerchantId", "exampleGatewayMerchantId") // 替换为你的网关商户ID

        tokenizationSpecification.put("parameters", parameters)
        cardPaymentMethod.put("tokenizationSpecification", tokenizationSpecification)

        val cardParameters = JSONObject()
        cardParameters.put("allowedCardNetworks", JSONArray(listOf("VISA", "MASTERCARD")))
        cardParameters.put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
        // With this set, the sheet asks the user for a billing address in the FULL format set
        // below.
        cardParameters.put("billingAddressRequired", true)

        val billingAddressParameters = JSONObject()
        billingAddressParameters.put("format", "FULL")
        cardParameters.put("billingAddressParameters", billingAddressParameters)

        cardPaymentMethod.put("parameters", cardParameters)
        return cardPaymentMethod
    }

    /**
     * 获取交易信息
     */
    private fun getTransactionInfo(totalPrice: String, currencyCode: String = "USD"): JSONObject {
        val transactionInfo = JSONObject()
        transactionInfo.put("totalPrice", totalPrice)
        // FINAL marks totalPrice as the exact amount to charge, not an estimate.
        transactionInfo.put("totalPriceStatus", "FINAL")
        transactionInfo.put("currencyCode", currencyCode)
        return transactionInfo
    }

    /**
     * 获取商户信息
     */
    private fun getMerchantInfo(): JSONObject {
        val merchantInfo = JSONObject()
        merchantInfo.put("merchantName", TEST_MERCHANT_NAME)
        merchantInfo.put("merchantId", TEST_MERCHANT_ID)
        return merchantInfo
    }

    /**
     * 请求支付
     */
    fun requestPayment(
        amount: Double,
        currencyCode: String = "USD",
        onSuccess: (String) -> Unit,
        onCancelled: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Each call overwrites the previous callbacks, so only the latest request's handlers
        // receive a result.
        this.onPaymentSuccess = onSuccess
        this.onPaymentCancelled = onCancelled
        this.onPaymentError = onError

        val paymentDataRequestJson = JSONObject()
        paymentDataRequestJson.put("apiVersion", 2)
        paymentDataRequestJson.put("apiVersionMinor", 0)
        paymentDataRequestJson.put("allowedPaymentMethods", JSONArray().put(getCardPaymentMethod()))
        // Locale.ROOT keeps a dot as the decimal separator, and two decimals are forced: 12.5
        // becomes "12.50" and 3.456 becomes "3.46".
        paymentDataRequestJson.put("transactionInfo", getTransactionInfo(String.format(Locale.ROOT, "%.2f", amount), currencyCode))
        paymentDataRequestJson.put("merchantInfo", getMerchantInfo())

        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

        Log.d(TAG, "发起 Google Pay 支付请求，金额: $amount $currencyCode")

        val task = paymentsClient.loadPaymentData(request)
        // resolveTask starts the payment sheet, and its result comes back through onActivityResult
        // with this request code.
        AutoResolveHelper.resolveTask(task, activity, LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    /**
     * 处理支付结果 (需要在 Activity.onActivityResult 中调用)
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns true for this request code whatever the result code, which tells the caller the
        // result was consumed here.
        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // If RESULT_OK arrives with null data, or with data holding no PaymentData, no
                    // callback runs.
                    data?.let { intent ->
                        val paymentData = PaymentData.getFromIntent(intent)
                        paymentData?.let { handlePaymentSuccess(it) }
                    }
                }

                Activity.RESULT_CANCELED -> {
                    Log.d(TAG, "用户取消了 Google Pay 支付")
                    onPaymentCancelled?.invoke()
                }

                // If no Status can be read from the intent, no callback runs.
                AutoResolveHelper.RESULT_ERROR -> {
                    AutoResolveHelper.getStatusFromIntent(data)?.let { status ->
                        val errorMessage = "Google Pay 错误: ${status.statusCode} - ${status.statusMessage}"
                        Log.e(TAG, errorMessage)
                        onPaymentError?.invoke(errorMessage)
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * 处理支付成功结果
     */
    private fun handlePaymentSuccess(paymentData: PaymentData) {
        try {
            // getJSONObject and getString throw when a key is missing.
            val paymentMethodData = JSONObject(paymentData.toJson()).getJSONObject("paymentMethodData")
            val paymentToken = paymentMethodData
                .getJSONObject("tokenizationData")
                .getString("token")

            Log.d(TAG, "Google Pay 支付成功，获取到支付令牌")
            // A missing description also throws here, after the token is read, so that case ends
            // in onPaymentError and not in onPaymentSuccess.
            Log.d(TAG, "支付方式描述: ${paymentMethodData.getString("description")}")

            onPaymentSuccess?.invoke(paymentToken)
        } catch (exception: Exception) {
            // Every parsing failure is reported through onPaymentError, so the caller receives an
            // error and never an exception.
            Log.e(TAG, "解析支付数据失败", exception)
            onPaymentError?.invoke("解析支付数据失败: ${exception.message}")
        }
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // After this, a result that arrives late is still consumed by handleActivityResult, but it
        // invokes nothing.
        onPaymentSuccess = null
        onPaymentCancelled = null
        onPaymentError = null
    }
}
