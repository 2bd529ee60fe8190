/*
 * Reads the second type argument of the direct generic superclass and gets that ViewModel type
 * from ViewModelProvider, scoped to this activity, before super.onCreate runs. A subclass that
 * does not extend this class directly with concrete type arguments fails one of the casts.
 */
package com.almevio.framework.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * ViewBinding + ViewModel Activity 基类
 *
 * ViewModel 类型取自第二个泛型参数，在 initView 之前创建
 */
abstract class BaseMvvmActivity<VB : ViewBinding, VM : ViewModel> : BaseDataBindActivity<VB>() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        initViewModel()
        super.onCreate(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    private fun initViewModel() {
        val type = javaClass.genericSuperclass as ParameterizedType
        val clazz = type.actualTypeArguments[1] as Class<VM>
        mViewModel = ViewModelProvider(this)[clazz]
    }
}
