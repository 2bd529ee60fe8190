package com.almevio.common.wx

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 由 Application 实现，提供微信 API 实例
 */
interface WXApiProvider {
    fun getWXApi(): IWXAPI
}
