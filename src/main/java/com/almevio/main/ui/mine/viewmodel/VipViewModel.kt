/*
 * Each fetch passes two blocks to launchUI. The second block loads from the repository into its
 * LiveData. The first, which ignores its two arguments, resets the LiveData instead: null for the
 * info and the list, false for the cancel result.
 */
package com.almevio.main.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.PackageItem
import com.almevio.common.model.PackageResp
import com.almevio.main.ui.mine.MineRepository
import com.almevio.network.viewmodel.BaseViewModel

/**
 * VIP 页面的ViewModel：会员状态、套餐列表、取消代付订单
 */
class VipViewModel : BaseViewModel() {

    private val repository: MineRepository by lazy { MineRepository() }

    // 当前会员信息（purchaseStatus、packageInfo）
    val vipInfo = MutableLiveData<PackageResp?>()

    // 套餐列表，失败时为 null
    val packageList = MutableLiveData<List<PackageItem>?>()

    // 取消代付订单结果
    val cancelOrderResult = MutableLiveData<Boolean>()

    fun fetchVipInfo() {
        launchUI({ _, _ ->
            vipInfo.value = null
        }, {
            vipInfo.value = repository.getPackageInfo()
        })
    }

    fun fetchPackageList(targetType: Int) {
        launchUI({ _, _ ->
            packageList.value = null
        }, {
            packageList.value = repository.getPackageList(targetType)
        })
    }

    fun cancelAgentOrder() {
        launchUI({ _, _ ->
            cancelOrderResult.value = false
        }, {
            repository.cancelAgentOrder()
            // True is posted only after cancelAgentOrder returns without throwing; its return
            // value is not checked.
            cancelOrderResult.value = true
        })
    }
}
