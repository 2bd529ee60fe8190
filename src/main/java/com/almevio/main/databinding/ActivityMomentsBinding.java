/*
 * Looks up four child views of the moments layout by id and keeps them, together with the root
 * LinearLayout, in an immutable holder. Both inflate methods end in bind, which checks the ids in
 * a fixed order and stops at the first one missing, reporting its resource name in a
 * NullPointerException.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityMomentsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView mineHead;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final ImageView sendMoment;

    private ActivityMomentsBinding(@NonNull LinearLayout rootView, @NonNull ImageView mineHead, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull ImageView sendMoment) {
        this.rootView = rootView;
        this.mineHead = mineHead;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.sendMoment = sendMoment;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMomentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMomentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false even when a parent is given, so the returned view is
        // the layout's root rather than the parent; it is then added by hand. Passing
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_moments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMomentsBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id in id before searching, so when a break leaves the block, id
        // holds the view that was not found.
        missingId: {
            id = R.id.mine_head;
            ImageView mineHead = ViewBindings.findChildViewById(rootView, id);
            if (mineHead == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.send_moment;
            ImageView sendMoment = ViewBindings.findChildViewById(rootView, id);
            if (sendMoment == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; any other root type throws
            // ClassCastException.
            return new ActivityMomentsBinding((LinearLayout) rootView, mineHead, recyclerView, refreshLayout, sendMoment);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message;
        // for example, a missing recycler_view appears as id/recycler_view under the app's
        // package.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
