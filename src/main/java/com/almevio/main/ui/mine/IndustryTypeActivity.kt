/*
 * Lets the user pick several industry options from a server list and saves the chosen keys to the
 * user profile, in one of two modes set by the launching intent. initData reads the mode, then a
 * coroutine fetches the options, pre-selects those matching keys passed in the intent and builds
 * the list adapter. selectedKeys and selectedValues are shared by the option list, the tag strip,
 * the counter and the save path, and every toggle updates both. Confirm sends the keys through
 * MineViewModel.updateUser. A non-null user from resetUpdateUser then updates the cached profile,
 * sends a broadcast and closes the screen.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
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
import com.almevio.common.model.IndustryKey
import com.almevio.common.model.IndustryOption
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityIndustryTypeBinding
import com.almevio.main.ui.dialog.TagAdapter
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.launch

class IndustryTypeActivity : BaseMvvmActivity<ActivityIndustryTypeBinding, MineViewModel>() {

    /**
     * Time of the last accepted list tap. It is used with CLICK_INTERVAL to drop any tap that
     * comes within 500 ms of the previous one.
     */
    private var lastClickTime = 0L
    /**
     * Option keys currently chosen, and the values that get saved. mutableSetOf keeps insertion
     * order and ignores duplicates.
     */
    private val selectedKeys = mutableSetOf<String>()
    /**
     * Labels of the chosen options, kept alongside selectedKeys. Its size drives the counter and
     * the confirm button state, and its order drives the tag strip.
     */
    private val selectedValues = mutableSetOf<String>()

    /**
     * Server options as key to label pairs. It stays empty until loadIndustryOptions succeeds, and
     * the list reads it by position.
     */
    private var options: List<Pair<String, String>> = emptyList()
    /**
     * Read from EXTRA_MODE in initData. It picks which profile field is sent and which cached
     * field is replaced.
     */
    private var mode: Int = MODE_INDUSTRY_TYPE  // 默认模式
    private val CLICK_INTERVAL = 500L
    
    companion object {
        private const val TAG = "IndustryTypeActivity"
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_USER_KEYS = "extra_user_keys"
        /**
         * Values carried in EXTRA_MODE. When saving, any other value is handled like
         * MODE_INDUSTRY_TYPE.
         */
        const val MODE_INDUSTRY_TYPE = 1
        const val MODE_PARTNER_INDUSTRY = 2
        
        /**
         * 启动行业类型选择页面
         */
        fun startForIndustryType(context: Context, userKeys: List<IndustryKey>?) {
            val intent = Intent(context, IndustryTypeActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_INDUSTRY_TYPE)
                // A null list leaves the extra null, so nothing is pre-selected once the options
                // load.
                putParcelableArrayListExtra(EXTRA_USER_KEYS, userKeys?.let { ArrayList(it) })
            }
            context.startActivity(intent)
        }
        
        /**
         * 启动商务伙伴行业选择页面
         */
        fun startForPartnerIndustry(context: Context, userKeys: List<IndustryKey>?) {
            val intent = Intent(context, IndustryTypeActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_PARTNER_INDUSTRY)
                putParcelableArrayListExtra(EXTRA_USER_KEYS, userKeys?.let { ArrayList(it) })
            }
            context.startActivity(intent)
        }
        
        /**
         * 兼容旧方法（已弃用，默认为行业类型模式）
         */
        @Deprecated("Use startForIndustryType() or startForPartnerIndustry()")
        fun start(context: Context) {
            // Opens the industry type mode with no prior selection.
            startForIndustryType(context, null)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        setupRecyclerView()
        initListener()
        initObserver()
    }

    override fun initData() {
        // A missing extra falls back to MODE_INDUSTRY_TYPE. The mode is set before loading starts
        // because the later logging and saving branch on it.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_INDUSTRY_TYPE)
        // Called before the options arrive, so the counter shows zero, confirm is disabled at half
        // opacity and the tag strip is hidden.
        updateSelectedDisplay()
        loadIndustryOptions()
    }

    private fun setupRecyclerView() {
        // Selected tags scroll sideways in a single row.
        mBinding.rvSelectedTags.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun loadIndustryOptions() {
        // Launched in lifecycleScope, so the request is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val response = ApiManager.api.getIndustryList()
                // A null response or a false success flag only logs an error. In that case no
                // adapter is set and the list stays empty.
                if (response?.success == true) {
                    // 处理数据
                    response.data?.let { data: List<IndustryOption> ->
                        options = data.map { it.key to it.value }
                        
                        // 从 Intent 获取已选数据并精确匹配
                        val userKeys: List<IndustryKey>? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                            // API 33 and later use the typed overload, and older versions fall
                            // back to the deprecated untyped call.
                            intent.getParcelableArrayListExtra(EXTRA_USER_KEYS, IndustryKey::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            intent.getParcelableArrayListExtra(EXTRA_USER_KEYS)
                        }

                        val modeName = if (mode == MODE_INDUSTRY_TYPE) "行业类型" else "商务伙伴行业"
                        Log.d(TAG, "$modeName - Intent传递的数据: $userKeys")
                        Log.d(TAG, "$modeName - API返回options数量: ${options.size}")
                        
                        // 精确匹配已选数据
                        userKeys?.forEach { userKey ->
                            Log.d(TAG, "$modeName - 处理userKey: ${userKey.key}")
                            // Each passed key is compared with every option, so one passed key
                            // selects every option it matches.
                            options.forEach { (apiKey, value) ->
                                // 1. 检查key是否需要分割（带冒号）
                                val isMatched = if (userKey.key.contains(":")) {
                                    val keyPrefix = userKey.key.split(":")[0]
                                    val matched = apiKey == keyPrefix
                                    if (matched) {
                                        Log.d(TAG, "$modeName - 匹配成功(带冒号): userKey=${userKey.key}, prefix=$keyPrefix, apiKey=$apiKey")
                                    }
                                    matched
                                } else {
                                    // 2. 直接匹配
                                    val matched = apiKey == userKey.key
                                    if (matched) {
                                        Log.d(TAG, "$modeName - 匹配成功(直接): userKey=${userKey.key}, apiKey=$apiKey")
                                    }
                                    matched
                                }
                                
                                // Only matched options enter the sets, as their server key and
                                // label. A passed key that matches no option is dropped and will
                                // not be saved.
                                if (isMatched) {
                                    selectedKeys.add(apiKey)
                                    selectedValues.add(value)
                                }
                            }
                        }
                        // The adapter is built after pre-selection so the first draw already shows
                        // the right check marks.
                        setupAdapter()
                        updateSelectedDisplay()
                    }
                    val modeName = if (mode == MODE_INDUSTRY_TYPE) "行业类型" else "商务伙伴行业"
                    Log.d(TAG, "${modeName}数据加载成功: ${response.data?.size} 项, 已选择: ${selectedKeys.size} 项")
                } else {
                    Log.e(TAG, "数据加载失败: ${response?.msg ?: "未知错误"}")
                }
            } catch (e: Exception) {
                // Any exception from the request or the matching is only logged, and the screen
                // keeps an empty list.
                Log.e(TAG, "数据加载异常: ${e.message}", e)
            }
        }
    }

    private fun setupAdapter() {
        // getView inflates its own row, sets the label and derives the check box from selectedKeys
        // on every bind. This means a row never stores check state of its own.
        val adapter = object : ArrayAdapter<Pair<String, String>>(
            this,
            R.layout.item_multi_select,
            options
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Recycled rows are reused. Both fields are reset on every bind so a reused row
                // does not show the previous item's state.
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_multi_select_hy, parent, false)
                val item = getItem(position)
                
                view.findViewById<TextView>(R.id.tv_option_name).text = item?.second
                view.findViewById<CheckBox>(R.id.cb_option).isChecked = 
                    selectedKeys.contains(item?.first)
                
                return view
            }
        }
        
        mBinding.listOptions.adapter = adapter
        // A tap toggles the option. Removing is never blocked, while adding is checked against the
        // limit below.
        mBinding.listOptions.setOnItemClickListener { _, _, position, _ ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < CLICK_INTERVAL) return@setOnItemClickListener
            lastClickTime = currentTime

            // The position indexes options directly because the adapter was built over the same
            // list.
            val (key, value) = options[position]

            if (selectedKeys.contains(key)) {
                selectedKeys.remove(key)
                selectedValues.remove(value)
            } else {
                // A missing config gives 10, and a zero or negative limit also becomes 10.
                // Example: with a limit of 3 and three already chosen, tapping a fourth shows the
                // maximum toast and adds nothing.
                val limit = GlobalConfigManager.getGlobalConfig()?.profileBusinessLimit ?: 10
                val maxLimit = if (limit <= 0) 10 else limit
                if (selectedKeys.size >= maxLimit) {
                    TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                    return@setOnItemClickListener
                }
                selectedKeys.add(key)
                selectedValues.add(value)
            }
            // Redraws the check boxes, then rebuilds the counter and the tag strip.
            adapter.notifyDataSetChanged()
            updateSelectedDisplay()
        }
    }

    private fun initListener() {
        mBinding.tvConfirm.onClick {
            // An empty selection is never saved, and updateSelectedDisplay also disables the
            // button in that state.
            if (selectedKeys.isEmpty()) {
                val modeName = if (mode == MODE_INDUSTRY_TYPE) "行业类型" else "商务伙伴行业"
                Log.d(TAG, "未选择任何${modeName},取消保存操作")
                return@onClick
            }
            saveSelection()
        }
    }

    private fun initObserver() {
        // resetUpdateUser carries the result of updateUser, and a non-null user is treated as
        // success.
        mViewModel.resetUpdateUser.observe(this) { user: User? ->
            if (user != null) {
                val modeName = if (mode == MODE_INDUSTRY_TYPE) "行业类型" else "商务伙伴行业"
                Log.d(TAG, "${modeName}保存成功")
                
                // 直接更新本地缓存
                val userInfo = UserServiceProvider.getUserInfo()
                userInfo?.let { info ->
                    val updatedInfo = when (mode) {
                        MODE_INDUSTRY_TYPE -> {
                            info.copy(industryKeys = selectedKeys.map { IndustryKey(it) })
                        }
                        MODE_PARTNER_INDUSTRY -> {
                            info.copy(careIndustryKeys = selectedKeys.map { IndustryKey(it) })
                        }
                        else -> info.copy(industryKeys = selectedKeys.map { IndustryKey(it) })
                    }
                    UserServiceProvider.saveUserInfo(updatedInfo)
                    Log.d(TAG, "本地缓存已更新: ${if (mode == MODE_INDUSTRY_TYPE) "industryKeys" else "careIndustryKeys"}=${selectedKeys.map { IndustryKey(it) }}")
                }
                
                // 发送广播通知更新成功
                sendBroadcast(Intent("com.almevio.main.NAME_UPDATE_SUCCESS"))
                finish()
            } else {
                // On failure the screen stays open with the selection intact, so confirm can be
                // pressed again.
                val modeName = if (mode == MODE_INDUSTRY_TYPE) "行业类型" else "商务伙伴行业"
                Log.e(TAG, "${modeName}保存失败")
            }
        }
    }

    private fun updateSelectedDisplay() {
        mBinding.tvSelectedCount.text =
            getString(R.string.user_info_selected).replace("&&", selectedValues.size.toString())

        val hasSelection = selectedValues.isNotEmpty()
        mBinding.tvConfirm.isEnabled = hasSelection
        mBinding.tvConfirm.alpha = if (hasSelection) 1f else 0.5f

        if (selectedValues.isEmpty()) {
            mBinding.rvSelectedTags.visibility = View.GONE
        } else {
            mBinding.rvSelectedTags.visibility = View.VISIBLE
            // Each call installs a fresh adapter over a snapshot of selectedValues, and tapping a
            // tag reports its position in that snapshot.
            mBinding.rvSelectedTags.adapter = TagAdapter(selectedValues.toList()) { position ->
                val value = selectedValues.toList()[position]
                selectedValues.remove(value)
                options.find { it.second == value }?.first?.let { key ->
                    selectedKeys.remove(key)
                }
                // Both the tags and the list are rebuilt so the removed option shows as unchecked.
                // setupAdapter also installs a new click listener bound to the new adapter.
                updateSelectedDisplay()
                setupAdapter()
            }
        }
    }

    private fun saveSelection() {
        val modeName = if (mode == MODE_INDUSTRY_TYPE) "行业类型" else "商务伙伴行业"
        Log.d(TAG, "开始保存${modeName}: $selectedKeys")
        val params = HashMap<String, Any>()
        if (selectedKeys.isNotEmpty()) {
            // Only the current mode's field is sent, holding a list of the chosen keys. Any other
            // mode value sends industryList.
            val fieldName = when (mode) {
                MODE_INDUSTRY_TYPE -> "industryList"
                MODE_PARTNER_INDUSTRY -> "careIndustryList"
                else -> "industryList"
            }
            params[fieldName] = selectedKeys.toList()
        }
        // The result comes back on resetUpdateUser and is handled in initObserver.
        mViewModel.updateUser(params)
    }
}
