/*
 * Exposes ten child views of the item_partner layout, rooted at a RelativeLayout, as final public
 * fields. Both inflate overloads pass their root to bind, which resolves each id in a fixed order
 * and builds the binding only when all ten are present. The first absent id ends the pass with a
 * NullPointerException carrying its resource name. The root is cast to RelativeLayout, so any
 * other root type throws ClassCastException.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemPartnerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView gender;

    @NonNull
    public final RelativeLayout heardRl;

    @NonNull
    public final ImageView img;

    /**
     * Plain View type, so any widget with this id binds without a type mismatch.
     */
    @NonNull
    public final View line;

    @NonNull
    public final LinearLayout llName;

    @NonNull
    public final RelativeLayout rlContent;

    @NonNull
    public final TextView tvDes;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvUnreadCount;

    @NonNull
    public final TextView tvZw;

    /**
     * Private; bind calls it only after every lookup returned non-null.
     */
    private ItemPartnerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView gender,
            @NonNull RelativeLayout heardRl, @NonNull ImageView img, @NonNull View line,
            @NonNull LinearLayout llName, @NonNull RelativeLayout rlContent, @NonNull TextView tvDes,
            @NonNull TextView tvName, @NonNull TextView tvUnreadCount, @NonNull TextView tvZw) {
        this.rootView = rootView;
        this.gender = gender;
        this.heardRl = heardRl;
        this.img = img;
        this.line = line;
        this.llName = llName;
        this.rlContent = rlContent;
        this.tvDes = tvDes;
        this.tvName = tvName;
        this.tvUnreadCount = tvUnreadCount;
        this.tvZw = tvZw;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPartnerBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form: null parent and no attach, so the root carries no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPartnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind receives this layout's root rather than parent; parent only
        // supplies layout params.
        View root = inflater.inflate(R.layout.item_partner, parent, false);
        // Manual attach; with attachToParent true the parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPartnerBinding bind(@NonNull View rootView) {
        int id;
        // Example: a layout lacking both llName and tvZw breaks at llName, the fifth lookup, so
        // only llName is named and the five lookups after it never run.
        missingId: {
            id = R.id.gender;
            ImageView gender = ViewBindings.findChildViewById(rootView, id);
            if (gender == null) {
                break missingId;
            }

            id = R.id.heardRl;
            // Cast to RelativeLayout on assignment, so a view with the heardRl id of another type
            // throws ClassCastException here rather than breaking out.
            RelativeLayout heardRl = ViewBindings.findChildViewById(rootView, id);
            if (heardRl == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.llName;
            LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
            if (llName == null) {
                break missingId;
            }

            id = R.id.rlContent;
            RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
            if (rlContent == null) {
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

            id = R.id.tvUnreadCount;
            TextView tvUnreadCount = ViewBindings.findChildViewById(rootView, id);
            if (tvUnreadCount == null) {
                break missingId;
            }

            id = R.id.tvZw;
            TextView tvZw = ViewBindings.findChildViewById(rootView, id);
            if (tvZw == null) {
                break missingId;
            }

            // Root first, then the ten views in lookup order.
            return new ItemPartnerBinding((RelativeLayout) rootView, gender, heardRl, img, line, llName, rlContent,
                    tvDes, tvName, tvUnreadCount, tvZw);
        }
        // Runs only after a break, when id is the lookup that found nothing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
