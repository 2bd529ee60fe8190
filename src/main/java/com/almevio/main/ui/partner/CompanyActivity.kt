/*
 * Shows a paged, searchable list of teams from PartnerViewModel.searchTeam and opens
 * PartnerActivity when an item is tapped. Each edit to the search box resets paging through
 * performSearch, and scrolling to the bottom moves to the next page through loadMoreData. Both
 * paths go through loadSearchData, which gathers pages into allTeams and hands the whole list to
 * the adapter. requestSeq tags each request so replies to outdated searches are dropped, while
 * isLoading and hasMoreData decide whether another page may load.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityCompanyBinding
import com.almevio.main.ui.partner.adapter.CompanyAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel

/**
 * 圈子页面
 * 用于展示圈子列表和搜索功能
 */
class CompanyActivity : BaseDataBindActivity<ActivityCompanyBinding>() {

    private lateinit var viewModel: PartnerViewModel
    private var adapter: CompanyAdapter? = null
    /**
     * Pages start at 1; loadMoreData raises this before it requests, and a failed append sets it
     * back.
     */
    private var currentPage = 1
    private val pageSize = 10
    private var currentKeyword: String = ""
    private var isLoading = false
    private var hasMoreData = true
    /**
     * Holds every page received for currentKeyword; a refresh clears it, and the whole list goes
     * to the adapter each time.
     */
    private val allTeams = mutableListOf<PartnerInfo>()
    private var isInitialized = false // 标记是否已初始化，避免初始化时的误触发
    /**
     * Each loadSearchData call raises this token, and only the observer holding the newest value
     * applies its reply.
     */
    private var requestSeq = 0

    override fun initView(savedInstanceState: Bundle?) {
        // 设置状态栏透明，支持沉浸式效果
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        
        viewModel = ViewModelProvider(this)[PartnerViewModel::class.java]

        // 设置标题栏返回按钮
        mBinding.titleBar.onClick {
            finish()
        }

        // 设置列表
        mBinding.addRlv.layoutManager = LinearLayoutManager(this)
        adapter = CompanyAdapter { partnerId, name, avatarUrl ->
            // 跳转到公会详情页
            PartnerActivity.start(this, partnerId, "team")
        }
        mBinding.addRlv.adapter = adapter

        // 监听滚动事件实现加载更多
        mBinding.addRlv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                
                // 检查是否滚动到底部
                if (!isLoading && hasMoreData && dy > 0) {
                    // Example: 10 items, first visible position 4 and 6 children gives 6 + 4 >=
                    // 10, so the next page loads. The check for pastVisibleItems >= 0 skips the -1
                    // returned when nothing is laid out, and dy > 0 limits this to downward
                    // scrolls.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                        // 滚动到底部，加载更多
                        loadMoreData()
                    }
                }
            }
        })

        // 搜索框监听 - 实时搜索
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 不需要处理
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 不需要处理
            }

            // Searches on every edit with no delay; input made only of spaces trims to empty and
            // loads the full list.
            override fun afterTextChanged(s: Editable?) {
                // 如果还未初始化完成，不处理
                if (!isInitialized) return
                
                // 获取搜索关键字（可以为空，空值表示搜索全部）
                val searchText = s?.toString()?.trim() ?: ""
                
                // 立即执行搜索（实时搜索，不延迟）
                performSearch(searchText)
            }
        })

        // 搜索框监听
        mBinding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // 隐藏软键盘
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
                // This only hides the keyboard, because the text watcher has already searched;
                // returning true consumes the action.
                inputMethodManager?.hideSoftInputFromWindow(mBinding.etSearch.windowToken, 0)
                true
            } else {
                false
            }
        }
        
        // 初始加载（空关键字，默认搜索全部）
        performSearch("")
        // This is set only after the first load, so the text watcher ignores any text changes made
        // during setup.
        isInitialized = true
    }

    /**
     * 执行搜索（支持空值搜索全部）
     */
    private fun performSearch(keyword: String) {
        currentKeyword = keyword
        // These resets make the next reply start a fresh list and allow paging again.
        currentPage = 1
        hasMoreData = true
        allTeams.clear()
        loadSearchData(keyword, currentPage, isRefresh = true)
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreData() {
        if (!hasMoreData || isLoading) return
        // The page is raised before the request; a failed reply lowers it again so the next scroll
        // retries the same page.
        currentPage++
        loadSearchData(currentKeyword, currentPage, isRefresh = false)
    }

    /**
     * 加载搜索数据
     * @param keyword 搜索关键字（可以为空，空值表示搜索全部）
     * @param page 页码
     * @param isRefresh 是否是刷新操作（true=重置列表，false=追加）
     */
    private fun loadSearchData(keyword: String, page: Int, isRefresh: Boolean) {
        // 如果正在加载，避免重复请求
        if (isLoading && !isRefresh) return
        // A refresh skips the isLoading guard and still takes a new token, so the reply to a
        // request already in flight is thrown away when it arrives.
        val requestToken = ++requestSeq
        
        isLoading = true
        
        if (isRefresh) {
            allTeams.clear()
        }

        // 不处理关键字，允许空值搜索全部
        // 使用 LiveData 的观察者模式来处理数据加载完成
        val liveData = viewModel.searchTeam(keyword = keyword, page = page, size = pageSize)
        
        // 观察数据变化，数据加载完成后更新UI
        liveData.observeForever(object : androidx.lifecycle.Observer<com.almevio.common.model.FriendSearchResponse?> {
            // observeForever is not tied to the activity lifecycle, so the observer removes itself
            // on the first value and handles each request only once.
            override fun onChanged(searchResponse: com.almevio.common.model.FriendSearchResponse?) {
                // 移除观察者避免重复触发
                liveData.removeObserver(this)
                // A stale reply returns before resetting isLoading, because the newer request
                // still owns that flag.
                if (requestToken != requestSeq) return
                
                isLoading = false
                
                if (searchResponse == null) {
                    // 请求失败，如果是第一页则清空列表
                    if (isRefresh) {
                        adapter?.updateData(emptyList(), keyword)
                        updateEmptyState(true)
                    } else {
                        // isLoading is already false here, so scrolling can retry the page that
                        // failed.
                        currentPage = page - 1
                    }
                    return
                }

                // 获取部落列表
                val teamList = searchResponse.teamList?.list ?: emptyList()
                
                // 追加新数据
                allTeams.addAll(teamList)
                
                // 判断是否还有更多数据
                val totalSize = searchResponse.teamList?.totalSize ?: 0
                // Example: with totalSize 23, three pages give 10, 20 and 23 items, and the third
                // page sets this false. A missing total counts as 0 and stops paging.
                hasMoreData = allTeams.size < totalSize
                
                // 更新适配器
                adapter?.updateData(allTeams, keyword)
                
                updateEmptyState(allTeams.isEmpty())
            }
        })
    }

    /**
     * 更新空状态显示
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            mBinding.addRlv.visibility = View.GONE
            mBinding.listEmpty.visibility = View.VISIBLE
            // 设置空状态图片和文本，出错时忽略
            try {
                // Errors while setting the empty-state image or text are ignored; the visibility
                // change above has already taken effect.
                mBinding.imgCompanyEmpty.setImageResource(R.drawable.no_qy_list)
                mBinding.txtCompanyEmpty.text = getString(R.string.company_no_members)
            } catch (e: Exception) {
            }
        } else {
            mBinding.addRlv.visibility = View.VISIBLE
            mBinding.listEmpty.visibility = View.GONE
        }
    }

}
