package com.almevio.main.ui.partner

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.model.PartnerInfo
import com.almevio.common.model.PartnerTemp
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerAddBinding
import com.almevio.main.im.TencentIMManager
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.partner.PartnerVerifyAddActivity.Companion.APPLY_TYPE_GROUP
import com.almevio.main.ui.partner.PartnerVerifyAddActivity.Companion.APPLY_TYPE_SCAN
import com.almevio.main.ui.partner.PartnerVerifyAddActivity.Companion.APPLY_TYPE_SEARCH
import com.almevio.main.ui.partner.adapter.PartnerAddFdAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.widget.LiveDataBus
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * Add friend page - display different types of recommended friends
 * Support search function, query latest message
 */
class PartnerAddActivity : BaseMvvmActivity<ActivityPartnerAddBinding, PartnerViewModel>() {

    private var adapter: PartnerAddFdAdapter? = null

    // Search related
    private var originalPartnerTemp: PartnerTemp? = null
    /**
     * Set only by the text watcher. Together with a non-empty currentSearchText it decides whether
     * reloads re-apply the filter.
     */
    private var isSearchMode = false
    private var currentSearchText = ""

    // Cache the recently fetched latest message to avoid frequent queries
    private val lastMessageCache: MutableMap<String, String?> = Collections.synchronizedMap(mutableMapOf<String, String?>())

