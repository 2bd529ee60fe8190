/*
 * Lets the user type an account, then on a tap of the result row looks it up through the view
 * model and either opens a partner screen or shows the empty view. A text watcher keeps
 * currentSearchText and the result row in step with the search box. The row's click handler calls
 * searchAndJump, which runs the lookup on the IO dispatcher and handles the reply on the main
 * thread. isSearchInProgress is set before the request and cleared on both the reply path and the
 * exception path, so one lookup runs at a time.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivitySearchAddPartnerBinding
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 搜索添加好友 Activity
 * 
 * 功能：
 * 1. 顶部：取消按钮 + 搜索框
 * 2. 输入时：显示"搜索：{内容}"可点击
 * 3. 点击搜索：
 *    - 有结果：根据关系类型跳转到好友/验证/添加页面
 *    - 无结果：显示轮空状态
 */
class SearchAddPartnerActivity : BaseMvvmActivity<ActivitySearchAddPartnerBinding, PartnerViewModel>() {

    /**
     * Trimmed box text, rewritten on every edit; the click guard and the request's account
     * parameter both read it.
     */
    private var currentSearchText: String = ""
    /**
     * Set to true on a tap of the result row and back to false when the box becomes empty.
     */
    private var hasSearched: Boolean = false  // 是否已搜索过
    /**
     * Checked by both the click handler and searchAndJump; a second tap while a request is pending
     * does nothing.
     */
    internal var isSearchInProgress: Boolean = false  // 是否正在搜索中（防止重复触发）

