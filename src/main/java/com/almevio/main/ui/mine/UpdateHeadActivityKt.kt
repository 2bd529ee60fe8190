@file:JvmName("UpdateHeadActivityKt")

package com.almevio.main.ui.mine

// 常量定义
const val ACTION_HEAD_UPDATE_SUCCESS = "com.almevio.main.HEAD_UPDATE_SUCCESS"
/**
 * Each update kind has its own action string under the com.almevio.main prefix.
 */
const val ACTION_NAME_UPDATE_SUCCESS = "com.almevio.main.NAME_UPDATE_SUCCESS"
const val ACTION_ACCOUNT_UPDATE_SUCCESS = "com.almevio.main.ACCOUNT_UPDATE_SUCCESS"
