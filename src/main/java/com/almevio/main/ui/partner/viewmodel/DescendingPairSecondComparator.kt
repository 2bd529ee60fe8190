/*
 * Orders Pair objects by their Int second component, largest first, by passing the second pair
 * before the first to compareValues; null seconds sort last.
 */
package com.almevio.main.ui.partner.viewmodel

import java.util.Comparator

import kotlin.Pair
import kotlin.comparisons.compareValues

/** 辅助类：按频次降序排序的比较器 */
internal class DescendingPairSecondComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        val pair1 = o1 as Pair<*, *>
        val pair2 = o2 as Pair<*, *>
        return compareValues(pair2.second as Int?, pair1.second as Int?)
    }
}
