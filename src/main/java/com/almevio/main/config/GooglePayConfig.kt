/*
 * Holds process-wide Google Pay settings in a singleton whose mutable fields start with
 * test-environment defaults. init overwrites every field in one call and logs a summary of the new
 * values. validateConfig checks whatever values are current, in a fixed order, and returns the
 * first problem it finds. Because the fields are public vars, any code can change them after init,
 * and a later validateConfig call sees those changes.
 */
package com.almevio.main.config

import android.util.Log
import kotlin.text.trimIndent

/**
 * Google Pay 统一配置管理
 */
object GooglePayConfig {
    
    // ==================== 基础配置 ====================
    
    /**
     * Google Pay总开关
     */
    var isEnabled: Boolean = true
    
    /**
     * 环境标识：true=生产环境，false=测试环境
     */
    var isProduction: Boolean = false  // 测试环境，使用TEST环境
    
    /**
     * 商户名称
     */
    var merchantName: String = "CommerceChat"
    
    /**
     * 商户ID（生产环境需要）
     */
    var merchantId: String = ""  // 生产环境才需要
    
    /**
     * 支付网关标识
     */
    var gateway: String = "example"
    
    /**
     * 网关商户ID
     */
    var gatewayMerchantId: String = "exampleGatewayMerchantId"
    
    /**
     * 默认货币代码
     */
    var defaultCurrencyCode: String = "USD"
    
    // ==================== 启动配置 ====================
    
    /**
     * 请求码
     */
    const val LOAD_PAYMENT_DATA_REQUEST_CODE = 9911
    
    // ==================== 初始化方法 ====================
    
    /**
     * 初始化Google Pay配置
     * 
     * @param enabled 是否启用Google Pay功能
     * @param production 是否为生产环境
     * @param merchantName 商户名称
     * @param merchantId 商户ID（生产环境需要）
     * @param gateway 支付网关标识
     * @param gatewayMerchantId 网关商户ID
     * @param currencyCode 默认货币代码
     */
    fun init(
        enabled: Boolean = true,
        production: Boolean = false,
        merchantName: String = "CommerceChat",
        merchantId: String = "",
        gateway: String = "example",
        gatewayMerchantId: String = "exampleGatewayMerchantId",
        currencyCode: String = "USD"
    ) {
        // Each call replaces all seven fields, so an argument left out resets that field to its
        // default rather than keeping the value from an earlier call.
        this.isEnabled = enabled
        this.isProduction = production
        this.merchantName = merchantName
        this.merchantId = merchantId
        this.gateway = gateway
        this.gatewayMerchantId = gatewayMerchantId
        this.defaultCurrencyCode = currencyCode
        
        // merchantId and gatewayMerchantId are left out of this log message.
        Log.d("GooglePayConfig", """
            Google Pay配置初始化完成:
            - 启用状态: $enabled
            - 环境: ${if (production) "生产" else "测试"}
            - 商户名称: $merchantName
            - 支付网关: $gateway
            - 货币: $currencyCode
        """.trimIndent())
    }
    
    /**
     * 验证配置是否有效
     * @return Pair<是否有效, 错误信息>
     */
    fun validateConfig(): Pair<Boolean, String?> {
        // The checks run from top to bottom and stop at the first failure; for example, with
        // isEnabled false and merchantName empty, only the not-enabled message is returned.
        // defaultCurrencyCode is never checked.
        return when {
            !isEnabled -> false to "Google Pay未启用"
            // isEmpty rejects only zero-length strings, so a value made of spaces passes this and
            // the later checks.
            merchantName.isEmpty() -> false to "商户名称未配置"
            // merchantId is required only when isProduction is true, so an empty merchantId passes
            // in the test environment.
            isProduction && merchantId.isEmpty() -> false to "生产环境需要配置merchantId"
            gateway.isEmpty() -> false to "支付网关未配置"
            gatewayMerchantId.isEmpty() -> false to "网关商户ID未配置"
            else -> true to null
        }
    }
}
