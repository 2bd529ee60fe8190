package com.almevio.main.ui.partner

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.common.model.CategoryItem
import com.almevio.common.model.SubCategoryItem
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPublishMomentBinding
import com.almevio.main.ui.partner.adapter.CategorySelectorAdapter
import com.almevio.main.ui.partner.adapter.PrimaryCategorySelectorAdapter
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PublishMomentActivity : BaseMvvmActivity<ActivityPublishMomentBinding, MomentsViewModel>() {

    /** 主分类列表 */
    private val primaryCategories = mutableListOf<CategoryItem>()

    /** 选中的子分类key */
    private var selectedSubCategoryKey: String? = null
    private var selectedSubCategoryValue: String? = null
    private var selectedPrimaryCategoryValue: String? = null

    /**
     * 发布到后端
     *
     * @param title 标题
     * @param content 内容
     * @param mediaList 媒体列表
     */
    private suspend fun publishToBackend(title: String, content: String, mediaList: List<Map<String?, Any?>>): Boolean {
        // This suspends until the observer delivers its first value. If nothing is ever emitted,
        // the caller stays suspended until its coroutine is cancelled.
        return suspendCancellableCoroutine { continuation ->
            try {
                // LiveData.observe must be called on the main thread, so the observe call is
                // dispatched to Dispatchers.Main whatever thread the caller is on.
                lifecycleScope.launch(Dispatchers.Main) {
                    // 在主线程调用 LiveData.observe
                    mViewModel.publishMoment(
                        if (title.isNotEmpty()) title else null,
                        content,
                        selectedSubCategoryKey,
                        5,
                        mediaList
                    ).observe(this@PublishMomentActivity) { success ->
                        if (continuation.isActive) {
                            // The guard matters because a LiveData observer can fire more than
                            // once, and resuming an already resumed continuation throws
                            // IllegalStateException. Only the first emitted value decides the
                            // result.
                            continuation.resume(success)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("发布到后端异常: ${e.message}")
                if (continuation.isActive) {
                    // The empty onCancellation handler means a cancelled caller needs no cleanup
                    // here.
                    continuation.resume(false) { _ -> }
                }
            }
        }
    }

    /**
     * 加载动态配置
     */
    private fun loadCategories() {
        mViewModel.getMomentConfig().observe(this) { categories ->
            categories?.let {
                // 保存分类数据
                primaryCategories.clear()
                // The observer may fire again with new config. The list is replaced rather than
                // appended so entries don't duplicate.
                primaryCategories.addAll(it)

                // 检查Intent中是否有完整的分类信息
                val intentSubKey = intent.getStringExtra("extra_sub_category_key")
                val intentSubValue = intent.getStringExtra("extra_sub_category_value")
                val intentPrimaryValue = intent.getStringExtra("extra_primary_category_value")

                // All three extras must be present. If any is missing, the saved key is tried
                // next, then the default category.
                if (intentSubKey != null && intentSubValue != null && intentPrimaryValue != null) {
                    // 使用Intent中的完整分类信息
                    selectedSubCategoryKey = intentSubKey
                    selectedSubCategoryValue = intentSubValue
                    selectedPrimaryCategoryValue = intentPrimaryValue

                    // 更新UI显示分类
                    val categoryText = "$selectedPrimaryCategoryValue - $selectedSubCategoryValue"
                    mBinding.categoryContent.setText(categoryText)

                    // 更新发布按钮状态
                    updatePublishButtonState()
                } else {
                    // 尝试从偏好设置读取上一次选择的分类
                    val prefs = getSharedPreferences("moment_prefs", MODE_PRIVATE)
                    val lastSelectedSubKey = prefs.getString("last_selected_sub_key", null)

                    if (lastSelectedSubKey != null) {
                        // 根据保存的subKey查找对应的分类信息
                        var found = false
                        for (primaryCategory in primaryCategories) {
                            val subCategory = primaryCategory.subCategories?.find { it.subKey == lastSelectedSubKey }
                            if (subCategory != null) {
                                selectedSubCategoryKey = subCategory.subKey
                                // Null names become "", so the text still has the "Primary - Sub"
                                // shape, e.g. "Life - ".
                                selectedSubCategoryValue = subCategory.subValue ?: ""
                                selectedPrimaryCategoryValue = primaryCategory.value ?: ""

                                // 更新UI显示分类
                                val categoryText = "$selectedPrimaryCategoryValue - $selectedSubCategoryValue"
                                mBinding.categoryContent.setText(categoryText)

                                // 更新发布按钮状态
                                updatePublishButtonState()
                                found = true
                                break
                            }
                        }

                        // 如果没有找到对应的分类，设置默认分类
                        if (!found) {
                            // The saved key may no longer appear in the freshly loaded config. In
                            // that case the first sub of the first primary is used.
                            setDefaultCategory()
                        }
                    } else {
                        // 没有保存的分类，设置默认分类
                        setDefaultCategory()
                    }
                }
            }
        }
    }

    /**
     * 设置默认分类
     */
    private fun setDefaultCategory() {
        // When the config is empty, or the first primary has no subs, the selection and publish
        // button are left untouched.
        if (primaryCategories.isNotEmpty()) {
            val defaultPrimary = primaryCategories[0]
            val defaultSub = defaultPrimary.subCategories?.firstOrNull()
            if (defaultSub != null) {
                selectedSubCategoryKey = defaultSub.subKey
                selectedSubCategoryValue = defaultSub.subValue ?: ""
                selectedPrimaryCategoryValue = defaultPrimary.value ?: ""

                // 集中设置UI显示
                val categoryText = "$selectedPrimaryCategoryValue - $selectedSubCategoryValue"
                mBinding.categoryContent.setText(categoryText)

                // 更新发布按钮状态
                updatePublishButtonState()
            }
        }
    }

    /**
     * 显示分类选择器
     */
    private fun showCategorySelector() {
        // Before the config arrives there is nothing to choose from, so the selector does not
        // open.
        if (primaryCategories.isEmpty()) {
            return
        }

        // 创建BottomSheetDialog
        val bottomSheetDialog = BottomSheetDialog(this)
        val bottomSheetView = layoutInflater.inflate(R.layout.dialog_category_selector, null)
        bottomSheetDialog.setContentView(bottomSheetView)

        // 设置为不可取消
        bottomSheetDialog.setCancelable(false)

        // 设置不可拖动
        bottomSheetDialog.behavior.setDraggable(false)

        // 获取视图
        val rvPrimaryCategories = bottomSheetView.findViewById<RecyclerView>(R.id.rvPrimaryCategories)
        val rvSubCategories = bottomSheetView.findViewById<RecyclerView>(R.id.rvSubCategories)
        val ivClose = bottomSheetView.findViewById<ImageView>(R.id.ivClose)


        // 设置RecyclerView
        rvPrimaryCategories.layoutManager = LinearLayoutManager(this)
        rvSubCategories.layoutManager = GridLayoutManager(this, 1) // 单列布局

        // 添加间距装饰器
        val spacing = (24 * resources.displayMetrics.density).toInt() // 24dp
        val verticalSpacing = (8 * resources.displayMetrics.density).toInt() // 8dp
        rvSubCategories.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = spacing
                outRect.right = spacing
                outRect.top = verticalSpacing
                outRect.bottom = verticalSpacing
            }
        })

        // Both adapter lambdas capture this var. A primary tap rewrites it, so a later sub tap
        // reads the primary list currently on screen. It stays 0 when the saved key matches
        // nothing.
        var selectedPrimaryPosition = 0

        // 查找当前选中的子分类位置
        var currentSubCategoryPosition = -1
        if (!selectedSubCategoryKey.isNullOrEmpty()) {
            for (i in primaryCategories.indices) {
                // A primary with null subCategories counts as no match (-1), the same as an empty
                // list.
                val currentPosition = primaryCategories[i].subCategories?.indexOfFirst { it.subKey == selectedSubCategoryKey } ?: -1
                if (currentPosition != -1) {
                    selectedPrimaryPosition = i
                    currentSubCategoryPosition = currentPosition
                    break
                }
            }
        }

        // 创建二级分类适配器
        val subCategoryAdapter = CategorySelectorAdapter { data ->
            if (data is SubCategoryItem) {
                // 选中二级分类，更新显示
                selectedSubCategoryKey = data.subKey
                selectedSubCategoryValue = data.subValue ?: ""
                // This uses the captured primary position, not the one found at open time, so
                // switching primaries before picking a sub is reflected.
                selectedPrimaryCategoryValue = primaryCategories.getOrNull(selectedPrimaryPosition)?.value ?: ""
                mBinding.categoryContent.setText("$selectedPrimaryCategoryValue - $selectedSubCategoryValue")
                bottomSheetDialog.dismiss()
                // 更新发布按钮状态
                updatePublishButtonState()
            }
        }
        rvSubCategories.adapter = subCategoryAdapter

        // 创建一级分类适配器
        val primaryCategoryAdapter = PrimaryCategorySelectorAdapter { primaryCategory, primaryIndex ->
            selectedPrimaryPosition = primaryIndex
            val subList = primaryCategory.subCategories ?: emptyList()
            subCategoryAdapter.setSubCategoryData(subList)
        }
        rvPrimaryCategories.adapter = primaryCategoryAdapter

        // 设置数据
        primaryCategoryAdapter.setData(primaryCategories)
        if (primaryCategories.isNotEmpty()) {
            primaryCategoryAdapter.setSelectedPosition(selectedPrimaryPosition)
            val subList = primaryCategories[selectedPrimaryPosition].subCategories ?: emptyList()
            subCategoryAdapter.setSubCategoryData(subList)

            // 如果有选中的子分类，设置其选中状态
            if (currentSubCategoryPosition != -1) {
                // The sub highlight is set only when the current key was found in some primary.
                // Otherwise no row is highlighted.
                subCategoryAdapter.setSelectedPosition(currentSubCategoryPosition)
            }
        }

        // 设置关闭按钮点击事件
        ivClose.onClick { bottomSheetDialog.dismiss() }

        // 设置BottomSheetDialog的高度和背景
        bottomSheetDialog.setOnShowListener {
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            // A transparent container lets the inflated layout's own background show instead of
            // the sheet default.
            bottomSheet?.setBackgroundResource(android.R.color.transparent)

            // 设置BottomSheet的高度
            val screenHeight = resources.displayMetrics.heightPixels
            // On a 2400 px tall screen this gives a sheet height of 1680 px.
            val targetHeight = (screenHeight * 0.7).toInt() // 设置为屏幕高度的70%
            bottomSheet?.layoutParams?.height = targetHeight
            bottomSheet?.requestLayout()
        }

        bottomSheetDialog.show()
    }

}
