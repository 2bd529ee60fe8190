/*
 * View binding for item_search_shop_category. inflate creates the layout and hands the root to
 * bind, which looks up the single tv_category_name view and wraps it together with the root. If
 * that view is missing, bind stops with an exception naming its resource.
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

public final class ItemSearchShopCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCategoryName;

    private ItemSearchShopCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCategoryName) {
        this.rootView = rootView;
        this.tvCategoryName = tvCategoryName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchShopCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchShopCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view afterwards, so parent only supplies
        // layout params; a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_search_shop_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchShopCategoryBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a failed lookup jump past the constructor to the error code, with
        // id still holding the id that was searched.
        missingId: {
            id = R.id.tv_category_name;
            TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
            if (tvCategoryName == null) {
                break missingId;
            }

            return new ItemSearchShopCategoryBinding((LinearLayout) rootView, tvCategoryName);
        }
        // getResourceName gives the full package:type/name form, so the message identifies exactly
        // which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
