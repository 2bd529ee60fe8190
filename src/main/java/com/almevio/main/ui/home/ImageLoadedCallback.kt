/*
 * Sizes the activity's ViewPager to the loaded image, scaled to screen width, then refreshes the
 * page indicator. The item's original dimensions are used, or its thumbnail dimensions when the
 * original ones are not positive. If the loaded size matches them exactly, the pager takes the
 * scaled height. Otherwise the pager may only grow.
 */
package com.almevio.main.ui.home

import android.util.Log
import android.view.ViewGroup

import com.almevio.common.model.MediaItem

/**
 * ViewPager图片加载回调
 */
class ImageLoadedCallback(
    private val screenWidth: Int,
    private val mediaList: List<MediaItem>,
    private val activity: ShopDetailActivity
) : (Int, Int, Int) -> Unit {
    override fun invoke(position: Int, width: Int, height: Int) {
        Log.d("ShopDetailActivity", "图片加载完成 - position: $position, width: $width, height: $height")
        // For example, screenWidth 1080 and an image of 540x720 give a scale of 2.0 and
        // scaledHeight 1440.
        val scale = screenWidth.toFloat() / width.toFloat()
        val scaledHeight = (height * scale).toInt()
        Log.d("ShopDetailActivity", "图片 $position 实际缩放后高度: $scaledHeight")

        val currentItem = mediaList[position]
        val originalWidth = if (currentItem.originalWidth > 0) currentItem.originalWidth else currentItem.thumbnailWidth
        val originalHeight = if (currentItem.originalHeight > 0) currentItem.originalHeight else currentItem.thumbnailHeight
        val isOriginalImage = width.toDouble() == originalWidth && height.toDouble() == originalHeight
        val layoutParams: ViewGroup.LayoutParams = activity.mBinding.viewPager.layoutParams

        // For the original image, the height is set even when it is lower, so the pager can
        // shrink. For a smaller load it can only grow.
        if (isOriginalImage) {
            Log.d("ShopDetailActivity", "图片 $position 是原图,更新ViewPager高度: ${layoutParams.height} -> $scaledHeight")
            layoutParams.height = scaledHeight
            activity.mBinding.viewPager.layoutParams = layoutParams
        } else if (scaledHeight > layoutParams.height) {
            Log.d("ShopDetailActivity", "图片 $position 更高,更新ViewPager高度: ${layoutParams.height} -> $scaledHeight")
            layoutParams.height = scaledHeight
            activity.mBinding.viewPager.layoutParams = layoutParams
        } else {
            Log.d("ShopDetailActivity", "图片 $position 不够高,保持当前高度: ${layoutParams.height}")
        }

        // The indicator is repositioned in every branch, whether or not the height changed.
        activity.updateIndicatorPosition(position, mediaList)
    }
}
