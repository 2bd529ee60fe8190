package com.almevio.main.ui.mine

import android.view.View
import com.almevio.common.R
import com.almevio.common.dialog.MessageDialog
import com.almevio.framework.utils.getColorFromResource
import com.almevio.framework.utils.getStringFromResource

/**
 * 显示VIP提示对话框
 */
private fun VipActivity.showDialog(orderNumber: String) {
    // Only the cancel button opens PayOrderActivity for this order, with zero amounts and the
    // currently chosen target type. Confirm only closes the dialog.
    MessageDialog.Builder(this)
        .setFormSource("VipActivity")
        .setTitle(getStringFromResource(R.string.dialog_tips_title))
        .setMessage(getStringFromResource(R.string.vip_tips))
        .setConfirm(getStringFromResource(R.string.default_confirm))
        .setConfirmTxtColor(getColorFromResource(R.color.color_5179FF)) // 确认按钮文字颜色
        .setCancel(getStringFromResource(R.string.default_cancel))
        .setonCancelListener { dialog ->
            PayOrderActivity.startWithOrderNumber(
                this, orderNumber, "VIP",
                0.0,
                0,
                targetType = currentTargetType  // 传递当前选择的订单类型
            )
            dialog?.dismiss()
        }
        .setonConfirmListener { dialog ->
            dialog?.dismiss()
        }
        .create().show()
}

/**
 * 团队切换
 */
private fun VipActivity.tdClick() {
    // Set before the loads below so later payments and the dialog use team type 2.
    currentTargetType = 2 // 切换类型时更新当前值
    mBinding.vipTab.visibility = View.GONE
    mBinding.zzhTab.visibility = View.VISIBLE
    // 续费模式下不显示zzhView
    if (!isRenewMode()) {
        mBinding.zzhView.visibility = View.VISIBLE
    }
    mBinding.grvip.setTextColor(
        getColor(
            R.color.color_A19584
        )
    )
    mBinding.tdvip.setTextColor(
        getColor(
            R.color.color_FFECD4
        )
    )
    // 更新权益详情标题
    updateBenefitTitle(targetType = 2)
    // 重置子账号数量为1
    setSubAccountCount(1)
    // The count is reset to 1, which is the floor, so minus is disabled to match.
    mBinding.tvNum.text = "1"

    mBinding.reduce.isEnabled = false
    mBinding.reduce.alpha = 0.5f

    // 重新加载团队套餐
    loadPackageList(2)
}

/**
 * 个人切换
 */
private fun VipActivity.grClick() {
    currentTargetType = 1 // 切换类型时更新当前值
    mBinding.vipTab.visibility = View.VISIBLE
    mBinding.zzhTab.visibility = View.GONE
    // Personal mode always hides zzhView. Team mode shows it only when not renewing.
    mBinding.zzhView.visibility = View.GONE
    mBinding.grvip.setTextColor(
        getColor(
            R.color.color_FFECD4
        )
    )
    mBinding.tdvip.setTextColor(
        getColor(
            R.color.color_A19584
        )
    )
    // 更新权益详情标题
    updateBenefitTitle(targetType = 1)
    // 重新加载个人套餐
    loadPackageList(targetType = 1)
}
