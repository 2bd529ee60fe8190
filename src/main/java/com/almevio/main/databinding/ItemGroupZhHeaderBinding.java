/*
 * Typed holder for the item_group_zh_header layout: five text views and one LinearLayout under a
 * LinearLayout root. inflate inflates the layout and always finishes through bind. bind resolves
 * the six children in a fixed order and constructs the binding only when every one is found.
 * Otherwise it throws, naming the first id it could not find.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemGroupZhHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView lastMessage;

    @NonNull
    public final LinearLayout messageView;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvMore;

    @NonNull
    public final TextView tvNum;

    @NonNull
    public final TextView tvZhTitle;

    private ItemGroupZhHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView lastMessage, @NonNull LinearLayout messageView, @NonNull TextView tvDate, @NonNull TextView tvMore, @NonNull TextView tvNum, @NonNull TextView tvZhTitle) {
        this.rootView = rootView;
        this.lastMessage = lastMessage;
        this.messageView = messageView;
        this.tvDate = tvDate;
        this.tvMore = tvMore;
        this.tvNum = tvNum;
        this.tvZhTitle = tvZhTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGroupZhHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGroupZhHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attaching at inflate time makes the inflater return this header's root rather than
        // the parent, which is what bind must receive.
        View root = inflater.inflate(R.layout.item_group_zh_header, parent, false);
        if (attachToParent) {
            // Adds the root manually; a null parent here throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGroupZhHeaderBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order is last_message, message_view, tv_date, tv_more, tv_num, tv_zh_title.
        // id is assigned before each lookup, so a break leaves id at the first gap: with only
        // tv_more absent, three lookups succeed, id is R.id.tv_more, and the last two are skipped.
        missingId: {
            id = R.id.last_message;
            // The result is cast to TextView; a view of an unrelated class under this id raises
            // ClassCastException here instead of breaking out.
            TextView lastMessage = ViewBindings.findChildViewById(rootView, id);
            if (lastMessage == null) {
                break missingId;
            }

            id = R.id.message_view;
            LinearLayout messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.tv_date;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_more;
            TextView tvMore = ViewBindings.findChildViewById(rootView, id);
            if (tvMore == null) {
                break missingId;
            }

            id = R.id.tv_num;
            TextView tvNum = ViewBindings.findChildViewById(rootView, id);
            if (tvNum == null) {
                break missingId;
            }

            id = R.id.tv_zh_title;
            TextView tvZhTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvZhTitle == null) {
                break missingId;
            }

            // Only reachable after six successful lookups; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new ItemGroupZhHeaderBinding((LinearLayout) rootView, lastMessage, messageView, tvDate, tvMore, tvNum, tvZhTitle);
        }
        // The exception carries the id's package:type/entry name instead of its integer value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
