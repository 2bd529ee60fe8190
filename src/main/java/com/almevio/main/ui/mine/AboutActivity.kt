/*
 * Backs the About screen: it shows the app version, opens the agreement and privacy pages, checks
 * for updates and handles account logoff. An update check goes to the view model, and its LiveData
 * observers pick the dialog: an optional prompt, a download dialog, or a "no new version" toast.
 * Download progress and status then flow back through the dialog held in progressDialog, and a
 * successful download is handed to the system installer. Logoff runs in this order: confirm
 * dialog, server call, clearing HttpManager credentials, clearing the app cache, then relaunching
 * the login screen on a fresh task.
 */
package com.almevio.main.ui.mine

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import com.luck.picture.lib.utils.ToastUtils
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.model.VersionInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.getColorFromResource
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityAboutBinding
import com.almevio.main.ui.mine.viewmodel.AboutViewModel
import com.almevio.network.manager.HttpManager
import java.io.File

class AboutActivity: BaseMvvmActivity<ActivityAboutBinding, AboutViewModel>() {

    /**
     * Holds the dialog that has entered download mode. It is set only in enterDownloadMode, then
     * read to push progress, to dismiss on success or error, and to stop a second download dialog
     * from opening.
     */
    private var progressDialog: Dialog? = null
    /**
     * Keeps the last optional-update dialog so that a repeated check does not stack another one
     * while it is showing.
     */
    private var updateDialog: Dialog? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        val versionName = appVersionName
        // appVersionName reads versionName from PackageInfo and yields an empty string when that
        // is null.
        mBinding.tvVersion.text = versionName
        mBinding.tvContact.text = "contact@company.example"
        
        // Loading is shown here and dismissed only by the updateInfo or apiErrorCode observers, so
        // every view model outcome must emit on one of them.
        mBinding.btnCheckUpdate.onClick {
            showLoading()
            val versionCode = appVersionCode
            mViewModel.checkUpdate(versionCode)
        }

        // Observers are registered once, bound to this activity's lifecycle, before any click can
        // start a check or a download.
        observeViewModel()

        mBinding.yhxy.onClick {
            val currentLanguage = LanguageUtils.getCurrentLanguage(this)
            // The Chinese page is chosen when the stored setting is zh-CN, or when it is auto and
            // the system language is zh-CN. For example, a stored auto with a system language of
            // en gives the English page and title.
            val isChineseLanguage = currentLanguage == "zh-CN" || (currentLanguage == "auto" && LanguageUtils.getSystemLanguageCode() == "zh-CN")
            
            val url = if (isChineseLanguage) {
                "https://site.example/Service-Agreement.html"
            } else {
                "https://site.example/Service-Agreement-En.html"
            }
            
            val title = if (isChineseLanguage) "用户协议" else "User Agreement"
            
            try {
                // The web view activity is resolved by name at runtime. If the class is missing,
                // or anything in the try block throws, the URL goes to ACTION_VIEW for an external
                // handler instead.
                val clazz = Class.forName("com.almevio.main.ui.home.activity.WebviewActivity")
                val intent = Intent(this, clazz)
                intent.putExtra("extra_url", url)
                intent.putExtra("extra_title", title)
                startActivity(intent)
            } catch (e: Exception) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }
        mBinding.yszc.onClick {
            val currentLanguage = LanguageUtils.getCurrentLanguage(this)
            // Same language rule and launch path as the agreement handler above, so a change to
            // one should be mirrored in the other.
            val isChineseLanguage = currentLanguage == "zh-CN" || (currentLanguage == "auto" && LanguageUtils.getSystemLanguageCode() == "zh-CN")
            
            val url = if (isChineseLanguage) {
                "https://site.example/Privacy-Policy-Pobile.html"
            } else {
                "https://site.example/Privacy-Policy-Pobile-En.html"
            }
            
            val title = if (isChineseLanguage) "隐私政策" else "Privacy Policy"
            
            try {
                val clazz = Class.forName("com.almevio.main.ui.home.activity.WebviewActivity")
                val intent = Intent(this, clazz)
                intent.putExtra("extra_url", url)
                intent.putExtra("extra_title", title)
                startActivity(intent)
            } catch (e: Exception) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }
        
