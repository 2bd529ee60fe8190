/*
 * Lets the user pick business identity options from a two-pane list, with categories on one side,
 * their sub-options with checkboxes on the other, and a horizontal strip of chosen tags. initData
 * fetches the identity list, preselects the options whose subKey matches keys passed in the
 * Intent, and builds both adapters. Taps toggle entries in selectedKeys and selectedValues, which
 * drive the count text, the confirm button and the tag strip. Confirm sends the keys through the
 * view model's updateUser. When resetUpdateUser then emits a non-null value, the cached user is
 * rewritten, a broadcast is sent and the screen finishes.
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

class BusinessIdentityActivity : BaseMvvmActivity<ActivityBusinessIdentityBinding, MineViewModel>() {

    /**
     * Empty until the identity list loads. No list adapters are attached before then.
     */
    private var categories: List<IdentityCategory> = emptyList()
    /**
     * Index into categories of the highlighted category. The category rows read it to pick their
     * colours, and tag removal reads it to rebuild the option list.
     */
    var currentCategoryIndex: Int = 0
    /**
     * Chosen subKeys, which are what gets saved. Each option row's checkbox state is derived from
     * this set on every bind.
     */
    val selectedKeys: MutableSet<String> = mutableSetOf()
    /**
     * Display labels kept alongside selectedKeys. Being a set, two chosen options with the same
     * subValue collapse to one entry, so its size can be smaller than selectedKeys.
     */
    private val selectedValues: MutableSet<String> = mutableSetOf()

    // 防快速点击时间戳
    private var lastClickTime = 0L
    /**
     * Minimum gap in milliseconds between accepted option taps, compared against lastClickTime.
     */
    private val CLICK_INTERVAL = 500L

    companion object {
        private const val TAG = "BusinessIdentityActivity"
        private const val EXTRA_USER_KEYS = "extra_user_keys"

        /**
         * The list is copied into an ArrayList because the Intent extra API takes one. A null list
         * stores a null extra, so nothing is preselected.
         */
        fun start(context: Context, userKeys: List<IdentityKey>?) {
            context.startActivity(Intent(context, BusinessIdentityActivity::class.java).apply {
                putParcelableArrayListExtra(EXTRA_USER_KEYS, userKeys?.let { ArrayList(it) })
            })
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 状态栏亮色模式
        StatusBarSettingHelper.statusBarLightMode(this)
        // The horizontal layout manager must be set here, before updateSelectedDisplay attaches a
        // TagAdapter to this RecyclerView.
        setupRecyclerView()
        initListener()
        initObserver()
    }

    override fun initData() {
        loadBusinessIdentityOptions()
    }

    private fun setupRecyclerView() {
        mBinding.rvSelectedTags.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Runs in lifecycleScope, so it is cancelled with the activity. A successful response with
     * null data only logs, and a failed or null response shows its msg, or a fallback text, as a
     * toast.
     */
    private fun loadBusinessIdentityOptions() {
        lifecycleScope.launch {
            try {
                // 1. 获取接口数据（表中所有选项）
                val response = ApiManager.getApi().getIdentityList()
                if (response != null && response.success) {
                    val data = response.data
                    if (data != null) {
                        categories = data

                        // 2. 接收 Intent 传递的用户已选数据
                        val intentUserKeys: List<IdentityKey>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableArrayListExtra(EXTRA_USER_KEYS, IdentityKey::class.java)
                        } else {
                            intent.getParcelableArrayListExtra(EXTRA_USER_KEYS)
                        }
                        Log.d(TAG, "商务身份 - Intent传递的数据: $intentUserKeys")

                        // 3. 遍历 Intent 传递的用户已选数据，匹配 categories 中的选项
                        var firstHasUserKeyIndex = 0
                        var found = false
                        intentUserKeys?.forEach { userKeyItem ->
                            categories.forEachIndexed { index, category ->
                                category.subCategories?.forEach { subCategory ->
                                    if (subCategory.subKey == userKeyItem.subKey) {
                                        selectedKeys.add(subCategory.subKey)
                                        selectedValues.add(subCategory.subValue)

                                        if (!found) {
                                            firstHasUserKeyIndex = index
                                            found = true
                                        }
                                    }
                                }
                            }
                        }

                        currentCategoryIndex = firstHasUserKeyIndex
                        setupCategoryAdapter()

                        // Guards categories[0], which would throw on an empty list.
                        if (categories.isNotEmpty()) {
                            setupOptionsAdapter(currentCategoryIndex)
                        }

                        updateSelectedDisplay()
                    }
                    Log.d(TAG, "商务身份数据加载成功: ${response.data?.size} 项, 已选择: ${selectedKeys.size} 项")
                } else {
                    Log.e(TAG, "数据加载失败: ${response?.msg ?: "未知错误"}")
                    TipsToast.showTips(response?.msg ?: "未知错误")
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled load is not shown to the user as an error toast.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "数据加载异常: ${e.message}", e)
                TipsToast.showTips(e.message ?: "未知错误")
            }
        }
    }

    /**
     * 大标签点击事件
     */
    private fun setupCategoryAdapter() {
        // Row colours depend only on currentCategoryIndex, so a click just updates the index and
        // calls notifyDataSetChanged to recolour every row.
        val adapter =
            object : ArrayAdapter<IdentityCategory>(
                this,
                R.layout.item_category,
                categories
            ) {
                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view =
                        convertView ?: LayoutInflater.from(context)
                            .inflate(
                                R.layout.item_category,
                                parent,
                                false
                            )
                    val nameView =
                        view.findViewById<TextView>(
                            R.id.tv_category_name
                        )
                    val category = getItem(position)

                    nameView.text = category?.value

                    // Both branches set the background and text colour, so a recycled convertView
                    // never keeps an old highlight.
                    if (position == currentCategoryIndex) {
                        view.setBackgroundColor(
                            resources.getColor(
                                android.R.color.white,
                                null
                            )
                        )
                        nameView.setTextColor(
                            resources.getColor(
                                R.color.color_5179FF,
                                null
                            )
                        )
                    } else {
                        view.setBackgroundColor(
                            resources.getColor(
                                R.color.transparent,
                                null
                            )
                        )
                        nameView.setTextColor(
                            resources.getColor(
                                R.color.color_848,
                                null
                            )
                        )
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
     * Builds a new adapter and click listener on each call. The listener captures this
     * subCategories list, so it stays tied to the category shown. categoryIndex must be within
     * categories.
     */
    private fun setupOptionsAdapter(categoryIndex: Int) {
        val subCategories = categories[categoryIndex].subCategories ?: emptyList()

        val adapter =
            object : ArrayAdapter<IdentitySubCategory>(
                this,
                R.layout.item_multi_select,
                subCategories
            ) {
                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view =
                        convertView ?: LayoutInflater.from(context)
                            .inflate(
                                R.layout.item_multi_select,
                                parent,
                                false
                            )
                    val subCategory = getItem(position)

                    val nameView =
                        view.findViewById<TextView>(
                            R.id.tv_option_name
                        )
                    val checkBoxView =
                        view.findViewById<CheckBox>(R.id.cb_option)

                    nameView.text = subCategory?.subValue
                    checkBoxView.isChecked = selectedKeys.contains(
                        subCategory?.subKey
                    )

                    return view
                }
            }

        mBinding.listOptions.adapter = adapter

        // Deselecting is never limited. Selecting is capped by the global profileBusinessLimit, or
        // by 10 when the config is null or the limit is zero or less.
        mBinding.listOptions.setOnItemClickListener { _, _, position, _ ->
            // 快速点击限制
            val currentTime = System.currentTimeMillis()
            // With the previous accepted tap at 1000 ms, a tap at 1400 is ignored (400 < 500),
            // while a tap at 1600 is accepted (600). Ignored taps do not move lastClickTime.
            if (currentTime - lastClickTime < CLICK_INTERVAL) {
                return@setOnItemClickListener
            }
            lastClickTime = currentTime

            val subCategory = subCategories[position]
            val key = subCategory.subKey
            val value = subCategory.subValue

            if (selectedKeys.contains(key)) {
                selectedKeys.remove(key)
                // Removing by value also drops the label of any other chosen option that shares
                // this subValue.
                selectedValues.remove(value)
            } else {
                val globalConfig = GlobalConfigManager.getGlobalConfig()
                val maxLimit = globalConfig?.profileBusinessLimit ?: 0
                val actualLimit = if (maxLimit <= 0) 10 else maxLimit

                // The cap counts keys. lastClickTime is already updated, so a tap refused by the
                // cap still starts a new interval. With a limit of 3 and 3 keys chosen, a fourth
                // is refused.
                if (selectedKeys.size >= actualLimit) {
                    TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                    return@setOnItemClickListener
                }
                selectedKeys.add(key)
                selectedValues.add(value)
            }

            // Re-binding recomputes every checkbox from selectedKeys.
            adapter.notifyDataSetChanged()
            updateSelectedDisplay()
        }
    }

    private fun initListener() {
        // 确认按钮点击逻辑：未选择时不执行保存
        mBinding.tvConfirm.onClick {
            // updateSelectedDisplay also disables the button when selectedValues is empty. This
            // check is made on the keys that are actually saved.
            if (selectedKeys.isEmpty()) {
                Log.d(TAG, "未选择任何商务身份,取消保存操作")
                return@onClick
            }
            saveSelection()
        }
    }

    private fun initObserver() {
        // A null emission is treated as a failed save: it is logged and the screen stays open.
        mViewModel.resetUpdateUser.observe(this) { updatedUserResponse ->
            if (updatedUserResponse != null) {
                Log.d(TAG, "商务身份保存成功")

                // 先获取最新的本地用户缓存
                val currentUserInfo = UserServiceProvider.getUserInfo()
                // 根据已选的 key 构建最新的 bussIdentityKeys
                currentUserInfo?.let {
                    // Each selected key is split on ":" into subKey and subValue. "a:b" gives
                    // subKey "a" and subValue "b". A key with no colon, or with more than one such
                    // as "a:b:c", is kept whole as subKey with the subValue of its listed option.
                    val latestBusinessKeys = selectedKeys.map { key ->
                        val parts = key.split(":")
                        if (parts.size == 2) {
                            IdentityKey(subKey = parts[0], subValue = parts[1])
                        } else {
                            // The label is looked up across the options of every category. A key
                            // with no matching option gets an empty subValue.
                            IdentityKey(subKey = key, subValue = categories.flatMap { it.subCategories ?: emptyList() }.find { it.subKey == key }?.subValue ?: "")
                        }
                    }
                    // 只合并已选的bussIdentityKeys，保留其他字段在本地的最新值
                    val mergedUser = it.copy(
                        bussIdentityKeys = latestBusinessKeys
                    )
                    UserServiceProvider.saveUserInfo(mergedUser)
                    Log.d(TAG, "本地缓存已更新: bussIdentityKeys=$latestBusinessKeys")
                }

                // The broadcast and finish run whether or not a cached user was found.
                sendBroadcast(Intent("com.almevio.main.NAME_UPDATE_SUCCESS"))
                finish()
            } else {
                Log.e(TAG, "商务身份保存失败")
            }
        }
    }

    private fun updateSelectedDisplay() {
        // The "&&" placeholder in the string resource is replaced by the number of selected
        // labels, not keys.
        mBinding.tvSelectedCount.text =
            getString(R.string.user_info_selected).replace(
                "&&",
                selectedValues.size.toString()
            )

        val hasSelection = selectedValues.isNotEmpty()
        mBinding.tvConfirm.isEnabled = hasSelection
        mBinding.tvConfirm.alpha = if (hasSelection) 1.0f else 0.5f

        if (selectedValues.isEmpty()) {
            mBinding.rvSelectedTags.visibility = View.GONE
        } else {
            mBinding.rvSelectedTags.visibility = View.VISIBLE
            // A new TagAdapter is built from a snapshot on every call. Each removal calls this
            // method again, so the strip always matches the sets.
            val tagAdapter = TagAdapter(selectedValues.toList()) { position ->
                val value = selectedValues.toList()[position]
                selectedValues.remove(value)

                var keyToRemove: String? = null
                // Removes only the first chosen key whose option in any category carries this
                // label. Any other keys sharing the label stay selected.
                for (key in selectedKeys) {
                    val matchedCategory = categories.find { category ->
                        category.subCategories?.any { subcategory ->
                            subcategory.subKey == key && subcategory.subValue == value
                        } == true
                    }
                    if (matchedCategory != null) {
                        keyToRemove = key
                        break
                    }
                }

                keyToRemove?.let { key ->
                    selectedKeys.remove(key)
                }
                updateSelectedDisplay()
                // Rebuilds only the visible category's rows, so their checkboxes reflect the
                // removed key.
                setupOptionsAdapter(currentCategoryIndex)
            }
            mBinding.rvSelectedTags.adapter = tagAdapter
        }
    }

    private fun saveSelection() {
        Log.d(TAG, "开始保存商务身份: $selectedKeys")
        // bussIdentityList is sent in insertion order and is omitted when empty. The only caller
        // has already ensured it is not empty.
        val params = HashMap<String, Any>().apply {
            if (selectedKeys.isNotEmpty()) {
                put("bussIdentityList", selectedKeys.toList())
            }
        }
        mViewModel.updateUser(params)
    }
}
