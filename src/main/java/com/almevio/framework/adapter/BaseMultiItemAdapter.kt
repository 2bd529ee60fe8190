package com.almevio.framework.adapter

import androidx.viewbinding.ViewBinding

/**
 * 多布局适配器：按 viewType 返回不同的 ViewBinding
 */
abstract class BaseMultiItemAdapter<T> : BaseRecyclerViewAdapter<T, ViewBinding>()
