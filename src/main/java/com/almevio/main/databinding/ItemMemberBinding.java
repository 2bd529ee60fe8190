/*
 * View binding for the item_member row. Both inflate overloads feed the new root into bind, which
 * finds the chat button, checkbox, avatar image and name text, then stores them with the root in a
 * final instance. A missing view stops the lookups and raises an exception naming the first absent
 * id. Nothing is observed or refreshed later; the references are set once in the private
 * constructor.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemMemberBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnChat;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvName;

    private ItemMemberBinding(@NonNull LinearLayout rootView, @NonNull Button btnChat, @NonNull CheckBox checkBox, @NonNull ImageView ivAvatar, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.btnChat = btnChat;
        this.checkBox = checkBox;
        this.ivAvatar = ivAvatar;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching the view, so parent only supplies layout
        // params. addView below attaches it when attachToParent is true.
        View root = inflater.inflate(R.layout.item_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMemberBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so after a break it names the first absent view in the
        // order btn_chat, check_box, iv_avatar, tv_name. For example, with only tv_name missing,
        // the three earlier views are found and tv_name is reported.
        missingId: {
            id = R.id.btn_chat;
            // The found view is cast to Button, so a view of another class under btn_chat throws
            // ClassCastException rather than reaching the break.
            Button btnChat = ViewBindings.findChildViewById(rootView, id);
            if (btnChat == null) {
                break missingId;
            }

            id = R.id.check_box;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ItemMemberBinding((LinearLayout) rootView, btnChat, checkBox, ivAvatar, tvName);
        }
        // Looks up the resource name for id so the message shows the missing view's name rather
        // than its integer value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
