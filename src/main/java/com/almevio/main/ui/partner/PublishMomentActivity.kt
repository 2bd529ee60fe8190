package com.almevio.main.ui.partner

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.almevio.common.model.CategoryItem
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityPublishMomentBinding
import com.almevio.main.ui.partner.adapter.PublishMediaAdapter
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.AliyunOssService
import com.almevio.main.utils.TosService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PublishMomentActivity : BaseMvvmActivity<ActivityPublishMomentBinding, MomentsViewModel>() {

    enum class MediaType {
        NONE,
        IMAGE,
        VIDEO
    }


    private var mediaAdapter: PublishMediaAdapter? = null

    private var mediaType: MediaType = MediaType.NONE
    private val maxTextLength = 500
    private val maxTitleLength = 50
    private val maxImageCount = 9
    private val maxVideoCount = 1
    private var isPublishing = false
    private var pendingCameraAction: (() -> Unit)? = null

    private var primaryCategories: List<CategoryItem> = ArrayList()

    private var selectedSubCategoryKey: String? = null

    private var selectedSubCategoryValue: String = ""  // 二级分类displayName
    private var selectedPrimaryCategoryValue: String = "" // 一级分类文案
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // A missing "is_video" extra is read as an image result.
            val isVideo = data?.getBooleanExtra("is_video", false) ?: false
            val mediaPath = if (isVideo) {
                data?.getStringExtra("video_path")
            } else {
                data?.getStringExtra("image_path")
            }
            
            if (!mediaPath.isNullOrEmpty()) {
                val mediaFile = File(mediaPath)
                // A returned path whose file no longer exists is silently ignored.
                if (mediaFile.exists()) {
                    val mediaUri = Uri.fromFile(mediaFile)
                    val mediaTypeValue = if (isVideo) 2 else 1 // 2=video, 1=image
                    if (isVideo) {
                        handleVideoSelection(mediaUri, mediaTypeValue)
                    } else {
                        handleImageSelection(listOf(mediaUri), mediaTypeValue)
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        StatusBarSettingHelper.statusBarLightMode(this)
        setupViews()
        setupMediaGrid()
        initAliyunOssService()
    }

  

    private lateinit var tosService: TosService

    private lateinit var aliyunOssService: AliyunOssService

    private val selectedMediaList = mutableListOf<Uri>()
    /**
     * Values follow the codes used in the camera result, 1 for image and 2 for video.
     */
    private val mediaTypeMap = mutableMapOf<Uri, Int>()

    private fun initTosService() {
        tosService = TosService(this)
        // Launched in lifecycleScope, so the fetch is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            try {
                val ossInfo = withContext(Dispatchers.IO) {
                    mViewModel.fetchTosInfo()
                }
                // With no token the client is never initialised, and the failure is only logged.
                if (ossInfo == null) {
                    LogUtil.e("获取火山TOS Token失败")
                    return@launch
                }
                val initSuccess = withContext(Dispatchers.IO) {
                    tosService.initClient(ossInfo)
                }
                // Comparing with true treats any result other than true as a failed init.
                if (initSuccess == true) {
                    LogUtil.d("火山TOS客户端初始化成功")
                } else {
                    LogUtil.e("火山TOS客户端初始化失败")
                }
            } catch (e: Exception) {
                LogUtil.e("初始化火山TOS异常: ${e.message}")
            }
        }
    }

    private fun initAliyunOssService() {
        aliyunOssService = AliyunOssService(this)
        lifecycleScope.launch {
            try {
                val ossInfo = withContext(Dispatchers.IO) {
                    mViewModel.fetchAliyunOssInfo()
                }
                if (ossInfo == null) {
                    LogUtil.e("获取阿里云OSS Token失败")
                    return@launch
                }
                val initSuccess = withContext(Dispatchers.IO) {
                    aliyunOssService.initClient(ossInfo)
                }
                if (initSuccess == true) {
                    LogUtil.d("阿里云OSS客户端初始化成功")
                } else {
                    LogUtil.e("阿里云OSS客户端初始化失败")
                }
            } catch (e: Exception) {
                LogUtil.e("初始化阿里云OSS异常: ${e.message}")
            }
        }
    }

    private fun setupViews() {
        // Runs before the listeners are attached, so the button starts disabled until the inputs
        // are valid.
        updatePublishButtonState()

        getMBinding().sendContent.onClick { publishMoment() }

        getMBinding().etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                getMBinding().titleCount.text = "$length/$maxTitleLength"
                // Deleting the excess re-enters this watcher, so the second pass shows the trimmed
                // count. A 60-char paste becomes delete(50, 60), then the counter reads "50/50".
                if (length > maxTitleLength) {
                    s?.delete(maxTitleLength, length)
                }
                updatePublishButtonState()
            }
        })

        getMBinding().etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                getMBinding().tvTextCount.text = "$length/$maxTextLength"
                if (length > maxTextLength) {
                    // Trims the body to 500 characters. The deletion re-enters this watcher, and
                    // that pass rewrites the counter with the trimmed length.
                    s?.delete(maxTextLength, length)
                }
            }
        })


        getMBinding().categorySelect.onClick { showCategorySelector() }
        loadCategories()
    }

    private fun updatePublishButtonState() {
        // Trimming means a title of only spaces still counts as empty and keeps publishing
        // disabled.
        val isTitleValid = getMBinding().etTitle.text.toString().trim().isNotEmpty()
        val isMediaValid = selectedMediaList.isNotEmpty()
        // Validity depends on the sub-category key, not on the display text held beside it.
        val isCategoryValid = !selectedSubCategoryKey.isNullOrEmpty()

        // Publishing needs a title, at least one media item and a chosen sub-category, all at
        // once.
        val isEnabled = isTitleValid && isMediaValid && isCategoryValid

        getMBinding().sendContent.isEnabled = isEnabled
        // Dims the disabled button to half opacity as a visual cue alongside isEnabled.
        getMBinding().sendContent.alpha = if (isEnabled) 1.0f else 0.5f
    }
}
