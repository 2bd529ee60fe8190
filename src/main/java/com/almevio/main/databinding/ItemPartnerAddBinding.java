/*
 * Exposes seven child views of the item_partner_add layout, rooted at a RelativeLayout, as final
 * public fields. Both inflate overloads funnel into bind, which resolves each id in a fixed order
 * and stops at the first one with no matching view. A stop throws a NullPointerException with that
 * id's resource name; success passes all seven views to the private constructor, so no field of a
 * built instance is null. The cast to RelativeLayout throws ClassCastException for any other root
 * type.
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

public final class ItemPartnerAddBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Bound as TextView, which a Button also satisfies since Button extends TextView.
     */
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
     * Private; bind is the only caller and has already null-checked every argument.
     */
    private ItemPartnerAddBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAdd,
            @NonNull ImageView ivAvatar, @NonNull TextView lastMessage, @NonNull LinearLayout messageView,
            @NonNull TextView tvCompany, @NonNull TextView tvName, @NonNull TextView tvTimeOrMsg) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.ivAvatar = ivAvatar;
        this.lastMessage = lastMessage;
        this.messageView = messageView;
        this.tvCompany = tvCompany;
        this.tvName = tvName;
        this.tvTimeOrMsg = tvTimeOrMsg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPartnerAddBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached root that has no layout params from a container; the caller attaches
        // it or uses the three-argument overload.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPartnerAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_partner_add, parent, false);
        // Only when asked; a true flag with a null parent fails on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPartnerAddBinding bind(@NonNull View rootView) {
        int id;
        // Example: with btn_add and iv_avatar found but lastMessage absent, the break leaves id at
        // the lastMessage id, and the four lookups after it never run.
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

            return new ItemPartnerAddBinding((RelativeLayout) rootView, btnAdd, ivAvatar, lastMessage, messageView,
                    tvCompany, tvName, tvTimeOrMsg);
        }
        // getResourceName gives the package:type/entry form of the id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