    override fun initView(savedInstanceState: Bundle?) {
        // Set status bar to be transparent
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        adapter = PartnerAddFdAdapter(this)

        mBinding.addRlv.layoutManager = LinearLayoutManager(this)
        mBinding.addRlv.adapter = adapter
        adapter?.setOnAddFriendListener(object : PartnerAddFdAdapter.OnAddFriendListener {
            override fun onAddFriend(info: PartnerInfo) {
                addFriend(info.friendUid ?: "")
            }

            override fun onBatchAddFriend(friendUids: List<String>) {
                batchAddFriends(friendUids)
            }

            override fun onAvatarClick(info: PartnerInfo) {
                val uid = info.friendUid ?: return

                try {
                    // Navigate to PartnerVerifyActivity page
                    val applyType = info.applyType

                    // Calculate source text based on applyType
                    val source = when (applyType) {
                        1 -> getString(R.string.from_group_chat) // Group applyType -> group source text
                        2 -> getString(R.string.from_scan) // QR applyType -> QR source text
                        3 -> getString(R.string.from_account_search) // Search
                        5 -> getString(R.string.from_moments) // Moment
                        // Types 4 and any unlisted value fall to the account-search text below.
                        6 -> getString(R.string.partner_from_find) // Find
                        else -> getString(R.string.from_account_search) // Default account search source text
                    }

                    val intent = Intent(this@PartnerAddActivity, PartnerVerifyActivity::class.java)
                    intent.putExtra("friendUid", uid)
                    intent.putExtra("applyType", applyType) // Use calculated applyType
                    intent.putExtra("source", source) // Use calculated source text
                    // Pass applyInfo only when the partner has a nickname or position
                    val nickname = info.nickname ?: ""
                    val position = info.position ?: ""
                    // applyInfo goes out only when the partner has a nickname or a position.
                    // Otherwise the verify page receives an empty string.
                    val applyInfo = if (nickname.isNotEmpty() || position.isNotEmpty()) info.applyInfo else ""
                    intent.putExtra("applyInfo", applyInfo)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onAddClick(info: PartnerInfo, applyType: Int) {
                val friendUid = info.friendUid

                if (friendUid == null) {
                    TipsToast.showTips("Friend information error")
                    return
                }

                // If the applyType is 5 or 6, skip direct conversion and proceed with membership check
                val needVipCheck = (info.applyType == 5 || info.applyType == 6)

                // Types other than 5 and 6 go straight to the add page with no membership check.
                if (!needVipCheck) {
                    // Determine source based on applyType and change other types to search type
                    var mappedApplyType = applyType

                    // Ensure mappedApplyType is one of 1(group), 2(QR code), 3(search); anything else becomes 3
                    if (mappedApplyType != APPLY_TYPE_GROUP && mappedApplyType != APPLY_TYPE_SCAN && mappedApplyType != APPLY_TYPE_SEARCH) {
                        // Any type outside 1–3 goes out as 3. For example, 4 becomes 3.
                        mappedApplyType = APPLY_TYPE_SEARCH // Default to search source
                    }

                    // Navigate to PartnerVerifyAddActivity page
                    val intent = Intent(this@PartnerAddActivity, PartnerVerifyAddActivity::class.java)
                    intent.putExtra("friendUid", friendUid)
                    intent.putExtra("description", info.nickname)
                    intent.putExtra("applyType", mappedApplyType)
                    intent.putExtra("sourceActivity", "PartnerAddActivity") // Tag navigation source

                    startActivity(intent)
                    return
                }

                // applyType is 5 or 6, requires vip check
                Log.d("PartnerAddActivity", "applyType=" + info.applyType + "\uff0c\u9700\u8981\u6821\u9a8c\u4f1a\u5458")

                // Check if the membership is valid
                MemberStatusManager.checkMemberStatus(this@PartnerAddActivity, false) { response ->
                    if (response != null) {
                        Log.d(
                            "PartnerAddActivity",
                            "\u4f1a\u5458\u72b6\u6001: memberStatus=" + response.memberStatus + ", memberType=" + response.memberType + ", extraInt=" + response.extraInt
                        )
                        // According to the membership status, determine whether to allow adding friends
                        when (response.memberStatus) {
                            // memberStatus 1 adds without checking any count. Statuses other than
                            // 1 and 2, and a failed lookup, also add without checks. Only status 2
                            // is limited.
                            1 -> {
                                // Member: Allow adding friends
                                Log.d("PartnerAddActivity", "\u5df2\u8d2d\u4e70\u4f1a\u5458\uff0c\u5141\u8bb8\u6dfb\u52a0\u597d\u53cb")
                                proceedToAddFriend(friendUid, info.nickname, applyType)
                            }

                            2 -> {
                                // Non-member: Check chat limit and current usage
                                val chatLimit = ChatLimitManager.getChatLimit()
                                // extraInt carries the server-side usage count for non-members.
                                val serverUseCount = response.extraInt // Server return usage count (extraInt field)
                                val localDisplayCount = ChatLimitManager.getDisplayCount() // Local display count

                                Log.d(
                                    "PartnerAddActivity",
                                    "\u672a\u8d2d\u4e70\u4f1a\u5458\uff0c\u68c0\u67e5\u4f7f\u7528\u6b21\u6570: server=" + serverUseCount + ", local=" + localDisplayCount + ", limit=" + chatLimit
                                )
                                // The server count is checked before the local one, and either
                                // reaching the limit blocks the add. For example, with limit 5,
                                // server 3 and local 5 the add is blocked. With server 4 and local
                                // 2 it goes through.
                                if (serverUseCount >= chatLimit) {
                                    // Server usage count reaches limit, show VIP popup window
                                    if (response.memberType != 3) { // Member type 3 gets no VIP pop-up window
                                        Log.w(
                                            "PartnerAddActivity",
                                            "\u670d\u52a1\u5668\u5df2\u7528\u6761\u6570\u8fbe\u5230\u9650\u5236\uff0c\u663e\u793a\u5f00\u901aVIP\u5f39\u7a97: " + serverUseCount + " >= " + chatLimit
                                        )
                                        VipTqTyDialog.Builder(this@PartnerAddActivity)
                                            .show()
                                    }
                                } else if (localDisplayCount >= chatLimit) {
                                    if (response.memberType != 3) { // Member type 3 gets no VIP pop-up window
                                        Log.w(
                                            "PartnerAddActivity",
                                            "\u672c\u5730\u8ba1\u6570\u8fbe\u5230\u9650\u5236\uff0c\u663e\u793a\u5f00\u901aVIP\u5f39\u7a97: " + localDisplayCount + " >= " + chatLimit
                                        )
                                        VipTqTyDialog.Builder(this@PartnerAddActivity)
                                            .show()
                                    }
                                } else {
                                    // Temporary member below the limit, allow adding friends
                                    Log.d(
                                        "PartnerAddActivity",
                                        "\u4e34\u65f6\u4f1a\u5458\uff0c\u5141\u8bb8\u6dfb\u52a0\u597d\u53cb: server=" + serverUseCount + ", local=" + localDisplayCount + " < " + chatLimit
                                    )
                                    proceedToAddFriend(friendUid, info.nickname, applyType)
                                }
                            }

                            else -> {
                                // Other member status: Allow adding friends
                                Log.d("PartnerAddActivity", "\u5176\u4ed6\u4f1a\u5458\u72b6\u6001\uff0c\u5141\u8bb8\u6dfb\u52a0\u597d\u53cb")
                                proceedToAddFriend(friendUid, info.nickname, applyType)
                            }
                        }
                    } else {
                        // The retrieval of member status failed, and the friends are added by default
                        Log.e("PartnerAddActivity", "\u83b7\u53d6\u4f1a\u5458\u72b6\u6001\u5931\u8d25\uff0c\u9ed8\u8ba4\u5141\u8bb8\u6dfb\u52a0")
                        // A failed status lookup (null response) still lets the add go through.
                        proceedToAddFriend(friendUid, info.nickname, applyType)
                    }
                }
            }

            override fun onItemClick(info: PartnerInfo) {
                val uid = info.friendUid ?: return

                try {
                    // Navigate to PartnerVerifyActivity page
                    val applyType = info.applyType

                    // Calculate source text based on applyType
                    val source = when (applyType) {
                        // Same type-to-text mapping as onAvatarClick. Keep the two in step.
                        1 -> getString(R.string.from_group_chat) // Group applyType -> group source text
                        2 -> getString(R.string.from_scan) // QR applyType -> QR source text
                        3 -> getString(R.string.from_account_search) // Search
                        5 -> getString(R.string.from_moments) // Moment
                        6 -> getString(R.string.partner_from_find) // Find
                        else -> getString(R.string.from_account_search) // Default account search source text
                    }

                    val intent = Intent(this@PartnerAddActivity, PartnerVerifyActivity::class.java)

                    intent.putExtra("friendUid", uid) // Who to add
                    intent.putExtra("description", info.nickname) // Friend nickname
                    intent.putExtra("applyType", applyType) // Use calculated applyType
                    intent.putExtra("source", source) // Use calculated source text
                    // Unlike the avatar path, applyInfo is passed unconditionally, along with
                    // description and sourceActivity.
                    intent.putExtra("applyInfo", info.applyInfo)
                    intent.putExtra("sourceActivity", "PartnerAddActivity") // Tag navigation source
                    startActivity(intent)
                } catch (e: Exception) {
                    // startActivity can throw, for example if the activity can't be resolved. This
                    // path then opens PartnerActivity as a fallback, whereas an avatar click only
                    // logs the error.
                    e.printStackTrace()

                    // If jump to PartnerVerifyActivity fails, try to jump to PartnerActivity as a fallback
                    val intent = Intent(this@PartnerAddActivity, PartnerActivity::class.java)
                    intent.putExtra("uid", uid)
                    intent.putExtra("type", "from_add_adapter")
                    startActivity(intent)
                }
            }
        })

        // Close and its counterpart toggle opposite visibility: one shows bottomRel and hides
        // dialogClose, the other does the reverse.
        mBinding.dialogClose.onClick{
            mBinding.bottomRel.visibility = View.VISIBLE
            mBinding.dialogClose.visibility = View.GONE
        }
        mBinding.gbTc.onClick{
            mBinding.bottomRel.visibility = View.GONE
            mBinding.dialogClose.visibility = View.VISIBLE
        }
        mBinding.ssBtn.onClick {
        }
        // Initialize search functionality
        initSearchFunction()

        loadFriendTemp()
        // The list is visible and the empty view hidden until the first response decides
        // otherwise.
        showEmptyView(false)

        mBinding.tuichu.onClick {
            mBinding.tipsView.visibility = View.GONE
        }

        observeExhibitionFriendAdded()
        observePartnerAddFromDetail()
        // Register listener for friend verification success, mark as added status
        observePartnerVerifySuccess()
    }

    /**
     * Initialize search functionality
     */
    private fun initSearchFunction() {
        // Listen for text changes in the search box
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing before text changes
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing during text changes
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on every keystroke, so the list is filtered live as the user types. Leading
                // and trailing spaces are ignored.
                val searchText = s?.toString()?.trim() ?: ""
                currentSearchText = searchText

                if (searchText.isEmpty()) {
                    // Search box is empty, restore original data
                    isSearchMode = false
                    // If the data hasn't loaded yet there is nothing to restore, and the list is
                    // left as it is.
                    originalPartnerTemp?.let { originalData ->
                        adapter?.processData(originalData)
                        showEmptyView(false)
                    }
                } else {
                    // Execute search
                    isSearchMode = true
                    searchPartners(searchText)
                }
            }
        })

