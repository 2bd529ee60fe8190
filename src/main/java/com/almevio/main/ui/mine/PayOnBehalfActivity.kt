/*
 * Loads the friend list when the screen starts and shows each friend's pay-request status, or the
 * empty view when there are no friends. Choosing a friend uses the order number passed in, or else
 * creates an agent order from the start extras. It then hands that number and the friend's uid to
 * sendAddAgentRequest. A failed friend-list load is only logged.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.base.BaseActivity
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPayBehalfBinding
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.launch

/**
 * 找人代付：选择好友，向TA发送代付请求（没有代付中订单时先创建代付订单）
 */
class PayOnBehalfActivity : BaseActivity() {

    companion object {
        fun start(
            context: Context,
            packageId: Int,
            targetType: Int,
            totalAmount: Double,
            monthlyCount: Int,
            orderNumber: String? = null,
            expireTime: String? = null
        ) {
            context.startActivity(Intent(context, PayOnBehalfActivity::class.java).apply {
                // These keys must match the reads in initView and createAgentOrder: targetType
                // travels as buyType and monthlyCount as packageCount.
                putExtra("packageId", packageId)
                putExtra("buyType", targetType)
                putExtra("amount", totalAmount)
                putExtra("packageCount", monthlyCount)
                putExtra("orderNumber", orderNumber)
                putExtra("vipEndedAt", expireTime)
            })
        }
    }

    private lateinit var binding: ActivityPayBehalfBinding
    /**
     * Set from the start extra or by createAgentOrder. Once set, later friend choices reuse the
     * same order instead of creating another.
     */
    private var orderNumber: String? = null

    override fun getLayoutResId(): Int = R.layout.activity_pay_behalf

    override fun setContentLayout() {
        binding = ActivityPayBehalfBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initView(savedInstanceState: Bundle?) {
        orderNumber = intent.getStringExtra("orderNumber")
        binding.rvFriends.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        lifecycleScope.launch { getFriendsList() }
    }

    /**
     * 好友列表，带每位好友的代付申请状态
     */
    internal suspend fun getFriendsList() {
        try {
            val data = ApiManager.api.getFriendList().data
            val friends = data?.friendList.orEmpty().map {
                // applyPayStatus defaults to 2 when the server sends none.
                PartnerInfo(it.aliasName, it.applyInfo, it.companyName, it.departName, null, it.friendUid, it.headImg,
                    it.nickname, null, it.position, createTime = it.createTime?.toString(), applyPayStatus = it.applyPayStatus ?: 2)
            }
            findViewById<View>(R.id.empty_view).visibility = if (friends.isEmpty()) View.VISIBLE else View.GONE
            // A missing global config gives a maximum of 0.
            val maxCount = GlobalConfigManager.globalConfig?.payAgentMax ?: 0
            binding.rvFriends.adapter = PayBehalfAdapter(friends, emptySet(), data?.countApplyPay ?: 0, maxCount) { friend ->
                lifecycleScope.launch {
                    // Stops silently if no order can be created or the friend has no uid;
                    // createAgentOrder has already toasted or logged the cause.
                    val number = orderNumber ?: createAgentOrder() ?: return@launch
                    sendAddAgentRequest(number, friend.friendUid ?: return@launch)
                }
            }
        } catch (e: Exception) {
            Log.e("PayOnBehalf", "获取好友列表失败", e)
        }
    }

    private suspend fun createAgentOrder(): String? {
        val response = try {
            // Missing extras fall back to package 0, buy type 1, a month count of 1 and amount
            // 0.0.
            ApiManager.api.createAgentOrder(hashMapOf(
                "packageId" to intent.getIntExtra("packageId", 0),
                "buyType" to intent.getIntExtra("buyType", 1),
                "monthCount" to intent.getIntExtra("packageCount", 1),
                "amount" to intent.getDoubleExtra("amount", 0.0)
            ))
        } catch (e: Exception) {
            Log.e("PayOnBehalf", "创建代付订单异常", e)
            return null
        }
        // Success needs both code 10000 and a non-null order number; anything else shows the
        // server's message and returns null.
        if (response.code != 10000 || response.data?.orderNumber == null) {
            TipsToast.showTips(response.msg)
            return null
        }
        orderNumber = response.data?.orderNumber
        return orderNumber
    }
}
