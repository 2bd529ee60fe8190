/*
 * Serves as the home screen. When no user is logged in, it never inflates its layout, starts the
 * login flow, and finishes. Otherwise, it fills the bottom navigation menu from tabs and keeps one
 * fragment per tab, tagged by tab name. Fragments are hidden and shown instead of replaced, and
 * each is created on first use only if its class is present. currentTab links showTab,
 * currentFragment and saved state. Intents can pick a tab or open a chat from a push. Two back
 * presses within two seconds exit.
 */
package com.almevio.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu

import androidx.activity.addCallback
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.almevio.common.provider.LoginServiceProvider
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.toast.TipsToast
import com.almevio.main.databinding.ActivityMainBinding
import com.almevio.main.ui.SplashActivity
import com.almevio.main.ui.home.viewmodel.HomeViewModel
import com.almevio.main.widget.LiveDataBus

/**
 * 启动页与主页：未登录时转到登录页；已登录时显示底部导航的各个 Tab，
 * 本次进程首次进入时先盖上启动页。
 */
@Route(path = "/main/activity/home")
class MainActivity : BaseMvvmActivity<ActivityMainBinding, HomeViewModel>() {

    /**
     * Tab 页面重新显示或应用回到前台时由 MainActivity 调用
     */
    interface DataRefreshable {
        fun refreshData()
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val EXIT_INTERVAL_MS = 2000L

        const val TAB_SHOP = "shop"
        const val TAB_PARTNER = "partner"
        const val TAB_ROOM = "room"
        const val TAB_TRANSLATE = "translate"
        const val TAB_MINE = "mine"

