/*
 * Shows a bottom sheet where the user picks several sub-options grouped under categories fetched
 * from the network. newInstance puts the title and any preselected keys into the arguments, and
 * onCreate copies them into fields. onViewCreated starts loadIdentityOptions, which stores the
 * categories and then builds the category list, the first category's options and the strip of
 * selected tags. Option clicks and tag removals both change selectedKeys and selectedValues and
 * then refresh the lists. On confirm, keys and values are built from the categories and passed to
 * the listener registered with setOnConfirmListener.
 */
package com.almevio.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.IdentityCategory
import com.almevio.common.model.IdentitySubCategory
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.databinding.DialogTwoLevelMultiSelectBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 二级多选弹窗：
 * - 左侧一级分类
 * - 右侧对应二级选项（多选）
 * - 底部展示已选项，支持单独删除
 * - 确认后返回所有已选项的 subKey 与 subValue 列表
 */
class TwoLevelMultiSelectDialog : DialogFragment() {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_SELECTED_KEYS = "selected_keys"
        
        fun newInstance(title: String, selectedKeys: List<String>? = null): TwoLevelMultiSelectDialog {
            return TwoLevelMultiSelectDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    // Keys are stored only when non-null, so a null list and an empty list both
                    // start with nothing selected and confirm disabled.
                    selectedKeys?.let { putStringArrayList(ARG_SELECTED_KEYS, ArrayList(it)) }
                }
            }
        }
    }

    private var _binding: DialogTwoLevelMultiSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    private var title: String = ""
    private var categories: List<IdentityCategory> = emptyList()
    /**
     * Position in categories of the highlighted row; the category adapter compares each row with
     * it to choose colors, and it starts at 0 to match the first options list shown.
     */
    private var currentCategoryIndex: Int = 0
    /**
     * Held in a field rather than in the arguments, so it exists only if setOnConfirmListener was
     * called on this instance.
     */
    private var onConfirmClick: ((keys: List<String>, values: List<String>) -> Unit)? = null
    /**
     * Drives check marks, the count, the tags, the confirm state and the confirmed output; as a
     * set, duplicate preselected keys collapse into one.
     */
    private val selectedKeys: MutableSet<String> = mutableSetOf()
    /**
     * Added and removed together with the matching key on every click and tag removal.
     */
    private val selectedValues: MutableSet<String> = mutableSetOf()
    private var mineViewModel: MineViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the dialog_select string when no title was passed.
        title = arguments?.getString(ARG_TITLE) ?: getString(R.string.dialog_select)
        arguments?.getStringArrayList(ARG_SELECTED_KEYS)?.let {
            // Keys are taken before the categories exist, so they may include keys that
            // loadIdentityOptions later drops.
            selectedKeys.addAll(it)
        }
        
        // 初始化 ViewModel
        mineViewModel = ViewModelProvider(requireActivity())[MineViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                
                // 禁用BottomSheet的拖动行为
                behavior.isDraggable = false
                
                // 设置透明背景
                it.setBackgroundResource(android.R.color.transparent)
                
                // 设置占屏幕高度的92%
                val heightPixels = resources.displayMetrics.heightPixels
                // For example, a 2000 px tall display gives 1840 px; toInt truncates any fraction.
                val height = (heightPixels * 0.92).toInt()
                it.layoutParams.height = height
            }
        }
        
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogTwoLevelMultiSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置标题
        binding.tvTitle.text = title

        // 根据初始选中状态设置确认按钮状态
        binding.tvConfirm.isEnabled = selectedKeys.isNotEmpty()
        // Half alpha marks the disabled state, the same convention updateSelectedTags uses.
        binding.tvConfirm.alpha = if (selectedKeys.isNotEmpty()) 1f else 0.5f

        // 立即开始加载数据
        loadIdentityOptions()
        // launch returns at once, so confirm can be tapped before the categories arrive; the
        // confirm handler checks for that case.
        setupListeners()
    }

    private fun loadIdentityOptions() {
        lifecycleScope.launch {
            try {
                val response = ApiManager.getApi().getIdentityList()
                // On an unsuccessful response or null data, nothing changes and the lists stay
                // empty.
                if (response.success && response.data != null) {
                    categories = response.data
                    
                    // 根据初始选中的keys，构建对应的values
                    if (selectedKeys.isNotEmpty()) {
                        // Only keys are passed in, so the matching values are rebuilt here once
                        // categories arrive. A key found in no category is dropped.
                        categories.forEach { category ->
                            category.subCategories?.forEach { subCategory ->
                                if (selectedKeys.contains(subCategory.subKey)) {
                                    // Trace: preselected {"a","x"}, with only "a"→"A" present in
                                    // the categories, gives values {"A"}, and the retainAll below
                                    // leaves the keys as {"a"}.
                                    selectedValues.add(subCategory.subValue)
                                }
                            }
                        }
                        // Without this, unknown keys would still count toward the shown total, the
                        // limit and the confirm state.
                        selectedKeys.retainAll(categories.flatMap { c -> (c.subCategories ?: emptyList()).map { it.subKey } }.toSet())
                    }
                    
                    // The category adapter comes first, then the options for index 0, matching the
                    // initial currentCategoryIndex.
                    setupCategoryAdapter()
                    if (categories.isNotEmpty()) {
                        // categories[0] would throw on an empty list.
                        setupOptionsAdapter(0)
                    }
                    // Runs after the categories are stored, because the tag labels are looked up
                    // from them.
                    updateSelectedTags()
                }
            } catch (e: Exception) {
                // Failures are logged and shown; the dialog stays open with empty lists.
                e.printStackTrace()
                // Cancellation is also caught by the generic catch; it is only kept from producing
                // a toast, and context may be null once the fragment is detached.
                if (e !is CancellationException) {
                    context?.let {
                        Toast.makeText(it, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun setupCategoryAdapter() {
        val adapter = object : ArrayAdapter<IdentityCategory>(
            requireContext(),
            R.layout.item_category,
            categories
        ) {
            // Rows are recycled through convertView, so both branches reset the background and
            // text color; otherwise a reused row could keep an old highlight.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_category, parent, false)

                val tvName = view.findViewById<TextView>(R.id.tv_category_name)
                tvName.text = getItem(position)?.value

                val isSelected = position == currentCategoryIndex
                if (isSelected) {
                    view.setBackgroundColor(resources.getColor(android.R.color.white, null))
                    tvName.setTextColor(resources.getColor(R.color.color_5179FF, null))
                } else {
                    view.setBackgroundColor(resources.getColor(R.color.transparent, null))
                    tvName.setTextColor(resources.getColor(R.color.color_848, null))
                }

                return view
            }
        }

        binding.listCategories.adapter = adapter
        binding.listCategories.setOnItemClickListener { _, _, position, _ ->
            currentCategoryIndex = position
            adapter.notifyDataSetChanged()
            // Switching category only swaps the options adapter; picks in other categories survive
            // because they live in the shared sets.
            setupOptionsAdapter(position)
        }
    }

    /**
     * A new adapter is created on every call, and its click listener captures this category's
     * options list.
     */
    private fun setupOptionsAdapter(categoryIndex: Int) {
        val category = categories[categoryIndex]
        val options = category.subCategories ?: emptyList()

        val adapter = object : ArrayAdapter<IdentitySubCategory>(
            requireContext(),
            R.layout.item_multi_select,
            options
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_multi_select, parent, false)

                val item = getItem(position)
                val tvName = view.findViewById<TextView>(R.id.tv_option_name)
                val checkBox = view.findViewById<CheckBox>(R.id.cb_option)

                tvName.text = item?.subValue
                // The check state is re-read from selectedKeys on each bind rather than toggled on
                // the CheckBox itself; a null item gives contains(null), which is false.
                checkBox.isChecked = selectedKeys.contains(item?.subKey)

                return view
            }
        }

        binding.listOptions.adapter = adapter
        binding.listOptions.setOnItemClickListener { _, _, position, _ ->
            val item = options[position]
            val subKey = item.subKey
            val subValue = item.subValue

            if (selectedKeys.contains(subKey)) {
                selectedKeys.remove(subKey)
                selectedValues.remove(subValue)
            } else {
                // 获取最大选择数量
                val maxCount = GlobalConfigManager.getGlobalConfig()?.profileBusinessLimit ?: 0
                // A positive configured limit is used; a missing or non-positive one falls back to
                // 10.
                val selectMaxCount = if (maxCount > 0) maxCount else 10

                // The size counts picks across all categories. Example: with a limit of 3 and
                // three picked, a fourth tap shows the tip and changes nothing. Deselecting is
                // never limited.
                if (selectedKeys.size >= selectMaxCount) {
                    TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                    return@setOnItemClickListener
                }

                selectedKeys.add(subKey)
                selectedValues.add(subValue)
            }

            // Refreshes this list's check marks, then the tags, count and confirm state.
            adapter.notifyDataSetChanged()
            updateSelectedTags()
        }
    }

    private fun updateSelectedTags() {
        // 清空原有 tags
        binding.llSelectedTags.removeAllViews()

        // 更新已选数量
        binding.tvSelectedCount.text = getString(R.string.user_info_selected).replace("&&", selectedKeys.size.toString())

        // 确认按钮状态
        val enableConfirm = selectedKeys.isNotEmpty()
        binding.tvConfirm.isEnabled = enableConfirm
        binding.tvConfirm.alpha = if (enableConfirm) 1f else 0.5f

        // 收集所有已选标签
        val selectedPairs = mutableListOf<Pair<String, String>>()
        categories.forEach { category ->
            category.subCategories?.forEach { subCategory ->
                if (selectedKeys.contains(subCategory.subKey)) {
                    // Tags follow category and option order, not click order; a key listed under
                    // two categories yields two tags.
                    selectedPairs.add(subCategory.subKey to subCategory.subValue)
                }
            }
        }

        // 遍历生成 tags
        selectedPairs.forEach { (subKey, subValue) ->
            val tagView = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_selected_tag, binding.llSelectedTags, false)

            val tvTagName = tagView.findViewById<TextView>(R.id.tv_tag_name)
            tvTagName.text = subValue

            // 删除按钮点击事件
            val ivRemove = tagView.findViewById<View>(R.id.iv_remove)
            // The handler rebuilds the strip through a recursive call, then notifies whichever
            // options adapter is current so its check mark clears; the safe cast yields null
            // before any adapter is set.
            ivRemove.onClick {
                // 从已选集合中移除
                selectedKeys.remove(subKey)
                selectedValues.remove(subValue)

                // 更新 UI
                updateSelectedTags()

                // 更新选项列表的选中状态
                (binding.listOptions.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
            }

            // 添加到容器
            binding.llSelectedTags.addView(tagView)
        }
    }

    private fun setupListeners() {
        binding.tvConfirm.onClick {
            // Both lists follow category and option order. Keys and values are
            // separate lists, not pairs. Before the categories have loaded nothing was changed,
            // so the caller keeps its selection.
            if (categories.isNotEmpty()) {
                // selectedPairs removes repeated keys, so the two lists stay the same length and
                // aligned by index.
                val pairs = selectedPairs()
                onConfirmClick?.invoke(pairs.map { it.first }, pairs.map { it.second })
            }
            // Dismisses whether or not the listener was called.
            dismiss()
        }
        binding.imgClose.onClick { dismiss() }
    }

    /**
     * Example: A=[k1→v1], B=[k1→v1, k2→v2], selected {k1,k2}; flatMap gives k1,k1,k2, and after
     * filter and distinctBy the result is [(k1,v1),(k2,v2)].
     */
    private fun selectedPairs(): List<Pair<String, String>> =
        categories.flatMap { it.subCategories ?: emptyList() }
            .filter { selectedKeys.contains(it.subKey) }
            .map { it.subKey to it.subValue }
            .distinctBy { it.first }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setOnConfirmListener(listener: (keys: List<String>, values: List<String>) -> Unit): TwoLevelMultiSelectDialog {
        this.onConfirmClick = listener
        return this
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so view references are not kept after the view is destroyed.
        _binding = null
    }
}
