/*
 * Factory function that builds a fresh PartnerRepository on every call, keeping no state and
 * caching nothing.
 */
package com.almevio.main.ui.partner.viewmodel

import com.almevio.main.ui.partner.repository.PartnerRepository

class PartnerViewModelPartnerRepository2 internal constructor() : Function0<PartnerRepository> {
    override fun invoke(): PartnerRepository {
        return PartnerRepository()
    }
}
