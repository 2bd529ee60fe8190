/*
 * Exposes six child views of the item_par_behalf layout, rooted at a RelativeLayout, as final
 * public fields. inflate hands its root to bind, which looks the ids up in a fixed order and
 * builds the binding only if every one resolves; the first absent id is reported in a
 * NullPointerException. The root is cast to RelativeLayout, so a different root type throws
 * ClassCastException.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemParBehalfBinding implements ViewBinding {
    /**
     * Typed RelativeLayout, and getRoot returns it with that narrower type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView PayBehalfBtn;

    @NonNull
    public final ImageView img;

    /**
     * Declared as plain View, so whatever widget carries this id satisfies the binding.
     */
    @NonNull
    public final View line;

    @NonNull
    public final TextView tvDes;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvZw;

    private ItemParBehalfBinding(@NonNull RelativeLayout rootView, @NonNull TextView PayBehalfBtn,
            @NonNull ImageView img, @NonNull View line, @NonNull TextView tvDes, @NonNull TextView tvName,
            @NonNull TextView tvZw) {
        this.rootView = rootView;
        this.PayBehalfBtn = PayBehalfBtn;
        this.img = img;
        this.line = line;
        this.tvDes = tvDes;
        this.tvName = tvName;
        this.tvZw = tvZw;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemParBehalfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemParBehalfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the result as this layout's root; parent only supplies layout
        // params until addView below, which needs parent non-null.
        View root = inflater.inflate(R.layout.item_par_behalf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemParBehalfBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Checked first, so a layout lacking PayBehalfBtn reports that id even if later views
            // are also absent.
            id = R.id.PayBehalfBtn;
            TextView PayBehalfBtn = ViewBindings.findChildViewById(rootView, id);
            if (PayBehalfBtn == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.line;
            // Assigned to View, so this lookup can fail only by returning null, never by a cast.
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.tvDes;
            TextView tvDes = ViewBindings.findChildViewById(rootView, id);
            if (tvDes == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvZw;
            TextView tvZw = ViewBindings.findChildViewById(rootView, id);
            if (tvZw == null) {
                break missingId;
            }

            return new ItemParBehalfBinding((RelativeLayout) rootView, PayBehalfBtn, img, line, tvDes, tvName, tvZw);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
