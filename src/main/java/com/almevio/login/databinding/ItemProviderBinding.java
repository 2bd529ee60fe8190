/*
 * Gives typed access to a provider row: a LinearLayout root with a provider name TextView and a
 * select TextView. inflate builds the tree and passes it to bind, which requires both children and
 * throws naming the first id it cannot find.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.login.R;

public final class ItemProviderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvProviderName;

    @NonNull
    public final TextView tvSelect;

    private ItemProviderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvProviderName,
            @NonNull TextView tvSelect) {
        this.rootView = rootView;
        this.tvProviderName = tvProviderName;
        this.tvSelect = tvSelect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemProviderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProviderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing a parent with false resolves the row's layout attributes against it; the addView
        // below is the only place the row gets attached.
        View root = inflater.inflate(R.layout.item_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemProviderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_provider_name;
            // findChildViewById searches the views below rootView, not rootView itself.
            TextView tvProviderName = ViewBindings.findChildViewById(rootView, id);
            if (tvProviderName == null) {
                break missingId;
            }

            id = R.id.tv_select;
            TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
            if (tvSelect == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new ItemProviderBinding((LinearLayout) rootView, tvProviderName, tvSelect);
        }
        // id still holds the failed lookup, tv_provider_name or tv_select, so the message names
        // that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
