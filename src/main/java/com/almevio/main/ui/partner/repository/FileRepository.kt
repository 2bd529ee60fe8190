/*
 * Fetches a page of files by passing the caller's parameter map to the API inside BaseRepository's
 * requestResponse wrapper.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.FilePageBean
import com.almevio.network.manager.ApiManager
import com.almevio.network.repository.BaseRepository

class FileRepository : BaseRepository() {

    // 获取文件列表
    suspend fun getFile(map: HashMap<String, Any>): FilePageBean? {
        return requestResponse { ApiManager.api.getFile(map) }
    }
}
