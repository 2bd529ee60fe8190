/*
 * Shows the signed-in user's profile and opens an editing screen for each row that is tapped. Data
 * flows in one loop: refreshUserInfo asks MineViewModel for the user by the cached uid, and the
 * resetUser observer merges the result into the UserServiceProvider cache and then draws it
 * through updateUserInfo. While the screen is resumed, a broadcast receiver listens for three
 * update actions. A name update redraws the screen from the cache, and an avatar or account update
 * fetches the user from the server again. The receiver is registered in onResume and removed in
 * onPause, and the click handlers read the cache at tap time.
 */
package com.almevio.main.ui.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.almevio.common.model.User
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPersonalInfoBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.main.ui.qrcode.MyQRCodeActivity

/**
 * 个人信息界面（我的个人资料页面）
 */
class PersonalInfoActivity : BaseMvvmActivity<ActivityPersonalInfoBinding, MineViewModel>() {

    /**
     * Starts the screen with a plain intent and no extras, because the screen gets all its data
     * from the cache and the server.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalInfoActivity::class.java))
        }
    }
    
    /**
     * Holds the most recent user drawn on screen. Both the server observer and the cache refresh
     * path set it.
     */
    private var currentUser: User? = null

    /**
     * 用户信息更新广播接收器
     * 名称更新时刷新本地缓存，头像和账号更新时从服务器刷新
     */
    private val userInfoUpdateReceiver = object : BroadcastReceiver() {
        // A null intent gives a null action, so no branch matches and nothing happens. The name
        // branch makes no server call, so it can only show the new name if the cache already holds
        // it.
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.almevio.main.NAME_UPDATE_SUCCESS" -> {
                    // 名称更新成功，刷新本地缓存UI
                    refreshUserInfoFromCache()
                }
                "com.almevio.main.HEAD_UPDATE_SUCCESS" -> {
                    // 头像更新成功，从服务器刷新
                    refreshUserInfo()
                }
                "com.almevio.main.ACCOUNT_UPDATE_SUCCESS" -> {
                    // 手机号/邮箱更新成功，从服务器刷新
                    refreshUserInfo()
                }
            }
        }
    }

    /**
     * The observer is attached here so that the getUser result requested by refreshUserInfo
     * reaches updateUserInfo. Without it, fetches would complete with no effect on screen.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        initListener()
        initObserver()
    }

    override fun initData() {
        // onResume also calls refreshUserInfo, so returning from any editing screen fetches the
        // user again.
        refreshUserInfo()
    }

    private fun initObserver() {
        // A null value from resetUser is ignored, so the screen and the cache keep their previous
        // contents.
        mViewModel.resetUser.observe(this) { user ->
            user?.let {
                currentUser = it
                
                // 保存到 UserServiceProvider
                // 从 UserServiceProvider 获取缓存数据，然后用服务器返回的字段覆盖
                val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
                // copy keeps every cached field not listed here, for example uid, and takes each
                // listed field from the server. A listed field that is null on the server
                // therefore replaces a non-null cached value with null.
                if (userInfo != null) {
                    // 保留缓存中的其余字段，更新从服务器获取的字段
                    userInfo.copy(
                        nickname = user.nickname,
                        areaId = user.areaId,
                        areaName = user.areaName,
                        companyName = user.companyName,
                        position = user.position,
                        role = user.role,
                        gender = user.gender,
                        email = user.email,
                        mobile = user.mobile,
                        adminMobile = user.adminMobile,
                        headImg = user.headImg,
                        status = user.status,
                        keywordInitial = user.keywordInitial,
                        keywordFull = user.keywordFull,
                        version = user.version,
                        createTime = user.createTime,
                        updateTime = user.updateTime,
                        loginTime = user.loginTime,
                        tencentImApiUrl = user.tencentImApiUrl,
                        tencentImSdkAppId = user.tencentImSdkAppId,
                        extra = user.extra,
                        companyIntro = user.companyIntro,
                        intro = user.intro,
                        description = user.description,
                        departName = user.departName,
                        // 商务相关字段
                        bussIdentityKeys = user.bussIdentityKeys,
                        industryKeys = user.industryKeys,
                        careBussIdentityKeys = user.careBussIdentityKeys,
                        careIndustryKeys = user.careIndustryKeys,
                        careBussAreaKeys = user.careBussAreaKeys
                    ).also { 
                        // The cache receives the merged copy. The screen, however, is drawn at the
                        // call below from the raw server user.
                        com.almevio.common.provider.UserServiceProvider.saveUserInfo(it)
                        android.util.Log.d("PersonalInfoActivity", "用户信息已保存到UserServiceProvider: bussIdentityKeys=${it.bussIdentityKeys}, industryKeys=${it.industryKeys}")
                    }
                } else {
                    // 如果没有缓存数据，直接保存从服务器获取的数据
                    com.almevio.common.provider.UserServiceProvider.saveUserInfo(user)
                    android.util.Log.d("PersonalInfoActivity", "首次保存用户信息到UserServiceProvider")
                }
                
                // Drawing happens after the cache write, so click handlers fired after this point
                // read the fresh values.
                updateUserInfo(user)
            }
        }
        
    }

    /**
     * 从服务器刷新用户信息
     */
    private fun refreshUserInfo() {
        // The uid comes only from the cache. If there is no cached user, there is no uid and no
        // fetch. If the cache is empty as well, the call does nothing.
        val uid = com.almevio.common.provider.UserServiceProvider.getUserInfo()?.uid
        if (uid != null) {
            // The result does not come back here. It arrives later through the resetUser observer
            // set up in initObserver.
            mViewModel.getUser(uid)
        } else {
            // 如果没有uid，从本地缓存获取
            com.almevio.common.provider.UserServiceProvider.getUserInfo()?.let {
                updateUserInfo(it)
            }
        }
    }
    
    /**
     * 从本地缓存刷新用户信息
     * 使用场景：名称更新成功后
     * 注意：这里只刷新UI显示，不保存到缓存
     */
    private fun refreshUserInfoFromCache() {
        // 直接从本地缓存刷新UI显示
        com.almevio.common.provider.UserServiceProvider.getUserInfo()?.let {
            // This path only reads the cache and never writes it, unlike the server path in
            // initObserver.
            currentUser = it
            updateUserInfo(it)
            
            // 调试日志
            android.util.Log.d("PersonalInfoActivity", "从本地缓存刷新UI: careBussAreaKeys=${it.careBussAreaKeys}")
        }
    }

    /**
     * 更新用户信息显示
     */
    private fun updateUserInfo(user: User) {
        // 设置User对象到binding，用于数据绑定
        mBinding.user = user
        
        // 手动更新View
        mBinding.ivAvatar.loadUserAvatar(user.headImg, user.nickname ?: "")
        // A null nickname or area name is shown as an empty string rather than the text "null".
        mBinding.tvName.text = user.nickname ?: ""
        mBinding.tvRegion.text = user.areaName ?: ""
        mBinding.tvCompany.text = ""
        mBinding.tvPosition.text = ""
        // Gender codes map 1 to the male string and 2 to the female string. Any other value,
        // including null, shows the confidentiality string.
        mBinding.tvGender.text = when (user.gender) {
            1 -> getString(R.string.person_male)
            2 -> getString(R.string.person_female)
            else -> getString(R.string.person_confidentiality)
        }
        mBinding.tvIntro.text = ""
        mBinding.tvCompanyIntro.text = ""
        mBinding.tvDepartment.text = ""
        
        // 更新个人简介显示
        updateIntroDisplay(user)
        
        // 角色为6时隐藏二维码行
        if (user.role == 6) {
            // 隐藏二维码行
            mBinding.rlQrCode.visibility = android.view.View.GONE
        }
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        // 头像设置
        mBinding.rlAvatar.onClick {
            // The avatar screen gets no current value. The result comes back through the
            // HEAD_UPDATE_SUCCESS broadcast.
            com.almevio.main.ui.mine.UpdateHeadActivity.start(this)
        }
        
        // 名称设置
        mBinding.rlName.onClick {
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            // UpdateNameActivity is shared by several rows and is told which field to edit by the
            // key string. The current value comes from the cache, or "" if it is missing.
            com.almevio.main.ui.mine.UpdateNameActivity.start(this, userInfo?.nickname ?: "", "nickname")
        }
        
        // 地区设置
        mBinding.rlRegion.onClick {
            com.almevio.main.ui.mine.RegionSelectActivity.start(this)
        }
        
        // 公司设置
        mBinding.rlCompany.onClick {
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            com.almevio.main.ui.mine.UpdateNameActivity.start(this, userInfo?.companyName ?: "", "companyName")
        }
        
        // 职位设置
        mBinding.rlPosition.onClick {
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            com.almevio.main.ui.mine.UpdateNameActivity.start(this, userInfo?.position ?: "", "position")
        }
        
        // 手机号设置
        mBinding.rlPhone.onClick {
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            // If there is no cached user, mobile is null, so the number counts as unbound and the
            // add-phone screen opens.
            if (!userInfo?.mobile.isNullOrEmpty()) {
                // 手机号已绑定，跳转到手机号显示界面
                com.almevio.main.ui.mine.PhoneDisplayActivity.start(this)
            } else {
                // 手机号未绑定，跳转到添加手机号界面
                com.almevio.main.ui.mine.ChangePhoneActivity.startForPhone(this)
            }
        }
        
        // 邮箱设置
        mBinding.rlEmail.onClick {
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            // The same rule applies to email: a missing user or an empty email opens the add-email
            // screen.
            if (!userInfo?.email.isNullOrEmpty()) {
                // 邮箱已绑定，跳转到邮箱显示界面
                com.almevio.main.ui.mine.EmailDisplayActivity.start(this)
            } else {
                // 邮箱未绑定，跳转到添加邮箱界面
                com.almevio.main.ui.mine.ChangePhoneActivity.startForEmail(this)
            }
        }
        
        // 个人简介编辑
        mBinding.rlIntro.onClick {
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            // The intro is passed through as is, so the editor may receive null.
            com.almevio.main.ui.mine.EditIntroActivity.startForPersonal(this, userInfo?.intro)
        }
        
        // 公司简介编辑
        mBinding.rlCompanyIntro.onClick {
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            com.almevio.main.ui.mine.EditIntroActivity.startForCompany(this, userInfo?.companyIntro)
        }
        
        // 性别设置
        mBinding.rlGender.onClick {
            // Gender is edited through the same shared screen, but no current value is passed.
            com.almevio.main.ui.mine.UpdateNameActivity.start(this, "", "gender")
        }
        
        // 部门
        mBinding.rlDepartment.onClick {
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            com.almevio.main.ui.mine.UpdateNameActivity.start(this, userInfo?.departName ?: "", "departName")
        }
        
        // 商务身份
        mBinding.rlBusinessIdentity.onClick {
            // 启动商务身份选择页面，传入缓存的商务身份key列表（列表格式）
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            android.util.Log.d("PersonalInfoActivity", "点击商务身份，缓存数据: ${userInfo?.bussIdentityKeys}")
            // The key list may be null when the cache has no user or no identities set.
            com.almevio.main.ui.mine.BusinessIdentityActivity.start(this, userInfo?.bussIdentityKeys)
        }
        
        // 从事行业类型
        mBinding.rlIndustryType.onClick {
            // 启动从事行业类型选择页面，传入缓存的行业key列表（列表格式）
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            android.util.Log.d("PersonalInfoActivity", "点击从事行业类型，缓存数据: ${userInfo?.industryKeys}")
            // IndustryTypeActivity serves two rows. This entry point edits industryKeys, and the
            // partner-industry row below edits careIndustryKeys.
            com.almevio.main.ui.mine.IndustryTypeActivity.startForIndustryType(this, userInfo?.industryKeys)
        }
        
        // 关注商业地区
        mBinding.rlCommercialArea.onClick {
            // 启动关注商业地区选择页面，传入缓存的商业地区key列表（列表格式）
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            android.util.Log.d("PersonalInfoActivity", "点击关注商业地区，缓存数据: ${userInfo?.careBussAreaKeys}")
            com.almevio.main.ui.mine.CommercialAreaActivity.start(this, userInfo?.careBussAreaKeys)
        }
        
        // 商务伙伴类型
        mBinding.rlPartnerType.onClick {
            // 启动商务伙伴类型选择页面，传入缓存的伙伴key列表（列表格式）
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            android.util.Log.d("PersonalInfoActivity", "点击商务伙伴类型，缓存数据: ${userInfo?.careBussIdentityKeys}")
            com.almevio.main.ui.mine.PartnerTypeActivity.start(this, userInfo?.careBussIdentityKeys)
        }
        
        // 关注商务伙伴从事行业
        mBinding.rlPartnerIndustry.onClick {
            // 启动关注商务伙伴从事行业选择页面，传入缓存的商务伙伴从事行业key列表（列表格式）
            val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
            android.util.Log.d("PersonalInfoActivity", "点击商务伙伴行业，缓存数据: ${userInfo?.careIndustryKeys}")
            // The partner-industry row passes careIndustryKeys to the partner entry point of the
            // same activity.
            com.almevio.main.ui.mine.IndustryTypeActivity.startForPartnerIndustry(this, userInfo?.careIndustryKeys)
        }
        
        // 我的二维码
        mBinding.rlQrCode.onClick {
            MyQRCodeActivity.start(this)
        }
        
        // 修改密码
        mBinding.rlPassword.onClick {
            com.almevio.main.ui.mine.SetNewPasswordActivity.start(this)
        }
    }
    
    /**
     * 更新个人简介显示（当前不改变任何View）
     */
    private fun updateIntroDisplay(user: User) {
        if (user.intro.isNullOrEmpty()) {
            user.companyIntro?.length
        }
    }
    
    /**
     * 掩码显示手机号
     */
    private fun maskPhoneNumber(phone: String): String {
        // 查找国家代码和电话号码之间的分隔符
        val separatorIndex = phone.indexOfAny(charArrayOf('-', '+'))
        // The separator must come after the first character. A leading '+' sits at index 0, so it
        // fails this test and falls to the '+' branch below. Example: "86-13812345678" gives
        // country code "86-", and the number "13812345678" becomes "138****5678", so the result is
        // "86-138****5678".
        if (separatorIndex > 0) {
            val countryCode = phone.substring(0, separatorIndex + 1)
            val number = phone.substring(separatorIndex + 1)
            val masked = if (number.length >= 7) {
                number.substring(0, 3) + "****" + number.substring(7)
            } else if (number.length >= 4) {
                // For 4 to 6 digits, the first two and last two digits stay visible and the rest
                // become stars. Example: "123456" becomes "12**56", and a 4-digit number is
                // returned with no stars.
                val visibleLength = number.length - 4
                number.substring(0, 2) + "*".repeat(visibleLength) + number.substring(number.length - 2)
            } else {
                number
            }
            return countryCode + masked
        }
        
        // 如果没有分隔符，尝试识别国家代码
        if (phone.startsWith("+")) {
            var codeEnd = 1
            // The loop takes at most four digits after '+', so codeEnd stops at 5 at most.
            // Example: "+8613812345678" gives code "+8613" and number "812345678", which masks to
            // "812****78".
            while (codeEnd < phone.length && codeEnd <= 4 && phone[codeEnd].isDigit()) {
                codeEnd++
            }
            val code = phone.substring(0, codeEnd)
            val number = phone.substring(codeEnd)
            val masked = if (number.length >= 7) {
                number.substring(0, 3) + "****" + number.substring(7)
            } else {
                number
            }
            return code + masked
        }
        
        // 没有国家代码
        return when {
            // With 11 or more characters, characters 3 to 6 are replaced. Example: "13812345678"
            // becomes "138****5678".
            phone.length >= 11 -> phone.substring(0, 3) + "****" + phone.substring(7)
            // With 7 to 10 characters, the first three and last three stay and four stars go
            // between them. Example: "1234567" becomes "123****567", one character longer than the
            // input.
            phone.length >= 7 -> phone.substring(0, 3) + "****" + phone.substring(phone.length - 3)
            else -> phone
        }
    }

    /**
     * 页面恢复时刷新用户信息
     * 1. 刷新UI显示
     * 2. 注册广播接收器监听更新事件
     */
    override fun onResume() {
        super.onResume()
        // 页面恢复时刷新用户信息（确保从其他页面返回后能显示最新数据）
        refreshUserInfo()
        
        // 注册广播接收器，监听用户信息更新事件
        val filter = IntentFilter().apply {
            // These three actions are exactly the ones the receiver's when block handles.
            addAction("com.almevio.main.HEAD_UPDATE_SUCCESS")
            addAction("com.almevio.main.NAME_UPDATE_SUCCESS")
            addAction("com.almevio.main.ACCOUNT_UPDATE_SUCCESS")
        }
        // The overload with RECEIVER_NOT_EXPORTED exists from API 33. It stops broadcasts sent by
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(userInfoUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(userInfoUpdateReceiver, filter)
        }
    }
    
    /**
     * 页面暂停时取消注册广播接收器
     */
    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // The catch keeps onPause from failing in that case.
        try {
            unregisterReceiver(userInfoUpdateReceiver)
        } catch (e: Exception) {
            // 忽略未注册的错误
        }
    }

}
