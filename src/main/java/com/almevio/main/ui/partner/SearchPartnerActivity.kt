/*
 * Searches partners, teams and group chats by keyword and shows them in one grouped list with
 * paging. Each edit of the search box goes to performSearch, which resets paging and asks
 * loadSearchData for page 1. Pull-to-refresh also loads page 1, and scrolling to the bottom loads
 * the next page through the same method. These paths share the paging fields and the three result
 * lists, and searchRequestId tags each request so that only the newest response changes them.
 * Tapping a row opens a detail screen, and a group's "more" action passes that group's loaded list
 * to another activity.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.FriendSearchResponse
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivitySearchPartnerBinding
import com.almevio.main.ui.partner.adapter.SearchPartnerAdapter
import com.almevio.main.ui.partner.adapter.SearchPartnerAdapter.GroupType
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.ui.room.model.ConversationInfo

/**
 * 搜索伙伴Activity
 */
class SearchPartnerActivity : BaseMvvmActivity<ActivitySearchPartnerBinding, PartnerViewModel>() {

    /**
     * Created in initView; calls made through ?. do nothing until then.
     */
    private var searchAdapter: SearchPartnerAdapter? = null

    // 分页相关变量
    private var currentPage = 1
    /**
     * Sent to searchFriend with every request, whether for page 1 or a later page.
     */
    private val pageSize = 10
    /**
     * Set before each request and cleared by the matching response or by emptying the search box;
     * while it is set, scrolling does not start another load-more.
     */
    private var isLoading = false
    /**
     * Recomputed after each non-null response and stays true while any of the three lists is
     * shorter than the total the server reports for it.
     */
    private var hasMoreData = true
    private var currentKeyword = ""
    /**
     * Raised on every request and whenever the box is cleared, and a response carrying an older id
     * is dropped. For example, typing "ab" and then "abc" gives ids 1 and 2, so a late reply for
     * id 1 is ignored.
     */
    private var searchRequestId = 0

    // 存储所有搜索结果的数据列表
    private val allPartners = mutableListOf<PartnerInfo>()
    private val allTeams = mutableListOf<PartnerInfo>()
    /**
     * Holds group results already converted to ConversationInfo so they can be opened as chats.
     */
    private val allGroups = mutableListOf<ConversationInfo>()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SearchPartnerActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        // 初始化RecyclerView
        searchAdapter = SearchPartnerAdapter(
            onPartnerClick = { partner ->
                PartnerActivity.start(this, partner.friendUid ?:"")
            },
            onTeamClick = { team ->
                // 跳转到企业详情
                PartnerActivity.start(this, team.friendUid ?: "")
            },
            onGroupClick = { group ->
                gotoGroupChatDetail(group)
            },
            onMoreClick = { groupType ->
                handleMoreClick(groupType)
            }
        )
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = searchAdapter

        // 初始化下拉刷新
        mBinding.swipeRefresh.setOnRefreshListener {
            refreshSearch()
        }

