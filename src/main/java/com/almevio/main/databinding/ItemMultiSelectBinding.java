/*
 * Exposes the checkbox and text view of the item_multi_select layout, rooted at a LinearLayout, as
 * final fields. Both inflate overloads end in bind, which checks cb_option and then tv_option_name
 * and throws a NullPointerException naming the first one absent, so no instance is built with a
 * view missing.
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

public final class ItemMultiSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cbOption;

    @NonNull
    public final TextView tvOptionName;

    private ItemMultiSelectBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbOption,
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
    public static ItemMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMultiSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind receives this layout's root; parent only shapes the root's
        // layout params, and is added to below only when attachToParent is true, which then
        // requires parent to be non-null.
        View root = inflater.inflate(R.layout.item_multi_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMultiSelectBinding bind(@NonNull View rootView) {
        int id;
        // Example: a layout with cb_option but no tv_option_name breaks here with id still holding
        // the tv_option_name id, which becomes the exception message.
        missingId: {
            id = R.id.cb_option;
            CheckBox cbOption = ViewBindings.findChildViewById(rootView, id);
            if (cbOption == null) {
                break missingId;
            }

            id = R.id.tv_option_name;
            TextView tvOptionName = ViewBindings.findChildViewById(rootView, id);
            if (tvOptionName == null) {
                break missingId;
            }

            return new ItemMultiSelectBinding((LinearLayout) rootView, cbOption, tvOptionName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
