/*
 * Drives a RecyclerView list of pending partner requests split into up to five collapsible groups,
 * each made of a header row followed by its request rows, plus exhibition header rows and
 * exhibition-friend rows that bind outside the grouping. processData flattens a PartnerTemp into
 * the adapter's data list and records each group's header position and row count. getGroupType,
 * setTopData and the bind path all read those fields, so they must match the list after every
 * refresh. Collapse state lives in expandStateMap and is applied at bind time by hiding rows
 * rather than removing them. Add, avatar, row and batch actions go to an OnAddFriendListener.
 * addedFriendUids decides which rows show the added state.
 */
package com.almevio.main.ui.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.almevio.common.entity.BaseMultiPointItemAdapter;
import com.almevio.common.entity.BaseProviderMultiEntity;
import com.almevio.common.manager.GlobalConfigManager;
import com.almevio.common.model.ExhibitionFriend;
import com.almevio.common.model.ExhibitionFriendWrapper;
import com.almevio.common.model.ExhibitionFriends;
import com.almevio.common.model.PartnerInfo;
import com.almevio.common.model.PartnerTemp;
import com.almevio.framework.adapter.BaseBindViewHolder;
import com.almevio.main.R;
import com.almevio.main.databinding.ItemGroupHeaderBinding;
import com.almevio.main.databinding.ItemGroupZhHeaderBinding;
import com.almevio.main.databinding.ItemPartnerAddNewBinding;
import com.almevio.main.ext.ImageViewExtKt;
import com.almevio.main.ui.partner.PartnerActivity;
import com.almevio.main.ui.partner.PartnerVerifyActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PartnerAddFdAdapter extends BaseMultiPointItemAdapter<BaseProviderMultiEntity> {

    /**
     * These five keys index expandStateMap and are the values getGroupType returns. By the code,
     * GROUP_CHAT labels the group built from scanRequests, and GROUP_SCAN labels the group built
     * from groupRequests.
     */
    private static final String GROUP_SCAN = "scan";
    private static final String GROUP_CHAT = "chat";
    private static final String GROUP_SEARCH = "search";
    private static final String GROUP_MOMENT = "moment";
    private static final String GROUP_RANDOM = "random";

    /**
     * Used to resolve string resources and, when no listener is set, to start activities from row
     * clicks.
     */
    Context context;
    private OnAddFriendListener onAddFriendListener;
    /**
     * Per-group source lists, cleared and refilled in place by processData. setupBatchAddButton
     * keeps a reference to one of them, so a batch click sees whatever the list holds at click
     * time.
     */
    private List<PartnerInfo> scanRequests = new ArrayList<>();
    /**
     * Holds the group chat requests. It stays empty when groupEnable is 2, because processData
     * skips filling it.
     */
    private List<PartnerInfo> groupRequests = new ArrayList<>();
    private List<PartnerInfo> searchRequests = new ArrayList<>();
    private List<PartnerInfo> momentRequests = new ArrayList<>();
    private List<PartnerInfo> randomRequests = new ArrayList<>();
    // 维护每个分组的折叠状态
    private Map<String, Boolean> expandStateMap = new HashMap<>();
    // 维护已添加的好友uid列表，用于标记已添加状态
    private List<String> addedFriendUids = new ArrayList<>();

    // 记录各分组的头部位置
    private int chatHeaderPosition = 0;      // 扫码分组头部
    /**
     * Header position of the group built from groupRequests. A header field of -1 means that group
     * is absent. With a count of 0 it gives getGroupType an empty range, so no position ever
     * matches it.
     */
    private int scanHeaderPosition = 0;        // 群聊分组头部
    private int searchHeaderPosition = 0;      // 搜索分组头部
    private int momentHeaderPosition = 0;      // 商圈分组头部
    private int randomHeaderPosition = 0;      // 随机推荐分组头部

    // 记录各分组的数据数量，用于折叠时计算范围
    private int chatItemsCount = 0;            // 扫码分组数据数量
    /**
     * Row counts pair with the header positions: the rows of a group occupy header+1 through
     * header+count. The same count is the length passed to notifyItemRangeChanged when the group
     * is toggled.
     */
    private int scanItemsCount = 0;            // 群聊分组数据数量
    private int searchItemsCount = 0;          // 搜索分组数据数量
    private int momentItemsCount = 0;          // 商圈分组数据数量
    private int randomItemsCount = 0;          // 随机推荐分组数据数量

    /**
     * Every group starts expanded. setTopData also adds a true entry for any key that is missing,
     * so the map always has an entry for a bound header.
     */
    public PartnerAddFdAdapter(Context context) {
        this.context = context;
        // 不使用稳定ID
        setHasStableIds(false);
        expandStateMap.put(GROUP_CHAT, true);
        expandStateMap.put(GROUP_SCAN, true);
        expandStateMap.put(GROUP_SEARCH, true);
        expandStateMap.put(GROUP_MOMENT, true);
        expandStateMap.put(GROUP_RANDOM, true);
    }

    public void setOnAddFriendListener(OnAddFriendListener listener) {
        this.onAddFriendListener = listener;
    }

    /**
     * Maps the three view types used here to their bindings: 1 is a group header, 2 is a request
     * or exhibition-friend row, 5 is an exhibition header. Any other type returns null.
     */
    @Override
    public ViewBinding getViewBinding(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // 分组头部
                return ItemGroupHeaderBinding.inflate(inflater, parent, false);
            case 2:
                // 列表内容
                return ItemPartnerAddNewBinding.inflate(inflater, parent, false);
            case 5:
                // 展会头部
                return ItemGroupZhHeaderBinding.inflate(inflater, parent, false);
            default:
                return null;
        }
    }

    /**
     * Each branch sets visibility and height explicitly, in both directions. Holders are reused
     * across positions, so a view hidden for a collapsed row would otherwise stay hidden after it
     * is rebound to a visible one, and the reverse. Only visible rows get their data bound.
     */
    @Override
    protected void onBindDefViewHolder(BaseBindViewHolder<ViewBinding> holder, BaseProviderMultiEntity entity, int position) {
        if (entity == null) {
            return;
        }
        // 获取 groupEnable
        int groupEnable = 0;
        // Read on every bind rather than cached, so a change to the global config takes effect on
        // the next rebind. A missing config counts as 0, which hides nothing.
        if (GlobalConfigManager.INSTANCE.getGlobalConfig() != null) {
            groupEnable = GlobalConfigManager.INSTANCE.getGlobalConfig().getGroupEnable();
        }

        // Every group header binds the same PartnerTemp entity, so the header is told apart only
        // by comparing the position with the recorded header fields.
        if (holder.getItemViewType() == 1) {
            // groupEnable = 2 时，不显示群聊分组的头部
            if (groupEnable == 2 && position == scanHeaderPosition) {
                // 隐藏该头部布局
                holder.itemView.setVisibility(View.GONE);
                // Height 0 together with GONE collapses the slot. A holder that has no layout
                // params gets new ones, so the next bind can restore WRAP_CONTENT.
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                } else {
                    params.height = 0;
                }
                holder.itemView.setLayoutParams(params);
            } else {
                // 显示头部布局
                holder.itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                holder.itemView.setLayoutParams(params);
                setTopData(holder, entity, position);
            }
        } else if (holder.getItemViewType() == 5) {
            // 展会头部数据绑定
            holder.itemView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            holder.itemView.setLayoutParams(params);
            setExhibitionHeaderData(holder, entity, position);
        } else if (holder.getItemViewType() == 2) {
            // 列表内容数据绑定
            Log.d("PartnerAddFdAdapter", "onBindDefViewHolder: PROVIDER_CONTENT, position=" + position + ", item=" + entity.getClass().getSimpleName());
            
            // Exhibition friends return early because their positions are not tracked by the group
            // header and count fields. Running getGroupType on them would fall through to the
            // GROUP_CHAT default.
            if (entity instanceof ExhibitionFriendWrapper) {
                // 展会小伙伴数据，直接绑定，不参与分组折叠逻辑
                holder.itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                holder.itemView.setLayoutParams(params);
                setContentData(holder, entity, position);
                return;
            }
            
            // The row's group comes from its position alone. This is correct only while the header
            // and count fields match the current data list.
            String groupType = getGroupType(position);
            // groupEnable = 2 时，不显示群聊分组的内容
            if (groupEnable == 2 && GROUP_SCAN.equals(groupType)) {
                holder.itemView.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                } else {
                    params.height = 0;
                }
                holder.itemView.setLayoutParams(params);
            } else {
                // 检查该分组是否展开
                Boolean isExpanded = expandStateMap.get(groupType);
                // A missing map entry counts as expanded; only an explicit false hides the row.
                if (isExpanded != null && !isExpanded) {
                    holder.itemView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    } else {
                        params.height = 0;
                    }
                    holder.itemView.setLayoutParams(params);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    holder.itemView.setLayoutParams(params);
                    setContentData(holder, entity, position);
                }
            }
        }
    }

    /**
     * 根据位置获取分组类型
     */
    private String getGroupType(int position) {
        // 返回GROUP_CHAT、GROUP_SCAN、GROUP_SEARCH、GROUP_MOMENT或GROUP_RANDOM
        Log.d("PartnerAddFdAdapter", "getGroupType: position=" + position + ", chatHeader=" + chatHeaderPosition + ", "
                + "chatItems=" + chatItemsCount + ", scanHeader=" + scanHeaderPosition + ", scanItems=" + scanItemsCount
                + ", searchHeader=" + searchHeaderPosition + ", searchItems=" + searchItemsCount + ", momentHeader="
                + momentHeaderPosition + ", momentItems=" + momentItemsCount + ", randomHeader=" + randomHeaderPosition
                + ", randomItems=" + randomItemsCount);

        // 检查是否在扫码分组内（位置在 chatHeaderPosition 之后）
        if (position > chatHeaderPosition && position <= chatHeaderPosition + chatItemsCount) {
            // A match needs the position to lie strictly after the header and no further than the
            // header plus its count. For example, header 0 with 3 rows covers positions 1 to 3. A
            // header of -1 with count 0 covers nothing. The groups are checked in list order, and
            // the first match wins.
            Log.d("PartnerAddFdAdapter", "getGroupType: 返回 GROUP_CHAT");
            return GROUP_CHAT;
        }
        // 检查是否在群聊分组内（位置在 scanHeaderPosition 之后）
        if (position > scanHeaderPosition && position <= scanHeaderPosition + scanItemsCount) {
            Log.d("PartnerAddFdAdapter", "getGroupType: 返回 GROUP_SCAN");
            return GROUP_SCAN;
        }
        // 检查是否在搜索分组内
        if (position > searchHeaderPosition && position <= searchHeaderPosition + searchItemsCount) {
            Log.d("PartnerAddFdAdapter", "getGroupType: 返回 GROUP_SEARCH");
            return GROUP_SEARCH;
        }
        // 检查是否在商圈分组内
        if (position > momentHeaderPosition && position <= momentHeaderPosition + momentItemsCount) {
            Log.d("PartnerAddFdAdapter", "getGroupType: 返回 GROUP_MOMENT");
            return GROUP_MOMENT;
        }
        // 检查是否在随机推荐分组内
        if (position > randomHeaderPosition && position <= randomHeaderPosition + randomItemsCount) {
            Log.d("PartnerAddFdAdapter", "getGroupType: 返回 GROUP_RANDOM");
            return GROUP_RANDOM;
        }
        // 默认返回扫码分组
        Log.d("PartnerAddFdAdapter", "getGroupType: 返回默认 GROUP_CHAT");
        // Any position outside every range, including a header position itself, is reported as
        // GROUP_CHAT.
        return GROUP_CHAT;
    }

    /**
     * 设置内容数据
     */
    private void setContentData(BaseBindViewHolder<ViewBinding> holder, BaseProviderMultiEntity entity, int position) {
        // The cast assumes view type 2, which is the only type the bind path routes here.
        ItemPartnerAddNewBinding binding = (ItemPartnerAddNewBinding) holder.getBinding();
        
        // 判断是展会小伙伴数据还是普通小伙伴数据
        boolean isExhibitionFriend = (entity instanceof ExhibitionFriendWrapper);
        
        Log.d("PartnerAddFdAdapter", "setContentData: position=" + position + ", itemType=" + entity.getClass().getSimpleName() 
            + ", isExhibitionFriend=" + isExhibitionFriend);
        
        // Exhibition rows show only name, company and avatar. The time line and message box are
        // forced GONE because reused holders may still have them visible from an earlier request
        // row.
        if (isExhibitionFriend) {
            // 处理展会小伙伴数据
            ExhibitionFriend data = ((ExhibitionFriendWrapper) entity).getExhibitionFriend();
            
            // 设置头像
            ImageViewExtKt.loadUserAvatar(binding.ivAvatar, data.getHeadImg(), data.getNickname());

            // 设置昵称
            binding.tvName.setText(data.getNickname() != null ? data.getNickname() : "");

            // 只显示公司名称，不显示时间和最后消息
            binding.tvTimeOrMsg.setVisibility(View.GONE);
            // A null company or nickname becomes an empty string, which clears text left over from
            // a reused holder.
            binding.tvCompany.setText(data.getCompanyName() != null ? data.getCompanyName() : "");

            // 展会小伙伴不显示最后消息
            binding.messageView.setVisibility(View.GONE);

            // 设置添加按钮状态
            setupExhibitionFriendAddButton(binding, data);
        } else {
            // 处理普通小伙伴数据
            PartnerInfo data = (PartnerInfo) entity;

            // 设置头像
            ImageViewExtKt.loadUserAvatar(binding.ivAvatar, data.getHeadImg(), data.getNickname());

            // 设置昵称
            binding.tvName.setText(data.getNickname() != null ? data.getNickname() : "");

            // 显示时间并格式化时间显示
            binding.tvTimeOrMsg.setVisibility(View.VISIBLE);
            // formatDateTime never returns null: it gives an empty string for missing input and
            // the raw string when nothing parses.
            String formattedTime = formatDateTime(data.getCreateTime());
            binding.tvTimeOrMsg.setText(formattedTime);

            // 设置公司信息
            binding.tvCompany.setText(data.getCompanyName() != null ? data.getCompanyName() : "");

            // 处理最后消息显示
            handleLastMessageDisplay(binding, data);

            // 设置添加按钮状态
            setupPartnerInfoAddButton(binding, data, position);
        }
    }

    /**
     * 设置展会小伙伴添加按钮
     */
    private void setupExhibitionFriendAddButton(ItemPartnerAddNewBinding binding, ExhibitionFriend data) {
        // 检查是否已经添加过
        boolean isAdded = data.getUserUid() != null && addedFriendUids.contains(data.getUserUid());
        
        // 每次都先清除点击事件，防止复用时残留
        binding.btnAdd.setOnClickListener(null);

        // This also resets the enabled flag. A button left disabled by an earlier click is
        // re-enabled here when the row is still not added.
        updateAddButtonState(binding.btnAdd, isAdded);

        // 只有未添加的才设置点击事件
        if (!isAdded) {
            // The button is disabled at once and re-enabled 500 ms later, but only if it still has
            // a click listener. If the row was rebound as added in the meantime, its listener was
            // cleared, so the button stays disabled.
            binding.btnAdd.setOnClickListener(v -> {
                // 立即禁用按钮防止重复点击
                binding.btnAdd.setEnabled(false);
                try {
                    if (onAddFriendListener != null) {
                        // 将ExhibitionFriend转换为PartnerInfo用于回调
                        PartnerInfo partnerInfo = convertExhibitionFriendToPartnerInfo(data);
                        onAddFriendListener.onAddClick(partnerInfo, 2);
                    }
                } catch (Exception e) {
                    // A failing callback is only printed. The finally block still schedules the
                    // re-enable.
                    e.printStackTrace();
                } finally {
                    binding.btnAdd.postDelayed(() -> {
                        if (binding.btnAdd.hasOnClickListeners()) {
                            binding.btnAdd.setEnabled(true);
                        }
                    }, 500);
                }
            });
        }
        
        // 点击头像，查看用户信息
        binding.ivAvatar.setOnClickListener(v -> {
            // Rows without a user uid ignore avatar and row clicks. Unlike request rows, there is
            // no activity fallback when no listener is set.
            if (data.getUserUid() != null) {
                try {
                    if (onAddFriendListener != null) {
                        // 将ExhibitionFriend转换为PartnerInfo用于回调
                        PartnerInfo partnerInfo = convertExhibitionFriendToPartnerInfo(data);
                        onAddFriendListener.onAvatarClick(partnerInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        // 点击整个Item，查看用户信息
        binding.getRoot().setOnClickListener(v -> {
            if (data.getUserUid() != null) {
                try {
                    if (onAddFriendListener != null) {
                        // 将ExhibitionFriend转换为PartnerInfo用于回调
                        PartnerInfo partnerInfo = convertExhibitionFriendToPartnerInfo(data);
                        onAddFriendListener.onItemClick(partnerInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 设置普通小伙伴添加按钮
     */
    private void setupPartnerInfoAddButton(ItemPartnerAddNewBinding binding, PartnerInfo data, int position) {
        // 检查是否已经添加过
        boolean isAdded = data.getFriendUid() != null && addedFriendUids.contains(data.getFriendUid());
        
        // 每次都先清除点击事件，防止复用时残留
        binding.btnAdd.setOnClickListener(null);

        updateAddButtonState(binding.btnAdd, isAdded);

        // 只有未添加的才设置点击事件
        if (!isAdded) {
            binding.btnAdd.setOnClickListener(v -> {
                // 立即禁用按钮防止重复点击
                binding.btnAdd.setEnabled(false);
                try {
                    if (onAddFriendListener != null) {
                        // 根据分组类型设置 type 值
                        // 2=扫码分组, 1=群聊分组, 5=商圈分组, 6=随机推荐, 其余(搜索分组)=3
                        int type;
                        // The type is computed at click time from the position captured at bind
                        // time. For example, a row bound at position 2 under a chat header at 0
                        // with 3 rows reports GROUP_CHAT and therefore type 2.
                        String groupType = getGroupType(position);
                        if (GROUP_CHAT.equals(groupType)) {
                            type = 2;        // 扫码分组
                        } else if (GROUP_SCAN.equals(groupType)) {
                            type = 1;              // 群聊分组
                        } else if (GROUP_MOMENT.equals(groupType)) {
                            type = 5;          // 商圈分组
                        } else if (GROUP_RANDOM.equals(groupType)) {
                            type = 6;             // 随机推荐
                        } else {
                            // GROUP_SEARCH, and any value not matched above, maps to 3.
                            type = 3;                  // 搜索分组
                        }
                        onAddFriendListener.onAddClick(data, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    binding.btnAdd.postDelayed(() -> {
                        if (binding.btnAdd.hasOnClickListeners()) {
                            binding.btnAdd.setEnabled(true);
                        }
                    }, 500);
                }
            });
        }
        
        // 点击头像，直接进入好友验证页面或调用回调
        binding.ivAvatar.setOnClickListener(v -> {
            // With a listener, the avatar click goes to it. Without one, the verification screen
            // opens with the uid, the apply info and the group key.
            if (data.getFriendUid() != null) {
                try {
                    if (onAddFriendListener != null) {
                        onAddFriendListener.onAvatarClick(data);
                    } else {
                        // 如果没有回调，直接跳转到验证页面
                        String groupType = getGroupType(position);
                        PartnerVerifyActivity.start(context, data.getFriendUid(), data.getApplyInfo(), groupType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        // 点击整个Item，查看用户信息
        binding.getRoot().setOnClickListener(v -> {
            if (data.getFriendUid() != null) {
                try {
                    if (onAddFriendListener != null) {
                        onAddFriendListener.onItemClick(data);
                    } else {
                        // 如果没有回调，跳转到小伙伴详情页面
                        Intent intent = new Intent(context, PartnerActivity.class);
                        intent.putExtra("uid", data.getFriendUid());
                        intent.putExtra("type", "from_add_adapter");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 将ExhibitionFriend转换为PartnerInfo，用于回调
     */
    private PartnerInfo convertExhibitionFriendToPartnerInfo(ExhibitionFriend data) {
        // Only the company name, user uid, avatar, nickname and position come from the exhibition
        // record, placed by argument order. Every other argument is null, zero, false or an empty
        // string. A new object is built on each click.
        return new PartnerInfo(
            null,
            null,
            data.getCompanyName(),
            null,
            null,
            data.getUserUid(),
            data.getHeadImg(),
            data.getNickname(),
            "",
            data.getPosition(),
            0,
            0,
            null,
            0,
            0,
            null,
            null,
            false,
            null,
            0,
            0
        );
    }

    /**
     * 设置展会头部数据（不参与分组折叠逻辑）
     */
    private void setExhibitionHeaderData(BaseBindViewHolder<ViewBinding> holder, BaseProviderMultiEntity entity, int position) {
        // Assumes a view type 5 row carries an ExhibitionFriends entity; any other entity would
        // throw ClassCastException.
        ExhibitionFriends data = (ExhibitionFriends) entity;
        ItemGroupZhHeaderBinding binding = (ItemGroupZhHeaderBinding) holder.getBinding();
        
        // 设置标题：使用展会名称，如果没有则使用默认"展会"
        if (data.getExhibitionName() != null && !data.getExhibitionName().isEmpty()) {
            // An exhibition name that is null or empty falls back to the generic exhibition
            // string.
            binding.tvZhTitle.setText(data.getExhibitionName());
        } else {
            binding.tvZhTitle.setText(context.getString(R.string.exhibition));
        }
        
        // 设置时间：格式化为 "2025/6/6 - 2025/6/9" 格式
        String dateText = formatExhibitionDate(data.getStartDt(), data.getEndDt());
        binding.tvDate.setText(dateText);
        
        // 设置展会小伙伴人数
        int friendCount = data.getCountFriends() != null ? data.getCountFriends() : 0;
        // A null friend count shows as 0.
        binding.tvNum.setText(String.valueOf(friendCount));
        
        // “更多”按钮暂无处理
        binding.tvMore.setOnClickListener(v -> {
        });
    }
    
    /**
     * 格式化展会日期
     * @param startDt 开始时间（可能是时间戳或日期字符串）
     * @param endDt 结束时间（可能是时间戳或日期字符串）
     * @return 格式化后的日期字符串，如 "2025/6/6 - 2025/6/9"
     */
    private String formatExhibitionDate(String startDt, String endDt) {
        // Without a start value nothing is shown, even if an end value exists.
        if (startDt == null || startDt.isEmpty()) {
            return "";
        }
        
        try {
            // Output has no zero padding, so month 06 and day 09 print as 6 and 9. The locale is
            // fixed, and the time zone is the device default.
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/M/d", Locale.CHINA);
            try {
                // 尝试作为时间戳解析
                long startTimestamp = Long.parseLong(startDt);
                Date startDate = new Date(startTimestamp);
                // A range is printed only when the end is present and differs from the start as a
                // string. An equal end gives a single date.
                if (endDt != null && !endDt.isEmpty() && !startDt.equals(endDt)) {
                    // If the start is numeric but the end is not, this throws
                    // NumberFormatException. The inner catch then tries the yyyy-MM-dd path, where
                    // the numeric start fails to parse and ends in the raw-text fallback.
                    long endTimestamp = Long.parseLong(endDt);
                    Date endDate = new Date(endTimestamp);
                    // 有结束时间且与开始时间不同，显示范围：2025/6/6 - 2025/6/9
                    return outputFormat.format(startDate) + " - " + outputFormat.format(endDate);
                }
                // 只有开始时间或结束时间等于开始时间：2025/6/6
                return outputFormat.format(startDate);
            } catch (NumberFormatException e) {
                // 不是时间戳，尝试作为日期字符串解析
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                // Numbers that fail Long.parseLong land here, and both ends are parsed as
                // yyyy-MM-dd. DateFormat.parse ignores trailing text after a match, so a value
                // with a time part after the date still parses.
                if (endDt != null && !endDt.isEmpty() && !startDt.equals(endDt)) {
                    Date startDate = inputFormat.parse(startDt);
                    Date endDate = inputFormat.parse(endDt);
                    return outputFormat.format(startDate) + " - " + outputFormat.format(endDate);
                }
                return outputFormat.format(inputFormat.parse(startDt));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // The fallback repeats the range rule on the raw strings: the start alone, or start
            // and end joined with " - ".
            Log.e("PartnerAddFdAdapter", "formatExhibitionDate: 时间解析失败 startDt=" + startDt + ", endDt=" + endDt);
            // 解析失败时，尝试直接显示原始字符串
            return startDt + (endDt != null && !endDt.isEmpty() && !startDt.equals(endDt) ? " - " + endDt : "");
        }
    }

    /**
     * 处理最后消息显示
     *
     * @param binding 视图绑定
     * @param data    小伙伴信息
     */
    private void handleLastMessageDisplay(ItemPartnerAddNewBinding binding, PartnerInfo data) {
        // The apply info takes priority over the last message. The message box is hidden only when
        // both are null or empty.
        String displayMessage = null;

        // 优先显示申请信息
        if (data.getApplyInfo() != null && !data.getApplyInfo().isEmpty()) {
            displayMessage = data.getApplyInfo();
        } else if (data.getLastMessage() != null && !data.getLastMessage().isEmpty()) {
            // 其次显示最后消息
            displayMessage = data.getLastMessage();
        }

        // 根据消息内容决定显示状态
        if (displayMessage != null && !displayMessage.isEmpty()) {
            binding.messageView.setVisibility(View.VISIBLE);
            binding.lastMessage.setText(displayMessage);
        } else {
            binding.messageView.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化时间显示
     *
     * @param timeStr ISO格式时间字符串 (2025-10-13T02:52:27.716Z)
     * @return 格式化后的时间字符串 (10月13日)
     */
    private String formatDateTime(String timeStr) {
        // Tried in this order: epoch milliseconds; ISO with milliseconds and Z, read as UTC; ISO
        // with milliseconds and no Z, read in device time; then, in the catch, ISO seconds with Z
        // in UTC, and seconds without Z. The first match is formatted as month and day in device
        // time, so a UTC value near midnight can show a different day than its text.
        if (timeStr == null || timeStr.isEmpty()) {
            return "";
        }

        try {
            // 判断输入的时间格式类型
            Long timestamp = null;

            // 尝试解析为时间戳
            try {
                // Only a whole string of digits, optionally signed, counts as a timestamp. It is
                // read as milliseconds.
                timestamp = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                // 不是时间戳，尝试其他格式
            }

            if (timestamp != null) {
                // 直接使用时间戳
                Date date = new Date(timestamp);
                SimpleDateFormat outputFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
                return outputFormat.format(date);
            }

            // 尝试ISO格式解析
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = inputFormat.parse(timeStr);
                if (date != null) {
                    SimpleDateFormat outputFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
                    return outputFormat.format(date);
                }
            } catch (ParseException e) {
                // 继续尝试不带时区标记的格式
            }

            // A ParseException from this parse is what reaches the outer catch and its
            // seconds-only formats.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.CHINA);
            Date date = inputFormat.parse(timeStr);
            if (date != null) {
                SimpleDateFormat outputFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
                return outputFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                // 尝试不带毫秒的格式
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA);
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = inputFormat.parse(timeStr);
                if (date != null) {
                    SimpleDateFormat outputFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
                    return outputFormat.format(date);
                }
            } catch (ParseException e1) {
                try {
                    // 尝试其他常见格式
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
                    Date date = inputFormat.parse(timeStr);
                    if (date != null) {
                        // Only this last format pads month and day with zeros, so the same date
                        // can print as 3月5日 or as 03月05日 depending on which input pattern matched.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                        return outputFormat.format(date);
                    }
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // 如果解析失败，直接显示原始时间字符串
        return timeStr;
    }

    /**
     * 更新添加按钮状态
     *
     * @param button  按钮视图
     * @param isAdded 是否已添加
     */
    private void updateAddButtonState(TextView button, boolean isAdded) {
        // The enabled flag set here is the only thing that re-enables a button that a click or
        // batch left disabled, once the row is rebound as not added.
        if (isAdded) {
            // 已添加状态
            button.setText(context.getString(R.string.partner_added));
            button.setBackgroundResource(R.drawable.gr_add_item_bg);
            button.setTextColor(android.graphics.Color.parseColor("#84868B")); // 灰色文字
            button.setEnabled(false); // 禁用点击
        } else {
            // 未添加状态
            button.setText(context.getString(R.string.tongguo_text));
            button.setBackgroundResource(R.drawable.gr_item_bg1);
            button.setTextColor(android.graphics.Color.parseColor("#FFFFFF")); // 白色文字
            button.setEnabled(true); // 启用点击
        }
    }


    /**
     * 创建带不同样式的标题
     *
     * @param mainText  主文字内容
     * @param countText 计数文字内容
     * @return 样式化后的文字
     */
    private SpannableString createStyledTitle(String mainText, String countText) {
        // The spans split at mainText's length. For example, a main text of 4 characters plus
        // "(3)" styles characters 0 to 4 dark at 14 dip and characters 4 to 7 grey at 12 dip; the
        // second argument of AbsoluteSizeSpan makes the size dip.
        String fullText = mainText + countText;
        SpannableString spannableString = new SpannableString(fullText);

        // 设置主文字样式：深色，14sp
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#141414")),
                0, mainText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
                new AbsoluteSizeSpan(14, true),
                0, mainText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 设置计数文字样式：灰色，12sp
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#84868B")),
                mainText.length(), fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
                new AbsoluteSizeSpan(12, true),
                mainText.length(), fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannableString;
    }

    /**
     * Picks the group by matching the position against the recorded header fields. A header of -1
     * is skipped by the >= 0 checks. The header count shown comes from the PartnerTemp total when
     * the server sent one, and from the local row count otherwise.
     */
    private void setTopData(BaseBindViewHolder<ViewBinding> holder, BaseProviderMultiEntity entity, int position) {
        PartnerTemp data = (PartnerTemp) entity;
        ItemGroupHeaderBinding binding = (ItemGroupHeaderBinding) holder.getBinding();

        Log.d("PartnerAddFdAdapter", "setTopData: position=" + position + ", chatHeader=" + chatHeaderPosition
                + ", scanHeader=" + scanHeaderPosition + ", searchHeader=" + searchHeaderPosition
                + ", momentHeader=" + momentHeaderPosition + ", randomHeader=" + randomHeaderPosition);

        // 确定当前分组类型和标题
        String groupType;

        // Each header takes its count from a different PartnerTemp getter. For example, a null
        // scan count with 3 local rows shows "(3)".
        if (chatHeaderPosition >= 0 && position == chatHeaderPosition) {
            // 扫码分组
            groupType = GROUP_CHAT;
            int chatCount = data.getCountScanTemp() != null ? data.getCountScanTemp() : chatItemsCount;
            binding.tvGroupTitle.setText(createStyledTitle(context.getString(R.string.partner_scan_add) + " ", "(" + chatCount + ")"));
        } else if (scanHeaderPosition >= 0 && position == scanHeaderPosition) {
            // 群聊分组
            groupType = GROUP_SCAN;
            int chatCount = data.getCountGroupTemp() != null ? data.getCountGroupTemp() : scanItemsCount;
            binding.tvGroupTitle.setText(createStyledTitle(context.getString(R.string.partner_chat_add) + " ", "(" + chatCount + ")"));
        } else if (searchHeaderPosition >= 0 && position == searchHeaderPosition) {
            // 搜索分组
            groupType = GROUP_SEARCH;
            int searchCount = data.getCountSearchTemp() != null ? data.getCountSearchTemp() : searchItemsCount;
            binding.tvGroupTitle.setText(createStyledTitle(context.getString(R.string.partner_search_add) + " ", "(" + searchCount + ")"));
        } else if (momentHeaderPosition >= 0 && position == momentHeaderPosition) {
            // 商圈分组
            groupType = GROUP_MOMENT;
            int momentCount = data.getCountMomentTemp() != null ? data.getCountMomentTemp() : momentItemsCount;
            binding.tvGroupTitle.setText(createStyledTitle(context.getString(R.string.source_moments_add), "(" + momentCount + ")"));
        } else if (randomHeaderPosition >= 0 && position == randomHeaderPosition) {
            // 随机推荐分组
            groupType = GROUP_RANDOM;
            int randomCount = data.getCountRandomTemp() != null ? data.getCountRandomTemp() : randomItemsCount;
            binding.tvGroupTitle.setText(createStyledTitle(context.getString(R.string.partner_find_add), "(" + randomCount + ")"));
        } else {
            // 默认情况
            groupType = GROUP_CHAT;
            // A header whose position matches no recorded header gets the generic pending title.
            // It is treated as GROUP_CHAT for its arrow, collapse and batch behaviour.
            binding.tvGroupTitle.setText(context.getString(R.string.partner_pending_friends));
        }

        // 设置箭头状态
        Boolean isExpanded = expandStateMap.get(groupType);
        // A missing entry is written back as true. The toggle below can then unbox the map value
        // without meeting null.
        if (isExpanded == null) {
            isExpanded = true;
            expandStateMap.put(groupType, isExpanded);
        }
        // The icon named zhankai is shown while expanded and shouqi while collapsed.
        binding.ivArrow.setImageResource(isExpanded ? R.mipmap.icon_zhankai : R.mipmap.icon_shouqi);

        // 先清除旧的点击事件
        binding.getRoot().setOnClickListener(null);
        binding.ivArrow.setOnClickListener(null);

        // 点击整行或箭头都可以折叠/展开
        final String currentGroupType = groupType;
        // The listener captures the group key and this bind's position. It flips the stored state
        // and then rebinds only that group's rows through notifyItemRangeChanged. The bind path
        // then hides or shows them, and the other groups keep their state.
        View.OnClickListener expandListener = v -> {
            // 切换该分组的展开状态
            boolean currentState = expandStateMap.get(currentGroupType);
            boolean newState = !currentState;
            expandStateMap.put(currentGroupType, newState);

            Log.d("PartnerAddFdAdapter", "点击折叠: groupType=" + currentGroupType + ", position=" + position
                    + ", oldState=" + currentState + ", newState=" + newState);

            // 更新箭头图标
            binding.ivArrow.setImageResource(newState ? R.mipmap.icon_zhankai : R.mipmap.icon_shouqi);

            // 刷新该分组的内容（不影响其他分组的折叠状态）
            if (currentGroupType.equals(GROUP_CHAT)) {
                // 扫码分组：刷新从 chatHeaderPosition+1 开始的 chatItemsCount 条数据
                Log.d("PartnerAddFdAdapter", "刷新洽谈组: start=" + (chatHeaderPosition + 1) + ", count=" + chatItemsCount);
                // For example, with the chat header at 0 and 3 rows, this rebinds positions 1 to
                // 3. A count of 0 rebinds nothing.
                notifyItemRangeChanged(chatHeaderPosition + 1, chatItemsCount);
            } else if (currentGroupType.equals(GROUP_SCAN)) {
                // 群聊分组：刷新从 scanHeaderPosition+1 开始的 scanItemsCount 条数据
                Log.d("PartnerAddFdAdapter", "刷新群聊组: start=" + (scanHeaderPosition + 1) + ", count=" + scanItemsCount);
                notifyItemRangeChanged(scanHeaderPosition + 1, scanItemsCount);
            } else if (currentGroupType.equals(GROUP_SEARCH)) {
                // 搜索分组：刷新从 searchHeaderPosition+1 开始的 searchItemsCount 条数据
                Log.d("PartnerAddFdAdapter", "刷新搜索组: start=" + (searchHeaderPosition + 1) + ", count=" + searchItemsCount);
                notifyItemRangeChanged(searchHeaderPosition + 1, searchItemsCount);
            } else if (currentGroupType.equals(GROUP_MOMENT)) {
                // 商圈分组：刷新从 momentHeaderPosition+1 开始的 momentItemsCount 条数据
                Log.d("PartnerAddFdAdapter", "刷新商圈组: start=" + (momentHeaderPosition + 1) + ", count=" + momentItemsCount);
                notifyItemRangeChanged(momentHeaderPosition + 1, momentItemsCount);
            } else if (currentGroupType.equals(GROUP_RANDOM)) {
                // 随机推荐分组：刷新从 randomHeaderPosition+1 开始的 randomItemsCount 条数据
                Log.d("PartnerAddFdAdapter", "刷新随机推荐组: start=" + (randomHeaderPosition + 1) + ", count=" + randomItemsCount);
                notifyItemRangeChanged(randomHeaderPosition + 1, randomItemsCount);
            }
        };

        // 为整个行和右侧区域都添加点击事件
        binding.getRoot().setOnClickListener(expandListener);
        binding.ivArrow.setOnClickListener(expandListener);

        // 设置批量添加按钮的点击事件（先清除再设置）
        binding.btnBatchAdd.setOnClickListener(null);
        // The batch button is wired to the source list of its own group. The default pending
        // header also maps to GROUP_CHAT and therefore uses scanRequests.
        if (groupType.equals(GROUP_CHAT)) {
            setupBatchAddButton(binding.btnBatchAdd, scanRequests);
        } else if (groupType.equals(GROUP_SCAN)) {
            setupBatchAddButton(binding.btnBatchAdd, groupRequests);
        } else if (groupType.equals(GROUP_SEARCH)) {
            setupBatchAddButton(binding.btnBatchAdd, searchRequests);
        } else if (groupType.equals(GROUP_MOMENT)) {
            setupBatchAddButton(binding.btnBatchAdd, momentRequests);
        } else if (groupType.equals(GROUP_RANDOM)) {
            setupBatchAddButton(binding.btnBatchAdd, randomRequests);
        }
    }

    /**
     * 设置批量添加按钮
     */
    private void setupBatchAddButton(TextView btnBatchAdd, List<PartnerInfo> requests) {
        // Skips uids that are null or already added. If nothing is left, the click does nothing
        // and the button stays enabled.
        btnBatchAdd.setOnClickListener(v -> {
            if (onAddFriendListener != null && !requests.isEmpty()) {
                // 收集所有未添加的好友UID
                List<String> friendUids = new ArrayList<>();
                for (PartnerInfo partner : requests) {
                    if (partner.getFriendUid() != null && !addedFriendUids.contains(partner.getFriendUid())) {
                        friendUids.add(partner.getFriendUid());
                    }
                }
                if (!friendUids.isEmpty()) {
                    // 立即禁用按钮防止重复点击
                    btnBatchAdd.setEnabled(false);

                    // 本地标记这些好友为已添加
                    addedFriendUids.addAll(friendUids);

                    // 批量添加好友
                    onAddFriendListener.onBatchAddFriend(friendUids);

                    // 标记已添加后再刷新
                    notifyDataSetChanged();

                    // 延迟释放按钮，防止快速重复点击
                    btnBatchAdd.postDelayed(() -> {
                        // The button is always re-enabled after 1000 ms. On that later click, the
                        // already-added filter turns it into a no-op.
                        btnBatchAdd.setEnabled(true);
                    }, 1000);
                }
            }
        });
    }

    /**
     * 处理 PartnerTemp 数据
     */
    public void processData(PartnerTemp data) {
        // A null PartnerTemp leaves the current list and all header fields unchanged.
        if (data == null) return;

        // 获取 groupEnable
        int groupEnable = 0;
        if (GlobalConfigManager.INSTANCE.getGlobalConfig() != null) {
            groupEnable = GlobalConfigManager.INSTANCE.getGlobalConfig().getGroupEnable();
        }
        Log.d("PartnerAddFdAdapter", "processData: groupEnable=" + groupEnable);

        // 调试日志
        if (data.getScanTempList() != null) {
            Log.d("PartnerAddFdAdapter", "processData: scanTempList size=" + data.getScanTempList().size());
        }
        if (data.getGroupTempList() != null) {
            Log.d("PartnerAddFdAdapter", "processData: groupTempList size=" + data.getGroupTempList().size());
        }
        if (data.getSearchTempList() != null) {
            Log.d("PartnerAddFdAdapter", "processData: searchTempList size=" + data.getSearchTempList().size());
        }
        if (data.getMomentTempList() != null) {
            Log.d("PartnerAddFdAdapter", "processData: momentTempList size=" + data.getMomentTempList().size());
        }
        if (data.getRandomTempList() != null) {
            Log.d("PartnerAddFdAdapter", "processData: randomTempList size=" + data.getRandomTempList().size());
        }

        // 清除旧数据
        getData().clear();
        scanRequests.clear();
        groupRequests.clear();
        searchRequests.clear();
        momentRequests.clear();
        randomRequests.clear();

        // 填充各分组数据
        if (data.getScanTempList() != null) {
            scanRequests.addAll(data.getScanTempList());
        }
        if (data.getGroupTempList() != null) {
            Log.d("PartnerAddFdAdapter", "processData: groupTempList不为空, size=" + data.getGroupTempList().size() + ", groupEnable=" + groupEnable);
            // groupEnable = 2 时，不显示群聊列表
            if (groupEnable != 2) {
                // groupEnable 2 leaves groupRequests empty, so the group chat header and its batch
                // list are both empty.
                groupRequests.addAll(data.getGroupTempList());
                Log.d("PartnerAddFdAdapter", "processData: 添加groupTempList到groupRequests, 最终size=" + groupRequests.size());
            } else {
                Log.d("PartnerAddFdAdapter", "processData: groupEnable==2, 跳过groupTempList");
            }
        } else {
            Log.d("PartnerAddFdAdapter", "processData: groupTempList为空");
        }
        if (data.getSearchTempList() != null) {
            searchRequests.addAll(data.getSearchTempList());
        }
        if (data.getMomentTempList() != null) {
            momentRequests.addAll(data.getMomentTempList());
        }
        if (data.getRandomTempList() != null) {
            randomRequests.addAll(data.getRandomTempList());
        }

        // 扫码分组头部位置从 0 开始
        chatHeaderPosition = 0;

        // 记录各分组的数据数量
        chatItemsCount = scanRequests.size();          // 扫码分组使用 scanRequests
        // This value is provisional; both branches below overwrite it.
        scanHeaderPosition = chatHeaderPosition + chatItemsCount + 1;
        scanItemsCount = groupRequests.size();    // 群聊分组使用 groupRequests
        searchItemsCount = searchRequests.size();
        momentItemsCount = momentRequests.size();
        randomItemsCount = randomRequests.size();

        Log.d("PartnerAddFdAdapter", "processData: 数据统计 - chatItemsCount(扫码)=" + chatItemsCount
                + ", scanItemsCount(群聊)=" + scanItemsCount + ", searchItemsCount(搜索)=" + searchItemsCount
                + ", momentItemsCount(商圈)=" + momentItemsCount + ", randomItemsCount(随机推荐)=" + randomItemsCount);

        // 根据数据是否存在动态分配位置
        // 添加扫码分组（优先显示）
        if (chatItemsCount > 0) {
            Log.d("PartnerAddFdAdapter", "processData: 添加扫码分组, chatItemsCount=" + chatItemsCount);
            // The same PartnerTemp object is added once as the header of every group, and
            // setTopData tells the headers apart by position. Example: 3 scan, 2 group, 0 search,
            // 1 moment, 0 random gives headers at 0, 4, -1, 7, -1 and 9 rows in total.
            getData().add(data); // 扫码分组的标题，位置 0
            getData().addAll(scanRequests);  // 扫码分组的内容，从位置 1 开始
        } else {
            Log.d("PartnerAddFdAdapter", "processData: 无扫码数据，跳过扫码分组");
            chatHeaderPosition = -1;
            scanHeaderPosition = 0;
        }

        // 添加群聊分组（groupEnable != 2 且有数据时才显示）
        if (groupEnable != 2 && scanItemsCount > 0) {
            Log.d("PartnerAddFdAdapter", "processData: 添加群聊分组, scanItemsCount=" + scanItemsCount + ", groupEnable=" + groupEnable);
            // Without a chat group, the group chat header moves to position 0.
            scanHeaderPosition = chatItemsCount > 0 ? chatHeaderPosition + chatItemsCount + 1 : 0;
            Log.d("PartnerAddFdAdapter", "processData: 群聊头部位置=" + scanHeaderPosition);
            getData().add(data); // 群聊分组的标题
            getData().addAll(groupRequests);  // 群聊分组的内容
        } else {
            Log.d("PartnerAddFdAdapter", "processData: 跳过群聊分组, groupEnable=" + groupEnable + ", scanItemsCount=" + scanItemsCount);
            // The count is zeroed along with the -1 header, so getGroupType and the toggle refresh
            // see an empty range for this group.
            scanHeaderPosition = -1;
            scanItemsCount = 0;
        }

        if (searchItemsCount > 0) {
            //计算搜索分组每行title在列表的position
            searchHeaderPosition = getData().size();
            Log.d("PartnerAddFdAdapter", "搜索头部位置: " + searchHeaderPosition + ", 搜索项目数量: " + searchItemsCount + ", 当前数据大小: " + getData().size());
            getData().add(data); // 搜索分组的标题
            getData().addAll(searchRequests);  // 搜索分组的内容
        } else {
            searchHeaderPosition = -1;  // 无数据时不显示
        }

        if (momentItemsCount > 0) {
            //计算商圈分组每行title在列表的position
            momentHeaderPosition = getData().size();
            Log.d("PartnerAddFdAdapter", "商圈头部位置: " + momentHeaderPosition + ", 商圈项目数量: " + momentItemsCount + ", 当前数据大小: " + getData().size());
            getData().add(data); // 商圈分组的标题
            getData().addAll(momentRequests);  // 商圈分组的内容
        } else {
            momentHeaderPosition = -1;  // 无数据时不显示
        }

        if (randomItemsCount > 0) {
            //计算随机推荐分组每行title在列表的position
            randomHeaderPosition = getData().size();
            Log.d("PartnerAddFdAdapter", "随机推荐头部位置: " + randomHeaderPosition + ", 随机推荐项目数量: " + randomItemsCount + ", 当前数据大小: " + getData().size());
            getData().add(data); // 随机推荐分组的标题
            getData().addAll(randomRequests);  // 随机推荐分组的内容
        } else {
            randomHeaderPosition = -1;  // 无数据时不显示
        }

        Log.d("PartnerAddFdAdapter", "processData: 最终数据总数=" + getData().size() + ", 各分组头部位置 - chatHeader=" + chatHeaderPosition + ", scanHeader=" + scanHeaderPosition + ", searchHeader=" + searchHeaderPosition
                + ", momentHeader=" + momentHeaderPosition + ", randomHeader=" + randomHeaderPosition);

        // 使用 notifyDataSetChanged 确保所有数据都被正确刷新
        // 注意：虽然会重新绑定所有项，但能确保 groupType 计算正确
        // 各分组的折叠状态仍然通过 expandStateMap 独立保存和维护
        notifyDataSetChanged();
    }

    /**
     * 清空数据并重置各分组头部位置
     */
    public void addMockData() {
        // Empties the data and four of the source lists. The headers are placed at 0 to 4 with
        // zero counts, so getGroupType finds an empty range for every group and the batch buttons
        // of the cleared groups have nothing to add.
        getData().clear();
        scanRequests.clear();
        groupRequests.clear();
        searchRequests.clear();
        momentRequests.clear();

        // 设置分组头部位置和数据数量
        chatHeaderPosition = 0;
        chatItemsCount = 0;            // 扫码分组无数据
        scanHeaderPosition = 1;
        scanItemsCount = 0;            // 群聊分组无数据
        searchHeaderPosition = 2;
        searchItemsCount = 0;          // 搜索分组无数据
        momentHeaderPosition = 3;
        momentItemsCount = 0;          // 商圈分组无数据
        randomHeaderPosition = 4;
        randomItemsCount = 0;          // 随机推荐分组无数据

        notifyDataSetChanged();
    }

    /**
     * A uid that is already present is ignored without a refresh. A new uid triggers a full
     * rebind, so every visible row re-checks its added state.
     */
    public void markFriendAdded(String friendUid) {
        if (!addedFriendUids.contains(friendUid)) {
            addedFriendUids.add(friendUid);
            notifyDataSetChanged();
        }
    }

    /**
     * 标记展会小伙伴已添加
     */
    public void markExhibitionFriendAdded(String friendUid) {
        // Uses the same uid list as request rows. An exhibition friend and a request row with the
        // same uid therefore both show as added.
        if (!addedFriendUids.contains(friendUid)) {
            addedFriendUids.add(friendUid);
            notifyDataSetChanged();
        }
    }

    /**
     * 标记多个好友已添加
     */
    public void markFriendsAdded(List<String> friendUids) {
        // A null or empty list is a no-op. Otherwise one full refresh runs after all uids are
        // added, even if every uid was already present.
        if (friendUids != null && !friendUids.isEmpty()) {
            for (String uid : friendUids) {
                if (!addedFriendUids.contains(uid)) {
                    addedFriendUids.add(uid);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the row actions. onAddClick carries the group type computed from the row position,
     * or 2 for exhibition friends. onAvatarClick and onItemClick receive a converted PartnerInfo
     * for exhibition friends. onBatchAddFriend gets only uids that were not yet marked added.
     */
    public interface OnAddFriendListener {
        /**
         * 普通添加好友回调
         * @param partnerInfo 小伙伴信息
         */
        void onAddFriend(PartnerInfo partnerInfo);
        
        /**
         * 添加按钮点击回调（带type参数）
         * @param partnerInfo 小伙伴信息
         * @param type 类型：1=群聊分组, 2=扫码分组或展会小伙伴, 3=搜索分组, 5=商圈分组, 6=随机推荐
         */
        void onAddClick(PartnerInfo partnerInfo, int type);
        
        /**
         * 点击头像回调，查看用户信息
         * @param partnerInfo 小伙伴信息
         */
        void onAvatarClick(PartnerInfo partnerInfo);
        
        /**
         * 点击Item回调，查看用户信息
         * @param partnerInfo 小伙伴信息
         */
        void onItemClick(PartnerInfo partnerInfo);
        
        /**
         * 批量添加回调
         * @param friendUids 需要添加的好友UID列表
         */
        void onBatchAddFriend(List<String> friendUids);
    }
}
