package com.almevio.network.error

import java.io.IOException

/**
 * 无网络连接
 */
class NoNetWorkException(message: String? = null) : IOException(message)
