/*
 * View binding for the item_partner_function layout, which exposes fifteen views under a
 * LinearLayout root: five image views, six text views, a LinearLayout of actions and plain views
 * for line and showTip. Both inflate overloads end in bind. bind looks up each id in a fixed order
 * and builds the instance only when every lookup succeeds. Otherwise it throws, naming the first
 * missing view. The references are final and never refreshed.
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

public final class ItemPartnerFunctionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView gender;

    @NonNull
    public final ImageView img;

    @NonNull
    public final ImageView imgLd;

    @NonNull
    public final ImageView imgSs;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final View line;

    @NonNull
    public final LinearLayout llActions;

    @NonNull
    public final View showTip;

    @NonNull
    public final TextView tvBadge;

    @NonNull
    public final TextView tvDes;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvSectionTitle;

    @NonNull
    public final TextView tvTabFindFriend;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvZw;

    /**
     * Parameters follow field-name order, the same order bind uses for its lookups, so adding a
     * view means updating the fields, this list and the final constructor call together.
     */
    private ItemPartnerFunctionBinding(@NonNull LinearLayout rootView, @NonNull ImageView gender, @NonNull ImageView img, @NonNull ImageView imgLd, @NonNull ImageView imgSs, @NonNull ImageView ivIcon, @NonNull View line, @NonNull LinearLayout llActions, @NonNull View showTip, @NonNull TextView tvBadge, @NonNull TextView tvDes, @NonNull TextView tvName, @NonNull TextView tvSectionTitle, @NonNull TextView tvTabFindFriend, @NonNull TextView tvTitle, @NonNull TextView tvZw) {
        this.rootView = rootView;
        this.gender = gender;
        this.img = img;
        this.imgLd = imgLd;
        this.imgSs = imgSs;
        this.ivIcon = ivIcon;
        this.line = line;
        this.llActions = llActions;
        this.showTip = showTip;
        this.tvBadge = tvBadge;
        this.tvDes = tvDes;
        this.tvName = tvName;
        this.tvSectionTitle = tvSectionTitle;
        this.tvTabFindFriend = tvTabFindFriend;
        this.tvTitle = tvTitle;
        this.tvZw = tvZw;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPartnerFunctionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPartnerFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach the view, so parent only supplies layout params; addView
        // attaches it when attachToParent is true, which avoids adding the view twice.
        View root = inflater.inflate(R.layout.item_partner_function, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPartnerFunctionBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before the lookup, so a break leaves id set to the first absent
        // view in the order written below. For example, if both tv_badge and tv_zw are missing,
        // only tv_badge is reported, since it is checked earlier.
        missingId: {
            id = R.id.gender;
            // The lookup result is cast to ImageView; a view of another class with this id throws
            // ClassCastException instead of breaking out.
            ImageView gender = ViewBindings.findChildViewById(rootView, id);
            if (gender == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.img_ld;
            ImageView imgLd = ViewBindings.findChildViewById(rootView, id);
            if (imgLd == null) {
                break missingId;
            }

            id = R.id.img_ss;
            ImageView imgSs = ViewBindings.findChildViewById(rootView, id);
            if (imgSs == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.line;
            // line is typed as plain View, so any view class with this id passes.
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.ll_actions;
            // llActions must be a LinearLayout; another container type under ll_actions fails the
            // cast here.
            LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
            if (llActions == null) {
                break missingId;
            }

            id = R.id.show_tip;
            // showTip is a plain View, so any view class with this id is accepted.
            View showTip = ViewBindings.findChildViewById(rootView, id);
            if (showTip == null) {
                break missingId;
            }

            id = R.id.tv_badge;
            TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvBadge == null) {
                break missingId;
            }

            id = R.id.tv_des;
            TextView tvDes = ViewBindings.findChildViewById(rootView, id);
            if (tvDes == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_section_title;
            TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSectionTitle == null) {
                break missingId;
            }

            id = R.id.tv_tab_find_friend;
            // This text view is found by id like the others; all fifteen lookups must succeed
            // before the constructor runs.
            TextView tvTabFindFriend = ViewBindings.findChildViewById(rootView, id);
            if (tvTabFindFriend == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_zw;
            TextView tvZw = ViewBindings.findChildViewById(rootView, id);
            if (tvZw == null) {
                break missingId;
            }

            // The root must be a LinearLayout; a different root type throws ClassCastException
            // here even when all fifteen children are present.
            return new ItemPartnerFunctionBinding((LinearLayout) rootView, gender, img, imgLd, imgSs, ivIcon, line, llActions, showTip, tvBadge, tvDes, tvName, tvSectionTitle, tvTabFindFriend, tvTitle, tvZw);
        }
        // Resolves the stored id to its resource name so the exception message names the first
        // view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
