/*
 * A screen for buying VIP packages, either individually or for sub-accounts, and in a renewal mode
 * for a given list of user uids. Intent extras set the mode, the target type and the tab
 * visibility. The view model's vipInfo and packageList streams fill the status header and the
 * package list. The adapter's selection becomes selectedPackageItem, and the adapter's selected
 * month count is the purchase quantity. Every total multiplies that count by the unit price and by
 * one factor: the uid count, subAccountCount or 1. Payment goes either to PayOrderActivity,
 * through a result launcher that closes this screen on success, or to the agent-pay screens after
 * a server check for an agent order already in progress.
 */
package com.almevio.main.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.dialog.VipDialog
import com.almevio.common.model.PackageItem
import com.almevio.common.model.PackageResp
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.framework.utils.getColorFromResource
import com.almevio.framework.utils.getStringFromResource
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVipBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.mine.viewmodel.VipViewModel
import com.almevio.main.util.VipAgreementUtil
import com.almevio.network.manager.ApiManager
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class VipActivity : BaseMvvmActivity<ActivityVipBinding, VipViewModel>() {

    /**
     * Lazily created and shared by the RecyclerView and the extraUserCount property, so the list's
     * selected month count and the quantity used in pricing are the same value.
     */
    private val vipPackageAdapter: VipPackageAdapter by lazy { VipPackageAdapter() }
    /**
     * Null until the first non-empty package list arrives; it then holds the first item or the
     * last tapped one. Both pay buttons check it before computing a total.
     */
    private var selectedPackageItem: PackageItem? = null
    /**
     * Read once from the intent. When true, prices and experience counts use the size of
     * renewUserUids instead of subAccountCount.
     */
    internal var isRenewMode: Boolean = false // 是否为续费模式
    /**
     * May be null when the extra is absent, and then the uid multiplier falls back to 1. The list
     * is also forwarded unchanged as uids to the order screen.
     */
    private var renewUserUids: ArrayList<String>? = null // 选中的用户UID列表（用于续费模式）
    /**
     * Replaced on every vipInfo emission. Only its purchaseStatus and packageInfo.endedAt are read
     * when building orders.
     */
    private var currentVipInfo: PackageResp? = null // 当前的VIP信息（包含purchaseStatus）
    /**
     * Starts from the intent extra and is overwritten by grClick and tdClick. Value 2 selects the
     * subAccountCount multiplier in the normal pay path.
     */
    var currentTargetType: Int = 1

    /**
     * Registered as a property initializer, so registration happens before the activity reaches
     * STARTED, as the result API requires. Only RESULT_OK closes this screen; a cancelled payment
     * leaves it open for another try.
     */
    private val payOrderLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }


    /**
     * Builds a VipDialog with default options and shows it on the given activity.
     */
    fun showVipDialog(activity: FragmentActivity) {
        VipDialog.Builder(activity)
            .create()
            .show()
    }

    override fun getLayoutResId() = 0

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        StatusBarSettingHelper.setRootViewFitsSystemWindows(this, false)
        
        // A missing extra means type 1, which shows the single-purchase tab and ignores
        // sub-accounts.
        currentTargetType = intent.getIntExtra("targetType", 1)
        isRenewMode = intent.getBooleanExtra("isRenewMode", false)
        renewUserUids = intent.getStringArrayListExtra("userUids")
        val hideTab = intent.getBooleanExtra("hideTab", false)
        // Renew launches always send hideTab true, and isRenewMode hides the tab row as well, so
        // either flag is enough.
        if (hideTab || isRenewMode) {
            mBinding.tabLl.visibility = android.view.View.GONE
        }
        
        // 续费模式下隐藏顶部视图
        if (isRenewMode) {
            // Both top views are hidden together; an exception here is swallowed so
            // setupRenewModeUI and the rest of setup still run.
            try {
                val topView1 = mBinding.topView1
                val topView = mBinding.topView
                topView.visibility = android.view.View.GONE
                topView1.visibility = android.view.View.GONE
            } catch (_: Exception) {}
            setupRenewModeUI()
        }

        // Position content_vip below the tab bar, or below the title bar when the tab is hidden
        try {
            // The BELOW rule is only changed when the parent is a RelativeLayout. Assigning the
            // params back afterwards makes the view request a new layout with the rule in effect.
            val contentVipLayoutParams = mBinding.contentVip.layoutParams
            if (contentVipLayoutParams is RelativeLayout.LayoutParams) {
                if (hideTab || isRenewMode) {
                    // Tab hidden - place below title_bar
                    contentVipLayoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar)
                } else {
                    // Tab visible - place below tabLl
                    contentVipLayoutParams.addRule(RelativeLayout.BELOW, R.id.tabLl)
                }
                contentVipLayoutParams.topMargin = 0
                mBinding.contentVip.layoutParams = contentVipLayoutParams
            }
        } catch (_: Exception) {}

        initRecyclerView()

        mBinding.grll.onClick {
            grClick()
        }
        mBinding.tdll.onClick {
            tdClick()
        }

        // The user info may be null. The avatar loader then gets an empty name, and the name label
        // receives a null nickname.
        val userInfoBean = UserServiceProvider.getUserInfo()
        val userName = userInfoBean?.nickname ?: ""
        mBinding.ivHead.loadUserAvatar(userInfoBean?.headImg, userName)
        mBinding.tvVipName.text = userInfoBean?.nickname

        initAgreement()     // 初始化 VIP 协议点击事件
        initOpenClick()     // 开通支付点击事件

        // 初始化购买人数为1
        extraUserCount = 1
        subAccountCount = 1
        // This reads the raw extra, which still equals currentTargetType at this point. The type-2
        // branch repeats tdClick's visual setup but does not load packages, because initData loads
        // them for currentTargetType.
        when (intent.getIntExtra("targetType", 1)) {
            2 -> {
                mBinding.vipTab.visibility = View.GONE
                mBinding.zzhTab.visibility = View.VISIBLE
                if (!isRenewMode) {
                    mBinding.zzhView.visibility = View.VISIBLE
                }
                mBinding.grvip.setTextColor(getColor(com.almevio.common.R.color.color_A19584))
                mBinding.tdvip.setTextColor(getColor(com.almevio.common.R.color.color_FFECD4))
                // 初始化开通人数为1
                mBinding.tvNum.text = "1"
                // subAccountCount was just set to 1, so decreasing is disabled until add raises
                // it.
                mBinding.reduce.isEnabled = false // 最小值为1，禁用减号
                mBinding.reduce.alpha = 0.5f
                updateBenefitTitle(2)
            }
            else -> {
                mBinding.vipTab.visibility = View.VISIBLE
                mBinding.zzhTab.visibility = View.GONE
                mBinding.zzhView.visibility = View.GONE
                mBinding.grvip.setTextColor(getColor(com.almevio.common.R.color.color_FFECD4))
                mBinding.tdvip.setTextColor(getColor(com.almevio.common.R.color.color_A19584))
                updateBenefitTitle(1)
            }
        }

        // 开通购买人数的加减按钮逻辑
        mBinding.jian.onClick {
            // The guard keeps the quantity at 1 or more; the plus button below sets no upper
            // limit.
            if (extraUserCount > 1) {
                extraUserCount--
                updateExtraUserUI()
            }
        }

        mBinding.jia.onClick {
            extraUserCount++
            updateExtraUserUI()
        }

        // 创建子账号的加减按钮逻辑
        mBinding.reduce.onClick {
            if (subAccountCount > 1) {
                subAccountCount--
                updateSubAccountUI()
            }
        }

        mBinding.add.onClick {
            subAccountCount++
            updateSubAccountUI()
        }

        // 跳转团队成员页面
        mBinding.bayZzh.onClick {
            // Opens the team members screen and leaves this one on the back stack.
            TeamMembersActivity.start(this)

        }

        //  代付按钮点击事件 - 先获取代付中订单信息
        mBinding.PayOnBehalfOf.onClick {
            // The agreement checkbox must be ticked before any network call is made.
            if (!mBinding.cbAgreement.isChecked) {
                TipsToast.showTips(com.almevio.login.R.string.login_please_check_privacy.getStringFromResource())
                return@onClick
            }

            // 先调用接口获取代付中订单信息
            lifecycleScope.launch {
                try {
                    Log.d("VipActivity", "开始获取代付中订单信息")

                    val response = ApiManager.api.getPayingAgentOrder()

                    // An existing agent order counts only when code is 10000 and data is non-null.
                    // Any other code, or a null response, falls through to starting a new agent
                    // payment.
                    if (response?.code == 10000 && response.data != null) {
                        // 有代付中订单，跳转到查看订单页面
                        val orderData = response.data
                        Log.d("VipActivity", "获取到代付中订单: $orderData")

                        // Missing order fields become 0 or 0.0. The expiry still comes from the
                        // locally held vipInfo, not from the order.
                        PayBehalfOrderActivity.start(
                            context = this@VipActivity,
                            agentOrderResponse = orderData!!,
                            selectPackageId = orderData.packageId ?: 0,
                            targetType = orderData.buyType ?: 0,
                            totalAmount = orderData.realPrice ?: 0.0,
                            monthlyCount = orderData.monthCount ?: 0,
                            expireTime = currentVipInfo?.packageInfo?.endedAt,
                            pageSource = "vip"
                        )
                        // This screen closes after the next one is launched, so Back skips it.
                        finish()
                    } else {
                        // 没有代付中订单，跳转到代付选择页面
                        Log.d("VipActivity", "没有代付中订单，跳转到代付选择页面")

                        // 获取当前选中套餐信息
                        val packageItem = selectedPackageItem
                        if (packageItem != null) {
                            val monthCount = vipPackageAdapter.getSelectedMonthCount()
                            val discountPrice = packageItem.discountPrice ?: 0.0
                            val originalPrice = packageItem.price ?: 0.0
                            // The discount applies only when it is positive and below the list
                            // price. For price 20, a discount of 15 gives 15, while a discount of
                            // 0 or 25 gives 20.
                            val finalPrice = if (discountPrice > 0 && discountPrice < originalPrice) discountPrice else originalPrice

                            // The agent-pay total multiplies by subAccountCount only for
                            // targetType 2. It ignores renew mode; monthCount is the count that extraUserCount moves.
                            val totalAmount = if (currentTargetType == 2) {
                                val singleAmount = monthCount * finalPrice
                                // With monthCount 2, finalPrice 15 and subAccountCount 3, the
                                // total is 2 × 15 × 3 = 90.
                                singleAmount * subAccountCount
                            } else {
                                val singleAmount = monthCount * finalPrice
                                singleAmount
                            }

                            // 计算订单类型
                            val buyType = if (currentVipInfo?.purchaseStatus == 1 || currentVipInfo?.purchaseStatus == 3) {
                                // VIP已开通，是续费
                                2
                            } else {
                                // VIP未开通，是首次购买
                                1
                            }

                            // Here the computed buyType is passed as targetType: purchaseStatus 1
                            // or 3 gives 2, and anything else, including null info, gives 1. The
                            // ordinary pay path passes currentTargetType and buyType separately.
                            PayOnBehalfActivity.start(
                                context = this@VipActivity,
                                packageId = packageItem.id ?: 0,
                                targetType = buyType,
                                totalAmount = totalAmount,
                                monthlyCount = monthCount,
                                expireTime = currentVipInfo?.packageInfo?.endedAt
                            )
                            finish()
                        } else {
                            // No package has been selected yet, for example because the package
                            // list was empty or has not arrived.
                            TipsToast.showTips("请先选择套餐")
                        }
                    }
                } catch (e: Exception) {
                    // Failures of the request itself and of starting either screen both end here,
                    // and the user stays on this screen.
                    Log.e("VipActivity", "获取代付中订单信息异常", e)
                    TipsToast.showTips("网络异常，请重试")
                }
            }
        }
    }

    /**
     * 显示VIP提示对话框
     */
    private fun showDialog(orderNumber: String) {
        // The cancel action, not confirm, opens PayOrderActivity for the given order number, with
        // a zero amount, a zero count and the current target type. Confirm only dismisses the
        // dialog.
        MessageDialog.Builder(this)
            .setFormSource("VipActivity")
            .setTitle(getStringFromResource(com.almevio.common.R.string.dialog_tips_title))
            .setMessage(getStringFromResource(com.almevio.common.R.string.vip_tips))
            .setConfirm(getStringFromResource(com.almevio.common.R.string.default_confirm))
            .setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_5179FF)) // 确认按钮文字颜色
            .setCancel(getStringFromResource(com.almevio.common.R.string.default_cancel))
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
    private fun tdClick() {
        // Switching to type 2 resets subAccountCount to 1 and reloads packages. The new list then
        // resets the month count to 1 through the packageList observer.
        currentTargetType = 2 // 切换类型时更新当前值
        mBinding.vipTab.visibility = View.GONE
        mBinding.zzhTab.visibility = View.VISIBLE
        // 续费模式下不显示zzhView
        if (!isRenewMode) {
            mBinding.zzhView.visibility = View.VISIBLE
        }
        mBinding.grvip.setTextColor(getColor(com.almevio.common.R.color.color_A19584))
        mBinding.tdvip.setTextColor(getColor(com.almevio.common.R.color.color_FFECD4))
        // 更新权益详情标题
        updateBenefitTitle(targetType = 2)
        // 重置子账号数量为1
        subAccountCount = 1
        mBinding.tvNum.text = "1"

        // The reduce button is disabled because the count is back at its minimum of 1.
        mBinding.reduce.isEnabled = false
        mBinding.reduce.alpha = 0.5f

        // 重新加载团队套餐
        loadPackageList(2)
    }

    /**
     * 个人切换
     */
    private fun grClick() {
        // subAccountCount is kept, but it is ignored afterwards: zzhView is hidden, which removes
        // it from the displayed total, and type 1 removes it from the ordinary pay total.
        currentTargetType = 1 // 切换类型时更新当前值
        mBinding.vipTab.visibility = View.VISIBLE
        mBinding.zzhTab.visibility = View.GONE
        mBinding.zzhView.visibility = View.GONE
        mBinding.grvip.setTextColor(getColor(com.almevio.common.R.color.color_FFECD4))
        mBinding.tdvip.setTextColor(getColor(com.almevio.common.R.color.color_A19584))
        // 更新权益详情标题
        updateBenefitTitle(targetType = 1)
        // 重新加载个人套餐
        loadPackageList(targetType = 1)
    }

    /**
     * Renew mode never shows the sub-account panel, and the duration label gets the renewal
     * wording.
     */
    private fun setupRenewModeUI() {
        mBinding.zzhView.visibility = View.GONE
        mBinding.tvVipTime.text = getString(R.string.vip_experience_to)
    }

    // 开通购买人数: the selected card's month count, which the card's +/- and the Duration row's +/- both move
    private var extraUserCount: Int
        get() = vipPackageAdapter.getSelectedMonthCount()
        set(value) = vipPackageAdapter.setSelectedMonthCount(value)
    // 创建子账号数量
    var subAccountCount: Int = 1

    // 更新开通购买人数UI
    private fun updateExtraUserUI() {
        // The label and the enabled state of the minus button follow the count, which is read
        // through the adapter.
        mBinding.geshu.text = extraUserCount.toString()
        mBinding.jian.isEnabled = extraUserCount > 1
        mBinding.jian.alpha = if (extraUserCount > 1) 1f else 0.5f

        // Without a selected package, only the counter updates and the price and duration labels
        // stay as they were.
        val packageItem = selectedPackageItem
        if (packageItem != null) {
            val discountPrice = packageItem.discountPrice ?: 0.0
            val originalPrice = packageItem.price ?: 0.0
            val singlePrice = if (discountPrice > 0 && discountPrice < originalPrice) discountPrice else originalPrice
            
            // 计算总价：购买人数 * 单价 * 用户数
            val finalPrice = if (isRenewMode) {
                // The uid count multiplies the price. A null list counts as 1, and an empty list
                // gives 0, so the total is 0.00. For example, 2 months at 15.5 for 3 uids gives
                // 93.00.
                val userCount = renewUserUids?.size ?: 1
                val amount = extraUserCount * singlePrice * userCount
                
                String.format("%.2f", amount)
            } else if (mBinding.zzhView.isVisible) {
                // 子账号选择时：(购买人数 * 套餐价格) * 子账号数量
                val subTotalAmount = extraUserCount * singlePrice
                // The branch depends on whether zzhView is visible, not on currentTargetType.
                // Because renew mode is checked first, its uid multiplier wins even when the panel
                // is shown.
                val totalAmount = subTotalAmount * subAccountCount
                
                String.format("%.2f", totalAmount)
            } else {
                // 未选子账号时：购买人数 * 套餐价格
                val amount = extraUserCount * singlePrice
                
                String.format("%.2f", amount)
            }
            
            mBinding.tvVipPrice.text = "￥$finalPrice"

            // The duration shown is the package duration times the count, so 30 with count 2 gives
            // 60.
            val packageDuration = (packageItem.duration ?: 0) * extraUserCount
            val durationText = getString(R.string.vip_purchase_duration, packageDuration)
            val spannable = SpannableStringBuilder(durationText)
            val durationStr = packageDuration.toString()
            // The colour span covers the first occurrence of the number's digits in the formatted
            // text. No span is set when the digits are not found.
            val start = durationText.indexOf(durationStr)
            if (start >= 0) {
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FCE2BD")),
                    start,
                    start + durationStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            mBinding.bayDuration.text = spannable
        }
    }

    // 更新创建子账号数量UI
    private fun updateSubAccountUI() {
        // Changing the sub-account count ends in updateExtraUserUI, so the total price is
        // recomputed.
        mBinding.tvNum.text = subAccountCount.toString()
        mBinding.reduce.isEnabled = subAccountCount > 1
        mBinding.reduce.alpha = if (subAccountCount > 1) 1f else 0.5f

        // 同时更新总价显示
        updateExtraUserUI()
    }

    override fun initData() {
        // The observer stores the info before branching, so the pay paths later see the latest
        // purchaseStatus.
        mViewModel.vipInfo.observe(this) { vipInfo ->
            currentVipInfo = vipInfo // 保存当前VIP信息
            // Status 1 and 3 and any other value, including null, show the expiry line. Status 2
            // shows the not-yet-member text. Outside renew mode every branch hides the tab row.
            when (vipInfo?.purchaseStatus) {
                1 -> {
                    // 已开通（正常状态）
                    showOpenedVip(vipInfo)
                    // updateButtonState runs only once a package has been selected, so it can
                    // compare against that selection.
                    if (selectedPackageItem != null) {
                        updateButtonState(vipInfo?.packageInfo?.packageName)
                    }

                    mBinding.vipStatus.text = getString(R.string.vip_unlocked)
                    mBinding.openStatusImg.setImageResource(R.drawable.vip_yijiesuo)
                    if (!isRenewMode) {
                        mBinding.tabLl.visibility = View.GONE
                        mBinding.tvVipTime.text = getString(R.string.vip_renew_duration)
                    }

                }

                2 -> {
                    mBinding.vipStatus.text = getString(R.string.vip_locked)
                    mBinding.openStatusImg.setImageResource(R.drawable.icon_weijiesuo)
                    // 未解锁
                    showUnOpenedVip(vipInfo)
                    // Statuses 2 and 3 and the fallback branch re-enable the pay button; status 1
                    // leaves it as it was.
                    mBinding.ljkt.isEnabled = true  // 确保按钮可点击
                    if (!isRenewMode) {
                        mBinding.tabLl.visibility = View.GONE
                        mBinding.tvVipTime.text = getString(R.string.vip_duration)
                    }
                }

                3 -> {
                    // 已过期
                    showOpenedVip(vipInfo)
                    mBinding.ljkt.isEnabled = true  // 确保按钮可点击
                    if (!isRenewMode) {
                        mBinding.tabLl.visibility = View.GONE
                        mBinding.tvVipTime.text = getString(R.string.vip_duration)
                    }
                }

                else -> {
                    showOpenedVip(vipInfo)
                    mBinding.ljkt.isEnabled = true
                    if (!isRenewMode) {
                        mBinding.tabLl.visibility =View.GONE
                        mBinding.tvVipTime.text = getString(R.string.vip_duration)
                    }
                }
            }
        }

        // A null list is ignored. An empty list clears the adapter but keeps the previous
        // selectedPackageItem.
        mViewModel.packageList.observe(this) { list ->
            if (list != null) {
                vipPackageAdapter.setData(list)
                if (list.isNotEmpty()) {
                    // updateBottomPrice shows the unit price first, then updateExtraUserUI
                    // replaces it with the two-decimal total. A unit price of 19 briefly shows ￥19
                    // and then ￥19.00.
                    val defaultSelected = list.first()
                    updateBottomPrice(defaultSelected)
                    selectedPackageItem = defaultSelected
                    try {
                        // A null packageStatus counts as 1; only status 2 shows the expiring-soon
                        // label.
                        val status = defaultSelected.packageStatus ?: 1
                        if (status == 2) {
                            mBinding.tvPackageStatus.visibility = View.VISIBLE
                            mBinding.tvPackageStatus.text = getString(R.string.vip_expiring_soon)
                        } else {
                            mBinding.tvPackageStatus.visibility = View.GONE
                        }
                    } catch (_: Exception) {}
                    
                    // 每次加载套餐列表时重置数量
                    extraUserCount = 1
                    // The reset above writes through to the adapter, so it has to come after
                    // setData has loaded the new list.
                    updateExtraUserUI()
                    
                    // 如果VIP信息已加载，使用API数据更新按钮状态
                    val vipInfo = mViewModel.vipInfo.value
                    // If vipInfo arrived first, the button state is refreshed here. The vipInfo
                    // observer covers the opposite order.
                    if (vipInfo != null) {
                        updateButtonState(vipInfo.packageInfo?.packageName)
                    }
                }
            }
        }

        // Both fetches start only after both observers are registered.
        mViewModel.fetchVipInfo()
        loadPackageList(currentTargetType)
    }

    override fun shouldSetupWindowInsets(): Boolean = false

    override fun onResume() {
        super.onResume()
        // 需要时刷新VIP信息
        if (needRefresh) {
            needRefresh = false
            mViewModel.fetchVipInfo()
        }
    }

    private fun initRecyclerView() {
        mBinding.tcRlv.apply {
            layoutManager = LinearLayoutManager(this@VipActivity)
            adapter = vipPackageAdapter
        }

        // Price and status come from the tapped item. updateButtonState reads the view model's
        // current value, which may still be null.
        vipPackageAdapter.setOnItemClickListener { item ->
            updateBottomPrice(item)
            selectedPackageItem = item

            updateButtonState(mViewModel.vipInfo.value?.packageInfo?.packageName)
            // 切换套餐时显示套餐状态
            try {
                val status = item.packageStatus ?: 1
                if (status == 2) {
                    mBinding.tvPackageStatus.visibility = View.VISIBLE
                    mBinding.tvPackageStatus.text = getString(R.string.vip_expiring_soon)
                } else {
                    mBinding.tvPackageStatus.visibility = View.GONE
                }
            } catch (_: Exception) {}
        }
        // 注册价格变化监听: a card tap or its +/- changed the count; price and Duration show it
        vipPackageAdapter.setOnPriceUpdateListener { updateExtraUserUI() }
    }


    /**
     * Only asks the view model for the list; the results arrive through the packageList observer
     * in initData.
     */
    fun loadPackageList(targetType: Int) {
        mViewModel.fetchPackageList(targetType)
    }

    private fun showOpenedVip(vipInfo: PackageResp?) {
        // A purely numeric string is read as epoch milliseconds, because Date takes milliseconds,
        // and formatted as yyyy-MM-dd. Any other string keeps the part before "T", so an ISO
        // timestamp shows only its date. Null or empty gives an empty date.
        val rawDate = vipInfo?.packageInfo?.endedAt
        val expireDateStr = when {
            rawDate.isNullOrEmpty() -> ""
            else -> try {
                val timestamp = rawDate.toLongOrNull()
                if (timestamp != null) {
                    // 字符串时间戳转日期
                    SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    ).format(Date(timestamp))
                } else {
                    rawDate.substringBefore("T")
                }
            } catch (e: Exception) {
                rawDate.substringBefore("T")
            }
        }

        val actualTargetType = vipInfo?.packageInfo?.targetType
        val vipType = when (actualTargetType) {
            2 -> "VIP "
            else -> "VIP "
        }


        val purchaseStatus = vipInfo?.purchaseStatus
        // Status 3 uses the expired wording; every other status uses the valid-until wording with
        // the same arguments.
        if (purchaseStatus == 3) {
            mBinding.tvExpire.text = getString(R.string.vip_member_expired_format, vipType, expireDateStr)
        } else {
            mBinding.tvExpire.text = getString(R.string.vip_member_until_format, vipType, expireDateStr)
        }
    }

    /**
     * The argument is not read; the text is fixed.
     */
    private fun showUnOpenedVip(vipInfo: PackageResp?) {
        mBinding.tvExpire.text = getString(R.string.vip_not_member_yet)
    }

    private fun initAgreement() {
        // The span text is set before the saved state is restored.
        VipAgreementUtil.setVipAgreementSpan(mBinding.cbAgreement, this)
        android.util.Log.d("VipActivity", "VIP协议文本设置完成")

        val isChecked = VipAgreementUtil.getAgreementChecked()
        // The saved state is restored before the listener is attached, so restoring it does not
        // save it again.
        mBinding.cbAgreement.isChecked = isChecked
        android.util.Log.d("VipActivity", "回显协议状态: $isChecked")

        // Every toggle is saved at once, so the choice survives to the next visit and the
        // agent-pay check sees the same checkbox.
        mBinding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            VipAgreementUtil.saveAgreementChecked(isChecked)
            android.util.Log.d("VipActivity", "协议状态已保存: $isChecked")
        }
    }

    /**
     * The same discount rule as the totals is applied, to a single unit. Whole prices drop the
     * decimals, so 30.0 shows ￥30 and 19.9 shows ￥19.90.
     */
    private fun updateBottomPrice(item: PackageItem) {
        val discountPrice = item.discountPrice ?: 0.0
        val originalPrice = item.price ?: 0.0
        val finalPrice = if (discountPrice > 0 && discountPrice < originalPrice) discountPrice else originalPrice
        val formatted = if (finalPrice % 1.0 == 0.0) {
            finalPrice.toInt().toString()
        } else {
            DecimalFormat("0.00").format(finalPrice)
        }
        mBinding.tvVipPrice.text = "￥$formatted"
    }

    private fun initOpenClick() {
        // The button is disabled at the start, and each exit below (failed agreement, order
        // started, no package) enables it again.
        mBinding.ljkt.onClick(800) {
            // 立即禁用按钮，防止快速重复点击
            mBinding.ljkt.isEnabled = false
            
            if (!mBinding.cbAgreement.isChecked) {
                TipsToast.showTips(com.almevio.login.R.string.login_please_check_privacy.getStringFromResource())
                // 发生错误时才重新启用按钮
                mBinding.ljkt.isEnabled = true
                return@onClick
            }

            val packageItem = selectedPackageItem
            if (packageItem != null) {
                // The month count comes from the adapter, the same value the displayed total uses.
                val monthCount = vipPackageAdapter.getSelectedMonthCount()
                val discountPrice = packageItem.discountPrice ?: 0.0
                val originalPrice = packageItem.price ?: 0.0
                val finalPrice = if (discountPrice > 0 && discountPrice < originalPrice) discountPrice else originalPrice

                // Multiplier priority: renew mode uses the uid count, then targetType 2 uses
                // subAccountCount, otherwise 1. With monthCount 3, price 19.9 and 2 sub-accounts
                // the total is 119.4. monthCount is the count that the card's and the Duration
                // row's +/- both move, so this is the total shown.
                val totalAmount = if (isRenewMode) {
                    // A null uid list counts as one user, the same fallback the displayed price
                    // uses.
                    val userCount = renewUserUids?.size ?: 1
                    val singleAmount = monthCount * finalPrice
                    singleAmount * userCount
                } else if (currentTargetType == 2) {
                    val singleAmount = monthCount * finalPrice
                    singleAmount * subAccountCount
                } else {
                    monthCount * finalPrice
                }

                // 计算订单类型：VIP已开通(1或3)则为续费(2)，否则为首次购买(1)
                val buyType = if (currentVipInfo?.purchaseStatus == 1 || currentVipInfo?.purchaseStatus == 3) {
                    2 // 续费
                } else {
                    1 // 首次购买
                }

                // 计算体验次数
                val experienceCount = if (isRenewMode) {
                    // The experience count uses the same factor as the total: uid count,
                    // subAccountCount or 1.
                    renewUserUids?.size ?: 1
                } else if (currentTargetType == 2) {
                    subAccountCount
                } else {
                    1
                }

                // The screen is launched through payOrderLauncher, so a RESULT_OK payment closes
                // this screen as well.
                PayOrderActivity.startForPackageOrder(
                    context = this@VipActivity,
                    selectPackageId = packageItem.id ?: 0,
                    totalAmount = totalAmount,
                    monthlyCount = monthCount,
                    experienceCount = experienceCount,
                    targetType = currentTargetType,
                    buyType = buyType,
                    agreementChecked = mBinding.cbAgreement.isChecked,
                    uids = renewUserUids,
                    launcher = payOrderLauncher
                )
                // The button is enabled again as soon as the order screen is launched, without
                // waiting for its result.
                mBinding.ljkt.isEnabled = true
            } else {
                mBinding.ljkt.isEnabled = true  // 没有套餐时也要恢复按钮状态
            }
        }
    }

    private fun updateButtonState(purchasedPackageName: String?) {
    }

    fun updateBenefitTitle(targetType: Int) {
    }

    fun updateLimitDisplay() {
    }

    companion object {
        /**
         * Process-wide and not saved in any Bundle, so it is lost if the process dies.
         */
        private var needRefresh = false

        /**
         * These overloads leave out the extras they don't take; initView then defaults targetType
         * to 1 and hideTab to false.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, VipActivity::class.java))
        }
        fun start(context: Context, targetType: Int) {
            context.startActivity(Intent(context, VipActivity::class.java).apply {
                putExtra("targetType", targetType)
            })
        }
        fun start(context: Context, targetType: Int, hideTab: Boolean) {
            context.startActivity(Intent(context, VipActivity::class.java).apply {
                putExtra("targetType", targetType)
                putExtra("hideTab", hideTab)
            })
        }
        
        // 续费模式启动
        fun startForRenew(context: Context, type: Int, userUids: ArrayList<String>) {
            // The renewal launch always sets hideTab true and isRenewMode true, and passes type as
            // targetType.
            context.startActivity(Intent(context, VipActivity::class.java).apply {
                putExtra("targetType", type)
                putExtra("isRenewMode", true)
                putStringArrayListExtra("userUids", userUids)
                putExtra("hideTab", true) // 续费时隐藏Tab
            })
        }
        
        // 标记需要刷新（供外部调用）
        fun markNeedRefresh() {
            // The flag takes effect on the next onResume of a VipActivity, which refetches only
            // the VIP info and not the package list.
            needRefresh = true
        }
    }
}
