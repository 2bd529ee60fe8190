/*
 * A holder that keeps the generated ViewBinding and passes its root view to the base holder.
 */
package com.almevio.framework.adapter

import androidx.viewbinding.ViewBinding

class BaseBindViewHolder<B : ViewBinding>(val binding: B) : BaseViewHolder(binding.root)
