/*
 * Shows a bottom sheet that lists key/label options, marks one as selected, and passes the chosen
 * key and label to a listener when confirm is tapped. newInstance packs the title, type and
 * initial key into arguments, and onCreate reads them back. onViewCreated then fills the options,
 * either from a fixed gender list or from a country list fetched in a coroutine. Both loaders
 * resolve the label for the initial key, or fall back to the first option when no key was given,
 * then build the adapter and refresh the confirm button. selectedKey and selectedValue are shared
 * by the adapter, the item click handler and the confirm handler.
 */
package com.almevio.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.databinding.DialogSingleSelectBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class SingleSelectDialog : DialogFragment() {

    private var _binding: DialogSingleSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this throws.
     */
    private val binding get() = _binding!!

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_TYPE = "type"
        private const val ARG_SELECTED_KEY = "selected_key"

        const val TYPE_UNKNOWN = 0
        const val TYPE_GENDER = 1
        const val TYPE_NATIONALITY = 2

        fun newInstance(title: String, dialogType: Int, selectedValue: String? = null): SingleSelectDialog {
            return SingleSelectDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putInt(ARG_TYPE, dialogType)
                    putString(ARG_SELECTED_KEY, selectedValue)
                }
            }
        }
    }

    private var title: String = ""
    private var dialogType: Int = TYPE_UNKNOWN
    private var selectedKey: String? = null
    private var selectedValue: String? = null
    /**
     * Held only in memory, not in the arguments; when it is null, confirm still dismisses the
     * dialog without reporting anything.
     */
    private var onConfirmClick: ((String, String) -> Unit)? = null
    /**
     * Each pair is (key, label); the key is what selection and the check mark compare against.
     */
    private var options: List<Pair<String, String>> = emptyList()
    private var mineViewModel: MineViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title falls back to the dialog_select string, and a missing type becomes
        // TYPE_UNKNOWN, which loads no options.
        title = arguments?.getString(ARG_TITLE) ?: getString(R.string.dialog_select)
        dialogType = arguments?.getInt(ARG_TYPE, TYPE_UNKNOWN) ?: TYPE_UNKNOWN
        selectedKey = arguments?.getString(ARG_SELECTED_KEY)
        // Scoped to the activity, so this is the same instance that other fragments of that
        // activity get.
        mineViewModel = ViewModelProvider(requireActivity()).get(MineViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            window?.setDimAmount(0.5f)
            // The design_bottom_sheet view is looked up only once the dialog is shown, so all
            // sizing happens in this listener.
            setOnShowListener {
                val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.let { sheet ->
                    sheet.setBackgroundResource(android.R.color.transparent)  // 背景透明

                    // 设置为总高度的92%
                    val heightPercentage = 0.92 // 92%
                    val displayMetrics = resources.displayMetrics
                    val screenHeight = displayMetrics.heightPixels
                    // For example, a 2000-pixel-tall screen gives a sheet height of 1840 pixels.
                    val targetHeight = (screenHeight * heightPercentage).toInt()

                    sheet.layoutParams.apply {
                        height = targetHeight
                    }.also {
                        sheet.layoutParams = it
                    }

                    BottomSheetBehavior.from(sheet).apply {
                        // A peek height equal to the full height, together with skipCollapsed,
                        // leaves no shorter resting state; with dragging off, the sheet cannot be
                        // swiped down.
                        peekHeight = targetHeight
                        state = BottomSheetBehavior.STATE_EXPANDED
                        isDraggable = false      // 关键点：禁止拖拽！！
                        skipCollapsed = true
                    }
                    sheet.requestLayout()
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogSingleSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.text = title
        // selectedValue is still null here, so confirm starts disabled until a loader resolves a
        // label.
        updateConfirmButtonState()

        // TYPE_UNKNOWN or any other value matches neither branch, leaving the list empty and
        // confirm disabled.
        when (dialogType) {
            TYPE_GENDER -> loadGenderOptions()
            TYPE_NATIONALITY -> loadCountryOptions()
        }

        binding.imgClose.onClick {
            dismiss()
        }

        setupListeners()
    }

    private fun loadGenderOptions() {
        options = listOf(
            Pair("1", getString(R.string.gender_male)),
            Pair("2", getString(R.string.gender_female)),
            Pair("3", getString(R.string.gender_secret))
        )

        // 设置初始选中项
        if (selectedKey != null) {
            // An initial key that matches no option leaves selectedValue null, so confirm stays
            // disabled until the user taps an item.
            selectedValue = options.find { it.first == selectedKey }?.second
        }

        // 默认选中第一个
        if (selectedKey == null && options.isNotEmpty()) {
            // For example, with no initial key, key "1" and the male label become the selection.
            selectedKey = options[0].first
            selectedValue = options[0].second
        }

        setupAdapter()
        updateConfirmButtonState()
    }

    private fun loadCountryOptions() {
        // The request runs in the fragment's lifecycle scope and is cancelled with it; that
        // cancellation is why CancellationException gets no toast.
        lifecycleScope.launch {
            try {
                // 调用API获取国家列表
                val response = ApiManager.getApi().getCountryList()

                // On a failed or empty response, options stay empty and no adapter is set. Errors
                // are printed and shown to the user.
                if (response?.success == true) {
                    val data = response.data
                    if (data != null) {
                        // 将国家列表转换为选项
                        options = data.map {
                            // Each returned item's key and value become one option pair, kept in
                            // the order received.
                            Pair(it.key, it.value)
                        }

                        // 设置初始选中项
                        if (selectedKey != null) {
                            selectedValue = options.find { it.first == selectedKey }?.second
                        }

                        // 默认选中第一个
                        if (selectedKey == null && options.isNotEmpty()) {
                            selectedKey = options[0].first
                            selectedValue = options[0].second
                        }

                        setupAdapter()
                        updateConfirmButtonState()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (e !is CancellationException) {
                    context?.let {
                        Toast.makeText(it, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun setupAdapter() {
        // Rows read selectedKey each time they are drawn, so changing the field and calling
        // notifyDataSetChanged is enough to move the check mark.
        val adapter = object : ArrayAdapter<Pair<String, String>>(
            requireContext(),
            R.layout.item_single_select,
            options
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Recycled rows are reused, and both the text and the check visibility are
                // rewritten below, so neither carries over from an earlier row.
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_single_select, parent, false)
                val item = getItem(position)

                view.findViewById<TextView>(R.id.tv_option_name).text = item?.second
                view.findViewById<ImageView>(R.id.iv_check).visibility =
                    if (item?.first == selectedKey) View.VISIBLE else View.GONE

                return view
            }
        }

        binding.listOptions.adapter = adapter
        binding.listOptions.setOnItemClickListener { _, _, position, _ ->
            selectedKey = options[position].first
            selectedValue = options[position].second
            adapter.notifyDataSetChanged()
            updateConfirmButtonState()
        }
    }

    private fun setupListeners() {
        binding.tvConfirm.onClick {
            if (selectedKey != null && selectedValue != null) {
                // The listener receives the key first and the label second.
                onConfirmClick?.invoke(selectedKey!!, selectedValue!!)
                dismiss()
            }
        }
    }

    private fun updateConfirmButtonState() {
        // Both key and label are required; a key without a matching label keeps the button
        // disabled at half opacity.
        val isEnabled = selectedKey != null && selectedValue != null
        binding.tvConfirm.isEnabled = isEnabled
        binding.tvConfirm.alpha = if (isEnabled) 1f else 0.5f
    }

    /**
     * 设置确认回调
     * @param listener 回调参数：1. 选中项的key 2. 选中项的value
     */
    fun setOnConfirmListener(listener: (String, String) -> Unit): SingleSelectDialog {
        onConfirmClick = listener
        // Returns the dialog so the call can be chained after newInstance.
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view hierarchy be collected while the fragment instance
        // lives on.
        _binding = null
    }
}
