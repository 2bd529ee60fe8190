/*
 * Re-reads the api.base.url system property on every access, falling back to a fixed address.
 */
package com.almevio.network.manager

object ApiConfig {
    // 后台接口地址，以 "/" 结尾
    val BASE_URL: String
        get() = System.getProperty("api.base.url", "https://api.example/")
}
