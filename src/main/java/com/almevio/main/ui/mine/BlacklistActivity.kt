/*
 * Lists the blacklisted users and opens a detail page for each one. initData observes
 * blacklistData and then asks PartnerViewModel for it. Each BlacklistUser is mapped to a
 * PartnerInfo so PartnerSimpleAdapter can render it, and the empty view and the list swap
 * visibility depending on whether any rows exist. Tapping a row or its avatar opens
 * PartnerBlackDetailActivity with the friendUid and the "blacklist" source. Two LiveDataBus
 * channels trigger a fresh getBlacklist() call.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.almevio.common.model.BlacklistUser
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityBlacklistBinding
import com.almevio.main.ui.partner.PartnerBlackDetailActivity
import com.almevio.main.ui.partner.adapter.PartnerSimpleAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.widget.LiveDataBus

class BlacklistActivity : BaseMvvmActivity<ActivityBlacklistBinding, PartnerViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BlacklistActivity::class.java))
        }
    }

    /**
     * Assigned in initView. The blacklistData observer in initData writes to it, so it must exist
     * before that observer receives a value.
     */
    private lateinit var adapter: PartnerSimpleAdapter

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        // 初始化黑名单列表
        adapter = PartnerSimpleAdapter()
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter

        // 设置点击事件
        adapter.setOnItemClickListener { _, position ->
            val user = adapter.getItem(position)
            // A null item at the position does nothing, and a null friendUid is passed on as an
            // empty string; the avatar listener below does the same with friendUid.
            user?.let {
                // 使用 friendUid 作为 partnerId
                val partnerId = it.friendUid ?: ""
                // 黑名单中的用户，点击进入黑名单详情页
                PartnerBlackDetailActivity.start(
                    this@BlacklistActivity,
                    partnerId,
                    "blacklist"
                )
            }
        }

        // 设置头像点击事件
        adapter.setOnItemHeadClickListener { user, _ ->
            // 使用 friendUid 作为 partnerId
            val partnerId = user.friendUid?:""
            // 黑名单中的用户，点击头像也进入黑名单详情页
            PartnerBlackDetailActivity.start(
                this@BlacklistActivity,
                partnerId,
                "blacklist"
            )
        }

        // 监听刷新事件，重新获取黑名单列表
        LiveDataBus.with<String>("refresh_partner_list")
            .observe(this) {
                // Only the "refresh" payload reloads, and other strings on this channel are
                // ignored. Any value on close_blacklist_detail reloads.
                if (it == "refresh") {
                    // 重新获取黑名单列表
                    mViewModel.getBlacklist()
                }
            }
        
        // 监听从黑名单详情页返回时的刷新事件
        LiveDataBus.with<String>("close_blacklist_detail")
            .observe(this) {
                // 从黑名单详情页返回时，刷新黑名单列表
                mViewModel.getBlacklist()
            }
    }

    override fun initData() {
        // 初始化数据，观察黑名单数据变化
        mViewModel.blacklistData.observe(this) {
            // A null result and a null or empty blackList both fall into the empty branch.
            val blackList = it?.blackList
            if (!blackList.isNullOrEmpty()) {
                // 有数据时
                val partnerList = blackList.map { blacklistUser ->
                    convertToPartnerInfo(blacklistUser)
                }
                // map keeps the server order, so two BlacklistUser entries become two PartnerInfo
                // rows in the same order.
                adapter.setData(partnerList)
                mBinding.listEmpty.visibility = View.GONE
                mBinding.recyclerView.visibility = View.VISIBLE
            } else {
                // 无数据时
                adapter.setData(emptyList())
                mBinding.listEmpty.visibility = View.VISIBLE
                mBinding.recyclerView.visibility = View.GONE
            }
        }
        // 获取黑名单数据
        mViewModel.getBlacklist()
    }
    
    /**
     * Copies the shared fields one to one. A null applyType, id or activeStatus becomes 0; for
     * example, a user whose id is null gets id 0. friendType is always 0, and the checkbox is
     * hidden with no selection state.
     */
    private fun convertToPartnerInfo(blacklistUser: BlacklistUser): PartnerInfo {
        return PartnerInfo(
            aliasName = blacklistUser.aliasName,
            applyInfo = blacklistUser.applyInfo,
            companyName = blacklistUser.companyName,
            departName = blacklistUser.departName,
            description = blacklistUser.description,
            friendUid = blacklistUser.friendUid,
            headImg = blacklistUser.headImg,
            nickname = blacklistUser.nickname,
            language = blacklistUser.language,
            position = blacklistUser.position,
            applyType = blacklistUser.applyType ?: 0,
            friendType = 0, 
            createTime = blacklistUser.createTime,
            id = blacklistUser.id ?: 0,
            activeStatus = blacklistUser.activeStatus ?: 0,
            tag = blacklistUser.tag,
            rejectInfo = blacklistUser.rejectInfo,
            isShowCheckbox = false,
            isSelected = null
        )
    }
}
