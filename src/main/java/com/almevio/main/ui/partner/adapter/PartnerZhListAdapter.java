/*
 * Shows a searchable list of exhibition friends, each with avatar, name, company and an Add
 * button, and turns a press of Add into a PartnerInfo handed to an outside listener.
 * originalFriendList keeps the full set given to setFriendList while friendList is what is
 * displayed: filterBySearchText rebuilds friendList from the original, and removeFriendByUid
 * deletes from both. Added state lives in addedFriendUids, filled by the caller through
 * markFriendAdded, and each bind reads it to choose the button's look. Tapping a row opens
 * PartnerActivity for that friend's uid.
 */
package com.almevio.main.ui.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.common.model.ExhibitionFriend;
import com.almevio.common.model.PartnerInfo;
import com.almevio.framework.adapter.BaseBindViewHolder;
import com.almevio.main.R;
import com.almevio.main.databinding.ItemPartnerAddBinding;
import com.almevio.main.ext.ImageViewExtKt;
import com.almevio.main.ui.partner.PartnerActivity;

import java.util.ArrayList;
import java.util.List;

public class PartnerZhListAdapter extends RecyclerView.Adapter<BaseBindViewHolder<ItemPartnerAddBinding>> {

    /**
     * The displayed list. After setFriendList it is the caller's own list object, so removals here
     * change that list too, until a search replaces it with a new list.
     */
    private List<ExhibitionFriend> friendList = new ArrayList<>();
    /**
     * Full copy used as the source of every search, so narrowing the view never loses entries.
     */
    private List<ExhibitionFriend> originalFriendList = new ArrayList<>();
    private Context context;
    private OnAddFriendListener onAddFriendListener;
    /**
     * Uids marked as added; it only grows, and markFriendAdded keeps duplicates out.
     */
    private List<String> addedFriendUids = new ArrayList<>();

    public PartnerZhListAdapter(Context context) {
        this.context = context;
    }

    public static interface OnAddFriendListener {
        void onAddFriend(PartnerInfo partnerInfo);
    }

    public void setOnAddFriendListener(OnAddFriendListener listener) {
        this.onAddFriendListener = listener;
    }

