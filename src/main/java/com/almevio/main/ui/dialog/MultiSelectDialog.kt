/*
 * Shows a bottom sheet in which the user picks several industries from a list fetched from the
 * API, starting from keys passed in as arguments. newInstance packs the title and keys into a
 * Bundle, and onCreate reads them back. onViewCreated starts the fetch, which fills options,
 * matches the preselected keys to display names, and then builds the list adapter and the row of
 * tags. Tapping a row or a tag's remove icon changes selectedKeys and selectedValues together,
 * then redraws both views. Confirm sends the keys and names, in option order, to the listener from
 * setOnConfirmListener and closes the sheet.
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
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.databinding.DialogMultiSelectBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 多选弹窗
 */
class MultiSelectDialog : DialogFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView; onDestroyView sets it back to
     * null.
     */
    private var _binding: DialogMultiSelectBinding? = null
    /**
     * The !! throws whenever _binding is null, so use this only while the view exists.
     */
    private val binding get() = _binding!!
    
    /**
     * Set in onCreate from the arguments, or from the default string resource if no title was
     * passed.
     */
    private var title: String = ""
    
    // 已选中的选项（存储key）
    private val selectedKeys = mutableSetOf<String>()
    // 已选中的选项显示名称（用于回调）
    private val selectedValues = mutableSetOf<String>()
    
    /**
     * Receives keys and display names as parallel lists. If setOnConfirmListener is never called
     * this stays null and confirm only dismisses.
     */
    private var onConfirmClick: ((List<String>, List<String>) -> Unit)? = null
    
    // 选项列表：key to value
    private var options: List<Pair<String, String>> = emptyList()
    
    // MineViewModel
    private lateinit var mineViewModel: MineViewModel

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_SELECTED_KEYS = "selected_keys"

        /**
         * When selectedKeys is null the argument is left out, so the dialog opens with nothing
         * selected.
         */
        fun newInstance(
            title: String,
            selectedKeys: List<String>? = null
        ): MultiSelectDialog {
            val dialog = MultiSelectDialog()
            val args = Bundle().apply {
                putString(ARG_TITLE, title)
                // Copied into an ArrayList because putStringArrayList only accepts that type.
                selectedKeys?.let { putStringArrayList(ARG_SELECTED_KEYS, ArrayList(it)) }
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(ARG_TITLE) ?: getString(R.string.dialog_select)
        
        arguments?.let { args ->
            args.getStringArrayList(ARG_SELECTED_KEYS)?.let { 
                // Adding to a set drops duplicate keys.
                selectedKeys.addAll(it)
            }
        }
        
        // 初始化MineViewModel
        mineViewModel = ViewModelProvider(requireActivity()).get(MineViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment's theme is passed on so the sheet uses the same styling.
        val dialog = BottomSheetDialog(requireContext(), theme)
        
        // Runs once the sheet is shown, when the design_bottom_sheet view exists and can be found.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Opens fully expanded, and with dragging turned off it cannot be swiped down.
                behavior.isDraggable = false
                
                // 设置背景透明
                it.setBackgroundResource(android.R.color.transparent)
                
                // 设置高度为屏幕高度的92%
                val displayMetrics = resources.displayMetrics
                // For example, a 2000 px tall screen gives a sheet 1840 px high.
                val height = (displayMetrics.heightPixels * 0.92).toInt()
                it.layoutParams.height = height
            }
        }
        
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        // attachToParent is false because the dialog attaches the returned root itself.
        _binding = DialogMultiSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 设置标题
        binding.tvTitle.text = title
        
        // 初始化确定按钮状态
        binding.tvConfirm.isEnabled = selectedKeys.isNotEmpty()
        // Uses the same rule as updateSelectedTags. Before options load, the button is already
        // enabled if keys were preselected.
        binding.tvConfirm.alpha = if (selectedKeys.isNotEmpty()) 1.0f else 0.5f
        
        // 加载行业选项
        loadIndustryOptions()
        
        setupListeners()
    }
    
    /**
     * 加载行业选项
     */
    private fun loadIndustryOptions() {
        // Runs in the fragment's lifecycleScope, which is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            try {
                val response = ApiManager.api.getIndustryList()
                // A null response, success set to false, or null data leaves options empty. The
                // list then stays blank and no tags are drawn.
                if (response != null && response.success) {
                    val industryList = response.data
                    if (industryList != null) {
                        // 转换IndustryOption列表为Pair<String, String>列表
                        options = industryList.map { industry ->
                            Pair(industry.key, industry.value)
                        }

                        // 初始化已选择的选项
                        if (selectedKeys.isNotEmpty()) {
                            // Values are collected only for preselected keys that match a loaded
                            // option. Keys with no match get no tag and are not returned on
                            // confirm.
                            options.forEach { (key, value) ->
                                if (selectedKeys.contains(key)) {
                                    selectedValues.add(value)
                                }
                            }
                        }

                        // 设置适配器
                        setupAdapter()
                        
                        // 首次加载时初始化标签
                        updateSelectedTags()
                    }
                }
            } catch (e: Exception) {
                // 错误处理
                e.printStackTrace()
                // Cancellation of the scope raises CancellationException, so no toast is shown for
                // it.
                if (e !is CancellationException) {
                    context?.let {
                        Toast.makeText(it, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    
    /**
     * 设置适配器
     */
    private fun setupAdapter() {
        // getView reads selectedKeys every time, so notifyDataSetChanged is enough to redraw the
        // checkboxes after the set changes.
        val adapter = object : ArrayAdapter<Pair<String, String>>(
            requireContext(),
            R.layout.item_multi_select,
            options
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses the recycled row when one is given and inflates a new one only when
                // needed.
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_multi_select_hy, parent, false)
                
                val item = getItem(position)
                val tvName = view.findViewById<TextView>(R.id.tv_option_name)
                val cbOption = view.findViewById<CheckBox>(R.id.cb_option)
                
                tvName.text = item?.second
                // A null item looks up null, which is never in the set, so the box shows
                // unchecked.
                cbOption.isChecked = selectedKeys.contains(item?.first)
                
                return view
            }
        }
        
        binding.listOptions.adapter = adapter
        binding.listOptions.setOnItemClickListener { _, _, position, _ ->
            val (key, value) = options[position]
            val isSelected = selectedKeys.contains(key)
            
            if (isSelected) {
                selectedKeys.remove(key)
                selectedValues.remove(value)
            } else {
                val globalConfig = GlobalConfigManager.getGlobalConfig()
                // The limit comes from the global config. If it is missing or not positive, it
                // falls back to 10: a configured 0 gives 10. With a limit of 3 and 3 already
                // chosen, a fourth tap shows a tip and changes nothing.
                val max = globalConfig?.profileBusinessLimit?.takeIf { it > 0 } ?: 10
                if (selectedKeys.size >= max) {
                    TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                    // Returns before the refresh calls, because nothing changed.
                    return@setOnItemClickListener
                }
                selectedKeys.add(key)
                selectedValues.add(value)
            }
            
            adapter.notifyDataSetChanged()
            updateSelectedTags()
        }
    }
    
    /**
     * 更新已选中的标签
     */
    private fun updateSelectedTags() {
        // The tags are rebuilt from scratch on every call, so they always match selectedValues.
        binding.llSelectedTags.removeAllViews()
        // The "&&" placeholder is replaced by the count; with 3 names selected it becomes "3".
        binding.tvSelectedCount.text = getString(R.string.user_info_selected).replace("&&", "${selectedValues.size}")
        
        // 更新确定按钮状态：没有选中任何项时禁用按钮
        binding.tvConfirm.isEnabled = selectedKeys.isNotEmpty()
        binding.tvConfirm.alpha = if (selectedKeys.isNotEmpty()) 1.0f else 0.5f
        
        selectedValues.forEachIndexed { index, value ->
            val tagView = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_selected_tag, binding.llSelectedTags, false)
            
            val tvTagName = tagView.findViewById<TextView>(R.id.tv_tag_name)
            tvTagName.text = value
            
            val ivRemove = tagView.findViewById<View>(R.id.iv_remove)
            ivRemove.onClick {
                // 移除选中：按显示名称查找对应的key
                options.firstOrNull { (k, v) -> v == value && selectedKeys.contains(k) }?.let {
                    selectedKeys.remove(it.first)
                }
                selectedValues.remove(value)
                // Redraws the tags, which removes this one along with its view.
                updateSelectedTags()
                // 更新列表显示
                (binding.listOptions.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
            }
            
            binding.llSelectedTags.addView(tagView)
        }
    }

    private fun setupListeners() {
        // 确定按钮
        binding.tvConfirm.onClick {
            // Both lists follow option order, so keys and values pair up by index. Before the
            // options have loaded nothing was changed, so the caller keeps its selection.
            if (options.isNotEmpty()) {
                // Filtering options keeps the caller's order. Preselected keys that match no
                // loaded option are left out.
                val pairs = options.filter { selectedKeys.contains(it.first) }
                onConfirmClick?.invoke(pairs.map { it.first }, pairs.map { it.second })
            }
            // Closes the sheet whether or not a listener was set.
            dismiss()
        }
        
        // 关闭按钮
        binding.imgClose.onClick {
            dismiss()
        }
    }

    /**
     * 设置确认回调
     * @param listener (selectedKeys, selectedValues) - selectedKeys是选中的key列表，selectedValues是选中的显示名称列表
     */
    fun setOnConfirmListener(listener: (List<String>, List<String>) -> Unit): MultiSelectDialog {
        this.onConfirmClick = listener
        // Returns the dialog so the call can be chained onto newInstance.
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view is no longer referenced while the fragment
        // lives on.
        _binding = null
    }
}
