/*
 * Lets the user pick a region from a server-provided list and saves it to their profile. initData
 * seeds the choice from the stored user info, then loads the list in a coroutine tied to the
 * activity's lifecycle. When the list arrives, it is shown with a check mark on the row whose key
 * equals selectedKey. Taps change the selection and redraw the list, and confirm sends the key and
 * name through updateUser. The resetUpdateUser observer broadcasts and closes the screen on a
 * non-null result.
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityRegionSelectBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class RegionSelectActivity : BaseMvvmActivity<ActivityRegionSelectBinding, MineViewModel>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, RegionSelectActivity::class.java)
            context.startActivity(intent)
        }
        private const val TAG = "RegionSelectActivity"
    }

    /**
     * Key of the chosen region. It comes from the stored user info, may fall back to the first
     * option, and is updated by taps.
     */
    private var selectedKey: String? = null
    private var selectedValue: String? = null
    /**
     * Key/value pairs from the last successful load; the adapter and the item click listener both
     * index into this same list.
     */
    private var options: List<Pair<String, String>> = emptyList()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        initListener()
        initObserver()
    }

    override fun initData() {
        val userInfo = UserServiceProvider.getUserInfo()
        selectedKey = userInfo?.areaId
        selectedValue = userInfo?.areaName
        loadRegionOptions()
    }

    private fun loadRegionOptions() {
        lifecycleScope.launch {
            try {
                val response = ApiManager.getApi().getCountryList()
                if (response?.success == true) {
                    // With null data the adapter is never set and the list stays empty. Errors
                    // below are logged and shown to the user.
                    response.data?.let { data ->
                        options = data.map { it.key to it.value }
                        // The first option is preselected only when no areaId was stored. A stored
                        // key is kept even if the list lacks it, and then no row is checked.
                        if (selectedKey == null && options.isNotEmpty()) {
                            selectedKey = options[0].first
                            selectedValue = options[0].second
                        }
                        setupAdapter()
                    }
                    Log.d(TAG, "地区数据加载成功: ${response.data?.size} 项")
                } else {
                    Log.e(TAG, "地区数据加载失败: ${response?.msg ?: "未知错误"}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "地区数据加载异常: ${e.message}", e)
                // A cancellation, for example when the lifecycle scope ends, is logged but shows
                // no toast. No exception leaves this block.
                if (e !is CancellationException) {
                    Toast.makeText(this@RegionSelectActivity, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setupAdapter() {
        val adapter = object : ArrayAdapter<Pair<String, String>>(
            this,
            R.layout.item_single_select,
            options
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses convertView when one is given. The check mark is set on every call, so a
                // recycled row never keeps another row's state.
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_single_select, parent, false)
                val item = getItem(position)
                view.findViewById<TextView>(R.id.tv_option_name).text = item?.second
                view.findViewById<ImageView>(R.id.iv_check).visibility =
                    if (item?.first == selectedKey) View.VISIBLE else View.GONE
                return view
            }
        }
        mBinding.listOptions.adapter = adapter

        mBinding.listOptions.setOnItemClickListener { _, _, position, _ ->
            selectedKey = options[position].first
            selectedValue = options[position].second
            // Redraws every row so the check mark moves to the new selection.
            adapter.notifyDataSetChanged()
        }
    }

    private fun initListener() {
        mBinding.tvConfirm.onClick { saveSelection() }
    }

    private fun initObserver() {
        // Any non-null value counts as success. A null value is only logged, and the screen stays
        // open.
        mViewModel.resetUpdateUser.observe(this) {
            if (it != null) {
                Log.d(TAG, "地区保存成功")
                // Sends an implicit broadcast with no extras before closing.
                sendBroadcast(Intent("com.almevio.main.NAME_UPDATE_SUCCESS"))
                finish()
            } else {
                Log.e(TAG, "地区保存失败")
            }
        }
    }

    private fun saveSelection() {
        // Nothing happens, and no message is shown, when either value is null, for example before
        // the list loads for a user with no stored region.
        if (selectedKey != null && selectedValue != null) {
            Log.d(TAG, "开始保存地区: $selectedKey - $selectedValue")
            mViewModel.updateUser(hashMapOf(
                "areaId" to selectedKey,
                "areaName" to selectedValue
            ))
        }
    }
}
