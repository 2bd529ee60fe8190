/*
 * Binds the CheckBox, the expand ImageView, the topView container and the name TextView of the
 * item_region_parent layout to typed fields under a RelativeLayout root. Creation follows the same
 * path as ItemRegionChildBinding: inflate builds the tree, and bind checks each of the four ids in
 * turn and throws on the first one absent. Both layouts use the id topView, which does not clash
 * because each bind searches only below its own root.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemRegionParentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox cbRegion;

    @NonNull
    public final ImageView ivExpand;

    @NonNull
    public final LinearLayout topView;

    @NonNull
    public final TextView tvRegionName;

    /**
     * Called only from bind, after all four views were found.
     */
    private ItemRegionParentBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbRegion,
            @NonNull ImageView ivExpand, @NonNull LinearLayout topView, @NonNull TextView tvRegionName) {
        this.rootView = rootView;
        this.cbRegion = cbRegion;
        this.ivExpand = ivExpand;
        this.topView = topView;
        this.tvRegionName = tvRegionName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRegionParentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRegionParentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind gets the layout root rather than the parent; with
        // attachToParent true the parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_region_parent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRegionParentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Lookup order is cb_region, iv_expand, topView, tv_region_name, which fixes the id named
        // when more than one view is absent.
        missingId: {
            id = R.id.cb_region;
            CheckBox cbRegion = ViewBindings.findChildViewById(rootView, id);
            if (cbRegion == null) {
                break missingId;
            }

            id = R.id.iv_expand;
            ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
            if (ivExpand == null) {
                break missingId;
            }

            id = R.id.topView;
            LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            id = R.id.tv_region_name;
            TextView tvRegionName = ViewBindings.findChildViewById(rootView, id);
            if (tvRegionName == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new ItemRegionParentBinding((RelativeLayout) rootView, cbRegion, ivExpand, topView, tvRegionName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
