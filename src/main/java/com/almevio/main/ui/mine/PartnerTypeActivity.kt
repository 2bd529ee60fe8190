/*
 * Lets the user pick business partner types from a server-provided list of categories and their
 * sub-options, then saves the choice to the profile. The caller passes the user's existing
 * IdentityKeys through start. loadPartnerTypeOptions fetches the categories and pre-selects
 * matching sub-options. It also fills two ListViews, categories and options, plus a horizontal
 * RecyclerView of chips for the selection. selectedKeys and selectedValues are kept in step by
 * every click handler. Confirm sends the keys through MineViewModel.updateUser, and the
 * resetUpdateUser observer then rewrites the cached user, broadcasts and finishes.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.IdentityCategory
import com.almevio.common.model.IdentityKey
import com.almevio.common.model.IdentitySubCategory
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityBusinessIdentityBinding
import com.almevio.main.ui.dialog.TagAdapter
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Selection state lives only in this activity's fields. Options, chips and the count are redrawn
 * from those fields after each change, not kept in the adapters.
 */
class PartnerTypeActivity : BaseMvvmActivity<ActivityBusinessIdentityBinding, MineViewModel>() {

    /**
     * 当前选中的类别索引
     */
    private var currentCategoryIndex = 0

    /**
     * 已选中的商务伙伴类型键值集合
     */
    private val selectedKeys = mutableSetOf<String>()

    /**
     * 已选中的商务伙伴类型显示值集合
     */
    private val selectedValues = mutableSetOf<String>()

    /**
     * 商务伙伴类型类别列表
     */
    private var categories = listOf<IdentityCategory>()

    /**
     * 记录上次点击时间，用于防止快速重复点击
     */
    private var lastClickTime = 0L

    /**
     * 点击间隔时长（毫秒）
     */
    private val CLICK_INTERVAL = 500L

    companion object {
        /**
         * 启动商务伙伴类型选择界面
         *
         * @param context 上下文对象
         * @param userKeys 用户已有的商务伙伴类型键值列表（用于回显）
         */
        fun start(context: Context, userKeys: List<IdentityKey>?) {
            val intent = Intent(context, PartnerTypeActivity::class.java).apply {
                // A null list stores a null extra, so loading later restores nothing. The list is
                // copied into an ArrayList because this Intent extra only accepts ArrayList.
                putParcelableArrayListExtra("extra_user_keys", userKeys?.let { ArrayList(it) })
            }
            context.startActivity(intent)
        }
    }

    /**
     * 初始化视图
     * 设置状态栏、初始化列表、设置监听器和观察者
     */
    override fun initView(savedInstanceState: Bundle?) {

        StatusBarSettingHelper.statusBarLightMode(this)
        mBinding.titleBar.setMiddleText(getString(R.string.partner_type))
        //设置列表
        setupRecyclerView()
        //初始化监听器
        initListener()
        //初始化观察者
        initObserver()
    }

    override fun initData() {
        loadPartnerTypeOptions()
    }

