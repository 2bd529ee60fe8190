/*
 * Runs a capture-and-translate screen: once camera permission is granted it takes a photo into the
 * shared Pictures collection, sends the compressed bytes to translateImageWithSegments with an
 * automatically detected source language, and shows the returned image in place of the photo. The
 * two language spinners and a half-screen bottom-sheet list share selectedFromLanguageIndex and
 * selectedToLanguageIndex, which index both the displayed names in languages and the codes in
 * languageCodes. A successful translation is held in memory as translatedBitmap and is written to
 * the album only when the user presses save, which then closes the page. A cancelled capture, a
 * denied permission or a failure to create the capture Uri all end the activity.
 */
package com.almevio.main.ui.translate

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityCameraTranslateBinding
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.ImageCompressUtils
import com.almevio.main.utils.PermissionHelper
import com.almevio.main.utils.TranslateLanguageCache
import com.almevio.main.utils.translateImageWithSegments
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 拍照翻译页面
 */
class CameraTranslateActivity : BaseDataBindActivity<ActivityCameraTranslateBinding>() {

    /**
     * Destination handed to the camera and later read back for translation; it stays set after
     * capture, so language changes can re-translate the same photo.
     */
    private var photoUri: Uri? = null
    /**
     * Becomes true only after a result image has been decoded and shown; switchLanguages
     * re-translates only when this is true.
     */
    private var isTranslated = false  // 标记是否已翻译
    /**
     * Set by saveTranslatedImageToTemp; saveTranslatedImage shows the saved toast and closes the
     * page only when this is non-null.
     */
    private var translatedImageUri: Uri? = null  // 翻译后的图片URI
    /**
     * Replaced by each successful translation, so saving always writes the most recent result.
     */
    private var translatedBitmap: Bitmap? = null  // the translation on screen, written to the album only on save
    /**
     * Defaults point at "zh" (0) and "en" (1) in languageCodes; loadLanguageSelectionFromCache
     * overwrites them before the spinners are built.
     */
    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1

    /**
     * Same order and the same 17 entries as the names in languages, so one index selects both the
     * label and the code; adding a language means adding it at the same position in both.
     */
    private val languageCodes = arrayOf(
        "zh", "en", "fr", "ja", "ko", "ru", "de", "es", "pt",
        "vi", "it", "ar", "th", "pl", "nl", "id", "bg"
    )

