/*
 * Shows a bottom-sheet dialog where the user picks business regions from a two-level category list
 * fetched from the API. Chosen keys and their display labels are kept in two sets that are handed
 * by reference to BusinessRegionAdapter, so the list rows always read the current selection.
 * newInstance carries the starting keys in the fragment arguments, onCreate restores them, and
 * onViewCreated loads the regions, rebuilds the labels and then creates the adapter and the chip
 * row. Each click goes through handleItemClick or a chip's remove button, and both refresh the
 * list and chips afterwards. Confirm sends keys and labels, in region order, to the listener
 * registered with setOnConfirmListener.
 */
package com.almevio.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.BusinessRegionCategory
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.databinding.DialogBusinessRegionSelectBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class BusinessRegionSelectDialog : DialogFragment() {

    private var _binding: DialogBusinessRegionSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var mineViewModel: MineViewModel
    private lateinit var adapter: BusinessRegionAdapter

    /**
     * Receives the selected keys and their labels, paired by index.
     */
    private var onConfirmClick: ((List<String>, List<String>) -> Unit)? = null
    /**
     * Every selection limit counts entries in this set, not in selectedValues.
     */
    private val selectedKeys = mutableSetOf<String>()
    /**
     * Holds labels rather than keys, and as a set it stores two keys with the same label once, so
     * its size can be smaller than selectedKeys.
     */
    private val selectedValues = mutableSetOf<String>()
    private var regions: List<BusinessRegionCategory> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only keys are passed in; the matching labels can be rebuilt only once the regions have
        // loaded.
        arguments?.getStringArrayList(ARG_SELECTED_KEYS)?.let { keys ->
            selectedKeys.addAll(keys)
        }
        mineViewModel = ViewModelProvider(requireActivity())[MineViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                // Opens fully expanded, cannot be dragged, and is sized to 92% of the screen
                // height, so a 2000 px screen gives a 1840 px sheet.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = false
                it.setBackgroundResource(android.R.color.transparent)
                val screenHeight = resources.displayMetrics.heightPixels
                val dialogHeight = (screenHeight * 0.92).toInt()
                it.layoutParams.height = dialogHeight
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogBusinessRegionSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvRegions.layoutManager = LinearLayoutManager(requireContext())
        // Sets the confirm state from the preselected keys before any data arrives;
        // updateSelectedTags keeps it in sync afterwards.
        binding.tvConfirm.isEnabled = selectedKeys.isNotEmpty()
        binding.tvConfirm.alpha = if (selectedKeys.isNotEmpty()) 1.0f else 0.5f

        loadBusinessRegions()
        setupListeners()
    }

    private fun loadBusinessRegions() {
        lifecycleScope.launch {
            try {
                val response = ApiManager.api.getBusinessRegionList()
                // A failed or empty response leaves regions empty and creates no adapter, so the
                // list stays blank and confirm only dismisses.
                if (response != null && response.success && response.data != null) {
                    regions = response.data

                    // Maps each preselected key to its label: a category with no subcategories
                    // uses its own value, and a ":all" subcategory uses its parent's value.
                    if (selectedKeys.isNotEmpty()) {
                        regions.forEach { parent ->
                            if (parent.subCategories.isNullOrEmpty()) {
                                if (selectedKeys.contains(parent.key)) {
                                    selectedValues.add(parent.value)
                                }
                            }
                            parent.subCategories?.forEach { sub ->
                                if (selectedKeys.contains(sub.subKey)) {
                                    // A sub key ending in ":all" stands for the whole parent category
                                    if (sub.subKey.endsWith(":all")) {
                                        selectedValues.add(parent.value)
                                    } else {
                                        selectedValues.add(sub.subValue)
                                    }
                                }
                            }
                        }
                    }

                    // The adapter is created only here, so handleItemClick and the chip handlers,
                    // which need it, can run only after a successful load.
                    setupAdapter()
                    updateSelectedTags()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Cancellation when the lifecycle ends is not reported to the user, and context is
                // checked because the fragment may already be detached.
                if (e !is CancellationException) {
                    context?.let {
                        Toast.makeText(it, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun setupAdapter() {
        adapter = BusinessRegionAdapter(
            regions = regions,
            selectedKeys = selectedKeys,
            selectedValues = selectedValues,
            onItemClick = { key, value, isParent, parentKey ->
                handleItemClick(key, value, isParent, parentKey)
            }
        )
        binding.rvRegions.adapter = adapter
    }

    /**
     * Handles three cases: a top-level category, the first subcategory of a parent, and any other
     * subcategory. Every accepted change then refreshes both the list and the chips.
     */
    private fun handleItemClick(key: String, value: String, isParent: Boolean, parentKey: String?) {
        if (isParent) {
            if (selectedKeys.contains(key)) {
                selectedKeys.remove(key)
                selectedValues.remove(value)
            } else {
                // A missing or non-positive configured limit falls back to 10, so with a limit of
                // 0 and ten keys already chosen, an eleventh is refused with a tip.
                val limit = GlobalConfigManager.getGlobalConfig()?.profileBusinessLimit ?: 0
                val maxSelectCount = if (limit > 0) limit else 10
                if (selectedKeys.size >= maxSelectCount) {
                    TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                    return
                }
                selectedKeys.add(key)
                selectedValues.add(value)
            }
        } else {
            // If parentKey matches no region, firstSubKey is null and the click falls through to
            // the plain-subcategory branch.
            val parentCategory = regions.find { it.key == parentKey }
            val firstSubKey = parentCategory?.subCategories?.firstOrNull()?.subKey

            // The first subcategory stands for the whole parent: its label is the parent's value,
            // not its own subValue.
            if (firstSubKey == key) {
                if (selectedKeys.contains(key)) {
                    selectedKeys.remove(key)
                    parentCategory?.value?.let { selectedValues.remove(it) }
                } else {
                    val limit = GlobalConfigManager.getGlobalConfig()?.profileBusinessLimit ?: 0
                    val maxSelectCount = if (limit > 0) limit else 10
                    if (selectedKeys.size >= maxSelectCount) {
                        TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                        return
                    }
                    // Selecting it clears the sibling subcategories of the same parent. The limit
                    // check above runs before this, against the count that still includes them.
                    parentCategory?.subCategories?.forEach { sub ->
                        if (sub.subKey != key) {
                            selectedKeys.remove(sub.subKey)
                            selectedValues.remove(sub.subValue)
                        }
                    }
                    selectedKeys.add(key)
                    parentCategory?.value?.let { selectedValues.add(it) }
                }
            } else {
                val firstSubKey = parentCategory?.subCategories?.firstOrNull()?.subKey
                // While the parent's first subcategory is selected, its siblings cannot be
                // toggled; the click is dropped with no refresh.
                if (firstSubKey != null && selectedKeys.contains(firstSubKey)) {
                    return
                }

                if (selectedKeys.contains(key)) {
                    selectedKeys.remove(key)
                    selectedValues.remove(value)
                } else {
                    val limit = GlobalConfigManager.getGlobalConfig()?.profileBusinessLimit ?: 0
                    val maxSelectCount = if (limit > 0) limit else 10
                    if (selectedKeys.size >= maxSelectCount) {
                        TipsToast.showTips(getString(R.string.selected_maximum_quantity))
                        return
                    }
                    selectedKeys.add(key)
                    selectedValues.add(value)
                }
            }
        }

        // A full refresh is needed because one click can change several rows, such as all the
        // siblings cleared above.
        adapter.notifyDataSetChanged()
        updateSelectedTags()
    }

    /**
     * Rebuilds the chip row from scratch on each call. The count text replaces the "&&"
     * placeholder with the number of distinct labels.
     */
    private fun updateSelectedTags() {
        binding.llSelectedTags.removeAllViews()
        binding.tvSelectedCount.text = getString(R.string.user_info_selected)
            .replace("&&", selectedValues.size.toString())

        binding.tvConfirm.isEnabled = selectedKeys.isNotEmpty()
        binding.tvConfirm.alpha = if (selectedKeys.isNotEmpty()) 1.0f else 0.5f

        // Collects each selected key with its label in region order, using the same label rules as
        // loadBusinessRegions.
        val thirdSubcategories = mutableListOf<Pair<String, String>>()

        regions.forEach { firstCategory ->
            if (firstCategory.subCategories.isNullOrEmpty()) {
                if (selectedKeys.contains(firstCategory.key)) {
                    thirdSubcategories.add(Pair(firstCategory.key, firstCategory.value))
                }
            }
            firstCategory.subCategories?.forEach { secondCategory ->
                if (selectedKeys.contains(secondCategory.subKey)) {
                    val displayValue = if (secondCategory.subKey.endsWith(":all")) {
                        firstCategory.value
                    } else {
                        secondCategory.subValue
                    }
                    thirdSubcategories.add(Pair(secondCategory.subKey, displayValue))
                }
            }
        }

        thirdSubcategories.forEach { (key, value) ->
            val chipView = LayoutInflater.from(requireContext()).inflate(
                R.layout.item_selected_tag,
                binding.llSelectedTags,
                false
            )

            val tvTagName = chipView.findViewById<TextView>(R.id.tv_tag_name)
            tvTagName.text = value

            val ivRemove = chipView.findViewById<View>(R.id.iv_remove)
            // Removing a chip drops its key and label directly and applies no limit or sibling
            // rules. The view is then rebuilt.
            ivRemove.onClick {
                selectedKeys.remove(key)
                selectedValues.remove(value)
                updateSelectedTags()
                adapter.notifyDataSetChanged()
            }

            binding.llSelectedTags.addView(chipView)
        }
    }

    private fun setupListeners() {
        binding.tvConfirm.onClick {
            // Both lists follow region order with the chips' labels, so keys and values pair up
            // by index. Before the regions have loaded nothing was changed, so the caller keeps
            // its selection.
            if (regions.isNotEmpty()) {
                // Walks the regions in order so the key and label lists line up. Keys that match
                // no loaded region are dropped here.
                val pairs = regions.flatMap { parent ->
                    if (parent.subCategories.isNullOrEmpty()) listOf(parent.key to parent.value)
                    else parent.subCategories.map { it.subKey to if (it.subKey.endsWith(":all")) parent.value else it.subValue }
                }.filter { selectedKeys.contains(it.first) }
                onConfirmClick?.invoke(pairs.map { it.first }, pairs.map { it.second })
            }
            // The dialog closes whether or not the listener was called.
            dismiss()
        }
        binding.imgClose.onClick {
            dismiss()
        }
    }

    /**
     * Returns the dialog itself so the call can be chained after newInstance.
     */
    fun setOnConfirmListener(listener: (List<String>, List<String>) -> Unit): BusinessRegionSelectDialog {
        onConfirmClick = listener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment lives
        // on.
        _binding = null
    }

    companion object {
        private const val ARG_SELECTED_KEYS = "selected_keys"

        /**
         * A null list leaves the arguments empty, so the dialog opens with nothing selected.
         */
        fun newInstance(selectedKeys: List<String>? = null): BusinessRegionSelectDialog {
            val dialog = BusinessRegionSelectDialog()
            val bundle = Bundle()
            selectedKeys?.let {
                bundle.putStringArrayList(ARG_SELECTED_KEYS, ArrayList(it))
            }
            dialog.arguments = bundle
            return dialog
        }
    }
}