    /**
     * 初始化RecyclerView
     * 设置布局管理器为横向滚动
     */
    private fun setupRecyclerView() {
        // Chips for selected values scroll horizontally in a single row.
        mBinding.rvSelectedTags.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * 加载商务伙伴类型选项数据
     * 从接口获取商务伙伴类型列表，并处理回显逻辑
     */
    private fun loadPartnerTypeOptions() {
        lifecycleScope.launch {
            try {
                // The response itself may be null. Only success == true goes on to read data;
                // anything else shows the server message or a fallback tip.
                val response = ApiManager.api.getIdentityList()
                if (response?.success == true){
                    response.data?.let { list ->
                        categories = list
                        // From Android 13 the typed overload is used; older versions need the
                        // untyped, deprecated call.
                        val userKeys = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableArrayListExtra("extra_user_keys", IdentityKey::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            intent.getParcelableArrayListExtra("extra_user_keys")
                        }
                        Log.d(TAG, "商务伙伴类型 - Intent传递的数据: $userKeys")
                        var firstSelectedIndex = 0
                        var hasSelected = false
                        
                        // Each passed key is compared with every sub-option of every category by
                        // subKey only, and keys with no match are dropped. The first match sets
                        // the starting category: for keys [b] and categories A{a}, B{b},
                        // firstSelectedIndex becomes 1 and the screen opens on B.
                        userKeys?.forEach { key ->
                            categories.forEachIndexed { categoryIndex, category ->
                                category.subCategories?.forEach { subCategory ->
                                    if (subCategory.subKey == key.subKey) {
                                        selectedKeys.add(subCategory.subKey)
                                        selectedValues.add(subCategory.subValue)
                                        if (!hasSelected) {
                                            hasSelected = true
                                            firstSelectedIndex = categoryIndex
                                        }
                                    }
                                }
                            }
                        }

                        currentCategoryIndex = firstSelectedIndex
                        setupCategoryAdapter()
                        // With no categories, categories[currentCategoryIndex] would throw, so the
                        // options list is left empty.
                        if (categories.isNotEmpty()) {
                            setupOptionsAdapter(currentCategoryIndex)
                        }
                        updateSelectedDisplay()
                    }
                    // This also logs when data is null, so the item count prints as null.
                    Log.d(TAG, "商务伙伴类型数据加载成功: ${response.data?.size} 项, 已选择: ${selectedKeys.size} 项")
                }else{
                    Log.e(TAG, "数据加载失败: ${response?.msg ?: "未知错误"}")
                    TipsToast.showTips(response?.msg ?: "未知错误")
                }

            } catch (e: CancellationException) {
                // Cancellation is rethrown so that ending the coroutine with the activity's
                // lifecycle doesn't show an error tip.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "数据加载异常: ${e.message}", e)
                TipsToast.showTips(e.message ?: "未知错误")
            }
        }
    }

    /**
     * Highlights the category at currentCategoryIndex. A click moves the index, redraws to move
     * the highlight, and rebuilds the options list for that category.
     */
    private fun setupCategoryAdapter() {
        val adapter = object : ArrayAdapter<IdentityCategory>(
            this@PartnerTypeActivity,
            R.layout.item_category,
            categories
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_category, parent, false)
                val textView = view.findViewById<TextView>(R.id.tv_category_name)
                
                textView.text = getItem(position)?.value

                // Both branches set colours because a recycled convertView may still carry the
                // highlight of another row.
                if (position == currentCategoryIndex) {
                    view.setBackgroundColor(resources.getColor(android.R.color.white, null))
                    textView.setTextColor(resources.getColor(R.color.color_5179FF, null))  
                } else {
                    view.setBackgroundColor(resources.getColor(R.color.transparent, null))
                    textView.setTextColor(resources.getColor(R.color.color_848, null)) 
                }
                return view
            }
        }

