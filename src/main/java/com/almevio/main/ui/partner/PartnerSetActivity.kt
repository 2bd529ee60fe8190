/*
 * Shows a settings screen for one partner, found by the "uid" extra. From it the user can open a
 * remark screen, open TsActivity, or toggle whether the partner is blacklisted. On start it asks
 * the view model for the relation type, turns that value into two flags, and redraws the switch
 * row from them. Turning the switch on needs confirmation in a dialog, while turning it off calls
 * the view model at once. A successful change posts LiveDataBus events and closes the screen; a
 * failure shows a toast and keeps it open.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.almevio.common.dialog.MessageDialog
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.framework.utils.getColorFromResource
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerSetBinding
import com.almevio.main.ui.mine.TsActivity
import com.almevio.main.ui.partner.dialog.TsDialog
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.widget.LiveDataBus

class PartnerSetActivity : BaseMvvmActivity<ActivityPartnerSetBinding, PartnerViewModel>() {

    /**
     * Read from the "uid" extra. When it is null, the relation check never runs and the szbz and
     * blacklist actions do nothing.
     */
    private var friendUid: String? = null
    /**
     * Optional "type" extra. It is only passed on to PartnerBlackDetailActivity after a successful
     * block.
     */
    private var sourceType: String? = null
    private var isBlackListed = false
    private var isLianLuoYuan = false
    /**
     * Stays 0 until the check returns, and a null server value also becomes 0. The value 4 sets
     * isBlackListed, 7 sets isLianLuoYuan, and 6 disables the switch.
     */
    private var relationType: Int = 0


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        friendUid = intent.getStringExtra("uid")
        sourceType = intent.getStringExtra("type")

        with(mBinding) {
            // Opens PartnerVerifyBzActivity only when a uid was given.
            szbz.onClick { friendUid?.let { PartnerVerifyBzActivity.start(this@PartnerSetActivity, it) } }

            jbyh.onClick {
                startActivity(Intent(this@PartnerSetActivity, TsActivity::class.java))
            }

            joinBlack.onClick { toggleBlackStatus() }
        }

        // 查询好友关系状态
        friendUid?.let { checkFriendStatus(it) }

    }

    /**
     * 查询好友关系状态
     */
    private fun checkFriendStatus(uid: String) {
        val params = hashMapOf("friendUid" to uid)
        // The LiveData is observed with this activity as owner, so callbacks stop once it is
        // destroyed. A null result leaves the current state unchanged.
        mViewModel.checkFriendByAccount(params).observe(this) { result ->
            result?.let {
                // Example: a relationType of 4 makes isBlackListed true and isLianLuoYuan false,
                // so the switch is drawn in its on state.
                relationType = it.relationType ?: 0
                isBlackListed = relationType == 4
                isLianLuoYuan = relationType == 7
                updateBlacklistSwitch()
            }
        }
    }

    /**
     * 更新拉黑开关状态
     */
    private fun updateBlacklistSwitch() {
        // Type 6 hides and disables the row. Every other type re-enables it and shows it again, so
        // a later check can undo the disabled state.
        when (relationType) {
            6 -> {
                // 关闭并禁用拉黑开关
                mBinding.joinBlack.setImageResource(R.drawable.kaiguan_guanbizhuangtai)
                mBinding.joinBlack.isEnabled = false
                mBinding.joinBlack.alpha = 0.5f
                mBinding.joinBlackRl.visibility = View.GONE
            }
            else -> {
                mBinding.joinBlack.isEnabled = true
                mBinding.joinBlack.alpha = 1.0f
                mBinding.joinBlackRl.visibility = View.VISIBLE

                if (isBlackListed) {
                    mBinding.joinBlack.setImageResource(R.drawable.kaiguan_kaiqizhuangtai)
                } else {
                    mBinding.joinBlack.setImageResource(R.drawable.kaiguan_guanbizhuangtai)
                }

                // Only type 7 hides szbz and szbzView. All other non-6 types show them again.
                if (isLianLuoYuan) {
                    mBinding.szbz.visibility = View.GONE
                    mBinding.szbzView.visibility = View.GONE
                }else{
                    mBinding.szbz.visibility = View.VISIBLE
                    mBinding.szbzView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 切换拉黑状态
     */
    private fun toggleBlackStatus() {
        // 关系类型为 6 时不能操作
        if (relationType == 6) {
            // Repeats the type-6 rule here because the disabled state is only set on the view.
            return
        }

        // Blocking asks for confirmation first. Unblocking goes ahead with no dialog.
        if (!isBlackListed) {
            // 弹窗提示拉黑操作
            MessageDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.partner_black_desc))
                .setConfirm(getString(R.string.confirm))
                .setCancel(getString(R.string.cancel))
                .setConfirmTxtColor(com.almevio.common.R.color.color_ff3.getColorFromResource())
                .setonConfirmListener { dialog ->
                    friendUid?.let { addToBlacklist(it) }
                    // The dialog closes as soon as the request starts. The outcome is handled in
                    // addToBlacklist's observer.
                    dialog?.dismiss()
                }
                .setonCancelListener { dialog ->
                    dialog?.dismiss()
                }
                .show()
        } else {
            // 取消拉黑
            friendUid?.let { removeFromBlacklist(it) }
        }
    }

    /**
     * 拉黑好友
     */
    private fun addToBlacklist(uid: String) {
        showLoading(com.almevio.common.R.string.default_loading)
        mViewModel.addToBlacklist(uid).observe(this) { success ->
            dismissLoading()
            // The result is compared with true, so a null result counts as a failure.
            if (success == true) {
                isBlackListed = true
                mBinding.joinBlack.setImageResource(R.drawable.kaiguan_kaiqizhuangtai)
                // 通知刷新好友列表
                LiveDataBus.with("refresh_partner_list").postValue("refresh")
                // 通知关闭伙伴页面
                LiveDataBus.with("close_partner_activity").postValue(uid)
                // 跳转到拉黑详情页面
                PartnerBlackDetailActivity.start(this, uid, sourceType)
                // Finishes after starting the detail screen, so going back does not return to this
                // settings page.
                finish()
            } else {
                TipsToast.showTips(getString(R.string.blacklist_failed))
            }
        }
    }

    /**
     * 取消拉黑
     */
    private fun removeFromBlacklist(uid: String) {
        showLoading(com.almevio.common.R.string.default_loading)
        mViewModel.removeFromBlacklist(uid).observe(this) { success ->
            dismissLoading()
            if (success == true) {
                isBlackListed = false
                mBinding.joinBlack.setImageResource(R.drawable.kaiguan_guanbizhuangtai)
                TipsToast.showTips(getString(R.string.unblacklist_success))
                // 通知刷新好友列表
                LiveDataBus.with("refresh_partner_list").postValue("refresh")
                // 关闭黑名单详情页面
                LiveDataBus.with("close_blacklist_detail").postValue(uid)
                // 通知打开伙伴页面
                LiveDataBus.with("unblacklist_and_open_partner").postValue(uid)
                // Finishes after posting three events. Each event carries the uid, except the list
                // refresh, which carries a fixed string.
                finish()
            } else {
                TipsToast.showTips(getString(R.string.unblacklist_failed))
            }
        }
    }

    private fun showTs() {
        TsDialog.Builder(this)
            .setTsCall {
                TsActivity.start(this)
            }
            .show()
    }


    companion object {
        /**
         * The "type" extra is added only when type is non-null. Without it, initView reads null
         * for sourceType.
         */
        fun start(context: Context, uid: String, type: String? = null) {
            val intent = Intent(context, PartnerSetActivity::class.java)
            intent.putExtra("uid", uid)
            type?.let {
                intent.putExtra("type", it)
            }
            context.startActivity(intent)
        }
    }

}