        // Listen for keyboard search button event
        mBinding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // The search key re-runs the current filter. An empty box is ignored here because
                // clearing is handled by afterTextChanged.
                val searchText = mBinding.etSearch.text?.toString()?.trim() ?: ""
                if (searchText.isNotEmpty()) {
                    searchPartners(searchText)
                }
                // Returning true consumes the search action.
                true
            } else {
                false
            }
        }
    }

    /**
     * Search partners
     */
    private fun searchPartners(searchText: String) {
        if (searchText.isEmpty()) return

        // Before the first load there is no data, and a search changes nothing.
        originalPartnerTemp?.let { originalData ->
            // Execute search on all data types
            val scanResults = originalData.scanTempList?.filter { partner ->
                partner.nickname?.contains(searchText, ignoreCase = true) == true ||
                        partner.companyName?.contains(searchText, ignoreCase = true) == true ||
                        partner.position?.contains(searchText, ignoreCase = true) == true ||
                        partner.friendUid?.contains(searchText, ignoreCase = true) == true
            } ?: emptyList()

            val groupResults = originalData.groupTempList?.filter { partner ->
                partner.nickname?.contains(searchText, ignoreCase = true) == true ||
                        partner.companyName?.contains(searchText, ignoreCase = true) == true ||
                        partner.position?.contains(searchText, ignoreCase = true) == true ||
                        partner.friendUid?.contains(searchText, ignoreCase = true) == true
            } ?: emptyList()

            val searchResults = originalData.searchTempList?.filter { partner ->
                partner.nickname?.contains(searchText, ignoreCase = true) == true ||
                        partner.companyName?.contains(searchText, ignoreCase = true) == true ||
                        partner.position?.contains(searchText, ignoreCase = true) == true ||
                        partner.friendUid?.contains(searchText, ignoreCase = true) == true
            } ?: emptyList()

            val momentResults = originalData.momentTempList?.filter { partner ->
                partner.nickname?.contains(searchText, ignoreCase = true) == true ||
                        partner.companyName?.contains(searchText, ignoreCase = true) == true ||
                        partner.position?.contains(searchText, ignoreCase = true) == true ||
                        partner.friendUid?.contains(searchText, ignoreCase = true) == true
            } ?: emptyList()

            val randomResults = originalData.randomTempList?.filter { partner ->
                partner.nickname?.contains(searchText, ignoreCase = true) == true ||
                        partner.companyName?.contains(searchText, ignoreCase = true) == true ||
                        partner.position?.contains(searchText, ignoreCase = true) == true ||
                        partner.friendUid?.contains(searchText, ignoreCase = true) == true
            } ?: emptyList()

            // Build search result PartnerTemp object (count followed by list for each type)
            val searchResultTemp = PartnerTemp(
                scanResults.size,
                ArrayList(scanResults),
                groupResults.size,
                ArrayList(groupResults),
                searchResults.size,
                ArrayList(searchResults),
                momentResults.size,
                ArrayList(momentResults),
                randomResults.size,
                ArrayList(randomResults)
            )

            // Update display
            adapter?.processData(searchResultTemp)

            // If there are no search results, show empty view
            val totalResults = scanResults.size + groupResults.size + searchResults.size +
                    momentResults.size + randomResults.size
            // Empty results show the search-specific message, which reads currentSearchText.
            showEmptyView(totalResults == 0)
        }
    }

    /**
     * Display empty view
     */
    private fun showEmptyView(show: Boolean) {
        if (show) {
            mBinding.emptyView.visibility = View.VISIBLE
            mBinding.addRlv.visibility = View.GONE

            // update search empty view message
            if (isSearchMode && currentSearchText.isNotEmpty()) {
                // The message includes the current search text.
                mBinding.tvEmptyMessage.text = getString(R.string.partner_add_search_empty, currentSearchText)
            } else {
                mBinding.tvEmptyMessage.text = getString(R.string.partner_add_empty)
            }
        } else {
            mBinding.emptyView.visibility = View.GONE
            mBinding.addRlv.visibility = View.VISIBLE
            // Note: search text retained
        }
    }

    private fun loadFriendTemp() {
        val params = HashMap<String, Any?>()
        // The uid is null when no user info is available, and it is sent as a null value.
        params["uid"] = UserServiceProvider.getUserInfo()?.uid
        val data = mViewModel.friendTemp(params)

        data.observe(
            this,
            Observer { partnerTemp ->
                if (partnerTemp != null) {
                    // Store the original data for search use
                    originalPartnerTemp = partnerTemp

                    // Add detailed log to check received data
                    Log.d(
                        "PartnerAddActivity",
                        "Received data: scanTempList=" + (if (partnerTemp.scanTempList != null) partnerTemp.scanTempList!!.size else 0) +
                                ", groupTempList=" + (if (partnerTemp.groupTempList != null) partnerTemp.groupTempList!!.size else 0) +
                                ", searchTempList=" + (if (partnerTemp.searchTempList != null) partnerTemp.searchTempList!!.size else 0) +
                                ", momentTempList=" + (if (partnerTemp.momentTempList != null) partnerTemp.momentTempList!!.size else 0) +
                                ", randomTempList=" + (if (partnerTemp.randomTempList != null) partnerTemp.randomTempList!!.size else 0)
                    )

                    // Check if any of the lists has data
                    val hasData = !(partnerTemp.scanTempList.isNullOrEmpty()) ||
                            !(partnerTemp.groupTempList.isNullOrEmpty()) ||
                            !(partnerTemp.searchTempList.isNullOrEmpty()) ||
                            !(partnerTemp.momentTempList.isNullOrEmpty()) ||
                            !(partnerTemp.randomTempList.isNullOrEmpty())
                    Log.d("PartnerAddActivity", "hasData=$hasData")

                    // Dynamic control of search box visibility
                    updateSearchVisibility(partnerTemp)

                    // hasData is true when at least one list is non-empty.
                    if (hasData) {
                        // Preprocess last message: if there is any list with data, get all latest messages at once
                        val allPartners = mutableListOf<PartnerInfo>()
                        partnerTemp.scanTempList?.let { allPartners.addAll(it) }
                        partnerTemp.groupTempList?.let { allPartners.addAll(it) }
                        partnerTemp.searchTempList?.let { allPartners.addAll(it) }
                        partnerTemp.momentTempList?.let { allPartners.addAll(it) }
                        partnerTemp.randomTempList?.let { allPartners.addAll(it) }

                        // Start batch processing last message
                        if (allPartners.isNotEmpty()) {
                            loadLastMessagesForPartners(allPartners) { updatedPartners ->
                                // Create mapping from partner id to updated partner for quick search
                                val partnerMessageMap = updatedPartners.associateBy { it.friendUid }

                                // Create new lists containing updated partner information
                                val updatedScanList = partnerTemp.scanTempList?.map { partnerMessageMap[it.friendUid] ?: it }?.toMutableList()
                                val updatedGroupList = partnerTemp.groupTempList?.map { partnerMessageMap[it.friendUid] ?: it }?.toMutableList()
                                val updatedSearchList = partnerTemp.searchTempList?.map { partnerMessageMap[it.friendUid] ?: it }?.toMutableList()
                                val updatedMomentList = partnerTemp.momentTempList?.map { partnerMessageMap[it.friendUid] ?: it }?.toMutableList()
                                val updatedRandomList = partnerTemp.randomTempList?.map { partnerMessageMap[it.friendUid] ?: it }?.toMutableList()

                                // Create updated PartnerTemp object, keeping the original counts
                                val updatedPartnerTemp = partnerTemp.copy(
                                    scanTempList = updatedScanList,
                                    groupTempList = updatedGroupList,
                                    searchTempList = updatedSearchList,
                                    momentTempList = updatedMomentList,
                                    randomTempList = updatedRandomList
                                )

                                // Update original data
                                originalPartnerTemp = updatedPartnerTemp

                                // Data update, display data UI
                                if (isSearchMode && currentSearchText.isNotEmpty()) {
                                    // Execute search
                                    searchPartners(currentSearchText)
                                } else {
                                    // Update adapter data
                                    adapter?.processData(updatedPartnerTemp)
                                    showEmptyView(false)
                                }
                            }
                        } else {

                            // Check if you are currently in search mode
                            if (isSearchMode && currentSearchText.isNotEmpty()) {
                                // Execute search
                                searchPartners(currentSearchText)
                            } else {
                                // Update adapter data
                                adapter?.processData(partnerTemp)
                                showEmptyView(false)
                            }
                        }
                    } else {
                        // With no real data, the adapter gets mock entries while the empty view
                        // hides the list.
                        adapter?.addMockData()
                        showEmptyView(true)
                        mBinding.etSearch.visibility = View.GONE
                    }
                } else {
                    adapter?.addMockData()
                    showEmptyView(true)
                    // updateSearchVisibility is not called on the null path, so this is the only
                    // line that hides the search box there.
                    mBinding.etSearch.visibility = View.GONE
                }
            })
    }

    /**
     * Get the latest message of all partners in batches
     */
    private fun loadLastMessagesForPartners(partnerList: List<PartnerInfo>, callback: (List<PartnerInfo>) -> Unit) {
        // Runs on IO. The async children inherit it, so all history queries run in parallel, one
        // per partner. For example, 20 partners start 20 queries at once.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Use async for parallel processing of all partners
                val updatedPartners = partnerList.map { partner ->
                    async {
                        // Each child catches its own failures and returns null, so one failed
                        // query leaves that partner's lastMessage null without failing the batch.
                        partner.copy(lastMessage = getLastMessageForPartnerAsync(partner.friendUid.orEmpty()))
                    }
                }.awaitAll()

                // Return result to main thread
                withContext(Dispatchers.Main) {
                    // The callback touches views and adapter state, so it must run on Main.
                    // lifecycleScope cancels the work when the activity is destroyed, and then the
                    // callback never runs.
                    callback(updatedPartners)
                }
            } catch (e: Exception) {
                Log.e("PartnerAddActivity", "Failed to get latest messages: " + e.message)
                // Return original data when failed
                withContext(Dispatchers.Main) {
                    // The fallback hands back the unmodified partners, so the list still shows,
                    // only without last messages.
                    callback(partnerList)
                }
            }
        }
    }

    /**
     * Asynchronously obtain the latest message of a single friend (suspended function)
     */
    private suspend fun getLastMessageForPartnerAsync(friendUid: String): String? {
        return try {
            // Check if it exists in the cache first
            lastMessageCache[friendUid]?.let { return it }

            // Query latest message
            val histories = TencentIMManager.getInstance().getHistoryMessages(
                friendUid,
                false,
                1,
                null
            )
            // Null or empty history gives null, not an empty string, so callers can tell "no
            // messages" apart from a text message with empty text. Only the first returned message
            // is read.
            val messageText = if (!histories.isNullOrEmpty()) {
                val lastMsg = histories.first()
                // Only text messages yield their own content. Every other element type is reduced
                // to a fixed bracketed label, and types not listed fall to "[Unknown message
                // type]".
                when (lastMsg.elemType) {
                    V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> lastMsg.textElem?.text ?: ""
                    V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> "[Image]"
                    V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> "[Voice]"
                    V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> "[Video]"
                    V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> "[File]"
                    V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> "[Location]"
                    V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> "[Emoji]"
                    else -> "[Unknown message type]"
                }
            } else {
                null
            }

            // Cache results
            lastMessageCache[friendUid] = messageText
            messageText
        } catch (e: Exception) {
            Log.e("PartnerAddActivity", "Failed to get latest message for friend " + friendUid + ": " + e.message)
            null
        }
    }

    /**
     * Get the latest message for a single partner (callback variant)
     */
    private fun getLastMessageForPartner(friendUid: String, callback: (String?) -> Unit) {
        // lifecycleScope runs on Main by default, so the callback runs on the main thread and
        // stops with the activity.
        lifecycleScope.launch {
            try {
                val messageText = getLastMessageForPartnerAsync(friendUid)
                callback(messageText)
            } catch (e: Exception) {
                Log.e("PartnerAddActivity", "Failed to get latest message: " + e.message)
                callback(null)
            }
        }
    }

    private fun addFriend(uid: String) {
        val data = mViewModel.verifyFriend(uid)

        // The item is marked added and a refresh posted on each emission of this LiveData.
        data.observe(this, Observer { success ->
            adapter?.markFriendAdded(uid)

            // Send a message to refresh the friend list
            LiveDataBus.with("refresh_partner_list").postValue("refresh")
        })
    }

    private fun batchAddFriends(friendUids: List<String>) {
        val data = mViewModel.batchVerifyFriend(friendUids)

        // All uids in the batch are marked together on each emission.
        data.observe(this, Observer { success ->
            adapter?.markFriendsAdded(friendUids)

            // Send a message to refresh the friend list
            LiveDataBus.with("refresh_partner_list").postValue("refresh")
        })
    }

    /**
     * Dynamically control search box visibility based on data content
     * Uses the scan, group, search, moment and random lists
     */
    private fun updateSearchVisibility(partnerTemp: PartnerTemp?) {
        // Check if any list has data
        val hasScanFriends = (partnerTemp?.scanTempList?.isNotEmpty() == true)
        val hasGroupFriends = (partnerTemp?.groupTempList?.isNotEmpty() == true)
        val hasSearchFriends = (partnerTemp?.searchTempList?.isNotEmpty() == true)
        val hasMomentFriends = (partnerTemp?.momentTempList?.isNotEmpty() == true)
        val hasRandomFriends = (partnerTemp?.randomTempList?.isNotEmpty() == true)

        // If there is no data in all lists, hide the search box
        val shouldHideSearch = !(hasScanFriends || hasGroupFriends || hasSearchFriends || hasMomentFriends || hasRandomFriends)

        // The search box is shown as soon as any one of the five lists has an entry.
        mBinding.etSearch.visibility = if (shouldHideSearch) View.GONE else View.VISIBLE


        Log.d(
            "PartnerAddActivity", "updateSearchVisibility: " +
                    "hasScanFriends=" + hasScanFriends + ", " +
                    "hasGroupFriends=" + hasGroupFriends + ", " +
                    "hasSearchFriends=" + hasSearchFriends + ", " +
                    "hasMomentFriends=" + hasMomentFriends + ", " +
                    "hasRandomFriends=" + hasRandomFriends + ", " +
                    "shouldHideSearch=" + shouldHideSearch
        )
    }

    /**
     * Clear the cache of the latest message
     */
    private fun clearLastMessageCache() {
        lastMessageCache.clear()
    }

    /**
     * Continue the process of adding friends
     */
    private fun proceedToAddFriend(uid: String, nickname: String?, applyType: Int) {
        // Determine source based on applyType and change other types to search type
        var mappedApplyType = applyType

        // Ensure mappedApplyType is one of 1(group), 2(QR code), 3(search); anything else becomes 3
        if (mappedApplyType != APPLY_TYPE_GROUP && mappedApplyType != APPLY_TYPE_SCAN && mappedApplyType != APPLY_TYPE_SEARCH) {
            // Same rule as the direct path in onAddClick: only 1, 2 and 3 are passed through.
            mappedApplyType = APPLY_TYPE_SEARCH // Default to search source
        }

        // Navigate to PartnerVerifyAddActivity page
        val intent = Intent(this@PartnerAddActivity, PartnerVerifyAddActivity::class.java)
        intent.putExtra("friendUid", uid)
        intent.putExtra("description", nickname)
        intent.putExtra("applyType", mappedApplyType)
        intent.putExtra("sourceActivity", "PartnerAddActivity") // Tag navigation source

        startActivity(intent)
    }

    private fun observeExhibitionFriendAdded() {


        LiveDataBus.with<String>("exhibition_friend_added").observe(this, Observer { addedUid ->
            if (!addedUid.isEmpty()) {
                Log.d(
                    "PartnerAddActivity",
                    "Received exhibition friend addition success message, uid: " + addedUid + ", re-requesting interface to refresh list"
                )

                LiveDataBus.with("refresh_partner_list").postValue("refresh")

                // This reload keeps the cache, so partners with cached text show the earlier
                // message.
                loadFriendTemp()

            }
        })
    }

    private fun observePartnerAddFromDetail() {
        LiveDataBus.with<String>("refresh_partner_add_list").observe(this, Observer{ message ->
            if (!message.isEmpty() && message == "refresh") {
                Log.d(
                    "PartnerAddActivity",
                    "Received friend addition success message from detail page, re-requesting interface to refresh list"
                )

                // Cleared first so the reload queries fresh last messages instead of reusing
                // cached text.
                clearLastMessageCache()

                loadFriendTemp()
            }
        })
    }

    /**
     * Register listener for friend verification success, mark as added status
     */
    private fun observePartnerVerifySuccess() {


        LiveDataBus.with<String>("partner_verify_success").observe(this, Observer { uid ->
            if (!uid.isEmpty()) {
                Log.d(
                    "PartnerAddActivity",
                    "Received friend verification success message, uid: " + uid + ", marking as added"
                )

                // Only the adapter state changes here. No reload is requested.
                adapter?.markFriendAdded(uid)

            }
        })
    }

    private fun showVipLimitDialog(message: String) {
    }

    override fun onDestroy() {
        // Releases cached message text along with the activity.
        super.onDestroy()
        // Clean up cache
        clearLastMessageCache()
    }
}
