/*
 * Wraps the item_moment_partner layout, whose root is a LinearLayout, and exposes twelve of its
 * child views as final public fields. Both inflate overloads end in bind, which finds every view
 * by id before the private constructor runs, so a built instance has no null field. A missing id
 * stops with a NullPointerException that carries the id's resource name. A root of any other type
 * fails the LinearLayout cast with a ClassCastException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemMomentPartnerBinding implements ViewBinding {
    /**
     * Private and typed as LinearLayout; callers reach it only through getRoot, which the
     * ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgLike;

    @NonNull
    public final ImageView imgRisk;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final LinearLayout llLike;

    @NonNull
    public final LinearLayout llLikeList;

    @NonNull
    public final LinearLayout llRisk;

    /**
     * Only located here; this class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView rvMedia;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvCreateTime;

    @NonNull
    public final TextView tvExpand;

    @NonNull
    public final TextView tvLikeCount;

    @NonNull
    public final TextView tvRisk;

    /**
     * Private so the only way in is bind, whose null checks back the NonNull annotation on every
     * parameter.
     */
    private ItemMomentPartnerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLike,
            @NonNull ImageView imgRisk, @NonNull ImageView ivDelete, @NonNull LinearLayout llLike,
            @NonNull LinearLayout llLikeList, @NonNull LinearLayout llRisk, @NonNull RecyclerView rvMedia,
            @NonNull TextView tvContent, @NonNull TextView tvCreateTime, @NonNull TextView tvExpand,
            @NonNull TextView tvLikeCount, @NonNull TextView tvRisk) {
        this.rootView = rootView;
        this.imgLike = imgLike;
        this.imgRisk = imgRisk;
        this.ivDelete = ivDelete;
        this.llLike = llLike;
        this.llLikeList = llLikeList;
        this.llRisk = llRisk;
        this.rvMedia = rvMedia;
        this.tvContent = tvContent;
        this.tvCreateTime = tvCreateTime;
        this.tvExpand = tvExpand;
        this.tvLikeCount = tvLikeCount;
        this.tvRisk = tvRisk;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the inflater has no container to build layout params from and the
     * root's layout_ attributes are not applied.
     */
    @NonNull
    public static ItemMomentPartnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMomentPartnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so inflate returns this layout's own root rather than
        // parent; parent still lets the inflater give the root layout params that parent accepts.
        View root = inflater.inflate(R.layout.item_moment_partner, parent, false);
        // Attaching by hand keeps root as the view handed to bind; attachToParent true needs a
        // non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMomentPartnerBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block past the return and lands on the throw. Example:
        // with imgLike and imgRisk present but iv_delete absent, the break leaves id at the
        // iv_delete id, so the message names that view and the nine later lookups never run.
        missingId: {
            id = R.id.imgLike;
            // The generic lookup is cast to the declared type on assignment, so a view with this
            // id that is not an ImageView throws ClassCastException here instead of taking the
            // break.
            ImageView imgLike = ViewBindings.findChildViewById(rootView, id);
            if (imgLike == null) {
                break missingId;
            }

            id = R.id.imgRisk;
            ImageView imgRisk = ViewBindings.findChildViewById(rootView, id);
            if (imgRisk == null) {
                break missingId;
            }

            id = R.id.iv_delete;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.llLike;
            LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
            if (llLike == null) {
                break missingId;
            }

            id = R.id.llLikeList;
            LinearLayout llLikeList = ViewBindings.findChildViewById(rootView, id);
            if (llLikeList == null) {
                break missingId;
            }

            id = R.id.llRisk;
            LinearLayout llRisk = ViewBindings.findChildViewById(rootView, id);
            if (llRisk == null) {
                break missingId;
            }

            id = R.id.rv_media;
            RecyclerView rvMedia = ViewBindings.findChildViewById(rootView, id);
            if (rvMedia == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_create_time;
            TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCreateTime == null) {
                break missingId;
            }

            id = R.id.tv_expand;
            TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
            if (tvExpand == null) {
                break missingId;
            }

            id = R.id.tv_like_count;
            TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
            if (tvLikeCount == null) {
                break missingId;
            }

            id = R.id.tvRisk;
            TextView tvRisk = ViewBindings.findChildViewById(rootView, id);
            if (tvRisk == null) {
                break missingId;
            }

            return new ItemMomentPartnerBinding((LinearLayout) rootView, imgLike, imgRisk, ivDelete, llLike,
                    llLikeList, llRisk, rvMedia, tvContent, tvCreateTime, tvExpand, tvLikeCount, tvRisk);
        }
        // Resolved only on this failure path, so a successful bind never touches Resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
