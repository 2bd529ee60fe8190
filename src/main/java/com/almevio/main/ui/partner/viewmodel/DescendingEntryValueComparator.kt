/*
 * Orders map entries by their Int values from largest to smallest by swapping arguments to
 * compareValues, so null values sort last.
 */
package com.almevio.main.ui.partner.viewmodel

import java.util.Comparator

import kotlin.comparisons.compareValues

/** 辅助类：按值降序排序 */
internal class DescendingEntryValueComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        val entry1 = o1 as Map.Entry<*, *>
        val entry2 = o2 as Map.Entry<*, *>
        return compareValues(entry2.value as Int?, entry1.value as Int?)
    }
}
