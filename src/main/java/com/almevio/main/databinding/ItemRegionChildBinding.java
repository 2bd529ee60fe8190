/*
 * Gives typed access to the CheckBox, the topView container and the name TextView of the
 * item_region_child layout, under a RelativeLayout root. The inflate overloads build the tree and
 * hand its root to bind, which finds the three children by id and either wraps them with the root
 * or throws, naming the first one it could not find.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemRegionChildBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox cbProvince;

    @NonNull
    public final LinearLayout topView;

    @NonNull
    public final TextView tvProvinceName;

    /**
     * Reached only from bind, once all three lookups have returned views.
     */
    private ItemRegionChildBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbProvince,
            @NonNull LinearLayout topView, @NonNull TextView tvProvinceName) {
        this.rootView = rootView;
        this.cbProvince = cbProvince;
        this.topView = topView;
        this.tvProvinceName = tvProvinceName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRegionChildBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRegionChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached so the returned view is its own root; attachToParent
        // true then needs a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_region_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRegionChildBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Ids are checked as cb_province, topView, tv_province_name, so if several are missing the
        // earliest in that order is the one reported.
        missingId: {
            id = R.id.cb_province;
            CheckBox cbProvince = ViewBindings.findChildViewById(rootView, id);
            if (cbProvince == null) {
                break missingId;
            }

            id = R.id.topView;
            LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            id = R.id.tv_province_name;
            TextView tvProvinceName = ViewBindings.findChildViewById(rootView, id);
            if (tvProvinceName == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a RelativeLayout.
            return new ItemRegionChildBinding((RelativeLayout) rootView, cbProvince, topView, tvProvinceName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
