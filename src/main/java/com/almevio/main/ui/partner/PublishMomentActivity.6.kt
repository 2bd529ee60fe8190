package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.WindowManager
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.log.LogUtil
import com.almevio.main.databinding.ActivityPublishMomentBinding
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.AliyunOssService
import java.io.File

class PublishMomentActivity : BaseMvvmActivity<ActivityPublishMomentBinding, MomentsViewModel>() {

    private var aliyunOssService: AliyunOssService? = null


    /**
     * 从 URI 获取文件路径
     */
    private fun getPathFromUri(uri: Uri): String? {
        return try {
            LogUtil.d("getPathFromUri - URI: $uri, scheme: ${uri.scheme}")
            
            // 首先获取 MIME 类型，了解文件类型
            val mimeType = contentResolver.getType(uri)
            // isVideo only feeds the log line below and does not change how the URI is resolved.
            val isVideo = mimeType?.startsWith("video/") == true
            LogUtil.d("getPathFromUri - MIME类型: $mimeType, 是否为视频: $isVideo")
            
            // The check runs on every call. When it is true, content URIs skip the MediaStore
            // lookup and are always copied into the cache directory.
            val isHuaWei = isHarmonyOS()
            if (isHuaWei) {
                LogUtil.d("检测到鸿蒙系统，使用特殊处理逻辑")
            }
            
            when (uri.scheme) {
                "file" -> {
                    // 直接文件路径，对于鸿蒙系统可能需要特殊处理
                    val filePath = uri.path
                    LogUtil.d("file scheme - path: $filePath")
                    
                    if (isHuaWei && filePath != null) {
                        // 鸿蒙系统：检查文件是否存在且可访问
                        val file = File(filePath)
                        // An existing but empty file counts as inaccessible and is copied instead.
                        if (file.exists() && file.canRead() && file.length() > 0) {
                            filePath
                        } else {
                            LogUtil.w("鸿蒙系统 - file scheme 文件不可访问，尝试复制")
                            copyUriToTempFile(uri)
                        }
                    } else {
                        // Outside the Harmony branch, a file path is returned without checking
                        // that the file exists.
                        filePath
                    }
                }
                "content" -> {
                    // content:// URI，需要查询 MediaStore
                    if (isHuaWei) {
                        LogUtil.d("鸿蒙系统 - content scheme，直接复制到临时文件")
                        val tempPath = copyUriToTempFile(uri)
                        if (tempPath != null) {
                            LogUtil.d("鸿蒙系统 - 文件复制成功: $tempPath")
                        } else {
                            LogUtil.e("鸿蒙系统 - 文件复制失败")
                        }
                        tempPath
                    } else {
                        // 其他系统：正常处理
                        var filePath: String? = null
                        try {
                            contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                                ?.use { cursor ->
                                    if (cursor.moveToFirst()) {
                                        val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                                        if (columnIndex >= 0) {
                                            filePath = cursor.getString(columnIndex)
                                            LogUtil.d("从 MediaStore 获取路径: $filePath")
                                        }
                                    }
                                }
                        } catch (e: Exception) {
                            LogUtil.w("从 MediaStore 查询路径失败: ${e.message}")
                        }
                        
                        // MediaStore 路径存在且可读时直接使用
                        val path = filePath
                        if (!path.isNullOrEmpty()) {
                            val file = File(path)
                            if (file.exists() && file.canRead()) {
                                // This returns from getPathFromUri itself, not just from the try
                                // expression, so a readable MediaStore path skips the copy.
                                return path
                            }
                        }
                        
                        // 否则通过 ContentResolver 获取输入流并复制到临时文件
                        LogUtil.d("需要复制到临时文件，原因: filePath=$filePath")
                        copyUriToTempFile(uri)
                    }
                }
                else -> {
                    LogUtil.e("不支持的 URI scheme: ${uri.scheme}")
                    null
                }
            }
        } catch (e: Exception) {
            // Any failure, including a failed copy, turns into null, so callers must treat null as
            // "no usable path".
            LogUtil.e("获取文件路径异常: ${e.message}")
            e.printStackTrace()
            null
        }
    }




