/*
 * Holds a banner item whose whole view is one image, exposed as imageView.
 */
package com.almevio.common.holder

import androidx.appcompat.widget.AppCompatImageView
import com.almevio.banner.base.BaseViewHolder
import com.almevio.common.model.Banner

class BannerImageHolder(val imageView: AppCompatImageView) :
    BaseViewHolder<Banner>(imageView)
