/*
 * View binding for the empty-data layout, exposing its root LinearLayout and its image and text
 * views. inflate builds the views, and bind looks up both children by id and throws if either is
 * missing, so every returned binding holds non-null views.
 */
package com.almevio.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.R;

public final class ViewEmptyDataBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivNoData;

    @NonNull
    public final TextView tvNoData;

    private ViewEmptyDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNoData, @NonNull TextView tvNoData) {
        this.rootView = rootView;
        this.ivNoData = ivNoData;
        this.tvNoData = tvNoData;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewEmptyDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewEmptyDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the new root rather than the
        // parent; the root is added by hand afterwards when requested.
        View root = inflater.inflate(R.layout.view_empty_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewEmptyDataBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets either failed lookup jump to one error path. id holds the last id
        // tried, so the message names the view that was missing.
        missingId: {
            id = R.id.iv_no_data;
            ImageView ivNoData = ViewBindings.findChildViewById(rootView, id);
            if (ivNoData == null) {
                break missingId;
            }

            id = R.id.tv_no_data;
            TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
            if (tvNoData == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout; any other root type throws
            // ClassCastException.
            return new ViewEmptyDataBinding((LinearLayout) rootView, ivNoData, tvNoData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
