/*
 * Decides where the open-membership action leads by asking the API for an agent order in progress.
 * On a code 10000 reply with data, it opens PayBehalfOrderActivity with the order's package, buy
 * type, price and month count, plus the current VIP end time. Any other reply, or a thrown
 * exception, opens VipActivity instead. kthyRefresh creates a one-off loader and runs it.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.common.model.AgentOrderResponse
import com.almevio.common.model.PackageResp
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.network.manager.ApiManager

internal class PayBehalfOrderLoader(
    private val fragment: MineFragment
) {
    suspend fun load() {
        try {
            Log.d("MineFragment", "开始获取代付中订单信息")
            val response = ApiManager.getApi().getPayingAgentOrder()
            if (response != null && response.code == 10000 && response.data != null) {
                val agentOrder = response.data as AgentOrderResponse
                Log.d("MineFragment", "获取到代付中订单: $agentOrder")
                // The end time comes from the view model's current VIP package, and a null vipInfo
                // passes null. Missing order fields below fall back to 0 or 0.0.
                val originalPackage = (fragment.mViewModel as MineViewModel).vipInfo.value as PackageResp?
                PayBehalfOrderActivity.start(
                    fragment.requireContext(),
                    agentOrder,
                    agentOrder.packageId ?: 0,
                    agentOrder.buyType ?: 0,
                    agentOrder.realPrice ?: 0.0,
                    agentOrder.monthCount ?: 0,
                    originalPackage?.packageInfo?.endedAt,
                    "mine"
                )
            } else {
                Log.d("MineFragment", "没有代付中订单，跳转到VipActivity")
                VipActivity.start(fragment.requireContext())
            }
        } catch (e: Exception) {
            Log.e("MineFragment", "获取代付中订单失败", e)
            VipActivity.start(fragment.requireContext())
        }
    }
}

/**
 * 「开通会员」：有代付中的订单时打开代付订单页，否则打开 VipActivity
 */
internal suspend fun kthyRefresh(fragment: MineFragment) = PayBehalfOrderLoader(fragment).load()
