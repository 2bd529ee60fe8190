/*
 * Lets a multi-type list adapter choose each row's layout from the item itself. The row's view
 * type is the item's itemType, and that same type is passed to getViewBinding, whose binding is
 * wrapped in a BaseBindViewHolder.
 */
package com.almevio.common.entity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.almevio.framework.adapter.BaseBindViewHolder
import com.almevio.framework.adapter.BaseRecyclerViewAdapter
import com.almevio.framework.adapter.BaseViewHolder

abstract class BaseMultiPointItemAdapter<T : MultiItemEntity> : BaseRecyclerViewAdapter<T, ViewBinding>() {

    override fun getDefItemViewType(position: Int): Int {
        // Position is used directly as an index into getData(), so it must be a valid index into
        // that list.
        return getData()[position].itemType
    }

    override fun onCreateDefViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseBindViewHolder(getViewBinding(layoutInflater, parent, viewType))
    }

}