    /**
     * 将 URI 内容复制到临时文件
     */
    private fun copyUriToTempFile(uri: Uri): String? {
        return try {
            LogUtil.d("copyUriToTempFile - 开始复制: $uri")
            val inputStream = contentResolver.openInputStream(uri)
            
            if (inputStream == null) {
                LogUtil.e("无法打开输入流: $uri")
                return null
            }
            
            // 根据 MIME 类型确定文件扩展名
            val mimeType = contentResolver.getType(uri)
            LogUtil.d("文件 MIME 类型: $mimeType")
            
            // A missing MIME type gives "tmp". Unlisted subtypes fall back per family:
            // "image/heic" becomes "jpg", and any unknown video type becomes "mp4".
            val extension = when {
                mimeType?.startsWith("image/") == true -> {
                    when {
                        mimeType.contains("jpeg") || mimeType.contains("jpg") -> "jpg"
                        mimeType.contains("png") -> "png"
                        mimeType.contains("gif") -> "gif"
                        mimeType.contains("webp") -> "webp"
                        else -> "jpg"
                    }
                }
                mimeType?.startsWith("video/") == true -> {
                    when {
                        mimeType.contains("mp4") -> "mp4"
                        mimeType.contains("3gp") -> "3gp"
                        mimeType.contains("avi") -> "avi"
                        mimeType.contains("quicktime") -> "mov"
                        else -> "mp4"
                    }
                }
                else -> "tmp"
            }
            
            // The name is unique only to the millisecond. Nothing in this class deletes these
            // files later.
            val tempFile = File(cacheDir, "temp_${System.currentTimeMillis()}.$extension")
            LogUtil.d("创建临时文件: ${tempFile.absolutePath}, 扩展名: $extension")
            
            val startTime = System.currentTimeMillis()
            tempFile.outputStream().buffered().use { output ->
                // 使用简单的流复制
                val bufferSize = 8192 // 8KB 缓冲区
                val buffer = ByteArray(bufferSize)
                var bytesRead: Int
                var totalBytes = 0L
                
                // Progress is logged only when the running total lands exactly on a multiple of 1
                // MiB. With full 8192-byte reads that happens every 128 reads; one short read
                // shifts the total so later megabytes are never logged.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                    totalBytes += bytesRead
                    
                    // 每 1MB 输出一次日志
                    if (totalBytes % (1024 * 1024) == 0L) {
                        LogUtil.d("已复制: ${totalBytes / 1024 / 1024}MB")
                    }
                }
                
                val endTime = System.currentTimeMillis()
                val duration = endTime - startTime
                LogUtil.d("复制完成，大小: ${totalBytes / 1024}KB, 耗时: ${duration}ms")
            }
            inputStream.close()
            
            // 验证文件是否创建成功
            if (tempFile.exists() && tempFile.length() > 0) {
                LogUtil.d("临时文件创建成功: ${tempFile.absolutePath}, 大小: ${tempFile.length() / 1024}KB")
                tempFile.absolutePath
            } else {
                LogUtil.e("临时文件创建失败或为空")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("复制到临时文件失败: ${e.message}")
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 创建 PictureSelector 样式，智能处理导航栏
     */
    private fun createPictureSelectorStyle(): PictureSelectorStyle {
        val style = PictureSelectorStyle()
        
        // 检测导航栏类型和高度
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val realSize = Point()
        display.getRealSize(realSize)
        val displaySize = Point()
        display.getSize(displaySize)
        val realHeight = realSize.y
        val displayHeight = displaySize.y
        val navBarHeight = getNavigationBarHeight()
        
        // The real-versus-visible height difference is logged only. The layout decision uses the
        // navigation_bar_height resource instead.
        LogUtil.d("PictureSelector导航栏判断: realHeight=$realHeight, displayHeight=$displayHeight, heightDiff=${realHeight - displayHeight}, navBarHeight=$navBarHeight")
        
        // 使用 SelectMainStyle 设置主样式
        val mainStyle = SelectMainStyle()
        // 设置完成栏上下顺序
        mainStyle.setCompleteSelectRelativeTop(true)// 完成按钮是否显示在预览按钮上方
        // Together with the call above, this fixes the order of the complete and preview buttons
        // in the bottom bar.
        mainStyle.setPreviewSelectRelativeBottom(true) // 预览按钮是否显示在底部下方
        mainStyle.selectTextColor = Color.parseColor("#5179FF")
        mainStyle.setAdapterItemIncludeEdge(false)
        mainStyle.isPreviewDisplaySelectGallery = false
        // 使用 TitleBarStyle 设置标题栏样式
        val titleBarStyle = TitleBarStyle()
        titleBarStyle.isHideCancelButton = true
        titleBarStyle.setAlbumTitleRelativeLeft(true)
        
        // 使用 BottomNavBarStyle 设置底部导航栏样式
        val bottomNavBarStyle = BottomNavBarStyle()
        // 不显示底下完成栏数字
        bottomNavBarStyle.setCompleteCountTips(false)
        bottomNavBarStyle.setBottomPreviewNormalText(0)
        bottomNavBarStyle.setBottomPreviewSelectText(0)
        
        // 判断是否有三键导航栏：导航栏高度大于100px
        val has3ButtonNavigation = navBarHeight > 100
        LogUtil.d("PictureSelector导航栏判断: hasNavBar=$has3ButtonNavigation")
        
        if (has3ButtonNavigation) {
            // 三键导航栏：设置透明背景，底部间距为导航栏高度
            LogUtil.d("检测到三键导航栏，设置白色背景和底部间距: $navBarHeight")
            bottomNavBarStyle.bottomNarBarBackgroundColor = Color.TRANSPARENT // 透明背景，不盖住导航栏
            bottomNavBarStyle.bottomPreviewNormalTextColor = Color.parseColor("#00000000") // 全透明
            bottomNavBarStyle.bottomPreviewSelectTextColor = Color.parseColor("#00000000") // 全透明
            // Space text with fully transparent colour leaves the preview label present but
            // invisible. It replaces the 0 values set above.
            bottomNavBarStyle.setBottomPreviewSelectText(" ") // 空格文本
            bottomNavBarStyle.setBottomPreviewNormalText(" ") // 空格文本
            // 设置底部内容间距为导航栏高度，确保内容不盖住导航栏
            bottomNavBarStyle.bottomNarBarHeight = navBarHeight
        } else {
            // 手势导航行或无导航栏：设置透明背景
            LogUtil.d("手势导航或无导航栏，使用透明背景")
                bottomNavBarStyle.bottomNarBarBackgroundColor = Color.TRANSPARENT
                bottomNavBarStyle.bottomPreviewNormalTextColor = Color.parseColor("#5179FF")
                bottomNavBarStyle.bottomPreviewSelectTextColor = Color.parseColor("#5179FF")
        }
        
        style.selectMainStyle = mainStyle
        style.titleBarStyle = titleBarStyle
        style.bottomBarStyle = bottomNavBarStyle
        
        return style
    }
    
    /**
     * 检测是否为鸿蒙系统
     */
    private fun isHarmonyOS(): Boolean {
        return try {
            // 方法1：通过反射读取系统品牌
            val buildClass = Class.forName("com.huawei.system.BuildEx")
            val getOsBrandMethod = buildClass.getMethod("getOsBrand")
            // getOsBrand is invoked as a static method, so the receiver argument is ignored. If
            // the class or method is missing, the catch branch below decides instead.
            val osBrand = getOsBrandMethod.invoke(buildClass)
            "Harmony".equals(osBrand?.toString(), ignoreCase = true) || "HarmonyOS".equals(osBrand?.toString(), ignoreCase = true)
        } catch (e: Exception) {
            // 方法2：检查 Build.BRAND、MANUFACTURER 和 DISPLAY
            val brand = Build.BRAND
            val manufacturer = Build.MANUFACTURER
            brand.contains("huawei", ignoreCase = true) || 
            manufacturer.contains("huawei", ignoreCase = true) ||
            Build.DISPLAY.contains("Harmony", ignoreCase = true)
        }
    }
    
    /**
     * 获取导航栏高度
     */
    private fun getNavigationBarHeight(): Int {
        var navigationBarHeight = 0
        // The lookup returns 0 when the framework defines no such dimen, and 0 leaves the height
        // at 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // 释放 OSS 资源
        aliyunOssService?.release()
    }
    
    companion object {
        /**
         * 启动动态编辑页面
         * @param context 上下文
         */
        fun start(
            context: Context,
            subCategoryKey: String? = null,
            subCategoryValue: String? = null,
            primaryCategoryValue: String? = null
        ) {
            val intent = Intent(context, PublishMomentActivity::class.java)
            // Extras are added only when non-null, so a null argument leaves the key absent rather
            // than storing a null value.
            if (subCategoryKey != null) {
                intent.putExtra("extra_sub_category_key", subCategoryKey)
            }
            if (subCategoryValue != null) {
                intent.putExtra("extra_sub_category_value", subCategoryValue)
            }
            if (primaryCategoryValue != null) {
                intent.putExtra("extra_primary_category_value", primaryCategoryValue)
            }
            context.startActivity(intent)
        }
    }

    enum class MediaType {
        NONE,
        IMAGE,
        VIDEO
    }
}
