/*
 * Extension functions that load avatars and plain images into an ImageView with Glide. The avatar
 * loaders first clear any pending Glide request on the view. Then they either load the URL with a
 * locally generated bitmap, based on the name, as placeholder and error image, or show that bitmap
 * directly when the URL is null or blank. loadUserAvatar and loadGroupAvatar go through
 * loadAvatar, and loadImage simply skips blank URLs.
 */
package com.almevio.main.ext

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.almevio.glide.R
import com.almevio.main.utils.AvatarGenerator

/**
 * ImageView的扩展函数，简化头像加载操作
 */

/**
 * 加载头像，加载中或加载失败时显示生成的头像
 * @param avatarUrl 头像URL，可以为null
 * @param userName 用户名，用于生成默认头像
 * @param defaultResId 默认头像资源ID，当前未使用
 */
fun ImageView.loadAvatar(
    avatarUrl: String?, 
    userName: String?,
    defaultResId: Int? = null
) {
    // 空白URL视为没有头像
    val url = if (avatarUrl.isNullOrBlank()) null else avatarUrl

    // 在清理之前重置状态，避免布局抖动
    Glide.with(this).clear(this)

    // A null or blank avatarUrl was turned into null above, so the network load runs only for a
    // non-blank URL.
    if (url != null) {
        // 生成默认头像作为占位符和fallback
        val defaultAvatar = AvatarGenerator.generateAvatar(userName ?: "?", 200)
        // One drawable serves as both placeholder and error image, so the generated avatar shows
        // while loading and stays in place if the load fails.
        val defaultAvatarDrawable = BitmapDrawable(resources, defaultAvatar)

        // 使用Glide加载远程头像，优化配置减少抖动
        Glide.with(this)
            .load(url)
            .transform(CircleCrop())
            .placeholder(defaultAvatarDrawable)
            .error(defaultAvatarDrawable)
            .skipMemoryCache(false)  // 启用内存缓存，避免重复加载
            .diskCacheStrategy(DiskCacheStrategy.ALL)  // 使用磁盘缓存
            .priority(Priority.HIGH)  // 提高优先级
            .dontAnimate()  // 禁用动画，避免突兀的淡入淡出效果
            .into(this)
    } else {
        // 没有头像URL时直接显示生成的头像
        setImageBitmap(AvatarGenerator.generateAvatar(userName ?: "?", 200))
    }
}

/**
 * 加载带圆角的头像，加载中或加载失败时显示生成的头像
 * @param avatarUrl 头像URL，可以为null
 * @param userName 用户名，用于生成默认头像
 * @param radiusDp 圆角半径（dp）
 * @param defaultResId 默认头像资源ID，当前未使用
 */
fun ImageView.loadAvatarWithRadius(
    avatarUrl: String?, 
    userName: String?,
    radiusDp: Int = 12,
    defaultResId: Int? = null
) {
    // 空白URL视为没有头像
    val url = if (avatarUrl.isNullOrBlank()) null else avatarUrl

    // 将dp转换为px
    val radiusPx = (radiusDp * context.resources.displayMetrics.density).toInt()

    // 在清理之前重置状态，避免布局抖动
    Glide.with(this).clear(this)

    // radiusPx is truncated by toInt; for example, radiusDp 12 at density 2.625 gives 31.5, which
    // becomes 31 px.
    if (url != null) {
        // 生成默认头像作为占位符和fallback
        val defaultAvatar = AvatarGenerator.generateAvatar(userName ?: "?", 200)
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image and
        // not on the original shape.
        val defaultAvatarDrawable = BitmapDrawable(resources, defaultAvatar)

        // 使用Glide加载远程头像，优化配置减少抖动
        Glide.with(this)
            .load(url)
            .transform(CenterCrop(), RoundedCorners(radiusPx))  // 添加CenterCrop避免变形
            .placeholder(defaultAvatarDrawable)
            .error(defaultAvatarDrawable)
            .skipMemoryCache(false)  // 启用内存缓存
            .diskCacheStrategy(DiskCacheStrategy.ALL)  // 使用磁盘缓存
            .priority(Priority.HIGH)  // 提高优先级
            .dontAnimate()  // 禁用动画，避免突兀的淡入淡出效果
            .into(this)
    } else {
        // 没有头像URL时显示生成的圆角头像
        val defaultAvatar = AvatarGenerator.generateAvatar(userName ?: "?", 200)
        // The generated bitmap goes through Glide here, unlike in loadAvatar, so it gets the same
        // crop and rounded corners as a remote image.
        Glide.with(this)
            .load(defaultAvatar)
            .transform(CenterCrop(), RoundedCorners(radiusPx))
            .into(this)
    }
}

/**
 * 使用默认用户头像（mipmap资源）加载图片，如果加载失败则显示生成的头像
 * @param avatarUrl 头像URL，可以为null
 * @param userName 用户名，用于生成默认头像
 */
fun ImageView.loadUserAvatar(avatarUrl: String?, userName: String?) {
    // Because this delegates to loadAvatar, it behaves the same way: a circle-cropped remote
    // image, or the avatar generated from userName.
    loadAvatar(avatarUrl, userName, R.mipmap.default_head)
}

/**
 * 使用默认群组头像（drawable资源）加载图片，如果加载失败则显示生成的头像
 * @param avatarUrl 头像URL，可以为null
 * @param groupName 群组名称，用于生成默认头像
 */
fun ImageView.loadGroupAvatar(avatarUrl: String?, groupName: String?) {
    // Same path as loadUserAvatar, with the avatar generated from groupName.
    loadAvatar(avatarUrl, groupName, com.almevio.main.R.drawable.group_tx)
}

/**
 * 加载一般图片
 * @param imageUrl 图片URL
 */
fun ImageView.loadImage(imageUrl: String?) {
    // 如果URL为空或空白，不进行任何操作
    if (imageUrl.isNullOrBlank()) {
        // Unlike the avatar loaders, this clears nothing here, so the view keeps whatever it
        // showed before.
        return
    }
    
    // No placeholder, error image or transform is set, so the image appears as the view's own
    // scaleType lays it out.
    Glide.with(this)
        .load(imageUrl)
        .skipMemoryCache(false)  // 启用内存缓存
        .diskCacheStrategy(DiskCacheStrategy.ALL)  // 使用磁盘缓存
        .priority(Priority.NORMAL)  // 普通优先级
        .into(this)
}
