/*
 * Maps string-keyed moment events onto typed EventBus posts: deletion expects a Long id and update
 * expects a list. Unknown keys are ignored.
 */
package com.almevio.common.event

import com.almevio.common.model.EventBus
import com.almevio.common.model.MomentDeleteEvent
import com.almevio.common.model.MomentItem
import com.almevio.common.model.MomentLikeEvent

/**
 * 按 key 发送的动态事件，转到 EventBus 上对应的频道
 */
object LiveEventBus {
    const val KEY_MOMENT_DELETED = "moment_deleted"
    const val KEY_MOMENT_UPDATE = "moment_update"

    fun post(key: String, data: Any?) {
        when (key) {
            KEY_MOMENT_DELETED -> EventBus.getInstance().post(MomentDeleteEvent(data as Long))
            // Elements that are not MomentItem are skipped; each remaining item posts its id and
            // like state.
            KEY_MOMENT_UPDATE -> (data as List<*>).filterIsInstance<MomentItem>()
                .forEach { EventBus.getInstance().post(MomentLikeEvent(it.id, it.isLiked)) }
        }
    }
}