        /**
         * 读取相册所需的权限：Android 13 起按媒体类型申请
         */
        @JvmStatic
        fun getStoragePermissions(context: Context): List<String> {
            // Both the device and the app's target must be at API 33 or higher. For example, a
            // device on 34 with a target of 32 still gets the external storage pair.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
            ) {
                listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * title is a string resource id. fragmentClass is a fully qualified name that is checked at
     * runtime by isInBuild.
     */
    private class Tab(val name: String, val title: Int, val fragmentClass: String)

    /** Tab 页面按类名创建：尚未编入的页面只显示空白容器 */
    private val tabs = listOf(
        Tab(TAB_SHOP, R.string.main_tab_shop, "com.almevio.main.ui.home.ShopFragment"),
        Tab(TAB_PARTNER, R.string.main_tab_partner, "com.almevio.main.ui.partner.fragment.PartnerFragmentNew"),
        Tab(TAB_ROOM, R.string.main_tab_room, "com.almevio.main.ui.room.RoomFragment"),
        Tab(TAB_TRANSLATE, R.string.main_tab_translate, "com.almevio.main.ui.translate.TranslateFragment"),
        Tab(TAB_MINE, R.string.main_tab_mine, "com.almevio.main.ui.mine.MineFragment")
    )
    /**
     * This stays false on the logged-out path, so onNewIntent never calls handleIntent before the
     * menu and tabs exist.
     */
    private var tabsReady = false
    /**
     * This is also the fragment tag in the FragmentManager, so currentFragment finds the shown
     * page through it.
     */
    private var currentTab: String? = null
    private var lastBackPressedAt = 0L

    /** 未登录时不创建主页界面，直接转到登录页 */
    override fun setContentLayout() {
        // initView checks the same condition and returns before it touches mBinding.
        if (UserServiceProvider.isLogin()) super.setContentLayout()
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (!UserServiceProvider.isLogin()) {
            Log.d(TAG, "未登录，跳转到登录页")
            // The activity finishes immediately after this, and initData skips its work because
            // isFinishing is then true.
            LoginServiceProvider.login(this)
            finish()
            return
        }

        tabsReady = true
        // 已登录用户进入主页（本次启动或刚登录后）即登录IM，不必等到打开房间页
        com.almevio.main.im.TencentIMManager.getInstance().checkConnectionAndReconnect()
        val menu = mBinding.navView.menu
        // The item ids are index+1, starting at 1, and the order follows the position in tabs. The
        // selection listener maps an id back with itemId-1.
        tabs.forEachIndexed { index, tab -> menu.add(Menu.NONE, index + 1, index, tab.title) }
        mBinding.navView.setOnItemSelectedListener { item ->
            showTab(tabs[item.itemId - 1].name)
            true
        }

        // A restored name that matches no tab is ignored by selectTab, so nothing is selected from
        // it.
        val restored = savedInstanceState?.getString("current_tab")
        selectTab(restored ?: TAB_SHOP)
        // This runs after the restored or default selection, so a target tab in the intent wins.
        handleIntent(intent)

        onBackPressedDispatcher.addCallback(this) {
            val now = System.currentTimeMillis()
            // For example, presses at 10000 ms and 11500 ms are 1500 ms apart, so the second press
            // finishes. A press at 12500 ms would only show the tip and restart the window.
            if (now - lastBackPressedAt < EXIT_INTERVAL_MS) {
                finish()
            } else {
                lastBackPressedAt = now
                TipsToast.showTips(com.almevio.framework.R.string.base_app_exit_one_more_press)
            }
        }

        // Observing with this as the owner ties the subscription to the activity's lifecycle. Only
        // a visible tab that implements DataRefreshable is refreshed.
        LiveDataBus.with("app_foreground_restore").observe(this) {
            currentFragment()?.let { (it as? DataRefreshable)?.refreshData() }
        }

        val splashShown = getSharedPreferences("app_state", MODE_PRIVATE)
            .getBoolean("splash_shown_this_session", false)
        // The splash covers the page only on a fresh creation, when the stored flag is false and
        // the launch is not from a push.
        if (savedInstanceState == null && !splashShown && !intent.getBooleanExtra("fromPush", false)) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
    }

    override fun initData() {
        if (isFinishing) return
        // The global config request runs only on the logged-in path.
        mViewModel.getGlobalConfig()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see the newest extras.
        setIntent(intent)
        if (tabsReady) handleIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("current_tab", currentTab)
    }

    private fun handleIntent(intent: Intent) {
        val targetTab = intent.getStringExtra("target_tab")
            ?: if (intent.getBooleanExtra("from_language_change", false)) TAB_MINE else null
        targetTab?.let { selectTab(it) }

        if (intent.getBooleanExtra("fromPush", false) && intent.getStringExtra("targetActivity") == "ChatActivity") {
            val conversationId = intent.getStringExtra("conversation_id")
            // Without a conversation id, no chat is opened, but any tab switch above has already
            // happened.
            if (conversationId.isNullOrEmpty()) return
            Log.d(TAG, "推送打开聊天: $conversationId")
            // The chat screen is started by class name. The push's group flag and the optional mz
            // extra are passed on with the id.
            val chatIntent = Intent().setClassName(this, "com.almevio.main.ui.partner.ChatActivity").apply {
                putExtra("conversation_id", conversationId)
                putExtra("is_group", intent.getBooleanExtra("is_group", false))
                putExtra("fromPush", true)
                intent.getStringExtra("mz")?.let { putExtra("mz", it) }
            }
            startActivity(chatIntent)
        }
    }

    private fun selectTab(name: String) {
        val index = tabs.indexOfFirst { it.name == name }
        // Names that are not in tabs are ignored.
        if (index < 0) return
        // 选中菜单项会回调 showTab
        mBinding.navView.selectedItemId = index + 1
        // If the listener already ran showTab, currentTab equals name and this does nothing; it
        // only acts when the listener did not.
        if (currentTab != name) showTab(name)
    }

    private fun showTab(name: String) {
        if (currentTab == name) return
        // first throws for an unknown name. The callers pass only names taken from tabs or already
        // checked by selectTab.
        val tab = tabs.first { it.name == name }
        val transaction = supportFragmentManager.beginTransaction()
        // The previous page is hidden, not removed, so its state survives.
        currentFragment()?.let { transaction.hide(it) }
        val existing = supportFragmentManager.findFragmentByTag(name)
        if (existing != null) {
            transaction.show(existing)
        } else if (isInBuild(tab.fragmentClass)) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, tab.fragmentClass)
            transaction.add(R.id.fl_container, fragment, name)
        } else {
            // With no class present, nothing is shown, but currentTab still changes below, so the
            // container stays blank and currentFragment returns null.
            Log.w(TAG, "页面未编入: ${tab.fragmentClass}")
        }
        // commitNow applies the change at once, so findFragmentByTag sees the new fragment right
        // after.
        transaction.commitNow()
        currentTab = name
        (existing as? DataRefreshable)?.refreshData()
    }

    private fun currentFragment(): Fragment? = currentTab?.let { supportFragmentManager.findFragmentByTag(it) }

    /**
     * Passing false for initialization checks only that the class exists, without running its
     * static initializers.
     */
    private fun isInBuild(className: String): Boolean = try {
        Class.forName(className, false, classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