        // 初始化滚动加载监听器
        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // With any other layout manager the check is skipped and no load-more happens.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                // Example: 5 child views starting at position 15 with 20 items gives 5 + 15 >= 20,
                // so the bottom is reached. dy > 0 limits this to downward scrolls, and position
                // >= 0 excludes the -1 returned when nothing is visible.
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // 当滚动到底部且还有更多数据时，加载更多
                if (!isLoading && hasMoreData &&
                    dy > 0 && visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                    firstVisibleItemPosition >= 0
                ) {
                    loadMoreData()
                }
            }
        })

        // 初始化搜索功能
        initSearchFunction()

        // 取消按钮点击事件
        mBinding.tvCancel.onClick {
            finish()
        }

        // 搜索框获取焦点
        mBinding.etSearch.requestFocus()

        loadAllPartnerData()
    }

    /**
     * 初始化搜索功能
     */
    private fun initSearchFunction() {
        // 监听搜索输入变化
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so each keystroke starts a new search. Text made only of
                // spaces trims to empty and takes the clearing path.
                val keyword = s?.toString()?.trim() ?: ""
                performSearch(keyword)
            }
        })

        // 添加键盘搜索按钮支持
        mBinding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 隐藏键盘
                val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                // The text watcher has already searched, so this only hides the keyboard.
                // Returning true consumes the action.
                imm?.hideSoftInputFromWindow(mBinding.etSearch.windowToken, 0)
                true
            } else {
                false
            }
        }
    }

    /**
     * 执行搜索
     */
    private fun performSearch(searchText: String) {
        if (searchText.isEmpty()) {
            // 如果搜索内容为空，清空搜索结果并显示提示
            currentKeyword = ""
            // Raising the id makes a pending response stale, so it cannot refill the lists cleared
            // below.
            searchRequestId++
            isLoading = false
            mBinding.swipeRefresh.isRefreshing = false
            currentPage = 1
            hasMoreData = true
            allPartners.clear()
            allTeams.clear()
            allGroups.clear()
            searchAdapter?.updateData(emptyList(), emptyList(), emptyList(), "")
            mBinding.tvEmptyHint.visibility = View.VISIBLE
        } else {
            // 搜索内容不为空，开始新的搜索
            currentKeyword = searchText
            currentPage = 1
            hasMoreData = true
            loadSearchData(searchText, 1, true)
        }
    }

    /**
     * 刷新搜索结果
     */
    private fun refreshSearch() {
        // A refresh with no keyword only stops the spinner.
        if (currentKeyword.isEmpty()) {
            mBinding.swipeRefresh.isRefreshing = false
            return
        }
        currentPage = 1
        hasMoreData = true
        loadSearchData(currentKeyword, 1, true)
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreData() {
        if (currentKeyword.isNotEmpty() && hasMoreData && !isLoading) {
            // The page is advanced before the request; a null response moves it back so the next
            // scroll asks for the same page again.
            currentPage++
            loadSearchData(currentKeyword, currentPage, false)
        }
    }

    /**
     * 加载搜索数据
     */
    private fun loadSearchData(keyword: String, page: Int, isRefresh: Boolean) {
        // While a request is pending, a later load-more returns here without fetching. A refresh
        // or a new keyword starts a new request and supersedes the pending one.
        if (isLoading && !isRefresh) return

        isLoading = true
        // Captured in the observer closure and compared with the field when the response arrives.
        val requestId = ++searchRequestId

        // A refresh restarts from page 1, so the old results are cleared and replaced rather than
        // appended.
        if (isRefresh) {
            // 刷新时清空之前的数据
            allPartners.clear()
            allTeams.clear()
            allGroups.clear()
        }

        // 调用API搜索
        val liveData = mViewModel.searchFriend(keyword, page, pageSize)
        // observeForever is not tied to the activity lifecycle. The observer removes itself on its
        // first emission, so each request is handled once. Removal happens before the stale check,
        // so superseded observers are detached as well.
        liveData.observeForever(object : androidx.lifecycle.Observer<FriendSearchResponse?> {
            override fun onChanged(searchResponse: FriendSearchResponse?) {
                // 移除observer避免重复回调
                liveData.removeObserver(this)
                // A stale response leaves isLoading and the spinner alone, because they now belong
                // to the newer request.
                if (requestId != searchRequestId) return

                isLoading = false
                mBinding.swipeRefresh.isRefreshing = false

                if (searchResponse != null) {
                    val partnerProfiles = searchResponse.friendList?.list ?: emptyList()
                    val teamProfiles = searchResponse.teamList?.list ?: emptyList()
                    val groupProfiles = searchResponse.grouplist?.list ?: emptyList()

                    // Null group fields become empty strings, and the message fields are blank or
                    // zero because search results carry no chat history.
                    val groups = groupProfiles.map { group ->
                        ConversationInfo(
                            conversationId = group.gid ?: "",
                            name = group.name ?: "",
                            avatar = group.headUrl ?: "",
                            lastMessage = "",
                            unreadCount = 0,
                            lastMessageTime = 0,
                            isGroup = true
                        )
                    }


                    // 将数据添加到全量列表中
                    allPartners.addAll(partnerProfiles)
                    allTeams.addAll(teamProfiles)
                    allGroups.addAll(groups)

                    // 检查是否还有更多数据
                    val totalPartners = searchResponse.friendList?.totalSize ?: 0
                    val totalTeams = searchResponse.teamList?.totalSize ?: 0
                    val totalGroups = searchResponse.grouplist?.totalSize ?: 0
                    // Example: totals of 25 partners, 3 teams and 0 groups with 20 partners loaded
                    // gives 20 < 25, so more pages are fetched. Once every list reaches its total,
                    // loading stops.
                    hasMoreData = allPartners.size < totalPartners ||
                                 allTeams.size < totalTeams ||
                                 allGroups.size < totalGroups

                    // 更新Adapter显示全量数据
                    searchAdapter?.updateData(allPartners, allTeams, allGroups, keyword)

                    // 处理空状态
                    if (allPartners.isEmpty() && allTeams.isEmpty() && allGroups.isEmpty()) {
                        mBinding.tvEmptyHint.visibility = View.VISIBLE
                    } else {
                        mBinding.tvEmptyHint.visibility = View.GONE
                    }
                } else {
                    // On a refresh the lists were already cleared, so the empty state is shown. On
                    // a load-more the page number is rolled back instead.
                    if (isRefresh) {
                        searchAdapter?.updateData(emptyList(), emptyList(), emptyList(), keyword)
                        mBinding.tvEmptyHint.visibility = View.VISIBLE
                    } else {
                        currentPage--
                    }
                }
            }
        })
    }

    /**
     * 跳转到群聊详情
     */
    private fun gotoGroupChatDetail(groupInfo: ConversationInfo) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("is_group", true)
        intent.putExtra("mz", groupInfo.name)
        intent.putExtra("head_img", groupInfo.avatar)
        intent.putExtra("conversation_id", groupInfo.conversationId)
        // The intent is handed to checkPackageExpireAndNavigate instead of being started directly.
        com.almevio.main.utils.PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
    }

    /**
     * 处理更多按钮点击
     */
    private fun handleMoreClick(groupType: GroupType) {
        val intent = Intent(this, SearchPartnerMoreActivity::class.java)
        intent.putExtra("group_type", groupType.name)
        // 获取当前搜索关键词
        val currentKeyword = mBinding.etSearch.text?.toString()?.trim() ?: ""
        intent.putExtra("search_keyword", currentKeyword)

        // 根据不同的分组类型传递不同的数据
        when (groupType) {
            GroupType.PARTNER -> {
                intent.putExtra("group_title", getString(R.string.partner_my))
                // Each group receives a new ArrayList holding only the results loaded so far, not
                // the server total. Teams go through putParcelableArrayListExtra, while partners
                // and groups use putExtra.
                intent.putExtra("partner_list", ArrayList(allPartners))
            }
            GroupType.TEAM -> {
                intent.putExtra("group_title", getString(R.string.mine_company))
                intent.putParcelableArrayListExtra("team_list", ArrayList(allTeams))
            }
            GroupType.GROUP -> {
                intent.putExtra("group_title", getString(R.string.partner_group_chat))
                intent.putExtra("group_list", ArrayList(allGroups))
            }
        }
        startActivity(intent)
    }

    private fun loadAllPartnerData() {
    }
}
