/*
 * View binding for item_shop_waterfall. inflate creates the layout and hands its root to bind,
 * which looks up ten child views by id and, if all are present, wraps them with the root
 * LinearLayout in one holder of final fields. Lookups run in a fixed sequence through a labeled
 * block, and id records the lookup in progress, so the first absent view is the one named in the
 * thrown exception. The binding keeps no other state and calls nothing after construction.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemShopWaterfallBinding implements ViewBinding {
    /**
     * The root is held privately and exposed only through getRoot, keeping its LinearLayout type
     * for callers.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgRisk;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ImageView ivLike;

    @NonNull
    public final ImageView ivPlayIcon;

    @NonNull
    public final ImageView ivUserAvatar;

    /**
     * Typed as LinearLayout rather than View, so if the view with ll_risk is some other type, the
     * assignment in bind fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout llRisk;

    @NonNull
    public final TextView tvLikeCount;

    @NonNull
    public final TextView tvRisk;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserName;

    private ItemShopWaterfallBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgRisk, @NonNull ImageView ivCover, @NonNull ImageView ivLike, @NonNull ImageView ivPlayIcon, @NonNull ImageView ivUserAvatar, @NonNull LinearLayout llRisk, @NonNull TextView tvLikeCount, @NonNull TextView tvRisk, @NonNull TextView tvTitle, @NonNull TextView tvUserName) {
        this.rootView = rootView;
        this.imgRisk = imgRisk;
        this.ivCover = ivCover;
        this.ivLike = ivLike;
        this.ivPlayIcon = ivPlayIcon;
        this.ivUserAvatar = ivUserAvatar;
        this.llRisk = llRisk;
        this.tvLikeCount = tvLikeCount;
        this.tvRisk = tvRisk;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShopWaterfallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShopWaterfallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; the view is attached by addView afterwards,
        // so attachToParent true with a null parent fails at that call.
        View root = inflater.inflate(R.layout.item_shop_waterfall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShopWaterfallBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup searches the views below rootView, not rootView itself. The chain runs top
        // to bottom and stops at the first null.
        missingId: {
            id = R.id.img_risk;
            ImageView imgRisk = ViewBindings.findChildViewById(rootView, id);
            if (imgRisk == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            // Worked case: if img_risk and iv_cover exist but iv_like does not, id is R.id.iv_like
            // when the break fires, the remaining seven lookups never run, and the message names
            // iv_like.
            id = R.id.iv_like;
            ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
            if (ivLike == null) {
                break missingId;
            }

            id = R.id.iv_play_icon;
            ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayIcon == null) {
                break missingId;
            }

            id = R.id.iv_user_avatar;
            ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivUserAvatar == null) {
                break missingId;
            }

            id = R.id.ll_risk;
            LinearLayout llRisk = ViewBindings.findChildViewById(rootView, id);
            if (llRisk == null) {
                break missingId;
            }

            id = R.id.tv_like_count;
            TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
            if (tvLikeCount == null) {
                break missingId;
            }

            id = R.id.tv_risk;
            TextView tvRisk = ViewBindings.findChildViewById(rootView, id);
            if (tvRisk == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // Constructor arguments follow the field order, which matches the lookup order above.
            return new ItemShopWaterfallBinding((LinearLayout) rootView, imgRisk, ivCover, ivLike, ivPlayIcon, ivUserAvatar, llRisk, tvLikeCount, tvRisk, tvTitle, tvUserName);
        }
        // Only reached through a break, so id is always the id of a lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