    companion object {
        /**
         * Starts the screen with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchAddPartnerActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 设置浅色状态栏
        StatusBarSettingHelper.statusBarLightMode(this)

        // The empty view is hidden before the watcher is attached, so the screen opens with
        // neither the result row nor the empty view showing.
        mBinding.apply {
            // 取消按钮
            tvCancel.onClick { finish() }

            // 初始状态：隐藏轮空状态
            updateEmptyState(false)

            // 搜索框文本监听
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Because of the trim, input of only spaces counts as empty and takes the else
                    // branch, which hides the result row.
                    val text = s?.toString()?.trim() ?: ""
                    currentSearchText = text
                    
                    if (text.isNotEmpty()) {
                        // 有输入内容，显示搜索结果
                        llSearchResult.visibility = View.VISIBLE
                        // Shows the trimmed text, which is the same value the lookup will send.
                        tvSearchContent.text = text
                        
                        // 重置轮空状态（有输入时不显示）
                        updateEmptyState(false)
                    } else {
                        // 无输入内容，隐藏搜索结果和轮空
                        llSearchResult.visibility = View.GONE
                        hasSearched = false
                        updateEmptyState(false)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // 点击搜索按钮
            llSearchResult.onClick {
                // Requires both non-empty text and no pending request.
                if (currentSearchText.isNotEmpty() && !isSearchInProgress) {
                    hasSearched = true
                    updateEmptyState(false)
                    // 点击搜索按钮时，调用搜索接口
                    searchAndJump()
                }
            }
        }
    }

    /**
     * 搜索并跳转
     * 根据关系类型跳转到不同页面
     */
    private fun searchAndJump() {
        // 防止重复提交
        if (isSearchInProgress) {
            return
        }
        isSearchInProgress = true
        
        // The account key carries the trimmed search text.
        val params = HashMap<String, Any>()
        params["friendUid"] = ""
        params["account"] = currentSearchText
        
        showLoading()
        
        // Runs in the activity's lifecycle scope, so the work is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                // The lookup is kept off the main thread.
                val response = withContext(Dispatchers.IO) {
                    mViewModel.checkFriendByAccountDirect(params)
                }
                
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    // Cleared before the branching, so every outcome allows another tap, including
                    // an unmatched relationType.
                    isSearchInProgress = false
                    
                    Log.d("SearchAddPartner", "API响应: response=$response, user=${response?.user}")
                    
                    // 基于 user 字段判断是否搜索成功
                    // 搜索到结果：response.user 不为 null
                    // 未搜索到结果：response.user 为 null
                    if (response != null && response.user != null) {
                        Log.d("SearchAddPartner", "✅ 搜索成功，根据关系类型处理")
                        updateEmptyState(false)
                        
                        // A missing relationType becomes 0, which falls to the empty else branch:
                        // loading is dismissed, the text and result row stay, and the user can tap
                        // again.
                        val relationType = response.relationType ?: 0
                        val targetUid = response.user?.uid ?: ""
                        
                        // Codes 1 and 6 to 8 open PartnerActivity with the uid. Code 2 opens
                        // PartnerVerifyActivity with the user object. Code 3 opens
                        // PartnerXqActivity with the uid and applyType 3. Codes 4 and 5 clear the
                        // box and show the empty view.
                        when (relationType) {
                            1 -> {
                                // 1: 已是好友 -> PartnerActivity（携带 targetUid）
                                Log.d("SearchAddPartner", "已是好友，跳转到 PartnerActivity")
                                PartnerActivity.start(this@SearchAddPartnerActivity, targetUid)
                                // Closing this screen means Back from the opened screen skips the
                                // search.
                                finish()
                            }
                            2 -> {
                                // 2: 需要验证好友 -> PartnerVerifyActivity
                                Log.d("SearchAddPartner", "需要验证好友，跳转到 PartnerVerifyActivity")
                                val intent = Intent(this@SearchAddPartnerActivity, PartnerVerifyActivity::class.java).apply {
                                    // The cast picks the Parcelable overload of putExtra.
                                    putExtra("userData", response.user as Parcelable?)
                                    putExtra("relationType", relationType)
                                    putExtra("applyInfo", response.user?.applyInfo)
                                    // 传递来源信息
                                    putExtra("source", getString(R.string.from_account_search))
                                }
                                startActivity(intent)
                                finish()
                            }
                            3 -> {
                                // 3: 需要添加好友 -> PartnerXqActivity
                                Log.d("SearchAddPartner", "需要添加好友，跳转到 PartnerXqActivity")
                                val intent = Intent(this@SearchAddPartnerActivity, PartnerXqActivity::class.java).apply {
                                    putExtra("friendUid", targetUid)
                                    putExtra("applyType", 3)
                                    putExtra("source", getString(R.string.from_account_search))
                                }
                                startActivity(intent)
                                finish()
                            }
                            4 -> {
                                // 4: 黑名单 -> 重置
                                Log.d("SearchAddPartner", "该用户在黑名单中")
                                // setText fires afterTextChanged at once, which hides the result
                                // row and the empty view. updateEmptyState(true) must therefore
                                // come after it, or the watcher would hide the empty view again.
                                mBinding.etSearch.setText("")
                                updateEmptyState(true)
                            }
                            5 -> {
                                // 5: 自己添加自己 -> 重置
                                Log.d("SearchAddPartner", "不能添加自己为好友")
                                mBinding.etSearch.setText("")
                                updateEmptyState(true)
                            }
                            6, 7, 8 -> {
                                // 6-8: 团队成员/联络处成员 -> PartnerActivity
                                Log.d("SearchAddPartner", "团队成员或联络处成员，跳转到 PartnerActivity")
                                PartnerActivity.start(this@SearchAddPartnerActivity, targetUid)
                                finish()
                            }
                            else -> {}
                        }
                    } else {
                        // 未搜索到结果：response 或 user 为 null -> 显示轮空状态
                        Log.d("SearchAddPartner", "❌ 搜索失败，显示空状态: response=$response, user=${response?.user}")
                        // Same order as the blocked case: clear the box first, then show the empty
                        // view.
                        mBinding.etSearch.setText("")
                        updateEmptyState(true)
                    }
                }
            } catch (e: Exception) {
                // Any exception from the lookup, or from building an intent, ends here with the
                // same reset as a search that found nothing.
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    isSearchInProgress = false
                    Log.e("SearchAddPartner", "搜索异常: ${e.message}")
                    mBinding.etSearch.setText("")
                    updateEmptyState(true)
                }
            }
        }
    }

    /**
     * 更新空状态显示
     * 
     * @param isEmpty true=显示轮空状态，false=隐藏轮空状态
     */
    internal fun updateEmptyState(isEmpty: Boolean) {
        // GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
        mBinding.listEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }
}
