/*
 * A single stateless (Int) -> Unit instance whose invoke accepts a progress value and does nothing
 * with it.
 */
package com.almevio.main.utils

/////////////文档文件//////////////////
//快速存档：文档文件临时上传到OSS进度回调（当前为空实现）
internal object QuickArchiveDocumentFileTempUrl : (Int) -> Unit {//======临时上传到oss
    override fun invoke(progress: Int) {

    }
}
