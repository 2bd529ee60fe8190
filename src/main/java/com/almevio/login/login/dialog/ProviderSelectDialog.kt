/*
 * Shows a bottom dialog listing providers, marks the one whose uid equals selectedProviderUid, and
 * hands the tapped provider to onProviderSelected before closing. onCreate inflates the layout,
 * then sets up the window, wires the views and loads the data, in that order. The adapter exists
 * from construction, but it only receives data when onCreate runs on first show.
 */
package com.almevio.login.login.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.Provider
import com.almevio.framework.ext.onClick
import com.almevio.login.R
import com.almevio.login.databinding.DialogProviderSelectBinding
import com.almevio.login.login.adapter.ProviderAdapter

/**
 * 商家选择弹窗
 */
class ProviderSelectDialog(
    context: Context,
    private val providerList: List<Provider>,
    private val selectedProviderUid: String?,
    private val onProviderSelected: (Provider) -> Unit
) : Dialog(context, R.style.BottomDialog) {

    private lateinit var binding: DialogProviderSelectBinding
    private val providerAdapter = ProviderAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogProviderSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initDialog()
        initView()
        // initView attaches the adapter and its listener first, so initData's list is displayed as
        // soon as it is set.
        initData()
    }

    /**
     * 初始化Dialog
     */
    private fun initDialog() {
        window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
            // A transparent window background leaves the visible look to the inflated layout.
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        setCanceledOnTouchOutside(true)
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        binding.ivClose.onClick {
            dismiss()
        }

        binding.rvProvider.layoutManager = LinearLayoutManager(binding.rvProvider.context)
        binding.rvProvider.adapter = providerAdapter

        providerAdapter.setOnItemClickListener { provider ->
            onProviderSelected(provider)
            // A row tap both reports the provider and closes the dialog, in that order.
            dismiss()
        }
    }

    /**
     * 加载数据
     */
    private fun initData() {
        providerAdapter.setData(providerList)
        
        // Must follow setData because the uid is looked up in the list just set, and a null, empty
        // or unknown uid leaves no row marked.
        providerAdapter.setSelectedProvider(selectedProviderUid)
    }
}
