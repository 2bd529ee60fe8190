/*
 * Runs a live keyword search over care messages and shows the results as a paged list. Each text
 * change resets the paging state and requests page 1. Downward scrolling near the end of the list
 * requests the next page until the server's page count is reached. requestSeq and isLoading are
 * shared by every request, so only the newest response is applied and extra page loads are held
 * back. Rows can open a chat, change their status, or be removed after a confirm dialog; status
 * and removal call the API directly.
 */
package com.almevio.main.ui.room

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.dialog.MessageDialog
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.main.databinding.ActivitySearchCareMessageBinding
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.room.adapter.CareMessageAdapter
import com.almevio.main.ui.room.viewmodel.RoomViewModel
import com.almevio.main.utils.PackageExpireHelper
import com.almevio.network.api.CareMessageItem
import com.almevio.network.api.CareMessagePageResponse
import kotlinx.coroutines.launch

/**
 * 搜索关注的消息Activity
 * 独立的Activity实现，支持实时搜索、分页加载和点击跳转
 */
class SearchCareMessageActivity : BaseMvvmActivity<ActivitySearchCareMessageBinding, RoomViewModel>() {

    /**
     * Set up in initView before any listener or search can use it, so every later method depends
     * on initView running first.
     */
    private lateinit var careMessageAdapter: CareMessageAdapter

    // 分页相关变量
    private var isLoading = false
    /**
     * Every new request raises this counter, and clearSearchResults raises it too. A response
     * applies only while its captured id still equals this value, so results from older keystrokes
     * are dropped.
     */
    private var requestSeq = 0

    /**
     * Holds the rows from all pages loaded so far. It is handed to the adapter with setData after
     * each change.
     */
    private val careMessageList = mutableListOf<CareMessageItem>()
    /**
     * Taken from the server's pageNo on each applied response, not from the page that was asked
     * for. Together with totalPages, it decides whether scrolling may load another page.
     */
    private var currentPage = 1
    private var totalPages = 1
    /**
     * loadMoreData reads this to request later pages for the same search, so it must match the
     * text that produced page 1.
     */
    private var currentKeyword = ""

