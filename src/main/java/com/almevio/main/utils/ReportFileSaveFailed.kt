/*
 * Supplies the fixed message shown when saving the file fails.
 */
package com.almevio.main.utils

fun reportFileSaveFailed(report: (String) -> Unit) {
    report("文件保存失败")
}
