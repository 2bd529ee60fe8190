/*
 * View binding for item_shop_category. inflate creates the layout and calls bind, which finds the
 * category_zw view and the tv_category_name text and wraps both with the root LinearLayout.
 * Lookups run in order, and the first one missing ends bind with an exception naming that view.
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

public final class ItemShopCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View categoryZw;

    @NonNull
    public final TextView tvCategoryName;

    private ItemShopCategoryBinding(@NonNull LinearLayout rootView, @NonNull View categoryZw, @NonNull TextView tvCategoryName) {
        this.rootView = rootView;
        this.categoryZw = categoryZw;
        this.tvCategoryName = tvCategoryName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShopCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShopCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching happens through addView after inflating with false, so attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.item_shop_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShopCategoryBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so breaking out of this block leaves it naming the
        // view that was not found. For example, a layout lacking category_zw fails on the first
        // step and never tries tv_category_name.
        missingId: {
            id = R.id.category_zw;
            View categoryZw = ViewBindings.findChildViewById(rootView, id);
            if (categoryZw == null) {
                break missingId;
            }

            id = R.id.tv_category_name;
            TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
            if (tvCategoryName == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws.
            return new ItemShopCategoryBinding((LinearLayout) rootView, categoryZw, tvCategoryName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
