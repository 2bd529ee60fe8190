/*
 * Shared string constants that name keys for global config, user info, HTTP cookies and search
 * history.
 */
package com.almevio.common.constant

//全局配置
const val GLOBAL_CONFIG_DATA = "global_config_data"

//用户信息
const val USER_INFO_DATA = "user_info_data"

const val HTTP_COOKIES_INFO = "http_cookies_info"

const val SEARCH_HISTORY_INFO = "search_history_info"
