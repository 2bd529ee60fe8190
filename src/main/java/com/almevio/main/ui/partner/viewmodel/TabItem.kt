package com.almevio.main.ui.partner.viewmodel

/**
 * One row of the partner-group list: type is one of PartnerAdapter's TYPE_ constants.
 */
class TabItem(@JvmField val type: Int)
