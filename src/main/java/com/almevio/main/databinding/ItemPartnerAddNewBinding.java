/*
 * Exposes eight child views of the item_partner_add_new layout, rooted at a RelativeLayout, as
 * final public fields. bind looks up the same seven ids as ItemPartnerAddBinding in the same order
 * and then txtView, so this layout must carry all seven plus a LinearLayout with txtView. Any
 * absent id stops with a NullPointerException naming it; a complete set goes to the private
 * constructor, so a built instance holds no null field.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemPartnerAddNewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnAdd;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView lastMessage;

    @NonNull
    public final LinearLayout messageView;

    @NonNull
    public final TextView tvCompany;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvTimeOrMsg;

    /**
     * Looked up last, so its absence is reported only when all seven earlier views are present.
     */
    @NonNull
    public final LinearLayout txtView;

    /**
     * Nine parameters: the root followed by the eight views in bind's lookup order.
     */
    private ItemPartnerAddNewBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAdd,
            @NonNull ImageView ivAvatar, @NonNull TextView lastMessage, @NonNull LinearLayout messageView,
            @NonNull TextView tvCompany, @NonNull TextView tvName, @NonNull TextView tvTimeOrMsg,
            @NonNull LinearLayout txtView) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.ivAvatar = ivAvatar;
        this.lastMessage = lastMessage;
        this.messageView = messageView;
        this.tvCompany = tvCompany;
        this.tvName = tvName;
        this.tvTimeOrMsg = tvTimeOrMsg;
        this.txtView = txtView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPartnerAddNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached root; with no parent the inflater cannot turn the root's layout_
        // attributes into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPartnerAddNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the return is this layout's root, which bind needs; the
        // parent argument only supplies layout params for it.
        View root = inflater.inflate(R.layout.item_partner_add_new, parent, false);
        // A true flag needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPartnerAddNewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_add;
            TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.lastMessage;
            TextView lastMessage = ViewBindings.findChildViewById(rootView, id);
            if (lastMessage == null) {
                break missingId;
            }

            id = R.id.messageView;
            LinearLayout messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.tv_company;
            TextView tvCompany = ViewBindings.findChildViewById(rootView, id);
            if (tvCompany == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_time_or_msg;
            TextView tvTimeOrMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeOrMsg == null) {
                break missingId;
            }

            id = R.id.txtView;
            // The lookup is cast to LinearLayout on assignment, so a txtView of another type
            // throws ClassCastException instead of breaking out.
            LinearLayout txtView = ViewBindings.findChildViewById(rootView, id);
            if (txtView == null) {
                break missingId;
            }

            return new ItemPartnerAddNewBinding((RelativeLayout) rootView, btnAdd, ivAvatar, lastMessage, messageView,
                    tvCompany, tvName, tvTimeOrMsg, txtView);
        }
        // id is the first lookup that came back null, e.g. txtView when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
