/*
 * Shows the profile of a partner that has been added to the blacklist. start() passes the uid and
 * an optional source type as extras, and initView reads them back. initView then links the title
 * bar's right button to PartnerSetActivity and listens on two LiveDataBus channels keyed by that
 * uid. Finally it loads the user through PartnerViewModel and fills the views once the user
 * arrives.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.almevio.common.R
import com.almevio.common.model.User
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityPartnerBalckBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.widget.LiveDataBus

class PartnerBlackDetailActivity : BaseMvvmActivity<ActivityPartnerBalckBinding, PartnerViewModel>() {

    private var friendUid: String? = null
    private var userData: User? = null
    private var sourceType: String? = null

    companion object {
        /**
         * The "type" extra is only added when type is non-null, so without it sourceType stays
         * null in initView and is forwarded as null.
         */
        fun start(context: Context, uid: String, type: String? = null) {
            Intent(context, PartnerBlackDetailActivity::class.java).apply {
                putExtra("uid", uid)
                type?.let { putExtra("type", it) }
            }.also {
                context.startActivity(it)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        // 获取传递的uid
        friendUid = intent.getStringExtra("uid")
        sourceType = intent.getStringExtra("type")

        mBinding.titleBar.getllRightLayerView().onClick {
            // If the "uid" extra is missing, the button click does nothing.
            friendUid?.let {
                PartnerSetActivity.start(this, it, sourceType)
            }
        }

        // Other screens send uids on this channel. Events for any other uid are ignored, and
        // observing with this activity ties the subscription to its lifecycle.
        LiveDataBus.with<String>("close_blacklist_detail").observe(this) {
            if (it == friendUid) {
                this.finish()
            }
        }

        // When the event's uid matches, this opens the partner page with the same sourceType. It
        // does not finish this activity.
        LiveDataBus.with<String>("unblacklist_and_open_partner").observe(this) { uid ->
            if (uid == friendUid) {
                PartnerActivity.start(this, uid, sourceType)
            }
        }

        // 获取用户信息
        friendUid?.let { uid ->
            getUserInfo(uid)
        }
    }

    private fun getUserInfo(uid: String) {
        showLoading(R.string.default_loading)

        // The loading dialog is dismissed on every emission, including a null user. In that case
        // userData stays unset and the views are left as inflated.
        mViewModel.getUser(uid).observe(this) { user ->
            dismissLoading()
            user?.let {
                userData = it
                // 显示用户信息
                displayUserData()
            }
        }
    }

    private fun displayUserData() {
        userData?.let {
            // 设置名称
            mBinding.name.text = if (!it.aliasName.isNullOrEmpty()) it.aliasName else it.nickname ?: ""

            // 设置职位（如果有）
            if (!it.position.isNullOrEmpty()) {
                mBinding.position.text = it.position
                mBinding.position.visibility = View.VISIBLE
            } else {
                mBinding.position.visibility = View.GONE
            }

            // 设置昵称（如果有备注昵称）
            mBinding.nikeName.text = if (!it.aliasName.isNullOrEmpty()) "昵称：${it.nickname ?: ""}" else it.aliasName ?: ""

            // 设置公司（如果有）
            if (!it.companyName.isNullOrEmpty()) {
                mBinding.companyName.text = it.companyName
                mBinding.companyName.visibility = View.VISIBLE
            } else {
                mBinding.companyName.visibility = View.GONE
            }

            // 设置拉黑提示
            mBinding.source.text = "已加至黑名单，你将不再收到对方的消息"

            // 加载用户头像
            val displayName = it.nickname ?: ""
            mBinding.partnerHead.loadUserAvatar(it.headImg, displayName)
        }
    }
}
