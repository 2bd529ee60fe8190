/*
 * Extension functions that load a possibly null URL into an ImageView through a Glide request tied
 * to the view, each ending with into(this). The variants add a circle crop with a default head
 * image as placeholder and error, a center crop with rounded corners, or rounded corners plus
 * resizing the view to a fixed height that keeps the image's aspect ratio. The top-level wrappers
 * let Java callers pass the view as the first argument.
 */
package com.almevio.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide 加载图片的 ImageView 扩展
 */
fun ImageView.setUrl(url: String?) {
    Glide.with(this).load(url).into(this)
}

/**
 * 圆形图片（头像），加载失败显示默认头像
 */
fun ImageView.setUrlCircle(url: String?) {
    Glide.with(this).load(url)
        .placeholder(R.mipmap.default_head)
        .error(R.mipmap.default_head)
        .transform(CircleCrop())
        .into(this)
}

/**
 * 圆角图片，[radius] 单位 px
 */
fun ImageView.setUrlRound(url: String?, radius: Int) {
    // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap. The
    // radius is clamped to at least 1, so 0 or -5 becomes 1 px.
    Glide.with(this).load(url)
        .transform(CenterCrop(), RoundedCorners(radius.coerceAtLeast(1)))
        .into(this)
}

/**
 * The extension above and this function both compile to a static setUrlRound(ImageView, String,
 * int), so this one needs a different JVM name.
 */
@JvmName("setUrlRoundOf")
fun setUrlRound(imageView: ImageView, url: String?, radius: Int) = imageView.setUrlRound(url, radius)

/**
 * 固定高度 [targetHeight]（dp），宽度按图片原始宽高比；圆角 [radiusPx]（px）
 */
fun ImageView.setUrlWithRatio(url: String?, targetHeight: Int, radiusPx: Int) {
    // Converts dp to px with rounding to nearest; for example, 41 dp at density 2.75 gives 112.75
    // + 0.5 = 113.25, which becomes 113 px.
    val heightPx = (targetHeight * resources.displayMetrics.density + 0.5f).toInt()
    Glide.with(this).load(url)
        .transform(RoundedCorners(radiusPx.coerceAtLeast(1)))
        .addListener(object : RequestListener<Drawable> {
            // Returning false leaves failure handling, such as any error drawable, to Glide.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                val w = resource.intrinsicWidth
                val h = resource.intrinsicHeight
                // A drawable can report a non-positive intrinsic size, and this guard stops a
                // division by zero in the width formula.
                if (w > 0 && h > 0) {
                    // Assigning back through the layoutParams setter makes the view lay out again
                    // with the new size.
                    layoutParams = layoutParams?.apply {
                        height = heightPx
                        // This uses integer math: with a height of 110 px and an 800x600 image,
                        // 110*800/600 = 146.67, which becomes 146 px.
                        width = heightPx * w / h
                    }
                }
                // Returning false lets Glide still place the drawable into the view.
                return false
            }
        })
        .into(this)
}

/**
 * This needs its own JVM name for the same signature clash as setUrlRoundOf.
 */
@JvmName("setUrlWithRatioOf")
fun setUrlWithRatio(imageView: ImageView, url: String?, targetHeight: Int, radiusPx: Int) =
    imageView.setUrlWithRatio(url, targetHeight, radiusPx)

fun setUrlWithRatios(imageView: ImageView, url: String?, targetHeight: Int, radiusPx: Int) =
    imageView.setUrlWithRatio(url, targetHeight, radiusPx)
