/*
 * Supplies the fixed message shown when the TOS client cannot be created.
 */
package com.almevio.main.utils

fun reportTosClientCreateFailed(report: (String) -> Unit) {
    report("TOS客户端创建失败")
}
