/*
 * View binding for item_shop. inflate builds the layout and passes the root to bind, which finds
 * the play-icon and shop-image ImageViews and wraps them with the root FrameLayout. Lookups run in
 * a fixed order, and the first missing view aborts with an exception naming it.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemShopBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivPlayIcon;

    @NonNull
    public final ImageView ivShopImage;

    private ItemShopBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPlayIcon, @NonNull ImageView ivShopImage) {
        this.rootView = rootView;
        this.ivPlayIcon = ivPlayIcon;
        this.ivShopImage = ivShopImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params; attaching happens through addView, so a
        // true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_shop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShopBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_play_icon;
            ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayIcon == null) {
                break missingId;
            }

            // Reached only if iv_play_icon was found; if iv_shop_image is missing, id now holds
            // its id, so the error names iv_shop_image.
            id = R.id.iv_shop_image;
            ImageView ivShopImage = ViewBindings.findChildViewById(rootView, id);
            if (ivShopImage == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if bind is given a root view that is not
            // a FrameLayout.
            return new ItemShopBinding((FrameLayout) rootView, ivPlayIcon, ivShopImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
