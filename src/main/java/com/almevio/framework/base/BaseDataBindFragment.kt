/*
 * Fragment base that, in getContentView, inflates the ViewBinding named by the type argument by
 * reflection, keeps it in mBinding and returns its root.
 */
package com.almevio.framework.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.almevio.framework.ext.saveAsUnChecked

import java.lang.reflect.ParameterizedType

abstract class BaseDataBindFragment<DB : ViewBinding> : BaseFragment() {

    var mBinding: DB? = null

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val type = javaClass.genericSuperclass as ParameterizedType
        val clazz = type.actualTypeArguments[0] as Class<DB>
        val method = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
        mBinding = method.invoke(this, layoutInflater)!!.saveAsUnChecked<DB>()
        return mBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view is destroyed, so mBinding is null outside the view's lifetime.
        mBinding = null
    }

    override fun getLayoutResId(): Int = 0
}
