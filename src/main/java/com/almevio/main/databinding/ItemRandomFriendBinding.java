/*
 * Holds direct references to the views of the item_random_friend layout so callers can reach them
 * without repeated id lookups. Both inflate overloads build the view tree and pass its root to
 * bind, which looks up thirteen child views by id in a fixed order. If all are found it returns a
 * binding over them; otherwise it throws, naming the first id it could not find. Every field is
 * final and set only in the private constructor, so a binding keeps pointing at the views it was
 * built with.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.almevio.main.R;

public final class ItemRandomFriendBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the layout's top view, which bind
     * requires to be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCompleteOverlay;

    @NonNull
    public final FlexboxLayout flexboxCareArea;

    @NonNull
    public final FlexboxLayout flexboxInterest;

    @NonNull
    public final FlexboxLayout flexboxTags;

    @NonNull
    public final ImageView gender;

    @NonNull
    public final ImageView imgAvatar;

    @NonNull
    public final View line;

    @NonNull
    public final LinearLayout llCareArea;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llInterest;

    @NonNull
    public final LinearLayout llOverlayContent;

    @NonNull
    public final FrameLayout overlay;

    @NonNull
    public final TextView tvNameCountry;

    private ItemRandomFriendBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCompleteOverlay,
            @NonNull FlexboxLayout flexboxCareArea, @NonNull FlexboxLayout flexboxInterest,
            @NonNull FlexboxLayout flexboxTags, @NonNull ImageView gender, @NonNull ImageView imgAvatar,
            @NonNull View line, @NonNull LinearLayout llCareArea, @NonNull LinearLayout llContent,
            @NonNull LinearLayout llInterest, @NonNull LinearLayout llOverlayContent, @NonNull FrameLayout overlay,
            @NonNull TextView tvNameCountry) {
        this.rootView = rootView;
        this.btnCompleteOverlay = btnCompleteOverlay;
        this.flexboxCareArea = flexboxCareArea;
        this.flexboxInterest = flexboxInterest;
        this.flexboxTags = flexboxTags;
        this.gender = gender;
        this.imgAvatar = imgAvatar;
        this.line = line;
        this.llCareArea = llCareArea;
        this.llContent = llContent;
        this.llInterest = llInterest;
        this.llOverlayContent = llOverlayContent;
        this.overlay = overlay;
        this.tvNameCountry = tvNameCountry;
    }

    /**
     * Narrows the View return type of ViewBinding to FrameLayout, so callers can use FrameLayout
     * methods without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRandomFriendBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root's layout_ attributes have no container to build layout
        // params from, and the new view is left detached for the caller to add.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRandomFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the layout's own root rather
        // than the parent, while a non-null parent still shapes its layout params; attaching by
        // hand afterwards keeps that root as what bind receives.
        View root = inflater.inflate(R.layout.item_random_friend, parent, false);
        // A true attachToParent with a null parent makes addView run on null and throw
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRandomFriendBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // findChildViewById searches below the root rather than the root itself, so all thirteen
        // ids must belong to descendants. The lookups run in the order written, so when more than
        // one view is absent, say both flexbox_tags and line, the exception names flexbox_tags.
        missingId: {
            id = R.id.btn_complete_overlay;
            TextView btnCompleteOverlay = ViewBindings.findChildViewById(rootView, id);
            if (btnCompleteOverlay == null) {
                break missingId;
            }

            id = R.id.flexbox_care_area;
            FlexboxLayout flexboxCareArea = ViewBindings.findChildViewById(rootView, id);
            if (flexboxCareArea == null) {
                break missingId;
            }

            id = R.id.flexbox_interest;
            FlexboxLayout flexboxInterest = ViewBindings.findChildViewById(rootView, id);
            if (flexboxInterest == null) {
                break missingId;
            }

            id = R.id.flexbox_tags;
            FlexboxLayout flexboxTags = ViewBindings.findChildViewById(rootView, id);
            if (flexboxTags == null) {
                break missingId;
            }

            id = R.id.gender;
            ImageView gender = ViewBindings.findChildViewById(rootView, id);
            if (gender == null) {
                break missingId;
            }

            id = R.id.img_avatar;
            ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
            if (imgAvatar == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.ll_care_area;
            LinearLayout llCareArea = ViewBindings.findChildViewById(rootView, id);
            if (llCareArea == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.ll_interest;
            LinearLayout llInterest = ViewBindings.findChildViewById(rootView, id);
            if (llInterest == null) {
                break missingId;
            }

            id = R.id.ll_overlay_content;
            LinearLayout llOverlayContent = ViewBindings.findChildViewById(rootView, id);
            if (llOverlayContent == null) {
                break missingId;
            }

            id = R.id.overlay;
            FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.tv_name_country;
            TextView tvNameCountry = ViewBindings.findChildViewById(rootView, id);
            if (tvNameCountry == null) {
                break missingId;
            }

            // Every lookup has succeeded by now; the cast still throws ClassCastException if the
            // inflated root is not a FrameLayout.
            return new ItemRandomFriendBinding((FrameLayout) rootView, btnCompleteOverlay, flexboxCareArea,
                    flexboxInterest, flexboxTags, gender, imgAvatar, line, llCareArea, llContent, llInterest,
                    llOverlayContent, overlay, tvNameCountry);
        }
        // The resource name reads like "com.almevio.main:id/line", which identifies the layout entry
        // to check.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here, instead of leaving a field null, keeps the @NonNull promise on each public
        // view field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
