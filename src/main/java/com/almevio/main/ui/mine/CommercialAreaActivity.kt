/*
 * Lets the user pick business regions from a two-level list fetched from the server, where a
 * parent region may hold sub-categories and a first sub-category whose subKey ends with ":all"
 * acts as that parent's "all" option. initData loads the list in a coroutine, turns the RegionKey
 * list passed in the launch Intent into the selectedKeys and selectedValues sets, then builds the
 * region adapter and the row of selected tags. Adapter clicks and tag removals change both sets
 * together, enforcing a maximum count and keeping an "all" option apart from its siblings. Confirm
 * sends the keys through MineViewModel.updateUser, and a non-null resetUpdateUser result rewrites
 * the cached user's careBussAreaKeys from the same sets, broadcasts and finishes.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.BusinessRegionCategory
import com.almevio.common.model.RegionKey
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityCommercialAreaBinding
import com.almevio.main.ui.dialog.BusinessRegionAdapter
import com.almevio.main.ui.dialog.TagAdapter
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.launch

class CommercialAreaActivity : BaseMvvmActivity<ActivityCommercialAreaBinding, MineViewModel>() {

    companion object {
        private const val EXTRA_USER_KEYS = "extra_user_keys"
        private const val TAG = "CommercialAreaActivity"
        /**
         * Passing null puts a null extra, and loadBusinessRegionOptions then restores nothing. Any
         * other list is copied into an ArrayList because the Intent extra only accepts that type.
         */
        fun start(context: Context, userKeys: List<RegionKey>?) {
            val intent = Intent(context, CommercialAreaActivity::class.java).apply {
                // 将 List<RegionKey> 包装为 ArrayList<RegionKey>
                putParcelableArrayListExtra(EXTRA_USER_KEYS, userKeys?.let { ArrayList(it) })
            }
            context.startActivity(intent)
        }
    }

    /**
     * Holds parent keys, ordinary sub keys and ":all" keys mixed together. selectedValues holds
     * their display texts, and an "all" key is shown by its parent's value, so two selected items
     * with the same text share one entry there.
     */
    private val selectedKeys = mutableSetOf<String>()
    private val selectedValues = mutableSetOf<String>()
    /**
     * Filled only while restoring a preselected ":all" key: each entry maps that key to its parent
     * region key.
     */
    private val allOptionParentKeys = mutableMapOf<String, String>()
    private lateinit var adapter: BusinessRegionAdapter
    private var regions: List<BusinessRegionCategory> = emptyList()
    /**
     * Time of the last accepted click in handleItemClick, compared against the 500 ms
     * CLICK_INTERVAL.
     */
    private var lastClickTime = 0L
    private val CLICK_INTERVAL = 500L

    /**
     * Sets up the layout managers before the listeners and the observer; adapters are attached
     * later, once data exists.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        setupRecyclerView()
        initListener()
        initObserver()
        
    }

 
    /**
     * The first updateSelectedDisplay runs with empty sets, so the screen shows a count of 0 and a
     * disabled confirm button until the network load finishes.
     */
    override fun initData() {
        // 初始化时先更新标签展示
        updateSelectedDisplay()
        // 加载商业地区选项列表（加载成功后会自动设置已选值）
        loadBusinessRegionOptions()
    }

    private fun setupRecyclerView() {
        mBinding.rvSelectedTags.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mBinding.rvRegions.layoutManager = LinearLayoutManager(this)
    }

    /**
     * 加载商业地区选项列表
     * 从接口获取所有可选的商业地区数据，加载成功后会自动设置之前已选择的值
     */
    private fun loadBusinessRegionOptions() {
        // Runs in lifecycleScope, so it is cancelled with the activity. Any exception is only
        // logged, which leaves regions empty and no region adapter attached.
        lifecycleScope.launch {
            try {
                // 调用接口获取商业地区列表
                val response = ApiManager.api.getBusinessRegionList()
                if (response?.success == true) {
                    // The as? cast only checks that data is a List, not its element type. If it is
                    // not a List, regionOptions is null and neither restoring nor adapter setup
                    // happens.
                    val regionOptions = response.data as? List<BusinessRegionCategory>
                    regionOptions?.let {
                        regions = it

                        // 从Intent取值（Android 13+适配）
                        val userKeyList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // API 33 and above use the typed overload; older versions fall back to
                            // the untyped one.
                            intent.getParcelableArrayListExtra(EXTRA_USER_KEYS, RegionKey::class.java)
                        } else {
                            intent.getParcelableArrayListExtra<RegionKey>(EXTRA_USER_KEYS)
                        }

                        // 遍历用户已选的商业地区key列表（key和subKey可能为null，需要安全处理）
                        Log.d(TAG, "关注商业地区 - Intent传递的数据: $userKeyList, size=${userKeyList?.size}")
                        
                        // Each saved key goes to one of three branches chosen by its subKey.
                        // Example: key "A" with subKey "A:all" finds region A, and if A's first
                        // sub-category ends with ":all", that sub-category's subKey goes into
                        // selectedKeys and A's value into selectedValues.
                        userKeyList?.forEachIndexed { index, userKey ->
                            Log.d(TAG, "解析第${index + 1}条数据: key=${userKey.key}, subKey=${userKey.subKey}")
                            
                            // 情况1：全部选项（subKey以":all"结尾）
                            if (userKey.subKey?.endsWith(":all") == true) {
                                Log.d(TAG, "  -> 匹配全部选项分支")
                                regions.forEach { region ->
                                    if (region.key == userKey.key) {
                                        val subKey = region.subCategories?.firstOrNull()
                                        if (subKey?.subKey?.endsWith(":all") == true) {
                                            // 将全部选项对应的key添加到已选集合
                                            selectedKeys.add(subKey.subKey)
                                            // 记录全部选项对应的父级key
                                            allOptionParentKeys[subKey.subKey] = region.key
                                            // 将全部选项对应的展示值添加到已选展示值集合
                                            selectedValues.add(region.value)
                                            Log.d(TAG, "  -> 添加成功: selectedKey=${subKey.subKey}, selectedValue=${region.value}")
                                        }
                                    }
                                }
                            }
                            // 情况2：子级地区（subKey不为空且不以":all"结尾）
                            else if (!userKey.subKey.isNullOrEmpty()) {
                                // Matches by subKey across every region and ignores userKey.key,
                                // so an equal subKey under several parents selects each of them.
                                Log.d(TAG, "  -> 匹配子级地区分支")
                                regions.forEach { region ->
                                    region.subCategories?.forEach { sub ->
                                        if (sub.subKey == userKey.subKey) {
                                            // 将子级key添加到已选集合
                                            selectedKeys.add(sub.subKey)
                                            // 将子级展示值添加到已选展示值集合
                                            selectedValues.add(sub.subValue)
                                            Log.d(TAG, "  -> 添加成功: selectedKey=${sub.subKey}, selectedValue=${sub.subValue}")
                                        }
                                    }
                                }
                            }
                            // 情况3：父级地区（subKey为null或空字符串）
                            else {
                                // Reached when subKey is null or empty; the parent's own key and
                                // value are selected.
                                Log.d(TAG, "  -> 匹配父级地区分支")
                                regions.forEach { region ->
                                    if (region.key == userKey.key) {
                                        // 将父级key添加到已选集合
                                        selectedKeys.add(region.key)
                                        // 将父级展示值添加到已选展示值集合
                                        selectedValues.add(region.value)
                                        Log.d(TAG, "  -> 添加成功: selectedKey=${region.key}, selectedValue=${region.value}")
                                    }
                                }
                            }
                        }
                        
                        // The adapter is built only after restoring, and it is given the same set
                        // instances, so later mutations show up after notifyDataSetChanged.
                        Log.d(TAG, "解析完成: selectedKeys=${selectedKeys.toString()}, selectedValues=${selectedValues.toString()}")
                        // 设置适配器并显示已选数据
                        setupAdapter()
                        updateSelectedDisplay()
                    }
                    // Runs even when the cast gave null, so the count shown in the log can be
                    // null.
                    Log.d(TAG, "商业地区数据加载成功: ${regionOptions?.size} 项, 已选择: ${selectedKeys.size} 项")
                } else {
                    Log.e(TAG, "商业地区数据加载失败: ${response?.msg ?: "未知错误"}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "商业地区数据加载异常: ${e.message}", e)
            }
        }
    }

    private fun setupAdapter() {
        // The callback receives the clicked key, its display value, whether it is a parent row,
        // and the parent key for sub rows.
        adapter = BusinessRegionAdapter(regions, selectedKeys, selectedValues) { key, value, isParent, parentKey ->
            handleItemClick(key, value, isParent, parentKey)
        }
        mBinding.rvRegions.adapter = adapter
    }


    /**
     * Toggles one key in response to a click. It enforces a debounce, a maximum count, and the
     * rule that a parent's "all" option and its other sub-categories are never selected together,
     * then refreshes both lists.
     */
    private fun handleItemClick(key: String, value: String, isParent: Boolean, parentKey: String?) {
        // 防抖：避免快速连续点击
        val currentTime = System.currentTimeMillis()
        // Example: accepted click at 1000 ms, next at 1300 ms gives 300 < 500, so it is ignored.
        // lastClickTime stays 1000, so a click at 1500 ms is accepted.
        if (currentTime - lastClickTime < CLICK_INTERVAL) {
            Log.d(TAG, "点击过快，忽略本次点击")
            return
        }
        lastClickTime = currentTime

        // 从全局配置获取最大限制（用户关注的商业地区最大限制）
        val maxRegionLimit = GlobalConfigManager.globalConfig?.profileBusinessLimit ?: 0
        // 如果配置未获取到，使用默认值10
        val maxRegionSelection = if (maxRegionLimit > 0) maxRegionLimit else 10
        
        // The limit comes from profileBusinessLimit in the global config; a missing or
        // non-positive value means 10.
        if (!isParent) {
            // 子级地区点击逻辑
            val parentCategory = regions.find { it.key == parentKey }
            // A sub row counts as "all" when its key equals the first sub-category's subKey of its
            // parent. This check does not look at the ":all" suffix.
            if (parentCategory?.subCategories?.firstOrNull()?.subKey == key) {
                // 点击的是子级地区下的"全部"选项
                if (selectedKeys.contains(key)) {
                    // 取消全部选择
                    selectedKeys.remove(key)
                    // The "all" option is shown by its parent's display value, so that is the text
                    // removed and added here.
                    parentCategory?.value?.let { selectedValues.remove(it) }
                } else {
                    // 检查选择数量限制
                    val siblingSelectedCount = parentCategory?.subCategories?.count { it.subKey != key && it.subKey in selectedKeys } ?: 0
                    // Siblings about to be cleared are not counted. Example: limit 10 with 10 keys
                    // selected, 3 of them under this parent, gives 10 - 3 = 7 < 10, so it is
                    // allowed and leaves 8 keys.
                    if (selectedKeys.size - siblingSelectedCount >= maxRegionSelection) {
                        TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                        Log.w(TAG, "全部选项数量超过限制: ${selectedKeys.size} >= $maxRegionSelection")
                        return
                    }
                    
                    // 选择全部之前：清空同级别的其他已选中子级选项
                    parentCategory?.subCategories?.forEach { sub ->
                        if (sub.subKey != key) {
                            // Selecting "all" drops every other selected sub-category of the same
                            // parent, keys and display texts alike.
                            selectedKeys.remove(sub.subKey)
                            selectedValues.remove(sub.subValue)
                        }
                    }
                    // 选择全部：将全部对应的key和展示值添加到集合
                    selectedKeys.add(key)
                    parentCategory?.value?.let { selectedValues.add(it) }
                    Log.d(TAG, "添加全部选项: key=$key, 当前数量=${selectedKeys.size}")
                }
            } else {
                // 点击的是子级地区的普通选项
                val allKey = parentCategory?.subCategories?.firstOrNull()?.subKey
                // While the parent's "all" key is selected, ordinary sub rows of that parent can
                // be neither selected nor deselected.
                if (allKey in selectedKeys) {
                    // 如果之前已选择过全部，点击子选项时提示
                    TipsToast.showTips(getString(R.string.all_selected_tip))
                    Log.w(TAG, "已选择全部，请先取消全部选择")
                    return
                }
                // A plain toggle; only adding is checked against the limit.
                if (selectedKeys.contains(key)) {
                    // 取消选择子级地区
                    selectedKeys.remove(key)
                    selectedValues.remove(value)
                } else {
                    // 检查选择数量限制（子级地区也要检查总数）
                    if (selectedKeys.size >= maxRegionSelection) {
                        TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                        Log.w(TAG, "子级选择数量超过限制: ${selectedKeys.size} >= $maxRegionSelection")
                        return
                    }
                    // 选择子级地区
                    selectedKeys.add(key)
                    selectedValues.add(value)
                    Log.d(TAG, "添加子级选项: key=$key, 当前数量=${selectedKeys.size}")
                }
            }
        } else {
            // 父级地区点击逻辑
            if (selectedKeys.contains(key)) {
                // 取消选择父级地区
                selectedKeys.remove(key)
                // The display text is removed by value, matching how it was added.
                selectedValues.remove(value)
            } else {
                // 检查选择数量限制
                if (selectedKeys.size >= maxRegionSelection) {
                    TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                    Log.w(TAG, "父级选择数量超过限制: ${selectedKeys.size} >= $maxRegionSelection")
                    return
                }
                // 选择父级地区
                selectedKeys.add(key)
                selectedValues.add(value)
                Log.d(TAG, "添加父级选项: key=$key, 当前数量=${selectedKeys.size}")
            }
        }
        // 更新适配器和显示
        adapter.notifyDataSetChanged()
        // The whole region list is redrawn, then the tag row is rebuilt from the updated sets.
        updateSelectedDisplay()
    }

    private fun initListener() {
        with(mBinding) {
            // 确认按钮点击事件
            tvConfirm.onClick {
                // Saving needs at least one selected key; the button is also disabled whenever
                // selectedValues is empty.
                if (selectedKeys.isNullOrEmpty()) {
                    // 未选择任何商业地区时，不执行保存
                    Log.d(TAG, "未选择任何商业地区,取消保存操作")
                    return@onClick
                }
                // 保存选择的商业地区到服务器
                saveSelection()
            }
        }
    }

    private fun initObserver() {
        // A non-null user means the server update succeeded; null is only logged and keeps the
        // screen open.
        mViewModel.resetUpdateUser.observe(this) { user ->
            if (user != null) {
                Log.d(TAG, "商业地区保存成功")

                // 获取当前缓存中的用户信息
                val userInfo = UserServiceProvider.getUserInfo()
                if (userInfo != null) {
                    // 构造 RegionKey 列表
                    val regionKeyList = mutableListOf<RegionKey>()

                    Log.d(TAG, "开始构建缓存数据，selectedKeys=${selectedKeys.toString()}")

                    // 遍历选中的 key 列表
                    selectedKeys.forEach { selectedKey ->
                        // 检查是否为父级地区（在 regions 中存在且 key 匹配）
                        val parentCategory = regions.find { it.key == selectedKey }

                        // A key equal to a parent key is stored as RegionKey(key, null). Any other
                        // key is looked up as a subKey and stored with its parent's key, so an
                        // "all" key becomes RegionKey(parent, "X:all"), which the ":all" branch of
                        // loadBusinessRegionOptions reads back. Keys matching nothing are left
                        // out.
                        if (parentCategory != null) {
                            // 父级地区：key 存 selectedKey，subKey 传 null
                            val regionKey = RegionKey(
                                key = selectedKey,
                                subKey = null
                            )
                            regionKeyList.add(regionKey)
                            Log.d(TAG, "添加父级地区: key=$selectedKey -> $regionKey")
                        } else {
                            // 子级地区：需要在所有父级的 subCategories 中查找这个 selectedKey
                            regions.forEach { region ->
                                region.subCategories?.forEach { subCategory ->
                                    if (subCategory.subKey == selectedKey) {
                                        // 找到了子级地区：key 取父级的 key，subKey 取子级的 subKey（也就是 selectedKey）
                                        val regionKey = RegionKey(
                                            key = region.key,
                                            subKey = selectedKey
                                        )
                                        regionKeyList.add(regionKey)
                                        Log.d(TAG, "添加子级地区: key=$selectedKey, parentKey=${region.key} -> $regionKey")
                                    }
                                }
                            }
                        }
                    }

                    Log.d(TAG, "最终构建的缓存数据: regionKeyList=${regionKeyList}, size=${regionKeyList.size}")

                    // 更新userInfo中的careBussAreaKeys为RegionKey对象列表
                    val updatedUser = userInfo.copy(
                        careBussAreaKeys = regionKeyList
                    )
                    // copy keeps every other field of the cached user and replaces only
                    // careBussAreaKeys.
                    UserServiceProvider.saveUserInfo(updatedUser)

                    // 验证保存是否成功
                    val verifyUserInfo = UserServiceProvider.getUserInfo()
                    // Reads the cache back only to log what was stored.
                    Log.d(TAG, "验证缓存保存结果: careBussAreaKeys=${verifyUserInfo?.careBussAreaKeys}")
                } else {
                    Log.e(TAG, "缓存用户为空，无法更新")
                }

                // 通知其他界面更新用户数据（通过广播）
                val broadcastIntent = Intent("com.almevio.main.NAME_UPDATE_SUCCESS")
                // Sends an implicit broadcast with this action string so other screens can refresh
                // user data.
                sendBroadcast(broadcastIntent)

                // Closes only on the success path, after the cache update and the broadcast.
                finish()
            } else {
                Log.e(TAG, "商业地区保存失败")
            }
        }
    }

    /**
     * Replaces the "&&" placeholder in user_info_selected with the size of selectedValues, not
     * selectedKeys; for example, 3 texts turn "&&" into "3". It also enables the confirm button
     * and shows the tag row only when there is at least one text.
     */
    private fun updateSelectedDisplay() {
        val selectedValuesStr = selectedValues.size
        val selectedText = getString(R.string.user_info_selected).replace("&&", selectedValuesStr.toString())
        mBinding.tvSelectedCount.text = selectedText
        // 更新确认按钮启用状态
        val enabled = selectedValues.isNotEmpty()
        mBinding.tvConfirm.isEnabled = enabled
        mBinding.tvConfirm.alpha = if (enabled) 1f else 0.5f
        // 主要更新逻辑：始终显示 tvSelectedCount（已显示数量），根据是否有标签决定是否显示 rvSelectedTags
        if (selectedValues.isEmpty()) {
            // 如果没有已选条目，只隐藏 rvSelectedTags，不隐藏 tvSelectedCount
            mBinding.rvSelectedTags.visibility = android.view.View.GONE
        } else {
            // 如果有已选条目，显示 rvSelectedTags
            mBinding.rvSelectedTags.visibility = android.view.View.VISIBLE
            // TagAdapter gets a snapshot list. The click position indexes a fresh toList() of the
            // same set, and mutableSetOf keeps insertion order, so both lists agree as long as the
            // set has not changed since this render.
            mBinding.rvSelectedTags.adapter = TagAdapter(selectedValues.toList()) { position ->
                val valueToRemove = selectedValues.toList()[position]
                selectedValues.remove(valueToRemove)
                // 找到对应的 key 并移除
                val keyToRemove = selectedKeys.find { key ->
                    regions.any {
                        (it.value == valueToRemove && it.key == key) ||
                                it.subCategories?.any { sub -> sub.subValue == valueToRemove && sub.subKey == key } == true
                    }
                }
                // An "all" key is shown by its parent's value, but that key is neither the parent
                // key nor a sub key with that value, so the direct search misses it. This fallback
                // finds it through the parent's value and the ":all" suffix.
                if (keyToRemove == null) {
                    // 未直接匹配到时，查找该展示值对应的"全部"选项 key
                    val allKey = selectedKeys.find { key ->
                        regions.any {
                            it.value == valueToRemove &&
                                    it.subCategories?.firstOrNull()?.subKey == key &&
                                    key.endsWith(":all")
                        }
                    }
                    if (allKey != null) {
                        selectedKeys.remove(allKey)
                    }
                } else {
                    selectedKeys.remove(keyToRemove)
                }
                // Rebuilds the tag row from the shrunken set and redraws the region list so its
                // checks match.
                updateSelectedDisplay()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 保存商业地区选择
     * 将选中的商业地区key通过接口更新到服务器
     */
    private fun saveSelection() {
        Log.d(TAG, "开始保存商业地区: selectedKeys=$selectedKeys, size=${selectedKeys.size}")
        
        // 将选中的 key 转换为接口需要的 key 列表
        // 父级地区和子级地区均直接传递选中的 key，未匹配到任何地区的 key 不传递
        val keyList = mutableListOf<String>()
        // Sends parent keys, sub keys and "all" keys unchanged. A key found in no region is
        // dropped, and a subKey found under several parents is added once per match.
        selectedKeys.forEach { selectedKey ->
            // 检查是否为父级地区（在 regions 中存在且 key 匹配）
            val parentCategory = regions.find { it.key == selectedKey }
            if (parentCategory != null) {
                // 父级地区：传递父级的 key
                keyList.add(selectedKey)
                Log.d(TAG, "构建请求数据 - 父级地区: key=$selectedKey")
            } else {
                // 子级地区：需要在所有父级的 subCategories 中查找这个 selectedKey
                regions.forEach { region ->
                    region.subCategories?.forEach { subCategory ->
                        if (subCategory.subKey == selectedKey) {
                            // 找到了子级地区：传递子级的 subKey（也就是 selectedKey）
                            keyList.add(selectedKey)
                            Log.d(TAG, "构建请求数据 - 子级地区: key=$selectedKey, parentKey=${region.key}")
                        }
                    }
                }
            }
        }
        
        Log.d(TAG, "发送到服务器的数据: keyList=$keyList, size=${keyList.size}")
        
        // 构建更新用户信息的请求参数
        val updateParams = hashMapOf<String, Any?>()
        // If no selected key matched any region, careBussAreaList is left out of the request
        // entirely.
        if (keyList.isNotEmpty()) {
            updateParams["careBussAreaList"] = keyList
        }
        
        Log.d(TAG, "最终请求参数: $updateParams")
        
        // 调用接口更新用户信息
        mViewModel.updateUser(updateParams)
    }
}