        // 检查用户角色，role=6时隐藏注销账户UI
        val userInfo = UserServiceProvider.getUserInfo()
        // A null user or null role leaves both logoff views visible; only a role equal to 6 hides
        // them.
        userInfo?.let { user ->
            user.role?.let { role ->
                if (role == 6) {
                    // role=6时隐藏注销账户按钮及其分割线
                    mBinding.zxzhView.visibility = View.GONE
                    mBinding.clZxzh.visibility = View.GONE
                }
            }
        }
        
        // The listener is attached even when clZxzh is hidden, but a GONE view receives no clicks.
        mBinding.clZxzh.onClick {
            showLogoffConfirmDialog()
        }
    }


    private fun performLogoff() {
        // 显示注销中的loading
        TipsToast.showTips(getString(R.string.profile_logoff_loading))

        // Each call creates and observes a fresh LiveData. A non-null result counts as success and
        // null as failure, whatever the result holds.
        val liveData = mViewModel.logoffAccount()

        liveData.observe(this) { result ->
            if (result != null) {
                // 注销成功
                TipsToast.showTips(getString(R.string.profile_logoff_success))
                // 执行本地注销操作
                performLocalLogout()
            } else {
                // 注销失败
                TipsToast.showTips(getString(R.string.profile_logoff_failed))
            }
        }
    }

    /**
     * 执行本地注销操作
     */
    private fun performLocalLogout() {
        // Token and uid are cleared before the cache clear and the jump to login, so the relaunch
        // happens with credentials already removed.
        clearHttpManagerAuth()
        clearAppCacheAndRun {
            val intent = Intent().apply {
                setClassName(this@AboutActivity, "com.almevio.login.login.LoginActivity")
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back
                // cannot return to this screen; fromLogoff is passed for the login screen to read.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("fromLogoff", true)
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * 清除HttpManager中的认证信息
     */
    private fun clearHttpManagerAuth() {
        // Failures while resetting HttpManager fields are only logged, so logout continues either
        // way.
        try {
            // 清除认证相关信息
            HttpManager.token = null
            HttpManager.uid = null

            Log.d("AboutActivity", "HttpManager认证信息已清除")
        } catch (e: Exception) {
            Log.e("AboutActivity", "清除HttpManager认证信息失败: ${e.message}")
        }
    }

    /**
     * 清除全部应用缓存并在完成后执行回调
     *
     * @param onComplete 在缓存清除完成后执行的回调
     */
    private fun clearAppCacheAndRun(onComplete: () -> Unit) {
        try {
            // clearAllAppCache is looked up by reflection on the application class with a
            // (Context, Function0) signature; a Kotlin () -> Unit lambda is a Function0.
            val appClass = Class.forName("com.almevio.commercechat.SumApplication")
            val clearMethod = appClass.getDeclaredMethod("clearAllAppCache", Context::class.java, Function0::class.java)
            
            val onDoneCallback: () -> Unit = {
                onComplete()
            }
            // The method is invoked on the application instance, with this activity as the Context
            // and the callback that finishes logout.
            clearMethod.invoke(application, this, onDoneCallback)
        } catch (e: Exception) {
            // If the lookup or the call throws, onComplete runs directly, so logoff still reaches
            // the login screen without the cache clear.
            e.printStackTrace()
            onComplete()
        }
    }

    /**
     * 显示注销确认对话框
     */
    private fun showLogoffConfirmDialog() {
        MessageDialog.Builder(this)
            .setTitle(getString(R.string.about_logoff_account))
            .setMessage(getString(R.string.profile_logoff_confirm))
            .setConfirm(getString(R.string.profile_confirm))
            .setCancel(getString(R.string.profile_cancel))
            .setonConfirmListener {
                // Logoff starts first, then the dialog passed to the listener is dismissed when it
                // is non-null.
                performLogoff()
                it?.dismiss()
            }
            .setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_ff3))
            .setonCancelListener{
                it?.dismiss()
            }
            .show()
    }

    private fun observeViewModel() {
        mViewModel.updateInfo.observe(this) { versionInfo ->
            dismissLoading()
            // A null versionInfo only hides the loading, with no toast.
            versionInfo?.let {
                // Cases: forceUpgrade 2 opens the optional prompt; 1 opens the download dialog and
                // starts downloading at once; any other value, such as 0, shows the no-new-version
                // toast.
                when (it.forceUpgrade) {
                    2 -> {
                        // forceUpgrade=2 非强制更新
                        showUpdateDialog(it)

                    }
                    1 -> {
                        // forceUpgrade=1 强制更新，直接开始下载
                        showForceUpdateDialog(it, true)
                    }
                    else -> {
                        // 无更新，提示已是最新版本
                        ToastUtils.showToast(this, getString(R.string.update_no_new_version))
                    }
                }
            }
        }
        
        mViewModel.apiErrorCode.observe(this) { errorCode ->
            dismissLoading()
            when (errorCode) {
                // These two codes get the same no-new-version toast; every other code only hides
                // the loading.
                10802, 10402 -> {
                    ToastUtils.showToast(this, getString(R.string.update_no_new_version))
                }
                else -> {
                    // 其他错误码暂不处理
                }
            }
        }

        // 观察下载进度
        mViewModel.downloadProgress.observe(this) { progress ->
            updateDownloadProgress(progress)
        }
        
        // 观察下载状态
        mViewModel.downloadStatus.observe(this) { status ->
            when (status) {
                is AboutViewModel.DownloadStatus.START -> {
                    LogUtil.d("开始下载...")
                }
                is AboutViewModel.DownloadStatus.SUCCESS -> {
                    // The dialog is dismissed but the field is not cleared; isShowing then reads
                    // false, which lets a later check open a new download dialog.
                    progressDialog?.dismiss()
                    LogUtil.d("下载成功: ${status.filePath}")
                    TipsToast.showTips(getString(R.string.update_download_complete))
                    // The path reported by the view model goes straight to installApk, which
                    // checks that the file exists.
                    installApk(status.filePath)
                }
                is AboutViewModel.DownloadStatus.ERROR -> {
                    progressDialog?.dismiss()
                    LogUtil.e("下载失败: ${status.message}")
                    // The failure text is the string resource formatted with the view model's
                    // message.
                    TipsToast.showTips(getString(R.string.update_download_failed, status.message))
                }
            }
        }
    }

    /**
     * 非强制更新弹窗
     */
    private fun showUpdateDialog(versionInfo: VersionInfo) {
        // 若已存在非强制弹窗，则不重复弹出
        if (updateDialog?.isShowing == true) return

        // Reuses the force-update layout with the progress bar hidden; outside touch and back both
        // dismiss it.
        val dialog = Dialog(this, R.style.CustomDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_force_update, null)

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvTip = view.findViewById<TextView>(R.id.tvTip)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val btnCancel = view.findViewById<View>(R.id.btnCancel)
        val btnConfirm = view.findViewById<View>(R.id.btnConfirm)

        // 设置文案：检测到新版本 / releaseNote或默认提示
        tvTitle.text = getString(R.string.update_new_version_found)
        tvTip.text = versionInfo.releaseNote ?: getString(R.string.update_confirm_message)

        // 默认进度隐藏，只有开始下载后显示
        progressBar.visibility = View.GONE

        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        updateDialog = dialog

        // 关闭弹窗
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // 立即更新 -> 关闭非强制弹窗，打开强制更新弹窗并开始更新
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            // Confirming replaces this prompt with the download dialog and skips that dialog's own
            // buttons by passing true.
            showForceUpdateDialog(versionInfo, true)
        }
    }
    
    //显示强制升级弹窗
    private fun showForceUpdateDialog(versionInfo: VersionInfo, startDownloadImmediately: Boolean = false) {
        // Returns when a download dialog is already showing, so a second trigger during a download
        // does nothing.
        if (progressDialog?.isShowing == true) return

        val dialog = Dialog(this, R.style.CustomDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_force_update, null)

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvTip = view.findViewById<TextView>(R.id.tvTip)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val btnCancel = view.findViewById<View>(R.id.btnCancel)
        val btnConfirm = view.findViewById<View>(R.id.btnConfirm)

        // 设置文案：检测到新版本 / releaseNote或默认提示
        tvTitle.text = getString(R.string.update_new_version_found)
        tvTip.text = versionInfo.releaseNote ?: getString(R.string.update_confirm_message)

        // 进度归零并隐藏，开始下载后再显示
        progressBar.progress = 0
        progressBar.visibility = View.GONE

        dialog.setContentView(view)
        dialog.setCancelable(true)
        // Outside touch cannot close it, but back can until enterDownloadMode turns cancelable
        // off.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // When false, the dialog waits on its buttons: cancel closes it and confirm enters
        // download mode; when true, download mode starts at once.
        if (!startDownloadImmediately) {
            // 取消立即更新，关闭弹窗
            btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            // 点击立即更新后隐藏按钮、显示进度条、修改文案并启动下载
            btnConfirm.setOnClickListener {
                enterDownloadMode(tvTitle, this, tvTip, progressBar, btnCancel, btnConfirm, dialog, versionInfo)
            }
        } else {
            // 直接进入更新模式
            enterDownloadMode(tvTitle, this, tvTip, progressBar, btnCancel, btnConfirm, dialog, versionInfo)
        }
    }

    // 切换为下载模式并开始下载
    private fun enterDownloadMode(tvTitle: TextView, activity: AboutActivity, tvTip: TextView, progressBar: ProgressBar, btnCancel: View, btnConfirm: View, dialog: Dialog, versionInfo: VersionInfo) {
        // Both buttons are hidden and cancelable is turned off, so the dialog cannot be left once
        // the download starts.
        tvTitle.text = activity.getString(R.string.update_downloading)
        tvTip.text = activity.getString(R.string.update_do_not_exit)
        progressBar.visibility = View.VISIBLE
        btnCancel.visibility = View.GONE
        btnConfirm.visibility = View.GONE

        dialog.setCancelable(false)
        // The dialog is stored before startDownload, so the first progress event already finds the
        // bar.
        activity.progressDialog = dialog

        val downloadUrl = versionInfo.downloadUrl
        // A null or empty URL dismisses the dialog and shows a toast instead of downloading.
        if (!downloadUrl.isNullOrEmpty()) {
            LogUtil.d("开始下载应用更新: ${versionInfo.downloadUrl}")
            activity.mViewModel.startDownload(downloadUrl)
        } else {
            dialog.dismiss()
            TipsToast.showTips(activity.getString(R.string.update_invalid_url))
        }
    }

    // 更新下载进度
    private fun updateDownloadProgress(progress: Int) {
        // The bar is looked up by id inside whatever dialog progressDialog holds; with no dialog,
        // nothing happens. The value is written as-is against the bar's max, so 50 on a max of 100
        // shows half.
        val progressBar = progressDialog?.findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.progress = progress
    }
    
    // 安装APK
    private fun installApk(filePath: String) {
        try {
            val apkFile = File(filePath)
            // A missing file shows a toast and returns before any intent is built.
            if (!apkFile.exists()) {
                TipsToast.showTips(getString(R.string.update_file_not_exist))
                return
            }
            
            val intent = Intent(Intent.ACTION_VIEW)
            // Any install failure, including the FileProvider lookup below, is caught at the end
            // and shown as a toast.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            
            // 使用FileProvider URI
            val apkUri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                apkFile
            )
            
            // The read grant lets the installer open the content URI, which it could not otherwise
            // read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            
            startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("安装APK失败: ${e.message}")
            TipsToast.showTips(getString(R.string.update_install_failed))
        }
    }

    /**
     * 获取应用版本名称
     */
    private val appVersionName: String
        get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    /**
     * 获取应用版本号
     */
    private val appVersionCode: Int
        get() = packageManager.getPackageInfo(packageName, 0).versionCode
}