    public void setFriendList(List<ExhibitionFriend> list) {
        // A null argument leaves both fields empty. Example: given three friends, both hold three
        // entries, but only originalFriendList is a separate copy.
        this.originalFriendList = list != null ? new ArrayList<>(list) : new ArrayList<>();
        this.friendList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public BaseBindViewHolder<ItemPartnerAddBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemPartnerAddBinding binding = ItemPartnerAddBinding.inflate(
                LayoutInflater.from(context), parent, false);
        return new BaseBindViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(BaseBindViewHolder<ItemPartnerAddBinding> holder, int position) {
        // position indexes friendList, the filtered view, not originalFriendList.
        ExhibitionFriend item = friendList.get(position);
        ItemPartnerAddBinding binding = holder.getBinding();
        // 头像
        ImageViewExtKt.loadUserAvatar(binding.ivAvatar, item.getHeadImg(), item.getNickname());
        // 姓名
        binding.tvName.setText(item.getNickname() != null ? item.getNickname() : "");
        // 时间或消息数量 - 展会好友不显示
        binding.tvTimeOrMsg.setVisibility(View.GONE);
        // 公司信息
        binding.tvCompany.setText(item.getCompanyName() != null ? item.getCompanyName() : "");
        // 展会好友不显示，由按钮替代
        binding.messageView.setVisibility(View.GONE);
        // 展会好友的"添加"按钮
        setupExhibitionFriendAddButton(binding, item);
    }


    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * 设置展会好友的"添加"按钮
     */
    private void setupExhibitionFriendAddButton(ItemPartnerAddBinding binding, ExhibitionFriend exhibitionFriend) {
        // 检查是否已添加
        boolean isAdded = exhibitionFriend.getUserUid() != null && addedFriendUids.contains(exhibitionFriend.getUserUid());
        // 移除之前的监听器，避免重复绑定或误触发
        binding.btnAdd.setOnClickListener(null);
        // The tag records which friend this button now shows, so the delayed check below can tell
        // whether the holder has since been rebound to another friend.
        binding.btnAdd.setTag(R.id.btn_add, exhibitionFriend);
        // 更新按钮样式
        updateAddButtonState(binding.btnAdd, isAdded);
        // 如果没有添加，设置按钮点击事件
        if (!isAdded) {
            // Disabling before notifying keeps a second tap from sending a duplicate add. With no
            // listener set, no restore is scheduled, so the button stays disabled until the row is
            // bound again.
            binding.btnAdd.setOnClickListener(v -> {
                // 立即禁用按钮
                binding.btnAdd.setEnabled(false);
                // 通知监听方处理添加逻辑
                if (onAddFriendListener != null) {
                    // The listener gets a new PartnerInfo built from this row's friend on each
                    // press.
                    PartnerInfo partnerInfo = convertExhibitionFriendToPartnerInfo(exhibitionFriend);
                    onAddFriendListener.onAddFriend(partnerInfo);
                    // 5秒后仍未标记为已添加则恢复按钮
                    binding.btnAdd.postDelayed(() -> {
                        // The button is restored only if it still shows this friend, the uid is
                        // non-null and still not marked added after 5000 ms. A null uid leaves it disabled.
                        if (binding.btnAdd.getTag(R.id.btn_add) == exhibitionFriend
                                && exhibitionFriend.getUserUid() != null && !addedFriendUids.contains(exhibitionFriend.getUserUid())) {
                            updateAddButtonState(binding.btnAdd, false);
                        }
                    }, 5000);
                }
            });
        }
        // Set on every bind, whether or not the friend is added; a friend without a uid does
        // nothing on tap. PartnerActivity receives the uid and the type extra "ExhibitorDetail".
        binding.getRoot().setOnClickListener(v -> {
            if (exhibitionFriend.getUserUid() != null) {
                Intent intent = new Intent(context, PartnerActivity.class);
                intent.putExtra("uid", exhibitionFriend.getUserUid());
                intent.putExtra("type", "ExhibitorDetail");
                context.startActivity(intent);
            }
        });
    }

    /**
     * 更新添加按钮状态
     */
    private void updateAddButtonState(TextView btnAdd, boolean isAdded) {
        // Besides the immediate disable on click, this method alone decides whether the button can
        // be pressed, both at bind time and in the delayed restore.
        if (isAdded) {
            btnAdd.setText("已添加");
            btnAdd.setBackgroundResource(R.drawable.gr_item_bg);
            btnAdd.setTextColor(Color.parseColor("#84868B"));
            btnAdd.setEnabled(false);
        } else {
            btnAdd.setText("添加");
            btnAdd.setBackgroundResource(R.drawable.gr_item_bg1);
            btnAdd.setTextColor(Color.parseColor("#FFFFFF"));
            btnAdd.setEnabled(true);
        }
    }


    /**
     * 将ExhibitionFriend转换为PartnerInfo
     */
    private PartnerInfo convertExhibitionFriendToPartnerInfo(ExhibitionFriend exhibitionFriend) {
        // Fills five of the 21 constructor arguments from the friend: company name third, uid
        // sixth, avatar seventh, nickname eighth, position tenth. It passes an empty string ninth
        // and null, zero or false for every other argument.
        return new PartnerInfo(
                null,
                null,
                exhibitionFriend.getCompanyName(),
                null,
                null,
                exhibitionFriend.getUserUid(),
                exhibitionFriend.getHeadImg(),
                exhibitionFriend.getNickname(),
                "",
                exhibitionFriend.getPosition(),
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
     * 标记好友已添加
     */
    public void markFriendAdded(String uid) {
        // A repeated uid is ignored with no redraw. A new uid rebinds every row so its button
        // shows the added look, and a pending delayed check then finds the uid and leaves the
        // button alone. A null uid can be stored, but a bind never treats a null uid as added.
        if (!addedFriendUids.contains(uid)) {
            addedFriendUids.add(uid);
            notifyDataSetChanged();
        }
    }

    /**
     * 根据uid删除好友
     */
    public void removeFriendByUid(String userUid) {
        // 从原始列表中删除
        for (int i = originalFriendList.size() - 1; i >= 0; i--) {
            // userUid must be non-null. Scanning from the end removes only the last entry with
            // that uid. Removing it from the original keeps the friend gone once the search is
            // cleared.
            if (userUid.equals(originalFriendList.get(i).getUserUid())) {
                originalFriendList.remove(i);
                break;
            }
        }
        // 从当前显示列表中删除
        for (int i = friendList.size() - 1; i >= 0; i--) {
            // notifyItemRemoved takes the index in the displayed list, so only that row animates
            // out. If a search has already hidden the friend, only the original list changes.
            if (userUid.equals(friendList.get(i).getUserUid())) {
                friendList.remove(i);
                notifyItemRemoved(i);
                Log.d("PartnerZhListAdapter", "已从列表中移除好友，uid: " + userUid + "，剩余数量: " + friendList.size());
                break;
            }
        }
    }

    /**
     * 搜索过滤
     */
    public void filterBySearchText(String searchText) {
        // A null or blank query shows a fresh copy of the full list, so later removals from the
        // displayed list cannot touch originalFriendList.
        if (searchText == null || searchText.trim().isEmpty()) {
            // 搜索文本为空，显示所有好友
            friendList = new ArrayList<>(originalFriendList);
        } else {
            // 根据搜索文本过滤好友列表
            List<ExhibitionFriend> filteredList = new ArrayList<>();
            // The query is trimmed and lower-cased once, and each field is lower-cased with the
            // default locale and tested as a substring. Example: " Sales " becomes "sales" and
            // matches a friend whose position is "Sales Manager" even when nickname and company
            // lack it.
            String lowerCaseSearchText = searchText.toLowerCase().trim();

            for (ExhibitionFriend exhibitionFriend : originalFriendList) {
                boolean matches = false;

                // 检查姓名是否匹配
                if (exhibitionFriend.getNickname() != null &&
                        exhibitionFriend.getNickname().toLowerCase().contains(lowerCaseSearchText)) {
                    // Fields are checked in the order nickname, company, position, and each later
                    // check is skipped once one matches, so each friend is added at most once.
                    matches = true;
                }

                // 检查公司名称是否匹配
                if (!matches && exhibitionFriend.getCompanyName() != null &&
                        exhibitionFriend.getCompanyName().toLowerCase().contains(lowerCaseSearchText)) {
                    matches = true;
                }

                // 检查职位是否匹配
                if (!matches && exhibitionFriend.getPosition() != null &&
                        exhibitionFriend.getPosition().toLowerCase().contains(lowerCaseSearchText)) {
                    matches = true;
                }

                if (matches) {
                    filteredList.add(exhibitionFriend);
                }
            }

            friendList = filteredList;
        }

        // A full refresh is needed because the new list can differ from the previous one at any
        // position.
        notifyDataSetChanged();
        Log.d("PartnerZhListAdapter", "搜索过滤完成，关键词: '" + searchText + "', 结果数量: " + friendList.size());
    }
}
