/*
 * Same two-view binding as ItemMultiSelectBinding, but inflating item_multi_select_hy; that layout
 * must also define cb_option and tv_option_name, the only ids bind looks up. A built instance
 * holds both views non-null, since bind throws a NullPointerException with the absent id's name
 * before construction.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemMultiSelectHyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cbOption;

    @NonNull
    public final TextView tvOptionName;

    private ItemMultiSelectHyBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbOption,
            @NonNull TextView tvOptionName) {
        this.rootView = rootView;
        this.cbOption = cbOption;
        this.tvOptionName = tvOptionName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMultiSelectHyBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attach: the root comes back detached, with no container to resolve
        // its layout_ attributes against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMultiSelectHyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_multi_select_hy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMultiSelectHyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cb_option;
            // If the view with cb_option is not a CheckBox, the cast on this assignment throws
            // ClassCastException rather than reaching the missing-id path.
            CheckBox cbOption = ViewBindings.findChildViewById(rootView, id);
            if (cbOption == null) {
                break missingId;
            }

            id = R.id.tv_option_name;
            TextView tvOptionName = ViewBindings.findChildViewById(rootView, id);
            if (tvOptionName == null) {
                break missingId;
            }

            return new ItemMultiSelectHyBinding((LinearLayout) rootView, cbOption, tvOptionName);
        }
        // Reached only through a break, when id is the first of the two lookups that returned
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