    /**
     * Registered as a field initializer so it exists before the activity starts; a grant goes
     * straight to the camera, a denial closes the page.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            takePicture()
        } else {
            finish()
        }
    }

    /**
     * TakePicture writes into photoUri and reports only success; on success the preview and the
     * retake and save buttons appear before translation starts.
     */
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success && photoUri != null) {
            mBinding.ivPreview.setImageURI(photoUri)
            mBinding.overlayContainer.visibility = View.VISIBLE
            mBinding.btnRetake.visibility = View.VISIBLE
            mBinding.btnSave.visibility = View.VISIBLE
            translateCapturedImage()
        } else {
            // Cancelling the camera closes the page, including a cancelled retake after an earlier
            // photo.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置沉浸式状态栏
        setupStatusBar()
    }
    
    /**
     * Re-reads the language names and rebuilds both adapters each time the page becomes visible;
     * the item listeners sit on the spinners, so they survive the adapter swap.
     */
    override fun onResume() {
        super.onResume()
        // 当页面可见时，更新语言数组并刷新适配器显示
        val newLanguages = arrayOf(
            getString(R.string.translate_language_chinese),
            getString(R.string.translate_language_english),
            getString(R.string.translate_language_french),
            getString(R.string.translate_language_japanese),
            getString(R.string.translate_language_korean),
            getString(R.string.translate_language_russian),
            getString(R.string.translate_language_german),
            getString(R.string.translate_language_spanish),
            getString(R.string.translate_language_portuguese),
            getString(R.string.translate_language_vietnamese),
            getString(R.string.translate_language_italian),
            getString(R.string.translate_language_arabic),
            getString(R.string.translate_language_thai),
            getString(R.string.translate_language_polish),
            getString(R.string.translate_language_dutch),
            getString(R.string.translate_language_indonesian),
            getString(R.string.trans_bg)
        )
        // Must match the order of languageCodes entry for entry, or a selected label would
        // translate into a different language.
        languages = newLanguages
        
        // 重新创建适配器并更新
        val fromAdapter = createLanguageAdapter(true)
        val toAdapter = createLanguageAdapter(false)
        mBinding.spinnerFromLanguage.adapter = fromAdapter
        mBinding.spinnerToLanguage.adapter = toAdapter
        
        // 恢复之前选中的语言索引
        mBinding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        // Re-applies the stored indices because a new adapter resets what the spinner shows.
        mBinding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
    }

    /**
     * 设置状态栏 - 沉浸式效果
     */
    private fun setupStatusBar() {
        // 设置状态栏透明
        window.statusBarColor = Color.TRANSPARENT
        
        // 启用边到边显示，避免被系统自动处理
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // 设置状态栏图标为深色（因为背景是浅色的）
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }


    /**
     * Display names for the spinners and the bottom sheet; it must be assigned before
     * createLanguageAdapter or showLanguageBottom read it, otherwise the lateinit access throws.
     */
    lateinit var languages: Array<String>

    /**
     * Assigns languages first, then loads the cached indices, so that setupLanguageSpinners builds
     * the spinners already positioned on the cached choice; the camera is opened last.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 初始化语言数组（使用多语言资源）
        languages = arrayOf(
            getString(R.string.translate_language_chinese),
            getString(R.string.translate_language_english),
            getString(R.string.translate_language_french),
            getString(R.string.translate_language_japanese),
            getString(R.string.translate_language_korean),
            getString(R.string.translate_language_russian),
            getString(R.string.translate_language_german),
            getString(R.string.translate_language_spanish),
            getString(R.string.translate_language_portuguese),
            getString(R.string.translate_language_vietnamese),
            getString(R.string.translate_language_italian),
            getString(R.string.translate_language_arabic),
            getString(R.string.translate_language_thai),
            getString(R.string.translate_language_polish),
            getString(R.string.translate_language_dutch),
            getString(R.string.translate_language_indonesian),
            getString(R.string.trans_bg)
        )
        
        // 从缓存加载语言选择（用于获取索引）
        loadLanguageSelectionFromCache()
        
        // 设置标题栏背景颜色
        val lightBlueColor = Color.parseColor("#B2B4B1")
        // The retake button runs the same permission check and capture as the first launch,
        // replacing photoUri with a new Uri.
        mBinding.titleBar.setBackgroundColor(lightBlueColor)
        
        // 返回按钮
        mBinding.ivBack.setOnClickListener {
            finish()
        }

        // 重拍按钮
        mBinding.btnRetake.setOnClickListener {
            checkCameraPermissionAndTake()
        }

        // 保存按钮
        mBinding.btnSave.setOnClickListener {
            saveTranslatedImage()
        }

        // 语言切换按钮（垂直排列）
        mBinding.changeLanguage.setOnClickListener {
            switchLanguages()
        }

        // 设置语言选择器
        setupLanguageSpinners()
        
        // 应用字体大小到动态创建的UI元素
        applyFontSizeToButtons()

        // 直接启动时的流程：先检查相机权限，然后自动打开相机
        checkCameraPermissionAndTake()
    }

    /**
     * 切换语言（从语言A切换到语言B）
     * 切换查询语种为拍照语种，如果是翻译状态就再一次翻译
     */
    private fun switchLanguages() {
        // 交换语言索引
        val temp = selectedFromLanguageIndex
        // Swaps the two indices, e.g. from 0 (zh) and to 1 (en) become from 1 and to 0.
        selectedFromLanguageIndex = selectedToLanguageIndex
        selectedToLanguageIndex = temp

        // 更新Spinner显示（需要先移除监听器，避免触发回调）
        mBinding.spinnerFromLanguage.onItemSelectedListener = null
        // The listeners are cleared while the swapped positions are applied, then
        // setupLanguageSpinners rebuilds the adapters, re-applies both indices and reattaches the
        // listeners.
        mBinding.spinnerToLanguage.onItemSelectedListener = null
        
        mBinding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        mBinding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
        
        // 重新设置监听器
        setupLanguageSpinners()

        // 如果是翻译状态，就再一次翻译
        if (isTranslated && photoUri != null) {
            // Re-translation uses only the new target, because the source is always sent as
            // automatic detection.
            translateCapturedImage()
        }

        Log.d("CameraTranslateActivity", "切换语种: 源语言=${languages[selectedFromLanguageIndex]}, 目标语言=${languages[selectedToLanguageIndex]}")
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // Looks up the platform dimension by name; when it is missing, 25 dp is converted with the
        // screen density, e.g. 25 × 3.0 = 75 px.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // 如果获取失败，使用默认值（约 25dp）
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            (25 * resources.displayMetrics.density).toInt()
        }
    }

    /**
     * Builds fresh adapters, positions both spinners on the stored indices and replaces the touch
     * and selection listeners; switchLanguages calls it again to restore the listeners it cleared.
     */
    private fun setupLanguageSpinners() {
        // 源语言选择器
        val fromAdapter = createLanguageAdapter(isFrom = true)
        // 目标语言选择器
        val toAdapter = createLanguageAdapter(isFrom = false)

        mBinding.spinnerFromLanguage.adapter = fromAdapter
        mBinding.spinnerToLanguage.adapter = toAdapter

        mBinding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        mBinding.spinnerToLanguage.setSelection(selectedToLanguageIndex)

        // 在 Spinner 被点击时直接弹底部列表（不依赖展开监听）
        mBinding.spinnerFromLanguage.setOnTouchListener { _, event ->
            try {
                // Opens the bottom sheet on the finger-up event only, so a single tap opens it
                // once.
                if (event?.action == MotionEvent.ACTION_UP) {
                    showLanguageBottom(isFrom = true)
                }
            } catch (e: Exception) {
            }
            // Returning true consumes every touch, so the spinner's own dropdown never opens; all
            // choices go through the bottom sheet.
            true
        }

        mBinding.spinnerFromLanguage.onItemSelectedListener = object :
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Only keeps the index in memory; nothing here writes it back to
                // TranslateLanguageCache.
                selectedFromLanguageIndex = position
                Log.d(
                    "CameraTranslateActivity",
                    "源语言选择已保存到缓存，从索引 $selectedFromLanguageIndex 切换到 $position"
                )
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }

        mBinding.spinnerToLanguage.setOnTouchListener { _, event ->
            try {
                if (event?.action == MotionEvent.ACTION_UP) {
                    showLanguageBottom(isFrom = false)
                }
            } catch (e: Exception) {
            }
            true
        }

        mBinding.spinnerToLanguage.onItemSelectedListener = object :
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Only keeps the index in memory; translation picks it up on the next call to
                // translateCapturedImage.
                selectedToLanguageIndex = position
                Log.d(
                    "CameraTranslateActivity",
                    "目标语言选择已保存到缓存，从索引 $selectedToLanguageIndex 切换到 $position"
                )
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }
    }

    /**
     * 应用字体大小到动态创建的UI元素（重拍、保存按钮）
     */
    private fun applyFontSizeToButtons() {
        // 重拍按钮（LinearLayout，需要应用到内部的TextView）
        val retakeView = mBinding.btnRetake
        // The button is a container whose second child is expected to be its label; the safe cast
        // skips the font change if that child is not a TextView.
        val retakeTextView = retakeView.getChildAt(1) as? TextView
        if (retakeTextView != null) {
            FontSizeHelper.applyFontSize(retakeTextView, 14f, this)
        }
        
        // 保存按钮（LinearLayout，需要应用到内部的TextView）
        val saveView = mBinding.btnSave
        val saveTextView = saveView.getChildAt(1) as? TextView
        if (saveTextView != null) {
            FontSizeHelper.applyFontSize(saveTextView, 14f, this)
        }
    }

    /**
     * getView and getDropDownView inflate the same item layout, reuse convertView when given and
     * set text1 from languages, so the closed spinner and its list show the same names.
     */
    private fun createLanguageAdapter(isFrom: Boolean): ArrayAdapter<String> {
        val item = R.layout.item_spinner_language
        return object : ArrayAdapter<String>(this, item, languages) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = convertView ?: layoutInflater.inflate(item, parent, false)
                val text = v.findViewById<TextView>(android.R.id.text1)
                text.text = languages[position]
                return v
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = convertView ?: layoutInflater.inflate(item, parent, false)
                val text = v.findViewById<TextView>(android.R.id.text1)
                text.text = languages[position]
                return v
            }
        }
    }

    /**
     * Shows every language in a non-draggable bottom sheet fixed at half the screen height and
     * highlights the current choice for the given side; exceptions are only logged, so a failure
     * leaves the selection unchanged.
     */
    private fun showLanguageBottom(isFrom: Boolean) {
        try {
            val layoutId = R.layout.dialog_language_bottom
            val content = layoutInflater.inflate(layoutId, null)
            val listView = content.findViewById<ListView>(R.id.list_languages)

            // A one-element array so the adapter and the click listener, both closures, can share
            // and change the highlighted position.
            val selectedHolder = intArrayOf(if (isFrom) selectedFromLanguageIndex else selectedToLanguageIndex)

            val itemLayout = R.layout.item_language_bottom
            val adapter = object : ArrayAdapter<String>(this, itemLayout, languages) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val v = convertView ?: layoutInflater.inflate(itemLayout, parent, false)
                    v.findViewById<TextView>(R.id.tv_lang_name)?.text = languages[position]
                    // 高亮当前选中的语言
                    v.isSelected = position == selectedHolder[0]
                    return v
                }
            }

            listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            listView.adapter = adapter
            // 恢复高亮选中
            listView.setSelection(selectedHolder[0])

            val dialog = BottomSheetDialog(this)
            dialog.setContentView(content)

            // 监听dialog的show事件，在显示后设置高度和状态
            dialog.setOnShowListener {
                // The sheet view can only be looked up after the dialog is shown, which is why the
                // sizing happens in the show listener.
                val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.let { sheet ->
                    // 计算半屏高度（屏幕高度的一半）
                    val screenHeight = resources.displayMetrics.heightPixels
                    // Integer half of the screen height in pixels, e.g. 2400 gives 1200, used as
                    // both the sheet height and the peek height.
                    val halfScreenHeight = screenHeight / 2
                    
                    // 设置 bottomSheet 的高度（半屏）
                    val layoutParams = sheet.layoutParams
                    layoutParams.height = halfScreenHeight
                    sheet.layoutParams = layoutParams
                    
                    val behavior = BottomSheetBehavior.from(sheet)
                    // 设置为半屏展开状态
                    behavior.peekHeight = halfScreenHeight
                    // With peek height equal to the sheet height and dragging disabled, the sheet
                    // opens fully and stays at half screen.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    
                    // 禁用拖拽功能，防止用户上下拖动
                    behavior.isDraggable = false
                    
                    // 去掉背景颜色
                    sheet.setBackgroundResource(android.R.color.transparent)
                }
            }

            // Updates the highlight, the stored index and the matching spinner, then re-translates
            // whenever a photo exists, even if no translation has succeeded yet.
            listView.setOnItemClickListener { _, _, position, _ ->
                selectedHolder[0] = position
                adapter.notifyDataSetChanged()
                if (isFrom) {
                    selectedFromLanguageIndex = position
                    mBinding.spinnerFromLanguage.setSelection(position)
                } else {
                    selectedToLanguageIndex = position
                    mBinding.spinnerToLanguage.setSelection(position)
                }
                if (photoUri != null) {
                    // Unlike switchLanguages, this runs without checking isTranslated, so picking
                    // a language can retry an earlier failed translation.
                    translateCapturedImage()
                }
                // 延迟关闭 dialog，确保选中状态已更新
                mBinding.root.postDelayed({
                    dialog.dismiss()
                }, 120)
            }

            dialog.show()
        } catch (e: Exception) {
            Log.e("CameraTranslateActivity", "showLanguageBottom 异常: ${e.message}")
        }
    }

    private fun checkCameraPermissionAndTake() {
        // Denial shows a toast and closes the page, since it has nothing to show without a photo.
        PermissionHelper.with(this)
            .permission(Manifest.permission.CAMERA)
            .setCustomTitle(getString(R.string.permission_camera_title))
            .setCustomMessage(getString(R.string.permission_camera_message))
            .onGranted {
                takePicture()
            }
            .onDenied { deniedPermissions ->
                Toast.makeText(this, getString(R.string.camera_translate_permission_needed), Toast.LENGTH_SHORT).show()
                finish()
            }
            .request()
    }

    private fun takePicture() {
        try {
            // Second-resolution timestamp, e.g. IMG_20240101_093015.jpg; two captures within one
            // second give the same display name.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "IMG_$timeStamp.jpg"
            
            // From Android 10 the capture target is a new MediaStore row under Pictures; earlier
            // versions use a file in the public Pictures directory exposed through FileProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                
                photoUri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
            } else {
                val storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                )
                val imageFile = File(storageDir, fileName)
                // The authority is the package name plus ".provider" and must match a provider
                // declared for the app, or getUriForFile throws and the catch below closes the
                // page.
                photoUri = FileProvider.getUriForFile(
                    this,
                    "${packageName}.provider",
                    imageFile
                )
            }
            
            // A null Uri, for example from a failed insert, means nowhere to write the photo, so
            // the page closes instead of opening the camera.
            photoUri?.let { uri ->
                takePictureLauncher.launch(uri)
            } ?: run {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * 翻译拍摄的图片
     */
    private fun translateCapturedImage() {
        // Reads the whole photo from photoUri, maps the target index to the service's language
        // code, shows loading, compresses and sends the image; the result callback runs on the UI
        // thread, hides loading and either shows the translated image or a toast.
        try {
            // 获取图片数据
            val inputStream = contentResolver.openInputStream(photoUri!!)
            // If the stream cannot be opened, the method returns before the loading indicator is
            // shown.
            val imageData = inputStream?.use { it.readBytes() } ?: return

            // 获取目标语言代码（将Spinner的index转换为语言代码）
            val targetLangKey = languageCodes[selectedToLanguageIndex]
            val targetLang = mapToBaiduImageLang(targetLangKey)
            // Each of the 17 codes in languageCodes has a mapping in mapToBaiduImageLang, so this
            // toast appears only for a code outside that list.
            if (targetLang == null) {
                Toast.makeText(this,
                    getString(R.string.trans_lan_not_supported), Toast.LENGTH_SHORT).show()
                return
            }

            // 显示loading
            showLoading()

            // 先压缩图片，再传给翻译 API
            val compressedImageData = ImageCompressUtils.compressImageToWidth(imageData)

            // 调用百度图片翻译API（自动检测源语言）
            Log.d("CameraTranslateActivity", "图片翻译: 自动检测源语言 -> $targetLang (原始代码: $targetLangKey)")
            // The source is always "auto", so the source spinner affects only labels and swaps,
            // not what is sent.
            translateImageWithSegments(compressedImageData, "auto", targetLang) { success, data, error ->
                runOnUiThread {
                    dismissLoading()
                    if (success && data != null) {
                        // 清除之前的覆盖层
                        mBinding.overlayContainer.removeAllViews()

                        // 显示翻译后的图片
                        val pasteImg = data.pasteImg
                        // A success without an image is treated the same as a failed request.
                        if (!pasteImg.isNullOrEmpty()) {
                            try {
                                // 解码base64图片
                                val imageBytes = Base64.decode(pasteImg, Base64.DEFAULT)
                                val resultBitmap = BitmapFactory.decodeByteArray(
                                    imageBytes, 0, imageBytes.size
                                )

                                // 将翻译后的图片显示在ivPreview中
                                mBinding.ivPreview.setImageBitmap(resultBitmap)

                                // Kept for the save button; the album gets it only when the user saves.
                                translatedBitmap = resultBitmap

                                // Set only after the bitmap has been shown, so switchLanguages
                                // re-translates only once a result has been displayed.
                                isTranslated = true
                                mBinding.btnSave.visibility = View.VISIBLE

                            } catch (e: Exception) {
                                e.printStackTrace()
                                Toast.makeText(this, "处理翻译图片失败: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this, "翻译失败", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Any failed call leaves the previous preview and translatedBitmap in
                        // place.
                        Toast.makeText(this, "翻译失败: $error", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismissLoading()
        }
    }

    /**
     * Writes the translated picture to the album (Pictures); called when the user saves it.
     */
    private fun saveTranslatedImageToTemp(bitmap: Bitmap) {
        // Writes a JPEG at quality 100 under Pictures with a TRANSLATED_ timestamp name;
        // translatedImageUri records where it went and stays null if the MediaStore insert fails.
        try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "TRANSLATED_$timeStamp.jpg"

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // 保存URI供后续使用
                translatedImageUri = imageUri
                // A null row from insert ends the save, so saveTranslatedImage shows no toast and
                // keeps the page open.
                if (imageUri == null) {
                    return
                }
                val outputStream = contentResolver.openOutputStream(imageUri) ?: return
                outputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
            } else {
                // Before Android 10 the file is written directly into the public Pictures
                // directory and the result is recorded as a file Uri.
                val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val imageFile = File(storageDir, fileName)
                FileOutputStream(imageFile).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
                // 保存URI供后续使用
                translatedImageUri = Uri.fromFile(imageFile)
            }
        } catch (e: Exception) {
            // Errors are only printed; translatedImageUri keeps whatever value it had before the
            // failure.
            e.printStackTrace()
        }
    }

    /**
     * With no translation yet, nothing is written; the toast and closing then depend only on
     * translatedImageUri being set.
     */
    private fun saveTranslatedImage() {
        // The translation on screen is written to the album now; once written, a toast shows and the page closes.
        translatedBitmap?.let { saveTranslatedImageToTemp(it) }
        if (translatedImageUri != null) {
            Toast.makeText(this, getString(R.string.camera_translate_saved), Toast.LENGTH_SHORT).show()
            finish()
        }
    }
    /**
     * 从缓存加载语言选择
     */
    private fun loadLanguageSelectionFromCache() {
        // Fallback codes used when a cached index is outside 0 to 33.
        var fromLangCode = "zh"
        var toLangCode = "en"
        try {
            // The cached indices belong to a different, longer language list, so each is converted
            // to a code and then looked up again in languageCodes.
            val fromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(this)
            val toLanguageIndex = TranslateLanguageCache.getToLanguageIndex(this)

            // 缓存中索引对应的语言代码
            val cachedLanguageCodes = arrayOf(
                "zh", "en", "vi", "ko", "ja", "fr", "de", "ru", "es", "pt", "it", "el", "uk", "pl", "nl",
                "sv", "ro", "ar", "th", "hi", "ur", "bn", "ta", "kk", "uz", "mn", "fa", "ms", "id", "fil", "tr",
                "cs", "sw", "ha"
            )

            // 将缓存的语言索引转换为语言代码
            if (fromLanguageIndex < 34) {
                // Example: a cached index of 2 is "vi", which is found at index 9 of
                // languageCodes.
                fromLangCode = cachedLanguageCodes[fromLanguageIndex]
            }
            // A negative cached index passes this check, throws on array access, and the catch
            // below restores the defaults 0 and 1.
            if (toLanguageIndex < 34) {
                toLangCode = cachedLanguageCodes[toLanguageIndex]
            }

            // 在 languageCodes 数组中查找对应索引
            selectedFromLanguageIndex = languageCodes.indexOf(fromLangCode).takeIf { it >= 0 } ?: 0
            // A code missing from languageCodes falls back to 0 (zh) for the source and 1 (en) for
            // the target; e.g. a cached target of 11 is "el", which is missing and becomes 1.
            selectedToLanguageIndex = languageCodes.indexOf(toLangCode).takeIf { it >= 0 } ?: 1

            // 检查语言是否在支持的列表中
            val isFromSupported = languageCodes.contains(fromLangCode)
            val isToSupported = languageCodes.contains(toLangCode)
            
            // The toast only reports that a cached language is unavailable; the fallback indices
            // above are already in place.
            if (!isFromSupported || !isToSupported) {
                // 如果语言不支持，显示提示
                Toast.makeText(this, getString(R.string.trans_lan_not_supported), Toast.LENGTH_SHORT).show()
                Log.w("CameraTranslateActivity", "不支持的语种: from=$fromLangCode(supported=$isFromSupported), to=$toLangCode(supported=$isToSupported)")
            }

            Log.d("CameraTranslateActivity", "从缓存加载语言: from=$fromLangCode(index=$selectedFromLanguageIndex), to=$toLangCode(index=$selectedToLanguageIndex)")

        } catch (e: Exception) {
            Log.e("CameraTranslateActivity", "加载语言选择失败", e)
            // 使用默认值
            selectedFromLanguageIndex = 0
            selectedToLanguageIndex = 1
        }
    }

    /**
     * 映射语言代码到百度图片翻译使用的代码
     */
    private fun mapToBaiduImageLang(lang: String): String? {
        // Turns this screen's codes into the image-translation service's codes, e.g. "ja" becomes
        // "jp" and "vi" becomes "vie"; unknown codes give null.
        return when (lang.lowercase(Locale.ROOT)) {
            "zh" -> "zh"           // 中文
            "en" -> "en"           // 英文
            "ko" -> "kor"          // 韩语（百度使用kor）
            "ja" -> "jp"           // 日语（百度使用jp）
            "fr" -> "fra"          // 法语（百度使用fra）
            "es" -> "spa"          // 西班牙语（百度使用spa）
            "it" -> "it"           // 意大利语
            "de" -> "de"           // 德语
            "nl" -> "nl"           // 荷兰语
            "pl" -> "pl"           // 波兰语
            "ru" -> "ru"           // 俄语
            "th" -> "th"           // 泰语
            "vi" -> "vie"          // 越南语（百度使用vie）
            "pt" -> "pt"           // 葡萄牙语
            "id" -> "id"           // 印尼语
            "ar" -> "ara"          // 阿拉伯语（百度使用ara）
            "bg" -> "bul"          // 保加利亚语（百度使用bul）
            else -> null           // 不支持的语种返回null
        }
    }

    /**
     * Like mapToBaiduImageLang, but also accepts "kr" and "jp" as input and covers codes such as
     * "tr", "sv", "da", "hu", "ro", "el" and "ms", while it has no entry for "th", "vi", "ar" or
     * "bg".
     */
    private fun mapLocaleToBaiduLang(lang: String): String? {
        return when (lang.lowercase(Locale.ROOT)) {
            "zh" -> "zh"
            "en" -> "en"
            "ko", "kr" -> "kor"
            "ja", "jp" -> "jp"
            "fr" -> "fra"
            "es" -> "spa"
            "it" -> "it"
            "de" -> "de"
            "nl" -> "nl"
            "pl" -> "pl"
            "ru" -> "ru"
            "tr" -> "tr"
            "sv" -> "swe"
            "da" -> "dan"
            "hu" -> "hu"
            "ro" -> "rom"
            "el" -> "el"
            "pt" -> "pt"
            "ms" -> "may"
            "id" -> "id"
            else -> null
        }
    }

    companion object {
        /**
         * Starts the page with no extras; everything it needs comes from the camera and
         * TranslateLanguageCache.
         */
        fun start(context: Context) {
            val intent = Intent(context, CameraTranslateActivity::class.java)
            context.startActivity(intent)
        }
    }
}
