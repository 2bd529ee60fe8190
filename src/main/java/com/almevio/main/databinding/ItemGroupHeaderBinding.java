/*
 * Typed holder for the item_group_header layout: a button, an arrow image and a title text inside
 * a LinearLayout root. inflate builds the tree and passes its root to bind. bind finds the three
 * children by id and hands them to the private constructor. If any of them is missing, bind throws
 * instead of returning a partial binding.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemGroupHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnBatchAdd;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final TextView tvGroupTitle;

    private ItemGroupHeaderBinding(@NonNull LinearLayout rootView, @NonNull Button btnBatchAdd, @NonNull ImageView ivArrow, @NonNull TextView tvGroupTitle) {
        this.rootView = rootView;
        this.btnBatchAdd = btnBatchAdd;
        this.ivArrow = ivArrow;
        this.tvGroupTitle = tvGroupTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGroupHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches, so its return value is the header root itself, which bind
        // needs.
        View root = inflater.inflate(R.layout.item_group_header, parent, false);
        if (attachToParent) {
            // Manual attach when requested; NullPointerException if parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGroupHeaderBinding bind(@NonNull View rootView) {
        int id;
        // Order is btn_batch_add, iv_arrow, tv_group_title; id is set before each lookup, so if
        // only iv_arrow is missing, the error names iv_arrow and the title is not searched.
        missingId: {
            id = R.id.btn_batch_add;
            Button btnBatchAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnBatchAdd == null) {
                break missingId;
            }

            id = R.id.iv_arrow;
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.tv_group_title;
            TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupTitle == null) {
                break missingId;
            }

            // Reached after all three lookups succeed; the root cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new ItemGroupHeaderBinding((LinearLayout) rootView, btnBatchAdd, ivArrow, tvGroupTitle);
        }
        // The numeric id becomes its resource name so the exception names the missing entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
