/*
 * Exposes the two text views hbGk and hbMs of the item_over layout, whose root is a LinearLayout.
 * bind resolves hb_gk and then hb_ms and constructs the binding only when both exist; otherwise it
 * throws a NullPointerException naming the first id not found.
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

public final class ItemOverBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView hbGk;

    @NonNull
    public final TextView hbMs;

    /**
     * Only bind calls this, after both lookups succeeded.
     */
    private ItemOverBinding(@NonNull LinearLayout rootView, @NonNull TextView hbGk, @NonNull TextView hbMs) {
        this.rootView = rootView;
        this.hbGk = hbGk;
        this.hbMs = hbMs;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attached during inflation so that bind gets this layout's root; attaching, if asked
        // for, happens through addView below.
        View root = inflater.inflate(R.layout.item_over, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOverBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.hb_gk;
            TextView hbGk = ViewBindings.findChildViewById(rootView, id);
            if (hbGk == null) {
                break missingId;
            }

            id = R.id.hb_ms;
            TextView hbMs = ViewBindings.findChildViewById(rootView, id);
            if (hbMs == null) {
                break missingId;
            }

            return new ItemOverBinding((LinearLayout) rootView, hbGk, hbMs);
        }
        // id holds the lookup that broke out: when both views are absent it is hb_gk, since hb_ms
        // is never tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
