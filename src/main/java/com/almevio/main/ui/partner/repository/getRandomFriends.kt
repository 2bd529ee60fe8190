/*
 * Fetches a list of random friends through the shared API client, taking no parameters and
 * returning the wrapped list as received.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.RandomFriendInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * 获取随机好友
 * @return 成功响应包含随机用户列表
 */
suspend fun getRandomFriends(): BaseResponse<List<RandomFriendInfo>> {
	return ApiManager.api.getRandomFriends()
}
