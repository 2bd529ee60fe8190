/*
 * Completion callback for a V2TIMMessage operation that only logs: code 0 as success, and any
 * other code as an error with its code and description.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCompleteCallback
import com.tencent.imsdk.v2.V2TIMMessage

internal class AttachTranslationCallback : V2TIMCompleteCallback<V2TIMMessage> {
    override fun onComplete(code: Int, desc: String?, msg: V2TIMMessage?) {
        if (code == 0) {
            Log.d("ChatViewModel", "消息预翻译信息更新成功")
        } else {
            Log.e("ChatViewModel", "消息预翻译信息更新失败: code=$code, desc=$desc")
        }
    }
}
