/*
 * Base holder type tying a banner page view to its item type T.
 */
package com.almevio.banner.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