    companion object {
        private const val TAG = "SearchCareMessage"
        
        // 分页参数
        private const val PAGE_SIZE = 20

        /**
         * Starts the activity with no extras, so every search begins from an empty box.
         */
        fun start(context: android.content.Context) {
            val intent = Intent(context, SearchCareMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 状态栏占位View适配
        findViewById<View>(com.almevio.main.R.id.status_bar_placeholder)?.let { statusBarPlaceholder ->
            ViewCompat.setOnApplyWindowInsetsListener(statusBarPlaceholder) { view, insets ->
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                // 直接设置占位View的高度为状态栏高度
                try {
                    // Assigning the params back to the view makes it lay out again at the new
                    // height. Any exception here is ignored, and the placeholder keeps its old
                    // height.
                    val layoutParams = view.layoutParams
                    layoutParams.height = statusBarHeight
                    view.layoutParams = layoutParams
                } catch (e: Exception) {
                }
                // The insets are returned unchanged, so they are not consumed here.
                insets
            }
            // Asks for insets to be dispatched again so the listener also runs for the insets the
            // window already has.
            ViewCompat.requestApplyInsets(statusBarPlaceholder)
        }

        // 初始化RecyclerView和Adapter
        careMessageAdapter = CareMessageAdapter()
        // getItem can return null for the position, and then the click does nothing.
        careMessageAdapter.setOnItemClickListener { _, position ->
            val item = careMessageAdapter.getItem(position)
            item?.let { jumpToChatActivity(it) }
        }
        careMessageAdapter.setOnCareStatusClickListener { item, position, newStatus ->
            updateCareMessageStatus(item, position, newStatus)
        }
        careMessageAdapter.setOnCareItemLongClickListener { item, position ->
            showDeleteConfirmDialog(item, position)
        }

        val layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.layoutManager = layoutManager
        mBinding.recyclerView.adapter = careMessageAdapter

        // 设置滚动监听器，实现上拉加载更多
        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolling can trigger paging; upward or horizontal scrolling never
                // does.
                if (dy > 0) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                    if (!isLoading && currentPage < totalPages) {
                        // Loads when the last visible row is within three of the end. For example,
                        // 5 visible rows starting at position 14 with 20 items gives 19 >= 17, so
                        // the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 3)) {
                            loadMoreData()
                        }
                    }
                }
            }
        })

        // 初始化搜索功能
        initSearchFunction()

        // 取消按钮点击事件
        mBinding.tvCancel.onClick {
            finish()
        }

        // 聚焦到搜索框
        mBinding.etSearch.requestFocus()
        
        // 初始显示空状态
        showEmptyState("搜索关注消息")
    }

    private fun initSearchFunction() {
        mBinding.etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input trims to empty, so it clears the results instead of
                // searching.
                val keyword = s?.toString()?.trim() ?: ""
                if (keyword.isEmpty()) {
                    // 清空搜索结果
                    clearSearchResults()
                    showEmptyState("搜索关注消息")
                } else {
                    // 执行实时搜索
                    currentKeyword = keyword
                    // Runs on every edit with a non-empty keyword, so fast typing starts many
                    // page-1 requests; requestSeq keeps only the last one.
                    searchCareMessages(keyword)
                }
            }
        })
    }
    
    /**
     * 执行搜索关注消息
     * @param keyword 搜索关键字
     */
    private fun searchCareMessages(keyword: String) {
        // 重置分页状态
        currentPage = 1
        // The list is emptied before the response arrives. The page-1 response clears it again
        // before adding rows.
        totalPages = 1
        careMessageList.clear()
        
        // 调用API搜索
        loadCareMessages(keyword, currentPage)
    }

    private fun loadMoreData() {
        if (!isLoading && currentPage < totalPages) {
            Log.d(TAG, "加载更多: 当前页=${currentPage}, 下一页=${currentPage + 1}, 总页数=$totalPages")
            // Asks for currentPage + 1, but currentPage only moves forward when that response is
            // applied with its pageNo.
            loadCareMessages(currentKeyword, currentPage + 1)
        }
    }

    private fun loadCareMessages(keyword: String, pageNum: Int) {
        // A later-page call made while another request is pending returns at once without loading.
        // A page-1 call always starts, and responses to older requests are ignored. isLoading
        // is cleared only when the latest response arrives or the launch throws.
        if (isLoading && pageNum != 1) return
        
        // Set before the launch so the scroll listener and loadMoreData stop asking for more pages
        // while this one is pending.
        isLoading = true
        val requestId = ++requestSeq
        // Only page 1 hides the list and hint. Later pages load while the current rows stay
        // visible.
        showLoading(pageNum == 1) // 只在第一页显示加载状态

        lifecycleScope.launch {
            try {
                // 使用关键字搜索关注消息
                val careMessageParams = hashMapOf<String, Any>(
                    "keyword" to keyword,
                    "userUid" to "", // 传空字符串
                    "sessionId" to "", // 传空字符串
                    "pageNum" to pageNum,
                    "pageSize" to PAGE_SIZE
                )
                
                Log.d(TAG, "搜索关注消息: keyword=$keyword, pageNum=$pageNum")
                
                // A new observer is added for each request and is bound to this activity's
                // lifecycle. The requestId check below keeps observers from superseded requests
                // from changing any state.
                mViewModel.getCareMessages(careMessageParams).observe(this@SearchCareMessageActivity) { careMessageResponse: CareMessagePageResponse? ->
                    if (requestId != requestSeq) return@observe
                    isLoading = false
                    hideLoading()

                    if (careMessageResponse != null) {
                        // 更新分页信息
                        currentPage = careMessageResponse.pageNo
                        // If the server reports fewer pages than currentPage, the scroll condition
                        // becomes false and paging stops.
                        totalPages = careMessageResponse.totalPages
                        
                        val messageList = careMessageResponse.list
                        
                        // An empty or null list on a later page changes no rows. It only updates
                        // the page numbers and clears isLoading.
                        if (messageList?.isNotEmpty() == true) {
                            if (pageNum == 1) {
                                // Page 1 replaces the rows; later pages are appended in the order
                                // they arrive.
                                careMessageList.clear()
                            }
                            careMessageList.addAll(messageList)
                            
                            // 设置搜索关键字高亮
                            careMessageAdapter.setSearchKeyword(keyword)
                            careMessageAdapter.setData(careMessageList)
                            
                            // 加载头像（可选）
                            loadCareMessageAvatars(messageList)
                            
                            showResultList()
                            Log.d(TAG, "加载成功: 当前页=$currentPage, 总页数=$totalPages, 当前列表大小=${careMessageList.size}")
                        } else {
                            if (pageNum == 1) {
                                // 第一页没有结果
                                careMessageList.clear()
                                careMessageAdapter.setData(careMessageList)
                                showEmptyState("未找到相关消息")
                            }
                        }
                    } else {
                        // A null response on a later page is silent, and the rows already shown
                        // stay.
                        if (pageNum == 1) {
                            showEmptyState("搜索失败")
                        }
                    }
                }

            } catch (e: Exception) {
                // Only exceptions thrown before the observer is registered reach this block.
                // Errors inside the observer callback are not caught here.
                if (requestId != requestSeq) return@launch
                isLoading = false
                hideLoading()
                Log.e(TAG, "搜索异常: ${e.message}")
                if (pageNum == 1) {
                    showEmptyState("搜索失败: ${e.message}")
                }
            }
        }
    }

    private fun loadCareMessageAvatars(careMessage: List<CareMessageItem>) {
        // 这里可以实现加载关注消息头像的逻辑
        // 由于关注消息中可能不包含头像信息，可以暂时不实现
    }

    /**
     * 跳转到聊天Activity
     */
    private fun jumpToChatActivity(careMessage: CareMessageItem) {
        // 判断是否为群聊，根据chatType字段
        val isGroupChat = careMessage.chatType?.equals("GROUP", ignoreCase = true) == true

        Log.d(TAG, "跳转聊天: sessionId=${careMessage.sessionId}, chatType=${careMessage.chatType}, isGroup=$isGroupChat")

        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("conversation_id", careMessage.sessionId)
            putExtra("is_group", isGroupChat)
            // The display name falls back to sessionId when sessionName is null.
            putExtra("mz", careMessage.sessionName ?: careMessage.sessionId)
            putExtra("head_img", "")
            // 传入目标消息ID
            careMessage.msgId?.let { putExtra("locate_msg_id", it) }
            putExtra("locate_msg_seq", careMessage.msgSeq)
        }
        // 点击消息列表进入聊天场景，检查套餐是否过期
        PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
    }

    /**
     * 显示删除确认对话框
     */
    private fun showDeleteConfirmDialog(item: CareMessageItem, position: Int) {
        MessageDialog.Builder(this)
            .setTitle("取消关注")
            .setMessage("确定要取消关注这条消息吗？")
            .setConfirm("确定")
            .setCancel("取消")
            .setConfirmTxtColor(resources.getColor(com.almevio.common.R.color.color_ff3, null))
            .setonConfirmListener { dialog ->
                deleteCareMessage(item, position)
                // The dialog closes right away, while the delete request keeps running in the
                // background.
                dialog?.dismiss()
            }
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .show()
    }

    /**
     * 删除关注消息
     */
    private fun deleteCareMessage(item: CareMessageItem, position: Int) {
        // Without a docId the method returns quietly, with no request and no toast.
        val docId = item.docId ?: return
        
        lifecycleScope.launch {
            try {
                val response = com.almevio.network.manager.ApiManager.getApi().deleteCareMessage(docId)
                // Success needs both a code equal to 10000 and the success flag; otherwise the
                // server's msg or a default text is shown.
                if (response?.code == 10000 && response.success) {
                    // 删除成功，更新列表
                    careMessageList.remove(item)
                    careMessageAdapter.setData(careMessageList)
                    
                    Toast.makeText(this@SearchCareMessageActivity, "取消关注成功", Toast.LENGTH_SHORT).show()
                    
                    // 如果列表为空，显示空状态
                    if (careMessageList.isEmpty()) {
                        // The hint is shown without new text, so it keeps whatever message it last
                        // had.
                        mBinding.recyclerView.visibility = View.GONE
                        mBinding.tvEmptyHint.visibility = View.VISIBLE
                    }
                } else {
                    Toast.makeText(
                        this@SearchCareMessageActivity,
                        response?.msg ?: "取消关注失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Log.e(TAG, "删除关注消息失败", e)
                Toast.makeText(this@SearchCareMessageActivity, "取消关注失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 更新关注消息状态
     */
    private fun updateCareMessageStatus(item: CareMessageItem, position: Int, newStatus: Int) {
        lifecycleScope.launch {
            try {
                // A missing docId is sent as an empty string instead of stopping the request.
                val params = hashMapOf<String, Any>(
                    "docId" to (item.docId ?: ""),
                    "status" to newStatus
                )
                
                Log.d(TAG, "更新状态: docId=${item.docId}, status=$newStatus")
                val response = com.almevio.network.manager.ApiManager.getApi().updateCareMessageStatus(params)
                
                // Only the success flag is checked here; the response code is not compared, unlike
                // in deleteCareMessage.
                if (response?.success == true) {
                    Log.d(TAG, "更新状态成功")
                    // 更新成功，更新本地数据
                    careMessageAdapter.updateItemStatus(position, newStatus)
                    
                    Toast.makeText(
                        this@SearchCareMessageActivity,
                        if (newStatus == 2) "已标记为完成" else "已标记为待完成",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val message = response?.msg ?: "更新失败"
                    Log.e(TAG, "更新状态失败: $message")
                    Toast.makeText(this@SearchCareMessageActivity, message, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e(TAG, "更新状态异常: ${e.message}")
                Toast.makeText(this@SearchCareMessageActivity, "更新失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun clearSearchResults() {
        careMessageList.clear()
        careMessageAdapter.setData(careMessageList)
        currentPage = 1
        totalPages = 1
        currentKeyword = ""
        // Raising the counter makes any request still in flight ignored when it answers. Clearing
        // isLoading lets the next search start at once.
        requestSeq++
        isLoading = false
    }

    /**
     * Called with true only for page 1. No progress view is shown in either case.
     */
    private fun showLoading(showProgress: Boolean) {
        if (showProgress) {
            mBinding.recyclerView.visibility = View.GONE
            mBinding.tvEmptyHint.visibility = View.GONE
        }
    }

    private fun hideLoading() {
        // 可以在这里隐藏加载进度条
    }

    /**
     * Shows the list and hides the hint; it is called only after a response that contained rows.
     */
    private fun showResultList() {
        mBinding.recyclerView.visibility = View.VISIBLE
        mBinding.tvEmptyHint.visibility = View.GONE
    }

    /**
     * Used for the initial prompt, for a page 1 with no results, and for a failed page-1 search.
     */
    private fun showEmptyState(message: String) {
        mBinding.recyclerView.visibility = View.GONE
        mBinding.tvEmptyHint.visibility = View.VISIBLE
        mBinding.tvEmptyHint.text = message
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the dimen is not found, and the method then returns 0
        // instead of a pixel height.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }
}
