package com.almevio.main.ui.partner

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPublishMomentBinding
import com.almevio.main.ui.partner.adapter.PublishMediaAdapter
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.GlideEngine
import kotlinx.coroutines.launch

class PublishMomentActivity : BaseMvvmActivity<ActivityPublishMomentBinding, MomentsViewModel>() {

    // 媒体项适配器
    private lateinit var mediaAdapter: PublishMediaAdapter

    // 选中的子分类
    private var selectedSubCategoryKey: String? = null
    
    // 选中的媒体列表
    private val selectedMediaList = mutableListOf<Uri>()

    // 媒体项类型映射
    private val mediaTypeMap: MutableMap<Uri, Int> = mutableMapOf()

    // 媒体类型枚举
    enum class MediaType {
        NONE,       // 未选择
        IMAGE,      // 仅图片(0-6)
        VIDEO       // 视频(0-1)
    }

    // 当前媒体类型
    private var mediaType = MediaType.NONE

    
    // 最大数量限制
    private val maxImageCount = 6
    private val maxVideoCount = 1  // 视频最大数量 1
    
    // 是否正在发布
    private var isPublishing = false

    /**
     * Opens the gallery for exactly one video of at most 100 MB (104,857,600 bytes), with the
     * camera and preview turned off.
     */
    private fun openVideoPicker() {
        try {
            LogUtil.d("使用 PictureSelector 选择视频")
            
            // 获取当前语言
            val currentLanguageCode = LanguageUtils.getCurrentSelectedLanguageCode(this)
            
            // 根据语言代码选择对应的语言
            val language = when (currentLanguageCode) {
                "zh" -> 0               // 中文
                "vi" -> 7               // 越南语
                else -> 2               // 默认英语
            }
            
            // 创建自定义UI样式
            val pictureSelectorStyle = createPictureSelectorStyle()
            
            // 使用 PictureSelector 选择视频
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setLanguage(language)                 // 设置语言
                .setSelectorUIStyle(pictureSelectorStyle)  // 设置自定义UI样式
                .setMaxSelectNum(1)                    // 最大选择数量
                .setMinSelectNum(1)                    // 最小选择数量
                .isDisplayCamera(false)                // 不显示拍摄按钮
                .isPreviewVideo(false)                 // 不预览视频
                .setFilterMaxFileSize(100 * 1024 * 1024)  // 最大文件大小 100MB
                .isMaxSelectEnabledMask(true)         // 达到最大选择数量时，其他项置灰
                .isDisplayTimeAxis(true)               // 显示时间轴
                .isPageStrategy(true)                  // 开启分页模式

                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // Only the first picked item is used. A null or empty result, or an empty
                        // path, adds nothing.
                        result?.firstOrNull()?.let { localMedia ->
                            val videoUri = localMedia.availablePath?.takeIf { it.isNotEmpty() }?.let { path ->
                                if (path.startsWith("content://") || path.startsWith("file://")) {
                                    Uri.parse(path)
                                } else {
                                    Uri.parse("file://$path")
                                }
                            }
                            
                            videoUri?.let { uri ->
                                LogUtil.d("选择的视频URI: $uri")
                                handleVideoSelection(uri)
                            } ?: LogUtil.e("未获取到视频URI")
                        }
                    }
                    
                    override fun onCancel() {
                        LogUtil.d("用户取消选择视频")
                    }
                })
        } catch (e: Exception) {
            // Failures opening the picker are only logged, and the selection stays unchanged.
            LogUtil.e("打开视频选择器失败: ${e.message}")
            e.printStackTrace()
        }
    }
    

    

    
    private fun handleImageSelection(uris: List<Uri>, explicitMediaType: Int? = null) {
        // This is the room left under the image cap. For example, with 4 already selected and 5
        // picked, it is 2: only the first 2 are added and the limit tip is shown.
        val remainingCount = maxImageCount - selectedMediaList.size
        if (remainingCount <= 0) {
            TipsToast.showTips(getString(R.string.moments_image_limit, maxImageCount))
            return
        }
        
        val urisToAdd = uris.take(remainingCount)
        selectedMediaList.addAll(urisToAdd)
        
        // 设置媒体类型（1 为图片）
        urisToAdd.forEach { uri -> 
            mediaTypeMap[uri] = explicitMediaType ?: 1
        }

        mediaType = MediaType.IMAGE
        
        // The tip repeats here only when part of the batch was dropped for exceeding the remaining
        // room.
        if (uris.size > remainingCount) {
            TipsToast.showTips(getString(R.string.moments_image_limit, maxImageCount))
        }
        
        // 更新适配器
        mediaAdapter.notifyDataSetChanged()

        // 滚动到最新添加的图片
        mBinding.rvMedia.post {
            // The scroll is posted so it runs after the adapter refresh. The count check avoids
            // scrolling to position -1 on an empty list.
            if (mediaAdapter.itemCount > 0) {
                mBinding.rvMedia.smoothScrollToPosition(mediaAdapter.itemCount - 1)
            }
        }
        // 更新发布按钮状态
        updatePublishButtonState()
    }
    
    private fun handleVideoSelection(uri: Uri, explicitMediaType: Int? = null) {
        // This counts every selected item, not only videos, so a video is refused once any image
        // or video is already in the list.
        if (selectedMediaList.size >= maxVideoCount) {
            TipsToast.showTips(getString(R.string.moments_video_limit_one))
            return
        }
        
        // 保存视频 URI（2 为视频）
        selectedMediaList.add(uri)
        mediaTypeMap[uri] = explicitMediaType ?: 2
        // 设置媒体类型
        mediaType = MediaType.VIDEO

        // 更新适配器
        mediaAdapter.notifyDataSetChanged()

        // 滚动到最新添加的视频
        mBinding.rvMedia.post {
            if (mediaAdapter.itemCount > 0) {
                mBinding.rvMedia.smoothScrollToPosition(mediaAdapter.itemCount - 1)
            }
        }

        // 更新发布按钮状态
        updatePublishButtonState()
    }

    /**
     * The checks run in a fixed order (title, media, category, then in-progress), and the first
     * failure shows its tip and stops.
     */
    private fun publishMoment() {
        val title = mBinding.etTitle.text.toString().trim()
        val content = mBinding.etContent.text.toString().trim()
        
        // 验证标题
        if (title.isEmpty()) {
            TipsToast.showTips(getString(R.string.moments_add_title))
            return
        }
        
        // 验证图片/视频选择
        if (selectedMediaList.isEmpty()) {
            TipsToast.showTips(getString(R.string.moments_photo_video))
            return
        }
        
        // 验证分类选择
        if (selectedSubCategoryKey.isNullOrEmpty()) {
            TipsToast.showTips(getString(R.string.moments_select_category))
            return
        }
        
        // 如果已经在发布中，避免重复点击
        if (isPublishing) {
            TipsToast.showTips(getString(R.string.moments_publishing))
            return
        }
        
        // The flag is raised only after every validation passes, so a rejected attempt never
        // blocks a later tap.
        isPublishing = true
        lifecycleScope.launch {
            publishMomentJob(title, content,this@PublishMomentActivity)
        }
    }

}
