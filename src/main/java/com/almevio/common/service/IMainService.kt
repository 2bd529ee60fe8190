/*
 * ARouter provider contract with one call that opens the main page.
 */
package com.almevio.common.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 主页服务
 */
interface IMainService : IProvider {
    fun toMain(context: Context)
}
