/*
 * Completion callback for a tag add: success is only logged, and failure restores currentTags from
 * the oldTags snapshot.
 */
package com.almevio.main.ui.partner

import android.util.Log

class TagUpdateCallback(
    private val newTag: String,
    private val activity: PartnerActivity,
    private val oldTags: List<String>
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            Log.d("PartnerActivity", "标签添加成功: $newTag")
        } else {
            Log.e("PartnerActivity", "标签添加失败: $newTag")
            // 失败时回滚
            activity.currentTags.clear()
            activity.currentTags.addAll(oldTags)
            // Passes a copy so the adapter does not hold the mutable list; nothing is redrawn if
            // tagAdapter is null.
            activity.tagAdapter?.updateTags(activity.currentTags.toList())
        }
    }
}
