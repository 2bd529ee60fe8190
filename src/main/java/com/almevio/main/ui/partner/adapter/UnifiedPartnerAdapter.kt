/*
 * Adapter for a RecyclerView that shows one mixed contact list: function entries, section headers
 * (one of which becomes a top bar with search and more icons), partner rows, random-friend cards,
 * an empty placeholder and a profile prompt. setData replaces the backing list, either with a full
 * refresh or with a DiffUtil pass. getItemViewType maps each sealed ListItem subclass to a
 * view-type constant, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts
 * to that holder and binds it. Taps go to the nullable listener properties, which are read at tap
 * time. shouldShowOverlay and friendRequestCount are shared by all holders, and setting either one
 * triggers a rebind.
 */
package com.almevio.main.ui.partner.adapter

import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.almevio.common.model.PartnerInfo
import com.almevio.common.model.RandomFriendInfo
import com.almevio.main.R
import com.almevio.main.databinding.ItemPartnerBinding
import com.almevio.main.databinding.ItemPartnerFunctionBinding
import com.almevio.main.databinding.ItemPartnerSectionHeaderBinding
import com.almevio.main.ext.loadUserAvatar

/**
 * 统一的通讯录 RecyclerView 适配器，支持多种类型的列表项
 */
class UnifiedPartnerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 功能按钮点击事件
    var onFunctionClickListener: ((FunctionType) -> Unit)? = null
    // 伙伴项点击事件
    var onPartnerClickListener: ((PartnerInfo) -> Unit)? = null
    
    // 顶部栏相关回调
    var onSearchClickListener: (() -> Unit)? = null
    /**
     * Receives the tapped more icon view itself, not just a signal, so the caller gets the view
     * that was pressed.
     */
    var onMoreClickListener: ((View) -> Unit)? = null

    // 当前Tab状态：true=找朋友
    private var currentTabIsFindFriend = true
    /**
     * Read-only view of the tab flag; it only changes through updateTabState.
     */
    val currentTabState: Boolean get() = currentTabIsFindFriend

    var onTabSwitchListener: ((Boolean) -> Unit)? = null

    /**
     * Backing list for every position the RecyclerView asks about; only setData replaces its
     * contents, so positions always index into it directly.
     */
    private val items = mutableListOf<ListItem>()

    /**
     * When set, random-friend card taps go here; when it is null they fall back to
     * onPartnerClickListener.
     */
    var onRandomFriendClickListener: ((PartnerInfo) -> Unit)? = null

    /**
     * Fired both by the ProfilePromptItem row and by the overlay button on the first random-friend
     * card.
     */
    var onProfilePromptClickListener: (() -> Unit)? = null

    /**
     * Every random-friend card reads this flag at bind time, so the setter rebinds the whole list;
     * it does so even when the value is unchanged.
     */
    var shouldShowOverlay: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * 是否为副账号
     */
    var isSubAccount: Boolean = false

    /**
     * Read by the top-bar header to show its red dot.
     */
    var friendRequestCount: Int = 0
        set(value) {
            // Only position 0 is refreshed, so the count shows up only when the top-bar header is
            // the first item.
            field = value
            // 更新顶部栏的未读提示点
            notifyItemChanged(0)
        }

    // Setter-call forms of the properties above
    @JvmName("onFunctionClick") fun setOnFunctionClickListener(l: (FunctionType) -> Unit) { onFunctionClickListener = l }
    @JvmName("onPartnerClick") fun setOnPartnerClickListener(l: (PartnerInfo) -> Unit) { onPartnerClickListener = l }
    @JvmName("onSearchClick") fun setOnSearchClickListener(l: () -> Unit) { onSearchClickListener = l }
    @JvmName("onMoreClick") fun setOnMoreClickListener(l: (View) -> Unit) { onMoreClickListener = l }
    @JvmName("onTabSwitch") fun setOnTabSwitchListener(l: (Boolean) -> Unit) { onTabSwitchListener = l }
    @JvmName("onRandomFriendClick") fun setOnRandomFriendClickListener(l: (PartnerInfo) -> Unit) { onRandomFriendClickListener = l }
    @JvmName("onProfilePromptClick") fun setOnProfilePromptClickListener(l: () -> Unit) { onProfilePromptClickListener = l }
    @JvmName("overlay") fun setShouldShowOverlay(value: Boolean) { shouldShowOverlay = value }
    @JvmName("subAccount") fun setSubAccount(value: Boolean) { isSubAccount = value }
    @JvmName("requestCount") fun setFriendRequestCount(value: Int) { friendRequestCount = value }
    /**
     * Shares its JVM name with the setter above; the two differ in parameters, so they don't
     * clash, and the getter avoids clashing with the property's own getFriendRequestCount.
     */
    @JvmName("requestCount") fun getFriendRequestCount(): Int = friendRequestCount

    /**
     * 功能类型
     */
    enum class FunctionType {
        /**
         * The value is passed as-is to onFunctionClickListener when a FunctionItem row is tapped.
         */
        NEW_FRIEND,      // 新的朋友
        GROUP_CHAT,      // 群聊
        ENTERPRISE,      // 企业
        LIANLUOCHU,
        XIAOYI
    }
    
    /**
     * 列表项数据类
     */
    sealed class ListItem {
        /**
         * icon is a drawable resource id passed to setImageResource; badge 0 or less hides the
         * badge view.
         */
        data class FunctionItem(
            val icon: Int,
            val title: String,
            val badge: Int = 0,
            val type: FunctionType
        ) : ListItem()
        
        /**
         * title also selects the mode: a title equal to the partner_title string renders as the
         * top bar. Its DiffUtil id is built from the title, so two headers with equal titles count
         * as the same item.
         */
        data class SectionHeader(
            val title: String
        ) : ListItem()
        
        /**
         * Identified for DiffUtil by partner.friendUid.
         */
        data class PartnerItem(
            val partner: PartnerInfo
        ) : ListItem()

        /**
         * Identified for DiffUtil by friend.uid.
         */
        data class RandomFriendItem(
            val friend: RandomFriendInfo
        ) : ListItem()

        /**
         * Singleton with no data; its DiffUtil id is the constant "empty".
         */
        object EmptyPlaceholder : ListItem()

        object ProfilePromptItem : ListItem()

        /**
         * Stable key for DiffUtil.areItemsTheSame. The type prefix keeps a partner and a random
         * friend with the same uid apart. A null uid turns into the text "null", so all such items
         * of one type share one id.
         */
        fun getItemId(): String = when (this) {
            is FunctionItem -> "function_${type.name}"
            is SectionHeader -> "header_${title}"
            is PartnerItem -> "partner_${partner.friendUid}"
            is RandomFriendItem -> "random_${friend.uid}"
            is EmptyPlaceholder -> "empty"
            is ProfilePromptItem -> "profile_prompt"
        }
    }
    
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct, and any other value makes onCreateViewHolder throw.
     */
    companion object {
        const val TYPE_FUNCTION = 1
        const val TYPE_SECTION_HEADER = 2
        const val TYPE_PARTNER = 3
        const val TYPE_EMPTY_PLACEHOLDER = 4
        const val TYPE_RANDOM_FRIEND = 5
        const val TYPE_PROFILE_PROMPT = 6
    }
    
    inner class FunctionViewHolder(
        private val binding: ItemPartnerFunctionBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Every field is set on every bind, so a recycled holder keeps nothing from its previous
         * item.
         */
        fun bind(item: ListItem.FunctionItem) {
            binding.ivIcon.setImageResource(item.icon)
            binding.tvTitle.text = item.title
            
            if (item.badge > 0) {
                binding.tvBadge.visibility = View.VISIBLE
                // Counts above 99 are capped: 150 shows "99+", 7 shows "7".
                binding.tvBadge.text = if (item.badge > 99) "99+" else item.badge.toString()
            } else {
                binding.tvBadge.visibility = View.GONE
            }
            
            // The click listener is replaced on each bind, so a recycled row reports the type of
            // the item it now shows.
            binding.root.setOnClickListener {
                onFunctionClickListener?.invoke(item.type)
            }
        }
    }
    
    inner class SectionHeaderViewHolder(
        private val binding: ItemPartnerSectionHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Read once, when the holder is created, from the layout's own size in pixels before any
         * bind changes it. The normal header branch restores this value after a top-bar bind set
         * 20sp on the same view.
         */
        private val defaultTitleSize = binding.tvSectionTitle.textSize

        fun bind(item: ListItem.SectionHeader) {
            // 使用资源中的文案进行匹配
            val context = binding.root.context
            // The item's text is compared with the localized resource string, so the top bar is
            // picked by content, not by position or by a flag.
            if (item.title == context.getString(R.string.partner_title)) {
                // 顶部栏模式：标题 + 右侧图标
                binding.tvTabFindFriend.visibility = View.GONE
                
                // 设置标题（不作为Tab点击）
                binding.tvSectionTitle.text = context.getString(R.string.partner_title)
                // Plain textSize assignment is in sp; the other branch uses pixels because it
                // restores the pixel value read from textSize.
                binding.tvSectionTitle.textSize = 20f
                binding.tvSectionTitle.setTextColor(context.getColor(com.almevio.login.R.color.color_0A0D08))
                binding.tvSectionTitle.setTypeface(null, android.graphics.Typeface.BOLD)
                
                // 有好友请求时显示小红点
                binding.showTip.visibility = if (friendRequestCount > 0) View.VISIBLE else View.GONE
                
                // 显示操作区和搜索图标
                binding.llActions.visibility = View.VISIBLE
                // The search and more icons live inside llActions, which the normal-header branch
                // hides again for recycled holders.
                binding.imgSs.visibility = View.VISIBLE
                
                // 设置点击事件（仅为右侧图标设置点击事件）
                binding.tvSectionTitle.setOnClickListener(null) // 标题不响应点击
                
                // The invoke happens at tap time, so a listener assigned after binding still gets
                // the tap.
                binding.imgSs.setOnClickListener { onSearchClickListener?.invoke() }
                binding.imgLd.setOnClickListener { view -> onMoreClickListener?.invoke(view) }
                
            } else {
                // 普通分类标题模式
                binding.tvTabFindFriend.visibility = View.GONE
                
                // 设置标题
                binding.tvSectionTitle.text = item.title
                // COMPLEX_UNIT_PX is needed because defaultTitleSize came from textSize, which
                // returns pixels; passing it as sp would scale it a second time.
                binding.tvSectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize)
                binding.tvSectionTitle.setTextColor(context.getColor(com.almevio.login.R.color.color_0A0D08))
                binding.tvSectionTitle.setTypeface(null, android.graphics.Typeface.BOLD)
                
                // Hides the actions and the red dot that a recycled top-bar holder may still show.
                binding.llActions.visibility = View.GONE
                binding.showTip.visibility = View.GONE
            }
        }
    }
    
    inner class PartnerViewHolder(
        private val binding: ItemPartnerBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Name fallback: a non-empty alias wins; an empty or null alias falls to nickname, then
         * friendUid, then "". For example, alias "" with nickname "N" shows "N". An empty nickname
         * is not skipped.
         */
        fun bind(item: ListItem.PartnerItem) {
            val partner = item.partner

            // 设置姓名（优先使用备注，没有备注再使用昵称或UID）
            val displayName = partner.aliasName?.takeIf { it.isNotEmpty() }
                ?: partner.nickname
                ?: partner.friendUid
                ?: ""

            binding.tvName.text = displayName
            
            // 设置性别图标
            when (partner.gender) {
                // Gender code 1 and code 2 each pick a drawable; any other value, including null,
                // hides the icon. Every branch sets visibility, so a recycled row is reset.
                1 -> {
                    binding.gender.visibility = View.VISIBLE
                    binding.gender.setBackgroundResource(R.drawable.icon_nan)
                }
                2 -> {
                    binding.gender.visibility = View.VISIBLE
                    binding.gender.setBackgroundResource(R.drawable.icon_nv)
                }
                else -> binding.gender.visibility = View.GONE
            }
            
            // Null or empty position hides the view instead of showing a blank line.
            if (!partner.position.isNullOrEmpty()) {
                binding.tvZw.text = partner.position
                binding.tvZw.visibility = View.VISIBLE
            } else {
                binding.tvZw.visibility = View.GONE
            }
            
            // Company name follows the same rule: the view is shown only when the text is
            // non-empty.
            if (!partner.companyName.isNullOrEmpty()) {
                binding.tvDes.text = partner.companyName
                binding.tvDes.visibility = View.VISIBLE
            } else {
                binding.tvDes.visibility = View.GONE
            }
            
            // The resolved display name is passed along with the image URL, the same name shown in
            // tvName.
            binding.img.loadUserAvatar(partner.headImg, displayName)
            // Forced visible on every bind, so a recycled row never keeps a hidden divider.
            binding.line.visibility = View.VISIBLE
            
            binding.root.setOnClickListener {
                onPartnerClickListener?.invoke(partner)
            }
        }
    }
      
    /**
     * No bind logic; the inflated layout is shown as-is.
     */
    inner class EmptyPlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Child views are looked up once per holder, so later binds don't search the view tree again.
     */
    inner class RandomFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val llContent: LinearLayout = itemView.findViewById(R.id.ll_content)
        private val overlay: FrameLayout = itemView.findViewById(R.id.overlay)
        private val llOverlayContent: LinearLayout = itemView.findViewById(R.id.ll_overlay_content)
        private val btnCompleteOverlay: TextView = itemView.findViewById(R.id.btn_complete_overlay)
        private val imgAvatar: ImageView = itemView.findViewById(R.id.img_avatar)
        private val imgGender: ImageView = itemView.findViewById(R.id.gender)
        private val tvNameCountry: TextView = itemView.findViewById(R.id.tv_name_country)
        private val flexboxTags: FlexboxLayout = itemView.findViewById(R.id.flexbox_tags)
        private val llCareArea: LinearLayout = itemView.findViewById(R.id.ll_care_area)
        private val flexboxCareArea: FlexboxLayout = itemView.findViewById(R.id.flexbox_care_area)
        private val llInterest: LinearLayout = itemView.findViewById(R.id.ll_interest)
        private val flexboxInterest: FlexboxLayout = itemView.findViewById(R.id.flexbox_interest)

        /**
         * isFirstRandomFriend tells whether this card is the earliest random friend in the list;
         * only that card gets the overlay prompt.
         */
        fun bind(item: ListItem.RandomFriendItem, isFirstRandomFriend: Boolean) {
            val friend = item.friend
            val context = itemView.context

            if (shouldShowOverlay) {
                overlay.visibility = View.VISIBLE
                // RenderEffect exists only from API 31 (S); on older devices the overlay is shown
                // without blurring the content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    llContent.setRenderEffect(
                        RenderEffect.createBlurEffect(15f, 15f, Shader.TileMode.CLAMP)
                    )
                }
                // The prompt text and button appear once, on the first card; the other cards get
                // only the plain overlay.
                if (isFirstRandomFriend) {
                    llOverlayContent.visibility = View.VISIBLE
                    btnCompleteOverlay.setOnClickListener {
                        onProfilePromptClickListener?.invoke()
                    }
                } else {
                    llOverlayContent.visibility = View.GONE
                }
            } else {
                overlay.visibility = View.GONE
                llOverlayContent.visibility = View.GONE
                // Clears a blur left over from an earlier bind of this recycled view; otherwise
                // cards would stay blurred after the overlay is turned off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    llContent.setRenderEffect(null)
                }
            }

            // A null nickname becomes "", so the span offsets below still line up.
            val nickname = friend.nickname ?: ""
            val areaName = friend.areaName
            if (!areaName.isNullOrEmpty()) {
                val text = "$nickname · $areaName"
                val spannable = SpannableString(text)
                // The span starts after the 3-character " · " separator, so only the area name is
                // recolored. For example, nickname "Amy" and area "X" give "Amy · X" (length 7),
                // and the span covers index 6 to 7.
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#84868B")),
                    nickname.length + 3,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvNameCountry.text = spannable
            } else {
                tvNameCountry.text = nickname
            }

            // The nickname, or "" when it is null, goes with the image URL to the avatar loader.
            imgAvatar.loadUserAvatar(friend.headImg, nickname)
            
            // 设置性别图标
            when (friend.gender) {
                1 -> {
                    imgGender.visibility = View.VISIBLE
                    imgGender.setBackgroundResource(R.drawable.icon_nan)
                }
                2 -> {
                    imgGender.visibility = View.VISIBLE
                    imgGender.setBackgroundResource(R.drawable.icon_nv)
                }
                else -> imgGender.visibility = View.GONE
            }

            // Cleared first because the holder is reused; otherwise tags from earlier friends
            // would build up.
            flexboxTags.removeAllViews()

            // Identity tags use the orange layout and come before the blue industry tags in the
            // same flexbox. The row stays visible even when both lists are null.
            friend.bussIdentityValues?.forEach { tag ->
                 val tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_orange, flexboxTags, false) as TextView
                 tagView.text = tag
                 flexboxTags.addView(tagView)
            }
            
            friend.industryValues?.forEach { tag ->
                 val tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_blue, flexboxTags, false) as TextView
                 tagView.text = tag
                 flexboxTags.addView(tagView)
            }

            // Care Area
            val careBussAreaValues = friend.careBussAreaValues
            // Children are cleared only in the visible branch; when the area is hidden, stale tags
            // may stay inside it, but the container is GONE.
            if (!careBussAreaValues.isNullOrEmpty()) {
                llCareArea.visibility = View.VISIBLE
                flexboxCareArea.removeAllViews()
                careBussAreaValues.forEach { tag ->
                     val tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_gray, flexboxCareArea, false) as TextView
                     tagView.text = tag
                     flexboxCareArea.addView(tagView)
                }
            } else {
                llCareArea.visibility = View.GONE
            }

            // Interest
            val interestList = mutableListOf<String>()
            // Interests join identity values first and then industry values into one list;
            // duplicates are kept.
            friend.careBussIdentityValues?.let { interestList.addAll(it) }
            friend.careIndustryValues?.let { interestList.addAll(it) }
            
            if (interestList.isNotEmpty()) {
                llInterest.visibility = View.VISIBLE
                flexboxInterest.removeAllViews()
                interestList.forEach { tag ->
                     val tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_gray, flexboxInterest, false) as TextView
                     tagView.text = tag
                     flexboxInterest.addView(tagView)
                }
            } else {
                llInterest.visibility = View.GONE
            }

            // Taps turn the random friend into a PartnerInfo so the same handlers as partner rows
            // can open it. The arguments are positional, so their order must match PartnerInfo's
            // constructor. A null id becomes 0.
            itemView.setOnClickListener {
                val partnerInfo = friend.uid?.let {
                    PartnerInfo(
                        null,
                        null,
                        friend.companyName,
                        friend.departName,
                        null,
                        it,
                        friend.headImg,
                        friend.nickname,
                        friend.language,
                        friend.position,
                        0,
                        0,
                        null,
                        friend.id ?: 0,
                        0,
                        null,
                        null,
                        false,
                        null,
                        0
                    )
                }

                // The null check picks which listener gets the tap. When uid is null, partnerInfo
                // is null and neither listener is called.
                if (onRandomFriendClickListener != null) {
                    partnerInfo?.let { onRandomFriendClickListener?.invoke(it) }
                } else {
                    partnerInfo?.let { onPartnerClickListener?.invoke(it) }
                }
            }
        }
    }

    /**
     * No data to bind, so the click listener is set once when the holder is created.
     */
    inner class ProfilePromptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                onProfilePromptClickListener?.invoke()
            }
        }
    }
    
    /**
     * 设置数据
     * @param newItems 新数据列表
     * @param isFromTabSwitch 是否直接刷新（不使用 DiffUtil，直接刷新整个列表）
     */
    fun setData(newItems: List<ListItem>, isFromTabSwitch: Boolean = false) {
        // isFromTabSwitch skips the diff and rebinds every row, without item animations.
        if (isFromTabSwitch) {
            // 直接更新整个列表
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        } else {
            // 使用 DiffUtil 计算差异（默认行为）
            val diffResult = DiffUtil.calculateDiff(ListItemDiffCallback(items, newItems), false)
            items.clear()
            items.addAll(newItems)
            // Dispatched only after items holds the new list, so the RecyclerView queries
            // positions in the new data.
            diffResult.dispatchUpdatesTo(this)
        }
    }
    
    /**
     * 获取指定位置的数据项
     */
    fun getItemAt(position: Int): ListItem? {
        // Returns null instead of throwing for out-of-range positions, such as -1 or items.size.
        return if (position in items.indices) items[position] else null
    }
    
    /**
     * 更新Tab状态
     * @param isFindFriend 是否选中找朋友Tab
     */
    fun updateTabState(isFindFriend: Boolean) {
        // Only position 0 is notified, which assumes the header row is first.
        currentTabIsFindFriend = isFindFriend
        // 刷新第一项
        notifyItemChanged(0)
    }
    
    /**
     * An exhaustive when over the sealed class needs no else, so adding a ListItem subclass fails
     * to compile here until it is mapped.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ListItem.FunctionItem -> TYPE_FUNCTION
            is ListItem.SectionHeader -> TYPE_SECTION_HEADER
            is ListItem.PartnerItem -> TYPE_PARTNER
            is ListItem.RandomFriendItem -> TYPE_RANDOM_FRIEND
            is ListItem.EmptyPlaceholder -> TYPE_EMPTY_PLACEHOLDER
            is ListItem.ProfilePromptItem -> TYPE_PROFILE_PROMPT
        }
    }

    /**
     * Binding-based layouts are used for function, header and partner rows; the other three types
     * inflate raw layouts. Each is inflated with attachToRoot false, because RecyclerView attaches
     * the views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FUNCTION -> {
                val binding = ItemPartnerFunctionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                FunctionViewHolder(binding)
            }
            TYPE_SECTION_HEADER -> {
                val binding = ItemPartnerSectionHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SectionHeaderViewHolder(binding)
            }
            TYPE_PARTNER -> {
                val binding = ItemPartnerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                PartnerViewHolder(binding)
            }
            TYPE_EMPTY_PLACEHOLDER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_partner_empty_placeholder, parent, false)
                EmptyPlaceholderViewHolder(view)
            }
            TYPE_RANDOM_FRIEND -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_random_friend, parent, false)
                RandomFriendViewHolder(view)
            }
            TYPE_PROFILE_PROMPT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_profile_prompt, parent, false)
                ProfilePromptViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * The casts rely on getItemViewType having returned the type that created this holder for the
     * same item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ListItem.FunctionItem -> (holder as FunctionViewHolder).bind(item)
            is ListItem.SectionHeader -> (holder as SectionHeaderViewHolder).bind(item)
            is ListItem.PartnerItem -> (holder as PartnerViewHolder).bind(item)
            is ListItem.RandomFriendItem -> {
                // Computed at each bind, so the overlay prompt follows whichever random friend is
                // currently first.
                val isFirst = isFirstRandomFriendItem(position)
                (holder as RandomFriendViewHolder).bind(item, isFirst)
            }
            is ListItem.EmptyPlaceholder -> { /* nothing to bind */ }
            is ListItem.ProfilePromptItem -> { /* nothing to bind */ }
        }
    }

    /**
     * Scans the whole list on each call. With no random friend the index is -1, which never equals
     * a valid position.
     */
    private fun isFirstRandomFriendItem(position: Int): Boolean {
        val index = items.indexOfFirst { it is ListItem.RandomFriendItem }
        return position == index
    }

    override fun getItemCount(): Int = items.size

    /**
     * Holds the old and new lists for one diff pass.
     */
    private class ListItemDiffCallback(
        private val oldList: List<ListItem>,
        private val newList: List<ListItem>
    ) : DiffUtil.Callback() {

        /**
         * Found once per diff so areContentsTheSame doesn't rescan the lists on every comparison.
         */
        private val oldFirstRandom = oldList.indexOfFirst { it is ListItem.RandomFriendItem }
        private val newFirstRandom = newList.indexOfFirst { it is ListItem.RandomFriendItem }
        
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            
            return oldItem.getItemId() == newItem.getItemId()
        }

        /**
         * Contents match only when the items are equal and their first-random-friend status is the
         * same. For example, if a new random friend is inserted before the old first one, the old
         * first now fails this test and is rebound, which moves the overlay prompt.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition] &&
                (oldItemPosition == oldFirstRandom) == (newItemPosition == newFirstRandom)
        }
    }
}
