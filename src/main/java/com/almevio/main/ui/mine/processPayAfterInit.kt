/*
 * Runs the payment once the page is set up. It first settles which order number to pay, building a
 * replacement order from originalOrderNumber when needNewOrder is set, and then routes by pageType
 * to the extend, package, agent-pay or ordinary payment handler. Every exit path re-enables
 * binding.btnConfirm, either directly or through the completion callback given to a handler.
 * Creating a new order writes orderNumber and clears needNewOrder, so a later retry pays that
 * order instead of making another.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.framework.toast.TipsToast

suspend fun PayOrderActivity.processPayAfterInit() {
    Log.d("PayOrderActivity", "🚀 开始在协程中处理支付")

    try {
        Log.d(
            "PayOrderActivity",
            "📄 检查订单状态: needNewOrder=$needNewOrder, originalOrderNumber=$originalOrderNumber, pageType=$pageType"
        )

        // 支持两种情况：1. 已有订单号 2. 需要根据原始订单号查询信息并创建新订单
        val finalOrderNumber = if (needNewOrder && originalOrderNumber != null) {
            Log.d("PayOrderActivity", "需要创建新订单，原订单号: $originalOrderNumber")

            // 查询原订单信息
            val originalOrder = fetchOrderSync(originalOrderNumber!!)
            // A missing original order or a failed creation ends the call early and leaves
            // needNewOrder set, so the next attempt tries again.
            if (originalOrder == null) {
                Log.e("PayOrderActivity", "获取原订单信息失败")
                binding.btnConfirm.isEnabled = true
                return
            }

            // 创建新订单
            val newOrder = createNewOrder(originalOrder)
            if (newOrder == null) {
                Log.e("PayOrderActivity", "创建新订单失败")
                binding.btnConfirm.isEnabled = true
                return
            }

            Log.d("PayOrderActivity", "新订单创建成功: $newOrder")
            // 更新订单号，供后续支付逻辑使用
            this@processPayAfterInit.orderNumber = newOrder
            this@processPayAfterInit.needNewOrder = false
            newOrder
        } else {
            orderNumber
        }

        // 根据页面类型分别处理
        Log.d("PayOrderActivity", "🎯 准备根据 pageType 处理: $pageType")

        // EXTEND and AGENT_PAY need a non-empty order number. PACKAGE is handled without
        // finalOrderNumber, so it proceeds even when no order number exists.
        when (pageType) {
            "EXTEND" -> {
                if (!finalOrderNumber.isNullOrEmpty()) {
                    Log.d("PayOrderActivity", "🔧 调用 EXTEND 扩容订单处理, finalOrderNumber=$finalOrderNumber")
                    handleExtendOrderPayment(finalOrderNumber) {
                        binding.btnConfirm.isEnabled = true
                    }
                    return
                } else {
                    Log.e("PayOrderActivity", "❌ EXTEND 订单需要 finalOrderNumber，但为空")
                    binding.btnConfirm.isEnabled = true
                    return
                }
            }

            "PACKAGE" -> {
                Log.d("PayOrderActivity", "📦 调用 PACKAGE 套餐订单处理")
                handlePackageOrderPayment {
                    binding.btnConfirm.isEnabled = true
                }
                return
            }

            "AGENT_PAY" -> {
                if (!finalOrderNumber.isNullOrEmpty()) {
                    Log.d("PayOrderActivity", "💳 调用 AGENT_PAY 代付订单处理, finalOrderNumber=$finalOrderNumber")
                    handleAgentOrderPayment(finalOrderNumber) {
                        binding.btnConfirm.isEnabled = true
                    }
                    return
                } else {
                    Log.e("PayOrderActivity", "❌ AGENT_PAY 订单需要 finalOrderNumber，但为空")
                    binding.btnConfirm.isEnabled = true
                    return
                }
            }

            else -> {
                // 普通订单处理
                if (!finalOrderNumber.isNullOrEmpty()) {
                    Log.d("PayOrderActivity", "✅ finalOrderNumber: $finalOrderNumber")
                    // VIP pages use buy type 1, and every other pageType, including null, maps to
                    // 2. For example, pageType "VIP" sends 1 to the Alipay or WeChat call.
                    val buyType = if (pageType == "VIP") 1 else 2
                    Log.d("PayOrderActivity", "💰 buyType: $buyType")

                    // 使用原有的支付逻辑
                    Log.d("PayOrderActivity", "💰 使用原有支付逻辑处理")

                    // When no method is selected, the code shows a tip and re-enables the button
                    // without starting any payment.
                    when (getSelectedPayMethod()) {
                        null -> {
                            TipsToast.showTips("请先选择支付方式")
                            binding.btnConfirm.isEnabled = true
                        }

                        PayOrderActivity.PayMethod.AliPay -> payByAlipay(
                            finalOrderNumber,
                            buyType
                        ) { binding.btnConfirm.isEnabled = true }

                        PayOrderActivity.PayMethod.WechatPay -> payByWeChat(
                            finalOrderNumber,
                            buyType
                        ) { binding.btnConfirm.isEnabled = true }

                        PayOrderActivity.PayMethod.GooglePlay -> {
                            // 触发 Google Play Billing 内购
                            handleGooglePlayBillingPurchase()
                            // The button is re-enabled right after the purchase is triggered,
                            // rather than through a completion callback as in the other branches.
                            binding.btnConfirm.isEnabled = true
                        }
                    }
                    return
                } else {
                    Log.e("PayOrderActivity", "❌ 普通订单需要 finalOrderNumber，但为空")
                    binding.btnConfirm.isEnabled = true
                    return
                }
            }
        }

    } catch (e: Exception) {
        // Any exception thrown while looking up or creating the order, or while starting a
        // handler, ends here, and only the button is restored.
        Log.e("PayOrderActivity", "支付处理异常", e)
        binding.btnConfirm.isEnabled = true
    }
}