        mBinding.listCategories.adapter = adapter
        mBinding.listCategories.setOnItemClickListener { _, _, position, _ ->
            currentCategoryIndex = position
            adapter.notifyDataSetChanged()
            setupOptionsAdapter(position)
        }
    }

    /**
     * Rebuilt for each category shown. The click listener captures this category's options list,
     * so positions index into it.
     */
    private fun setupOptionsAdapter(categoryIndex: Int) {
        val options = categories[categoryIndex].subCategories ?: emptyList()

        val adapter = object : ArrayAdapter<IdentitySubCategory>(
            this@PartnerTypeActivity,
            R.layout.item_multi_select,
            options
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_multi_select, parent, false)
                val subCategory = getItem(position)
                val textView = view.findViewById<TextView>(R.id.tv_option_name)
                val checkBox = view.findViewById<CheckBox>(R.id.cb_option)

                textView.text = subCategory?.subValue
                // Checked state comes from selectedKeys, so choices made in other categories stay
                // ticked when the user returns.
                checkBox.isChecked = selectedKeys.contains(subCategory?.subKey)

                return view
            }
        }

        mBinding.listOptions.adapter = adapter
        mBinding.listOptions.setOnItemClickListener { _, _, position, _ ->
            val currentTime = System.currentTimeMillis()
            // Debounce: lastClickTime only moves on accepted clicks. Clicks at 1000 and 1300 ms
            // let only the first through, and a click at 1600 ms is accepted.
            if (currentTime - lastClickTime < CLICK_INTERVAL) {
                return@setOnItemClickListener
            }
            lastClickTime = currentTime

            val option = options[position]
            val key = option.subKey
            val value = option.subValue

            if (selectedKeys.contains(key)) {
                selectedKeys.remove(key)
                selectedValues.remove(value)
            } else {
                // ✅ 从 GlobalConfigManager 获取配置
                val maxCount = GlobalConfigManager.getGlobalConfig()?.profileBusinessLimit ?: 0
                // A missing config or a limit of zero or less falls back to 10. With a limit of 3
                // and 3 selected, a fourth add shows a tip and changes nothing; deselecting is
                // never limited.
                val finalMaxCount = if (maxCount > 0) maxCount else 10  // 默认值 10

                if (selectedKeys.size >= finalMaxCount) {
                    TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                    return@setOnItemClickListener
                }
                selectedKeys.add(key)
                selectedValues.add(value)
            }

            // Redraws the check boxes and then the chips and count.
            adapter.notifyDataSetChanged()
            updateSelectedDisplay()
        }
    }

    private fun initListener() {
        mBinding.tvConfirm.onClick {
            // The confirm button is also disabled while nothing is selected, so this guard covers
            // clicks that still get through.
            if (selectedKeys.isEmpty()) {
                Log.d(TAG, "未选择任何商务伙伴类型,取消保存操作")
                return@onClick
            }
            saveSelection()
        }
    }

    private fun initObserver() {
        // A non-null user marks a successful save; on null the screen stays open.
        mViewModel.resetUpdateUser.observe(this) { user ->
            if (user != null) {
                Log.d(TAG, "商务伙伴类型保存成功")
                //更新本地缓存
                UserServiceProvider.getUserInfo()?.let { currentUser ->
                    val identityKeys = selectedKeys.map { key ->
                        val parts = key.split(":")
                        // A key holding exactly one ":" is split into subKey and subValue.
                        // Otherwise the value is looked up across all categories, falling back to
                        // "". Example: "x:y" gives subKey x and subValue y.
                        if (parts.size == 2) {
                            IdentityKey(subKey = parts[0], subValue = parts[1])
                        } else {
                            IdentityKey(subKey = key, subValue = categories.flatMap { it.subCategories ?: emptyList() }.find { it.subKey == key }?.subValue ?: "")
                        }
                    }

                    val updatedUser = currentUser.copy(
                        careBussIdentityKeys = identityKeys
                    )
                    UserServiceProvider.saveUserInfo(updatedUser)
                    Log.d(TAG, "本地缓存已更新: careBussIdentityKeys=$identityKeys")
                }
                // Tells other screens listening for this action that profile data changed before
                // this screen closes.
                sendBroadcast(Intent("com.almevio.main.NAME_UPDATE_SUCCESS"))
                finish()
            } else {
                Log.e(TAG, "商务伙伴类型保存失败")
            }
        }
    }

    private fun updateSelectedDisplay() {
        // 更新已选择合数量
        mBinding.tvSelectedCount.text = getString(R.string.user_info_selected).replace("&&", selectedValues.size.toString())
        //判断是否有选中的项
        val hasSelectedItems = selectedValues.isNotEmpty()

        // 根据选中项数量控制确认按钮的可用状态
        mBinding.tvConfirm.isEnabled = hasSelectedItems

        // 根据按钮状态调整透明度，未选中时为0.5f，选中时为1f
        mBinding.tvConfirm.alpha = if (hasSelectedItems) 1f else 0.5f

        if (selectedValues.isEmpty()) {
            // The chip row is hidden when empty and gets a new TagAdapter on every update.
            mBinding.rvSelectedTags.visibility = View.GONE
        } else {
            mBinding.rvSelectedTags.visibility = View.VISIBLE
            mBinding.rvSelectedTags.adapter = TagAdapter(selectedValues.toList()) { position ->
                val value = selectedValues.toList()[position]
                selectedValues.remove(value)
                // Finds a selected key whose sub-option carries the tapped value, so the two sets
                // stay in step.
                val keyToRemove = selectedKeys.find { key ->
                    categories.any { category ->
                        category.subCategories?.any { sub -> sub.subKey == key && sub.subValue == value } == true
                    }
                }
                if (keyToRemove != null) {
                    selectedKeys.remove(keyToRemove)
                }
                updateSelectedDisplay()
                // The options list is rebuilt so the removed option's check box is cleared in the
                // current category.
                setupOptionsAdapter(currentCategoryIndex)
            }
        }
    }

    private fun saveSelection() {
        Log.d(TAG, "开始保存商务伙伴类型: $selectedKeys")

        // The server receives only the list of selected keys under careBussIdentityList. Because
        // confirm refuses an empty set, the list is filled whenever this runs.
        val updateMap = hashMapOf<String, Any>()
        if (selectedKeys.isNotEmpty()) {
            updateMap["careBussIdentityList"] = selectedKeys.toList()
        }

        mViewModel.updateUser(updateMap)
    }
}
