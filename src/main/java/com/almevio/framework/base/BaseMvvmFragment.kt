/*
 * In onCreate, after super.onCreate, gets the ViewModel type named by the second type argument of
 * the direct superclass, scoped to this fragment. The subclass must extend this class directly
 * with concrete type arguments.
 */
package com.almevio.framework.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * ViewBinding + ViewModel Fragment 基类
 */
abstract class BaseMvvmFragment<VB : ViewBinding, VM : ViewModel> : BaseDataBindFragment<VB>() {

    lateinit var mViewModel: VM

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = javaClass.genericSuperclass as ParameterizedType
        val clazz = type.actualTypeArguments[1] as Class<VM>
        mViewModel = ViewModelProvider(this)[clazz]
    }
}
