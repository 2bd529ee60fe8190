/*
 * Shows a team's sub-account members and lets the user reset a member's password, buy new
 * sub-accounts or renew selected members, all priced from the package chosen in a horizontal
 * package list. Launch extras set source, targetId and targetName. In the admin-renew source the
 * member list is narrowed to matching members, and the tips and select-all rows are hidden. The
 * view model delivers members, packages and reset results through LiveData observed here, and the
 * chosen package feeds setData, which stores unitPrice and recomputes both totals. Purchase and
 * renewal pass a computed total to PayOrderActivity through payOrderLauncher; a RESULT_OK return
 * reloads the members and finishes the page after one second.
 */
package com.almevio.main.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.dialog.VipDialog
import com.almevio.common.model.EventBus
import com.almevio.common.model.PackageItem
import com.almevio.common.model.TeamMembersResponse
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityTeamMembersBinding
import com.almevio.main.ui.mine.adapter.TeamMembersAdapter
import com.almevio.main.ui.mine.adapter.TeamZzhPackageAdapter
import com.almevio.main.ui.mine.viewmodel.TeamMembersViewModel
import java.text.DecimalFormat

/**
 * 团队账号页面
 */
class TeamMembersActivity : BaseMvvmActivity<ActivityTeamMembersBinding, TeamMembersViewModel>(),
    TeamMembersAdapter.OnResetPasswordClickListener,
    TeamMembersAdapter.OnRenewClickListener {

    /**
     * Owns the member selection that updateRenewPrice, renewSubAccount and onRenewClick read. It
     * calls back into this activity for reset and renew clicks through the two listener
     * interfaces.
     */
    private val teamMembersAdapter = TeamMembersAdapter()
    /**
     * Its selected item is what setData applies, both when the package list arrives and on each
     * tap.
     */
    private val zzhPackageAdapter = TeamZzhPackageAdapter()
    /**
     * Holds the last password returned in a reset response; it is overwritten on each later reset.
     */
    private var resetPassword: String = ""
    /**
     * Filled when the reset confirmation dialog opens, before the user confirms, so the account
     * name is ready when the asynchronous reset result arrives.
     */
    private var pendingResetAccount: String = "" // 保存正在重置的账号信息
    /**
     * Set by either reset-success path. Once true, initialPassword values from later member
     * reloads no longer rebuild the pre-reset tip.
     */
    private var hasReset: Boolean = false // 标志位：是否已重置过
    /**
     * Read from the intent in initView. It decides both the layout in setupLayoutBySource and the
     * filtering in filterMembersBySource.
     */
    private var source: String = SOURCE_NORMAL // 来源标记
    /**
     * Matched against each member's uid, id (as a string) or parentUid. When null, no filtering
     * happens, even for the admin-renew source.
     */
    private var targetId: String? = null // 目标用户的 id 或 parentUid（管理员重置/续费时使用）
    private var targetName: String? = null // 目标用户的名称
    
    // 子账号购买/续费相关
    private var currentPackageItem: PackageItem? = null // 当前选中的套餐
    /**
     * Per-account, per-month price written only by setData. It stays 0.0 until a package is
     * applied, so both totals show ¥0.00 until then.
     */
    private var unitPrice: Double = 0.0 // 单个账号单月价格
    /**
     * The minus buttons keep all three counters at 1 or above. Month counts have no upper bound,
     * while accountCount is capped at MAX_ACCOUNT_COUNT.
     */
    private var monthCount: Int = 1 // 购买月数（用于子账号购买）
    private var accountCount: Int = 1 // 账号数量（用于子账号购买）
    private var renewMonthCount: Int = 1 // 续费月数
    
    // 支付订单Launcher（用于处理支付成功后的刷新）
    private val payOrderLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 支付页面返回后的处理
        if (result.resultCode == RESULT_OK) {
            // Registered as a property initializer, because the Activity Result API requires
            // registration before the activity reaches STARTED. Any result code other than
            // RESULT_OK leaves the page untouched.
            Log.d("TeamMembersActivity", "支付成功，延迟1秒后刷新数据并关闭当前页面")
            // 支付成功，延迟1秒后刷新数据并关闭当前页面
            Handler(Looper.getMainLooper()).postDelayed({
                // 刷新数据
                mViewModel.loadTeamMembers()
                // 关闭当前页面（无论是子账号购买还是续费，都需要关闭）
                setResult(RESULT_OK)
                // The reload is only requested, and the page finishes in the same posted step. A
                // caller that started this page for a result still receives RESULT_OK.
                finish()
            }, 1000) // 1000ms = 1秒延迟
        }
    }
    
    /**
     * The extra keys here must match in both start overloads and in initView, or the launch
     * arguments are silently lost.
     */
    companion object {
        /**
         * Key used to pass the entry source through the launch intent.
         */
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_TARGET_ID = "targetId"
        private const val EXTRA_TARGET_NAME = "targetName"
        /**
         * Upper bound for accountCount, enforced by the plus button, updateBuyZzhPrice and
         * purchaseSubAccount. The same value is formatted into the limit toast.
         */
        private const val MAX_ACCOUNT_COUNT = 10
        
        // 来源常量
        const val SOURCE_ADMIN_RENEW = "admin_renew" // 续费通知进入
        /**
         * Any value other than SOURCE_ADMIN_RENEW is treated the same way, because the code only
         * tests equality with SOURCE_ADMIN_RENEW.
         */
        const val SOURCE_NORMAL = "normal" // 其他页面进入
        
        // 上次已显示支付成功弹窗的事件时间戳（用于去重，避免重复显示）
        private var lastPaymentSuccessTime: Long = 0
        
        /**
         * Passes no extras, so initView falls back to SOURCE_NORMAL with a null targetId, and the
         * full layout and unfiltered list are shown.
         */
        fun start(context: Context) {
            val intent = Intent(context, TeamMembersActivity::class.java)
            context.startActivity(intent)
        }
        
        /**
         * 从通知跳转进入（续费账号）
         */
        fun start(context: Context, targetId: String, targetName: String, source: String = SOURCE_ADMIN_RENEW) {
            // The source defaults to SOURCE_ADMIN_RENEW, so a caller that omits it gets the hidden
            // rows and the targetId filter.
            val intent = Intent(context, TeamMembersActivity::class.java).apply {
                putExtra(EXTRA_SOURCE, source)
                putExtra(EXTRA_TARGET_ID, targetId)
                putExtra(EXTRA_TARGET_NAME, targetName)
            }
            context.startActivity(intent)
        }
    }
    
    /**
     * Intent values are read before setupLayoutBySource and before any load request. This way the
     * layout and the first filtered member list already see the right source and target.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)

                // 获取 Intent 参数
        source = intent.getStringExtra(EXTRA_SOURCE) ?: SOURCE_NORMAL
        // A missing extra leaves targetId null, which turns off filtering.
        targetId = intent.getStringExtra(EXTRA_TARGET_ID)
        targetName = intent.getStringExtra(EXTRA_TARGET_NAME)

        Log.d("TeamMembersActivity", "initView: source=$source, targetId=$targetId, targetName=$targetName")

        // 根据来源设置页面布局
        setupLayoutBySource()
        
        // Vertical list of members. The adapter's listeners are attached right after, so the first
        // rows can report clicks.
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = teamMembersAdapter
        teamMembersAdapter.setOnResetPasswordClickListener(this)
        teamMembersAdapter.setOnRenewClickListener(this)
        
        // 设置全选复选框监听器
        mBinding.cbSelect.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Both branches recompute the renewal total, because its account count comes from
                // the adapter's current selection.
                teamMembersAdapter.selectAll()
            } else {
                teamMembersAdapter.clearSelection()
            }
            // 更新续费价格显示
            updateRenewPrice()
        }
        
        // 设置选中状态变化监听器，当选中状态变化时更新续费价格
        teamMembersAdapter.setOnSelectionChangedListener(object : TeamMembersAdapter.OnSelectionChangedListener {
            // Single-row selection changes reach the renewal total through this callback, in the
            // same way select-all does.
            override fun onSelectionChanged() {
                updateRenewPrice()
            }
        })
        
        // 续费按钮点击事件
        mBinding.tvSure.onClick {
            // This path leads to the VIP renew screen through onRenewClick. btnLjxf, by contrast,
            // goes straight to PayOrderActivity.
            onRenewClick()
        }
        
        // 初始化子账号套餐适配器（水平滑动）
        mBinding.zzhRlv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The package list scrolls horizontally. Tapping an item applies it at once through
        // setData, so both totals follow the tapped package.
        mBinding.zzhRlv.adapter = zzhPackageAdapter
        zzhPackageAdapter.setOnItemClickListener { item ->
            setData(item)
        }
        
        // 初始化加减按钮
        setupPlusMinusButtons()
        
        // 加载数据
        mViewModel.loadTeamMembers()
        
        // 加载子账号套餐数据（type=2表示子账号套餐）
        mViewModel.fetchPackageList(2)
        
        // Observers are attached after the load requests are issued. LiveData still delivers its
        // latest value once the activity is active, so a fast response is not lost.
        observeViewModel()
        // 监听团队成员（子账号）支付成功事件
        observeTeamMemberPaymentSuccess()
    }
    
    /**
     * 根据来源设置页面布局
     */
    private fun setupLayoutBySource() {
        // Only an exact SOURCE_ADMIN_RENEW hides the rows. rlTips is looked up by id with a
        // null-safe call, so a layout without it is simply skipped.
        if (source == SOURCE_ADMIN_RENEW) {
            // 从续费通知进入，隐藏 rlTips 和 llCb
            Log.d("TeamMembersActivity", "来源：续费通知，隐藏rlTips和llCb")
            findViewById<android.view.View>(R.id.rlTips)?.visibility = android.view.View.GONE
            mBinding.llCb.visibility = android.view.View.GONE
        } else {
            // 其他页面进入，显示完整布局
            Log.d("TeamMembersActivity", "来源：其他页面，显示完整布局")
            findViewById<android.view.View>(R.id.rlTips)?.visibility = android.view.View.VISIBLE
            mBinding.llCb.visibility = android.view.View.VISIBLE
        }
    }
    
    /**
     * 监听团队成员（子账号）支付成功事件
     */
    private fun observeTeamMemberPaymentSuccess() {
        // Bound to this activity's lifecycle, so events arrive only while it is active.
        EventBus.getInstance()
            .observeTeamMemberPaymentSuccess()
            .observe(this) { event ->
                event.getContentIfNotHandled()?.let { paymentEvent ->
                    Log.d("TeamMembersActivity", "🎉 收到子账号支付成功事件: buyType=${paymentEvent.buyType}, memberCount=${paymentEvent.memberCount}, packageCount=${paymentEvent.packageCount}, timestamp=${paymentEvent.timestamp}")
                    
                    // 只有当时间戳大于上次显示时间时，才显示弹窗，避免重复显示
                    if (paymentEvent.timestamp > lastPaymentSuccessTime) {
                        // lastPaymentSuccessTime lives in the companion, so the guard holds across
                        // instances. For example, after an event with timestamp 1000 is shown,
                        // another event carrying 1000 is skipped, even in a newly opened page.
                        lastPaymentSuccessTime = paymentEvent.timestamp
                        Log.d("TeamMembersActivity", "✅ 显示子账号支付成功弹窗")
                        // 刷新数据
                        mViewModel.loadTeamMembers()
                        // 显示成功弹窗
                        showPurchaseSuccessDialog()
                    } else {
                        // An event whose timestamp is not newer than the last one shown causes
                        // neither a reload nor a dialog.
                        Log.d("TeamMembersActivity", "🔕 跳过重复弹窗显示: 事件时间戳=${paymentEvent.timestamp}, 上次显示时间=$lastPaymentSuccessTime")
                    }
                }
            }
    }
    
    private fun observeViewModel() {
        // Null data is ignored. Otherwise updateUI rebuilds the list with the same source filter,
        // and the initial-password tip is refreshed only while hasReset is false.
        mViewModel.teamMembersLiveData.observe(this) { data ->
            // 首次加载时，如果后端返回了 initialPassword，更新提示文案
            if (data != null && !hasReset) {
                data.initialPassword?.let {
                    updatePasswordTip(it)
                }
            }
            data?.let {
                updateUI(it)
                // 如果有 initialPassword，更新提示文案
                if (!hasReset) it.initialPassword?.let { pwd ->
                    updatePasswordTip(pwd)
                }
            }
        }
        
        mViewModel.errorState.observe(this) { error ->
            // 错误处理
            if (error?.contains("重置") == true) {
                // 重置密码失败
            } else if (error?.contains("系统错误") == true) {
                // 系统错误
            }
        }
        
        // Matching is case-sensitive on either success text. On a match, the tip uses the current
        // members' initialPassword in both password slots, or an empty string when no member data
        // has loaded.
        mViewModel.successState.observe(this) { message ->
            // 成功提示
            if (message?.contains("密码重置成功", ignoreCase = false) == true ||
                message?.contains("Operation successful", ignoreCase = false) == true) {
                // 重置成功，使用保存的账号信息更新提示文案
                val currentData = mViewModel.teamMembersLiveData.value
                // Falls back to an empty string when the members LiveData has no value yet.
                val initialPwd = currentData?.initialPassword ?: ""
                updateResetPasswordTip(
                    initialPassword = initialPwd,
                    account = pendingResetAccount,
                    resetPassword = initialPwd
                )
                // 设置标志位
                hasReset = true
            }
        }
        
        // 观察套餐列表
        mViewModel.packageList.observe(this) { list ->
            if (list != null && list.isNotEmpty()) {
                // A null or empty list leaves the previous packages and prices as they were. After
                // the data is replaced, the adapter's selected item is applied, so unitPrice
                // matches the highlighted package.
                zzhPackageAdapter.setData(list)
                // 使用当前选中的套餐设置数据
                zzhPackageAdapter.getSelectedItem()?.let { setData(it) }
            }
        }
        
        // The two parts of the response are handled independently. A response with members but no
        // resetPassword still refreshes the list, and one with a password but no members still
        // shows the success dialog.
        mViewModel.resetPasswordLiveData.observe(this) { data ->
            data?.let { response ->
                // 更新重置密码
                response.resetPassword?.let {
                    resetPassword = it
                    // 使用新密码更新提示文案
                    updateResetPasswordTip(
                        initialPassword = response.initialPassword ?: "",
                        account = pendingResetAccount,
                        resetPassword = it
                    )
                    // 设置标志位
                    hasReset = true
                    // 显示重置成功弹窗
                    showResetPasswordSuccessDialog(it)
                }
                // 更新团队成员列表
                response.teamMembers?.let {
                    // This list replaces the adapter data after the same source filter applied in
                    // updateUI.
                    val displayMembers = filterMembersBySource(it)
                    // The reset response's member list goes through filterMembersBySource, so an
                    // admin-renew page keeps showing only the target's members.
                    teamMembersAdapter.updateData(displayMembers)
                    // 更新UI
                    val totalCount = displayMembers.size
                    // The empty view and the list swap visibility, so exactly one of them is
                    // shown.
                    if (totalCount == 0) {
                        mBinding.emptyView.visibility = View.VISIBLE
                        mBinding.recyclerView.visibility = View.GONE
                    } else {
                        mBinding.emptyView.visibility = View.GONE
                        mBinding.recyclerView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
    
    /**
     * 设置套餐数据
     */
    private fun setData(it: PackageItem) {
        // Holds the effective monthly price used for the per-day figure.
        var priceValue = 0.0
        currentPackageItem = it
        
        mBinding.tvPackageName.text = it.packageName
        
        // 设置价格：如果discountPrice大于0且低于原价，显示discountPrice；否则显示原价
        val discountPrice = it.discountPrice ?: 0.0
        val originalPrice = it.price ?: 0.0
        // A discount applies only when it is positive and below the list price. For example, price
        // 30.0 with discount 25.0 gives 25.0, while a discount of 0 or 35.0 gives 30.0. Null
        // values count as 0.0.
        val hasPromotion = discountPrice > 0 && discountPrice < originalPrice
        
        if (hasPromotion) {
            mBinding.tvPrice.text = discountPrice.toString()
            unitPrice = discountPrice
        } else {
            mBinding.tvPrice.text = originalPrice.toString()
            unitPrice = originalPrice
        }
        
        // 计算每日金额并设置特性文案
            priceValue = if (hasPromotion) discountPrice else originalPrice
        // duration only decides whether a per-day figure is shown. The divisor is always 30, so
        // 25.0 gives 0.8333, which "#.#" formats as "0.8"; a null or zero duration gives 0.
        val dayPrice = if ((it.duration ?: 0) > 0) {
            priceValue / 30
        } else {
            0.0
        }
        // The per-day figure is formatted into a string resource and replaces the package feature
        // text.
        mBinding.tvFeatures.text = getString(R.string.vip_package_per_day_format, DecimalFormat("#.#").format(dayPrice))
        
        // 更新购买总价格和续费总价格
        updateBuyZzhPrice()
        // Both totals are recomputed because they share unitPrice.
        updateRenewPrice()
    }
    
    /**
     * 设置加减按钮监听器
     */
    private fun setupPlusMinusButtons() {
        // 加减按钮：月数减少
        mBinding.jian.onClick {
            // The month count never drops below 1.
            if (monthCount > 1) {
                monthCount--
                mBinding.geshu.text = monthCount.toString()
                updateBuyZzhPrice()
            }
        }
        
        // 加减按钮：月数增加
        mBinding.jia.onClick {
            // The month count has no upper bound.
            monthCount++
            mBinding.geshu.text = monthCount.toString()
            updateBuyZzhPrice()
        }
        
        // 加减按钮：账号数量减少
        mBinding.jianZzh.onClick {
            // The account count never drops below 1.
            if (accountCount > 1) {
                accountCount--
                mBinding.geshuZzh.text = accountCount.toString()
                updateBuyZzhPrice()
            }
        }
        
        // 加减按钮：账号数量增加（有限制）
        mBinding.jiaZzh.onClick {
            // At 10, a further tap leaves the count at 10 and shows the limit toast instead.
            if (accountCount < MAX_ACCOUNT_COUNT) {
                accountCount++
                mBinding.geshuZzh.text = accountCount.toString()
                updateBuyZzhPrice()
            } else {
                accountCount = MAX_ACCOUNT_COUNT
                TipsToast.showTips(getString(R.string.team_members_max_buy_limit, MAX_ACCOUNT_COUNT))
            }
        }
        
        // 加减按钮：续费月数减少
        mBinding.jianXf.onClick {
            // The renewal month count never drops below 1.
            if (renewMonthCount > 1) {
                renewMonthCount--
                mBinding.geshuXf.text = renewMonthCount.toString()
                updateRenewPrice()
            }
        }
        
        // 加减按钮：续费月数增加
        mBinding.jiaXf.onClick {
            // The renewal month count has no upper bound.
            renewMonthCount++
            mBinding.geshuXf.text = renewMonthCount.toString()
            updateRenewPrice()
        }
        
        // 购买子账号按钮点击事件
        mBinding.btnZzh.onClick(800) {
            // Buys new sub-accounts; no member selection is involved.
            purchaseSubAccount()
        }
        
        // 续费按钮点击事件
        mBinding.btnLjxf.onClick(800) {
            // Renews the currently selected members directly through the payment page.
            renewSubAccount()
        }
    }
    
    /**
     * 更新购买总价格
     */
    private fun updateBuyZzhPrice() {
        // 确保账号数量不超过最大限制
        if (accountCount > MAX_ACCOUNT_COUNT) {
            // The count and its label are clamped together, so the shown number always matches the
            // price.
            accountCount = MAX_ACCOUNT_COUNT
            mBinding.geshuZzh.text = MAX_ACCOUNT_COUNT.toString()
        }
        
        // 计算总价：单价 * 月数 * 账号数量
        val totalPrice = unitPrice * monthCount * accountCount
        // The total is unitPrice × months × accounts. For example, 25.0 × 3 × 2 = 150.0, shown as
        // "¥150.00".
        val formattedPrice = DecimalFormat("0.00").format(totalPrice)
        mBinding.buyZzhPrice.text = "¥$formattedPrice"
        
        Log.d("TeamMembersActivity", "购买总价格: ¥$formattedPrice (单价=$unitPrice, 月数=$monthCount, 子账号数=$accountCount)")
    }
    
    /**
     * 更新续费总价格
     */
    private fun updateRenewPrice() {
        // 从适配器获取选中的用户数量
        val selectedCount = teamMembersAdapter.getSelectedUserUids().size
        // Zero selected members gives a count of 0, so the total shows ¥0.00.
        val count = if (selectedCount > 0) selectedCount else 0
        
        // 计算总价：单价 * 月数 * 用户数量
        val totalPrice = unitPrice * renewMonthCount * count
        // For example, 25.0 × 2 months × 3 selected members = 150.0, shown as "¥150.00".
        val formattedPrice = DecimalFormat("0.00").format(totalPrice)
        mBinding.renewPrice.text = "¥$formattedPrice"
        
        Log.d("TeamMembersActivity", "续费总价格: ¥$formattedPrice (单价=$unitPrice, 月数=$renewMonthCount, 用户数=$count)")
    }
    
    /**
     * 购买子账号
     */
    private fun purchaseSubAccount() {
        // Without an applied package, the purchase stops here with a toast and no payment page
        // opens.
        val packageItem = currentPackageItem
        if (packageItem == null) {
            TipsToast.showTips("请先选择套餐")
            return
        }
        
        // 计算总价
        val discountPrice = packageItem.discountPrice ?: 0.0
        val originalPrice = packageItem.price ?: 0.0
        val hasPromotion = discountPrice > 0 && discountPrice < originalPrice
        // The price is derived again from the package using the same discount rule as setData, so
        // it agrees with unitPrice.
        val payPrice = if (hasPromotion) discountPrice else originalPrice
        
        // 确保账号数量不超过最大限制
        var finalAccountCount = accountCount
        // Clamps the count before it is sent to payment, so the order never asks for more than
        // MAX_ACCOUNT_COUNT accounts.
        if (finalAccountCount > MAX_ACCOUNT_COUNT) {
            finalAccountCount = MAX_ACCOUNT_COUNT
            accountCount = MAX_ACCOUNT_COUNT
            mBinding.geshuZzh.text = MAX_ACCOUNT_COUNT.toString()
            TipsToast.showTips(getString(R.string.team_members_max_buy_limit, MAX_ACCOUNT_COUNT))
        }
        
        // 计算总价：单价 * 月数 * 账号数量
        val totalPrice = payPrice * monthCount * finalAccountCount
        
        // The order total passed on is payPrice × months × clamped account count.
        Log.d("TeamMembersActivity", "准备购买子账号: packageId=${packageItem.id}, 总价=$totalPrice, 月数=$monthCount, 子账号数=$finalAccountCount")
        
        // 跳转到支付页面（buyType=2表示子账号购买）
        PayOrderActivity.startForPackageOrder(
            activity = this,
            packageId = packageItem.id ?: 0,
            payPrice = totalPrice,
            buyMonth = monthCount,
            buyNum = finalAccountCount,
            buyType = 2, // 子账号购买
            payType = 1, // 购买
            userPaymentOrder = true,
            targetUserUids = null, // 购买时不需要传userUids
            launcher = payOrderLauncher
        )
    }
    
    /**
     * 续费子账号
     */
    private fun renewSubAccount() {
        // 获取选中的用户UID列表
        val selectedUserUids = teamMembersAdapter.getSelectedUserUids()
        // A renewal needs at least one selected member; otherwise only a toast is shown.
        if (selectedUserUids.isEmpty()) {
            TipsToast.showTips(getString(R.string.team_members_select_at_least_one))
            return
        }
        
        // Selection is checked before the package, so with neither present the selection toast
        // wins.
        val packageItem = currentPackageItem
        if (packageItem == null) {
            TipsToast.showTips("请先选择套餐")
            return
        }
        
        // 计算总价
        val discountPrice = packageItem.discountPrice ?: 0.0
        val originalPrice = packageItem.price ?: 0.0
        val hasPromotion = discountPrice > 0 && discountPrice < originalPrice
        val payPrice = if (hasPromotion) discountPrice else originalPrice
        
        // 计算总价：单价 * 月数 * 用户数量
        val totalPrice = payPrice * renewMonthCount * selectedUserUids.size
        
        // buyNum equals the number of selected UIDs, and the same UIDs are passed on as a new
        // ArrayList.
        Log.d("TeamMembersActivity", "准备续费子账号: packageId=${packageItem.id}, 总价=$totalPrice, 月数=$renewMonthCount, 用户数=${selectedUserUids.size}, userUids=$selectedUserUids")
        
        // 跳转到支付页面（buyType=2表示子账号购买，payType=2表示续费）
        PayOrderActivity.startForPackageOrder(
            activity = this,
            packageId = packageItem.id ?: 0,
            payPrice = totalPrice,
            buyMonth = renewMonthCount,
            buyNum = selectedUserUids.size,
            buyType = 2, // 子账号购买/续费
            payType = 2, // 续费
            userPaymentOrder = true,
            targetUserUids = ArrayList(selectedUserUids), // 续费时传userUids
            launcher = payOrderLauncher
        )
    }
    
    /**
     * 更新UI
     * 根据来源过滤显示的成员
     */
    private fun updateUI(data: TeamMembersResponse) {
        // A null member list is treated as empty, which shows the empty view.
        val allMembers = data.teamMembers ?: emptyList()
        
        // 根据来源过滤成员
        val displayMembers = filterMembersBySource(allMembers)
        
        // 更新列表并显示或隐藏空状态
        teamMembersAdapter.updateData(displayMembers)
        // Empty state is decided by the list after filtering.
        if (displayMembers.isEmpty()) {
            mBinding.emptyView.visibility = View.VISIBLE
            mBinding.recyclerView.visibility = View.GONE
        } else {
            mBinding.emptyView.visibility = View.GONE
            mBinding.recyclerView.visibility = View.VISIBLE
        }
    }
    
    /**
     * 根据来源过滤成员列表
     */
    private fun filterMembersBySource(members: List<com.almevio.common.model.TeamMember>): List<com.almevio.common.model.TeamMember> {
        // Filtering happens only for the admin-renew source with a non-null targetId. Every other
        // case returns the input list unchanged.
        return if (source == SOURCE_ADMIN_RENEW) {
            // 从通知页面进入：根据 targetId 过滤
            if (targetId != null) {
                Log.d("TeamMembersActivity", "开始过滤成员，targetId=$targetId")
                Log.d("TeamMembersActivity", "所有成员列表：")
                members.forEachIndexed { index, member ->
                    Log.d("TeamMembersActivity", "  [$index] uid=${member.uid}, id=${member.id}, nickname=${member.nickname}")
                }
                
                val filtered = members.filter { member ->
                    // 匹配规则：
                    // 1. uid === targetId（直接匹配 uid）
                    // 2. id === targetId（匹配数字 id，targetId 是字符串，需要转换）
                    // 3. parentUid === targetId（匹配 parentUid）
                    val matchUid = member.uid == targetId
                    // The numeric id is compared as text, so a member with id 42 matches a
                    // targetId of "42".
                    val matchId = member.id.toString() == targetId
                    val matchParentUid = member.parentUid == targetId
                    // A member is kept if any one of the three fields matches. filter keeps each
                    // member at most once and preserves the original order.
                    val isMatch = matchUid || matchId || matchParentUid
                    
                    Log.d("TeamMembersActivity", "检查成员 uid=${member.uid}, id=${member.id}, parentUid=${member.parentUid}: " +
                        "matchUid=$matchUid, matchId=$matchId, matchParentUid=$matchParentUid, matched=$isMatch")
                    
                    isMatch
                }
                
                Log.d("TeamMembersActivity", "根据targetId=$targetId 过滤成员：原${members.size}条，过滤后${filtered.size}条")
                filtered
            } else {
                Log.d("TeamMembersActivity", "targetId为空，显示全部${members.size}条")
                members
            }
        } else {
            Log.d("TeamMembersActivity", "来源：其他页面，显示全部${members.size}条")
            members
        }
    }
    
    /**
     * 生成提示文案（重置前）
     */
    private fun updatePasswordTip(initialPassword: String) {
        // Formats the initial password into the pre-reset tip resource.
        getString(R.string.team_members_init_password_format, initialPassword)
    }
    
    /**
     * 生成提示文案（重置后）
     */
    private fun updateResetPasswordTip(
        initialPassword: String,
        account: String,
        resetPassword: String
    ) {
        // Formats the initial password, the account and the new password into the post-reset tip
        // resource.
        getString(R.string.team_members_reset_password_format, initialPassword, account, resetPassword)
    }
    
    /**
     * Builds a header, a blank line, then one "nickname<TAB><TAB>account" line per member in
     * adapter order, with nulls written as empty text.
     */
    private fun copyAccountInfo() {
        val info = StringBuilder()
        val members = teamMembersAdapter.getTeamMembers()
        // With no members in the adapter, nothing is written to the clipboard.
        if (members.isNotEmpty()) {
            info.append(getString(R.string.team_members_account_info_header)).append("\n\n")
            members.forEach { member ->
                info.append(member.nickname ?: "").append("\t\t")
                    .append(member.account ?: "").append("\n")
            }
            
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("团队账号信息", info.toString())
            // The new clip replaces whatever the clipboard held before.
            clipboard.setPrimaryClip(clip)
        }
    }
    
    /**
     * 重置密码
     * 显示确认弹窗，用户确认后才执行重置
     */
    override fun onResetPasswordClick(position: Int, member: com.almevio.common.model.TeamMember) {
        // member.uid 就是 userUid，用于调用接口
        val memberUid = member.uid
        // A member without a uid is ignored: no dialog opens and pendingResetAccount keeps its
        // previous value.
        if (memberUid.isNullOrEmpty()) {
            return
        }
        
        // 保存账号信息，用于成功后更新提示文案
        pendingResetAccount = member.account ?: ""
        
        // 显示确认弹窗
        MessageDialog.Builder(this)
            .setTitle(getString(R.string.prompt))
            .setMessage(getString(R.string.child_account_reset_desc))
            .setCancel(getString(R.string.cancel))
            .setConfirm(getString(R.string.confirm))
            .setonConfirmListener { dialog ->
                // 用户确认后执行重置
                mViewModel.resetTeamMemberPassword(memberUid)
                // The reset request is sent before the dialog closes. Its outcome arrives later
                // through resetPasswordLiveData and successState.
                dialog?.dismiss()
            }
            .setonCancelListener { dialog ->
                // 用户取消，关闭弹窗
                dialog?.dismiss()
            }
            .show()
    }
    
    /**
     * 续费账号
     */
    override fun onRenewClick() {
        // 获取选中的用户UID列表
        val selectedUserUids = teamMembersAdapter.getSelectedUserUids()
        // With no selection, a toast is shown and the page stays open.
        if (selectedUserUids.isEmpty()) {
            TipsToast.showTips(getString(R.string.team_members_select_at_least_one))
            return
        }
        // 传入userUids参数，type=2表示子账号
        VipActivity.startForRenew(this, type = 2, userUids = ArrayList(selectedUserUids))
        // This page closes after the VIP renew screen opens, so going back does not return here.
        finish()
    }
    
    /**
     * 显示重置密码成功弹窗
     */
    private fun showResetPasswordSuccessDialog(password: String) {
        // The dialog is built with the password just returned by the reset response.
        com.almevio.main.ui.mine.dialog.ResetPasswordSuccessDialog(this, password).show()
    }
    
    override fun onResume() {
        super.onResume()
        // Logs each resume; no data is reloaded here.
        Log.d("TeamMembersActivity", "📱 onResume called")
    }
    
    /**
     * 显示子账号购买成功弹窗
     */
    private fun showPurchaseSuccessDialog() {
        // 创建并显示弹窗
        VipDialog.Builder(this)
            .create()
            .show()
        
        Log.d("TeamMembersActivity", "✅ 弹窗已显示，VipDialog已设置setCancelable(false)，点击外部不会关闭")
    }
}
