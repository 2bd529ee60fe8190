/*
 * Supplies the fixed message for incomplete TOS bucket configuration.
 */
package com.almevio.main.utils

fun reportIncompleteTosConfig(reportError: (String) -> Unit) {
    reportError("TOS配置信息不完整")
}
