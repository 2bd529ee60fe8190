/*
 * Acts on a successful WeChat payment. After a one-second delay it branches on the activity's
 * pageType and targetType to post refresh events, start pages or set a result. Most paths fall
 * through to the shared tail, which sets RESULT_OK, starts MainActivity with target_tab "mine" and
 * finishes the activity. AGENT_PAY, and PACKAGE with targetType 2 and useLauncher, instead finish
 * with RESULT_OK and return early. Intent extras are read from the passed intent and default to 1.
 */
package com.almevio.main.ui.mine

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.almevio.common.model.EventBus
import com.almevio.common.model.MineVipRefreshEvent
import com.almevio.common.model.TeamMemberPaymentSuccessEvent
import com.almevio.main.MainActivity
import com.almevio.main.widget.LiveDataBus
import kotlinx.coroutines.delay

class WeChatPayResultTask(
    private val activity: PayOrderActivity,
    private val intent: Intent
) {
    suspend operator fun invoke() {
        // 支付成功，回到个人中心
        delay(1000)
        
        // ADDZZH has no step of its own and goes straight to the shared tail.
        if (activity.pageType == "ADDZZH") {
            // 直接返回个人中心
        } else if (activity.pageType == "EXTEND") {
            // extraType, default 1, only chooses which line is logged; this branch then falls
            // through to the tail.
            val extraType = intent.getIntExtra("extraType", 1)

            if (extraType == 1) {
                Log.d("PayOrderActivity", "子账号扩容成功，跳转到BuySuccessActivity")
            } else {
                Log.d("PayOrderActivity", "微信支付其他扩容成功(extraType=$extraType)，不跳转VIP页面")
            }
        } else if (activity.pageType == "PACKAGE") {
            // 子账号套餐支付成功
            val buyType = intent.getIntExtra("buyType", 1)
            // targetType 2 posts TeamMemberPaymentSuccessEvent; with no extras this gives
            // buyType=1, memberCount=1 and packageCount=1.
            if (activity.targetType == 2) {
                val packageCount = intent.getIntExtra("packageCount", 1)
                val memberCount = intent.getIntExtra("memberCount", 1)

                Log.d("PayOrderActivity", "🎯 发送子账号支付成功事件: buyType=$buyType, memberCount=$memberCount, packageCount=$packageCount")
                EventBus.getInstance().post(TeamMemberPaymentSuccessEvent(
                    buyType = buyType,
                    memberCount = memberCount,
                    packageCount = packageCount
                ))

                // With useLauncher it finishes with RESULT_OK and returns, so MainActivity is not
                // started; otherwise TeamMembersActivity starts and the tail then starts
                // MainActivity as well.
                if (activity.useLauncher) {
                    Log.d("PayOrderActivity", "微信支付-子账号${if (buyType == 2) "续费" else "购买"}成功，返回到调用页面")
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                    return
                } else {
                    Log.d("PayOrderActivity", "微信支付-子账号${if (buyType == 2) "续费" else "购买"}成功，跳转到TeamMembersActivity")
                    TeamMembersActivity.start(activity)
                }
            } else {
                // 个人套餐支付成功，刷新"我的"页面
                Log.d("PayOrderActivity", "个人套餐${if (buyType == 2) "续费" else "购买"}成功，刷新我的页面")
                // Any targetType other than 2 posts MineVipRefreshEvent and marks VipActivity for
                // refresh before reaching the tail.
                EventBus.getInstance().post(MineVipRefreshEvent())

                // 同步 VipActivity 的标志
                VipActivity.markNeedRefresh()
            }
        } else if (activity.pageType == "PACKAGE") {
            // 子账号套餐支付成功
            val buyType = intent.getIntExtra("buyType", 1)
            if (activity.targetType == 2) {
                val packageCount = intent.getIntExtra("packageCount", 1)
                val memberCount = intent.getIntExtra("memberCount", 1)

                Log.d("PayOrderActivity", "🎯 发送子账号支付成功事件: buyType=$buyType, memberCount=$memberCount, packageCount=$packageCount")
                EventBus.getInstance().post(TeamMemberPaymentSuccessEvent(
                    buyType = buyType,
                    memberCount = memberCount,
                    packageCount = packageCount
                ))

                if (activity.useLauncher) {
                    Log.d("PayOrderActivity", "微信支付-子账号${if (buyType == 2) "续费" else "购买"}成功，返回到调用页面")
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                    return
                } else {
                    Log.d("PayOrderActivity", "微信支付-子账号${if (buyType == 2) "续费" else "购买"}成功，跳转到TeamMembersActivity")
                    TeamMembersActivity.start(activity)
                }
            } else {
                // 个人套餐支付成功，刷新"我的"页面
                Log.d("PayOrderActivity", "个人套餐${if (buyType == 2) "续费" else "购买"}成功，刷新我的页面")
                EventBus.getInstance().post(MineVipRefreshEvent())

                // 同步 VipActivity 的标志
                VipActivity.markNeedRefresh()
            }
        } else if (activity.pageType == "AGENT_PAY") {
            // 微信代付成功，返回ChatActivity
            Log.d("PayOrderActivity", "微信代付支付成功，回到ChatActivity")
            
            // 发送刷新事件
            EventBus.getInstance().post(MineVipRefreshEvent(isTokenRefresh = true))
            
            // 设置返回结果标记
            activity.setResult(Activity.RESULT_OK)
            // AGENT_PAY posts the event with isTokenRefresh true, then finishes and returns,
            // skipping the MainActivity launch.
            activity.finish()
            return
        } else {
            // 发送刷新事件
            EventBus.getInstance().post(MineVipRefreshEvent())

            // targetType 1 only logs, 2 also pushes "refresh" through setStickData on the
            // refresh_partner_list channel, and other values add nothing after the event above.
            when (activity.targetType) {
                1 -> { // 服务套餐
                    Log.d("PayOrderActivity", "个人套餐购买成功，关闭页面")
                }
                2 -> { // 服务子账号/企业套餐
                    Log.d("PayOrderActivity", "企业套餐购买成功，关闭页面")

                    LiveDataBus.with("refresh_partner_list").setStickData("refresh")
                }
            }
        }
        
        // 设置返回结果标记
        activity.setResult(Activity.RESULT_OK)
        
        // 返回到个人中心页面
        val mainIntent = Intent(activity, MainActivity::class.java).apply {
            putExtra("target_tab", "mine")
            // CLEAR_TOP brings an existing MainActivity instance forward and closes the activities
            // above it in its task, instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        activity.startActivity(mainIntent)
        // The pay screen finishes right after the launch, so it is removed even when CLEAR_TOP did
        // not reach it.
        activity.finish()
    }
}
