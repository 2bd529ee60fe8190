/*
 * Fetches object-storage credentials once a login session token is present, and uses them to
 * initialize TOSManager with the application context. run() blocks its calling thread while the
 * request runs on Dispatchers.IO. A missing response, null data or any exception is only logged
 * and never thrown.
 */
package com.almevio.commercechat.task

import android.app.Application

import com.almevio.framework.log.LogUtil
import com.almevio.main.utils.TOSManager
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.stater.task.Task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class InitOssTask(private val application: Application) : Task() {

    override fun run() {
        // 没有登录会话（请求头无 token）时不请求存储凭证：后台会按会话过期处理；登录后再执行
        if (HttpManager.token.isNullOrEmpty()) return
        // runBlocking makes run() return only after the fetch and the TOSManager.init attempt have
        // both finished.
        runBlocking {
            try {
                // 使用 Dispatchers.IO 在 IO 线程中执行网络请求
                val response = withContext(Dispatchers.IO) {
                    ApiManager.api.getOssToken(1)
                }
                // A null response and a response whose data is null both fall through to the error
                // log below.
                val info = response?.data

                if (info != null) {
                    TOSManager.init(application, info)
                    LogUtil.d("TOS 初始化完成", tag = "InitTosTask")
                } else {
                    LogUtil.e("获取 OsInfo 失败", tag = "InitTosTask")
                }
            } catch (e: Exception) {
                // Network and parsing failures end here, so a failed fetch leaves TOSManager
                // uninitialized without aborting the caller.
                LogUtil.e("异常: ${e.message}", tag = "InitTosTask")
            }
        }
    }

    override fun runOnMainThread(): Boolean = false
}
