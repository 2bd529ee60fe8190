/*
 * Main-thread startup task that sets the default refresh header and footer for SmartRefreshLayout.
 */
package com.almevio.commercechat.task

import com.almevio.stater.task.Task
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class InitRefreshLayoutTask : Task() {

    override fun run() {
        // 全局默认的下拉刷新头和上拉加载尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        // Each creator builds a new classic view from the context it is given and ignores the
        // second argument.
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }

    override fun runOnMainThread(): Boolean = true
}
