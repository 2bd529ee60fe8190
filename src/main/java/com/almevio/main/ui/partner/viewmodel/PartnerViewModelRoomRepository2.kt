/*
 * Factory function that builds a fresh RoomRepository on every call, with no caching.
 */
package com.almevio.main.ui.partner.viewmodel

import com.almevio.main.ui.room.repository.RoomRepository

class PartnerViewModelRoomRepository2 internal constructor() : Function0<RoomRepository> {
    override fun invoke(): RoomRepository {
        return RoomRepository()
    }
}
