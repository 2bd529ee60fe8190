/*
 * Wraps each Banner item in a full-size, center-cropped image page on top of BaseBannerAdapter,
 * and loads the item's imagePath into that page's image view. It also reports once when the page
 * at position 0 is about to draw. The first bind of that position sets isRecord and adds a
 * one-shot pre-draw listener that calls onFirstFrameTimeCall. Later binds see the flag and add
 * nothing more.
 */
package com.almevio.main.banner

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.almevio.banner.base.BaseBannerAdapter
import com.almevio.common.holder.BannerImageHolder
import com.almevio.common.model.Banner
import com.almevio.glide.setUrl

class HomeBannerAdapter : BaseBannerAdapter<Banner, BannerImageHolder>() {

    /**
     * Becomes true on the first bind of position 0, and while it stays true no other pre-draw
     * listener is added; resetting it to false arms the report again.
     */
    var isRecord = false
    var onFirstFrameTimeCall: (() -> Unit)? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val view = AppCompatImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return BannerImageHolder(view)
    }

    override fun onBindView(holder: BannerImageHolder, data: Banner, position: Int, pageSize: Int) {
        // 加载图片
        data.imagePath?.let {
            holder.imageView.setUrl(it)
        }

        // 只针对第一个监听绘制结束
        if (position == 0 && !isRecord) {
            // The flag is set before the listener is added, so a rebind of position 0 before the
            // frame draws cannot add a second listener.
            isRecord = true
                    holder.itemView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // The field is read at draw time, so a callback assigned after binding
                            // but before the first draw is still called.
                            onFirstFrameTimeCall?.invoke()
                            holder.itemView.viewTreeObserver.removeOnPreDrawListener(this)
                            // Returning true lets this draw pass proceed. The listener has already
                            // removed itself, so it runs only for this one frame.
                            return true
                        }
                    })
        }
    }
}
