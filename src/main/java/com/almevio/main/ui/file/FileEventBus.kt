/*
 * A process-wide singleton for file-list refresh requests: callers post a secret type and a file
 * type, and observers of refreshFileListEvent receive each request as a LiveData update.
 */
package com.almevio.main.ui.file

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.framework.log.LogUtil

/**
 * 文件模块事件总线
 */
object FileEventBus {
    
    /**
     * 文件刷新事件数据
     */
    data class FileRefreshEvent(
        val secretType: Int,
        val fileType: Int
    )
    
    private val _refreshFileListEvent = MutableLiveData<FileRefreshEvent>()
    val refreshFileListEvent: LiveData<FileRefreshEvent> = _refreshFileListEvent
    
    /**
     * 发送文件列表刷新事件
     */
    fun postRefreshFileList(secretType: Int, fileType: Int) {
        LogUtil.d("FileEventBus postRefreshFileList: secretType=$secretType, fileType=$fileType")
        // postValue works from any thread and delivers on the main thread, so several posts made
        // before delivery reach observers only as the last one.
        _refreshFileListEvent.postValue(FileRefreshEvent(secretType, fileType))
    }
}
