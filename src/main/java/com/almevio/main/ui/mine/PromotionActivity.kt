/*
 * Shows the user's promotion earnings and lets them request a withdrawal of the whole unsettled
 * amount. initView styles the window and builds the tip text, and initData attaches two view model
 * observers and the withdraw click handler, then starts the first load. currentDetail and
 * isWithdrawing are shared by the observers and the click handler. Details must have loaded before
 * a withdrawal can be sent. The flag blocks a second request until a withdraw result arrives.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.almevio.common.model.PromotionDetails
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.databinding.ActivityPromotionBinding
import com.almevio.main.ui.mine.viewmodel.PromotionViewModel

class PromotionActivity : BaseMvvmActivity<ActivityPromotionBinding, PromotionViewModel>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PromotionActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the details last shown by updateUI, and the click handler withdraws its
     * unsettledAmount. It is cleared after a successful withdrawal and stays null until the reload
     * arrives.
     */
    private var currentDetail: PromotionDetails? = null
    /**
     * Set just before applyWithdraw and cleared only by the withdrawResult observer; while it is
     * true, taps on the button are ignored.
     */
    private var isWithdrawing = false

    override fun initView(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility = 0x00002500
        window.statusBarColor = Color.TRANSPARENT
        // The two tip views are shown only when the selected language code is exactly "zh"; any
        // other code hides them.
        if (LanguageUtils.getCurrentSelectedLanguageCode(this) == "zh") {
            mBinding.promotionTipL.visibility = View.VISIBLE
            mBinding.promotionTipC.visibility = View.VISIBLE
        } else {
            mBinding.promotionTipL.visibility = View.GONE
            mBinding.promotionTipC.visibility = View.GONE
        }

        setupPromotionTips()
    }

    private fun setupPromotionTips() {
        val highlight = getString(com.almevio.main.R.string.promotion_recommend_tip_highlight)
        val rewardLink = getString(com.almevio.main.R.string.promotion_reward)
        // Both pieces are formatted into fullText, and the spans below find them again by text
        // search rather than by fixed offsets.
        val fullText = getString(com.almevio.main.R.string.promotion_recommend_tip, highlight, rewardLink)

        val spannable = android.text.SpannableString(fullText)

        // indexOf returns the first match, or -1 when the text is absent, in which case no style
        // is applied. For example, in "Invite A now" with highlight "A", the span covers 7..8.
        val highlightStart = fullText.indexOf(highlight)
        if (highlightStart >= 0) {
            val highlightEnd = highlightStart + highlight.length
            // Colour and bold are two separate spans over the same range, and EXCLUSIVE_EXCLUSIVE
            // stops them from spreading to text inserted at either edge.
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(Color.parseColor("#532D1C")),
                highlightStart, highlightEnd,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                highlightStart, highlightEnd,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The reward text is searched for independently of the highlight, so if the two share text
        // their spans can overlap.
        val rewardStart = fullText.indexOf(rewardLink)
        if (rewardStart >= 0) {
            val rewardEnd = rewardStart + rewardLink.length
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(Color.parseColor("#532D1C")),
                rewardStart, rewardEnd,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                rewardStart, rewardEnd,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        mBinding.promotionTips.text = spannable
    }

    override fun initData() {
        // A null value is treated as a failed load. A toast is shown, and the figures on screen
        // and currentDetail keep their previous values.
        mViewModel.promotionDetails.observe(this) { detail ->
            if (detail != null) {
                updateUI(detail)
            } else {
                TipsToast.showTips("获取推广信息失败")
            }
        }

        // The guard and button are reset before the result is checked, so a failure also lets the
        // user retry. A success drops the cached details and reloads them so the unsettled amount
        // is refreshed.
        mViewModel.withdrawResult.observe(this) { success ->
            isWithdrawing = false
            setWithdrawButtonEnabled(true)
            if (success == true) {
                TipsToast.showTips("提现申请成功")
                currentDetail = null
                mViewModel.loadPromotionDetails()
            } else {
                TipsToast.showTips("提现申请失败，请稍后重试")
            }
        }

        mBinding.btnWithdraw.setOnClickListener {
            if (isWithdrawing) return@setOnClickListener

            // currentDetail is filled only in updateUI, so it stays null until a load succeeds,
            // including the reload after a successful withdrawal.
            val detail = currentDetail
            if (detail == null) {
                TipsToast.showTips("数据加载中，请稍后")
                return@setOnClickListener
            }

            // For example, an unsettledAmount of 0.0 or less stops here with a toast, while 12.5
            // passes and is the exact amount sent.
            if (detail.unsettledAmount <= 0) {
                TipsToast.showTips("暂无可提现金额")
                return@setOnClickListener
            }

            // Both the flag and the disabled button are set before the request, so a quick second
            // tap cannot send a duplicate.
            isWithdrawing = true
            setWithdrawButtonEnabled(false)
            mViewModel.applyWithdraw(detail.unsettledAmount)
        }

        // Runs after the observers and listener are attached, so the first result reaches
        // updateUI.
        mViewModel.loadPromotionDetails()
    }

    private fun updateUI(detail: PromotionDetails) {
        currentDetail = detail

        mBinding.tvTotalAmount.text = formatAmount(detail.totalAmount)
        mBinding.tvUnsettledAmount.text = formatAmount(detail.unsettledAmount)
        mBinding.tvSettlingAmount.text = formatAmount(detail.settlingAmount)
        mBinding.tvSettledAmount.text = formatAmount(detail.settledAmount)
    }

    private fun formatAmount(value: Double): String {
        // Always gives two decimals: 3.456 becomes "3.46" and 5.0 becomes "5.00". With no locale
        // argument the default locale applies, so the separator may be a comma.
        return String.format("%.2f", value)
    }

    private fun setWithdrawButtonEnabled(enabled: Boolean) {
        mBinding.btnWithdraw.isEnabled = enabled
        // A disabled button is dimmed to 60% opacity.
        mBinding.btnWithdraw.alpha = if (enabled) 1f else 0.6f
    }
}
