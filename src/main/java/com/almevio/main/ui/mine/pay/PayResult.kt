/*
 * Reads resultStatus and memo from the raw result map; each is null when the map or its key is
 * missing.
 */
package com.almevio.main.ui.mine.pay

/**
 * 支付宝 payV2 返回结果：resultStatus 9000 成功，6001 取消，其它失败
 */
class PayResult(rawResult: Map<String, String>?) {
    private val resultStatus: String? = rawResult?.get("resultStatus")
    private val memo: String? = rawResult?.get("memo")

    fun getResultStatus(): String? = resultStatus

    fun getMemo(): String? = memo
}
