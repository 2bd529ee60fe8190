/*
 * Gives typed access to the country-code row layout, a RelativeLayout root with two TextViews for
 * the code and the country. inflate builds the tree and passes it to bind, which requires both
 * children and throws naming the first missing id.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.login.R;

public final class ItemCountryCodeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvCode;

    @NonNull
    public final TextView tvCountry;

    private ItemCountryCodeBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvCode,
            @NonNull TextView tvCountry) {
        this.rootView = rootView;
        this.tvCode = tvCode;
        this.tvCountry = tvCountry;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing a parent with attachToParent false lets the root's layout attributes resolve
        // against that parent without adding the view, and bind then gets the row root.
        View root = inflater.inflate(R.layout.item_country_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCountryCodeBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run tvCode first, then tvCountry; if both are missing, only tvCode is reported.
        missingId: {
            id = R.id.tvCode;
            TextView tvCode = ViewBindings.findChildViewById(rootView, id);
            if (tvCode == null) {
                break missingId;
            }

            id = R.id.tvCountry;
            TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
            if (tvCountry == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout.
            return new ItemCountryCodeBinding((RelativeLayout) rootView, tvCode, tvCountry);
        }
        // getResourceName turns the failing id into its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
