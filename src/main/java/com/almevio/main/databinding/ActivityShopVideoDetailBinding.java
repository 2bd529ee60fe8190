/*
 * Holds typed references to the views of the activity_shop_video_detail layout, whose root is a
 * RelativeLayout. Callers either inflate the layout through an inflate overload or pass an already
 * inflated view to bind, and both paths end in bind. bind looks up each of the 21 child views by
 * resource ID and builds a holder with final fields. If any lookup returns null, bind throws with
 * the resource name of the first ID not found, so a binding is never created with a missing view.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

/**
 * Implements only ViewBinding, so it has no variables and no rebinding, and getRoot returns the
 * RelativeLayout that bind received.
 */
public final class ActivityShopVideoDetailBinding implements ViewBinding {
    /**
     * Private and exposed through getRoot; bind casts the view it gets to RelativeLayout, so a
     * layout with another root type fails there with a ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout bottomInfoLayout;

    @NonNull
    public final ImageView imgExpand;

    @NonNull
    public final ImageView imgLike;

    @NonNull
    public final ImageView imgRisk;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivUserAvatar;

    @NonNull
    public final LinearLayout llLike;

    @NonNull
    public final LinearLayout llLikeList;

    @NonNull
    public final LinearLayout llRisk;

    @NonNull
    public final TextView playInFullScreen;

    @NonNull
    public final ImageView playVideo;

    /**
     * ExoPlayer's PlayerView from the layout; the binding only holds the reference and attaches no
     * player to it.
     */
    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final TextView textTranslate;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvLikeCount;

    @NonNull
    public final TextView tvRisk;

    /**
     * Typed as LinearLayout, not TextView, whatever its prefix suggests, so casting it to TextView
     * would fail.
     */
    @NonNull
    public final LinearLayout tvTranslate;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final SeekBar videoProgressBar;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the constructor only stores them.
     */
    private ActivityShopVideoDetailBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout bottomInfoLayout, @NonNull ImageView imgExpand,
            @NonNull ImageView imgLike, @NonNull ImageView imgRisk, @NonNull ImageView ivDelete,
            @NonNull ImageView ivUserAvatar, @NonNull LinearLayout llLike,
            @NonNull LinearLayout llLikeList, @NonNull LinearLayout llRisk,
            @NonNull TextView playInFullScreen, @NonNull ImageView playVideo,
            @NonNull PlayerView playerView, @NonNull RelativeLayout rlTitle,
            @NonNull TextView textTranslate, @NonNull TitleBar titleBar, @NonNull TextView tvContent,
            @NonNull TextView tvLikeCount, @NonNull TextView tvRisk,
            @NonNull LinearLayout tvTranslate, @NonNull TextView tvUserName,
            @NonNull SeekBar videoProgressBar) {
        this.rootView = rootView;
        this.bottomInfoLayout = bottomInfoLayout;
        this.imgExpand = imgExpand;
        this.imgLike = imgLike;
        this.imgRisk = imgRisk;
        this.ivDelete = ivDelete;
        this.ivUserAvatar = ivUserAvatar;
        this.llLike = llLike;
        this.llLikeList = llLikeList;
        this.llRisk = llRisk;
        this.playInFullScreen = playInFullScreen;
        this.playVideo = playVideo;
        this.playerView = playerView;
        this.rlTitle = rlTitle;
        this.textTranslate = textTranslate;
        this.titleBar = titleBar;
        this.tvContent = tvContent;
        this.tvLikeCount = tvLikeCount;
        this.tvRisk = tvRisk;
        this.tvTranslate = tvTranslate;
        this.tvUserName = tvUserName;
        this.videoProgressBar = videoProgressBar;
    }

    /**
     * Returns the same view that was passed to bind, which is the inflated layout root when the
     * binding came from inflate.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root's layout params from the XML are
     * not resolved against any parent.
     */
    @NonNull
    public static ActivityShopVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShopVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and adds the view afterwards, so bind receives the
        // layout root itself and not the parent that an attaching inflate would return; passing
        // the parent still lets its layout params apply.
        View root = inflater.inflate(R.layout.activity_shop_video_detail, parent, false);
        // attachToParent true with a null parent throws NullPointerException here, so a caller
        // that asks to attach must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order and either returns a complete binding or
     * throws; it never returns null or a partly filled binding.
     */
    @NonNull
    public static ActivityShopVideoDetailBinding bind(@NonNull View rootView) {
        // id holds the view that was looked up last, so a failed lookup can name it
        int id;
        // A null lookup breaks out of this labeled block, which skips the constructor call and
        // falls through to the throw below with id still holding the ID that failed.
        missingId: {
            // The order of these lookups decides which ID is reported: if bottom_info_layout is
            // found but imgExpand is not, bind stops at imgExpand and the message names that
            // resource, even if later views are missing too.
            id = R.id.bottom_info_layout;
            LinearLayout bottomInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomInfoLayout == null) {
                break missingId;
            }

            id = R.id.imgExpand;
            ImageView imgExpand = ViewBindings.findChildViewById(rootView, id);
            if (imgExpand == null) {
                break missingId;
            }

            id = R.id.imgLike;
            ImageView imgLike = ViewBindings.findChildViewById(rootView, id);
            if (imgLike == null) {
                break missingId;
            }

            id = R.id.imgRisk;
            ImageView imgRisk = ViewBindings.findChildViewById(rootView, id);
            if (imgRisk == null) {
                break missingId;
            }

            id = R.id.ivDelete;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.ivUserAvatar;
            ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivUserAvatar == null) {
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

            id = R.id.playInFullScreen;
            TextView playInFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (playInFullScreen == null) {
                break missingId;
            }

            id = R.id.playVideo;
            ImageView playVideo = ViewBindings.findChildViewById(rootView, id);
            if (playVideo == null) {
                break missingId;
            }

            id = R.id.playerView;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.textTranslate;
            TextView textTranslate = ViewBindings.findChildViewById(rootView, id);
            if (textTranslate == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvLikeCount;
            TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
            if (tvLikeCount == null) {
                break missingId;
            }

            id = R.id.tvRisk;
            TextView tvRisk = ViewBindings.findChildViewById(rootView, id);
            if (tvRisk == null) {
                break missingId;
            }

            id = R.id.tvTranslate;
            LinearLayout tvTranslate = ViewBindings.findChildViewById(rootView, id);
            if (tvTranslate == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.videoProgressBar;
            SeekBar videoProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (videoProgressBar == null) {
                break missingId;
            }

            // Reached only when all 21 lookups succeeded; none of those lookups checks the root's
            // type, so the cast is the only check of it.
            return new ActivityShopVideoDetailBinding((RelativeLayout) rootView, bottomInfoLayout,
                    imgExpand, imgLike, imgRisk, ivDelete, ivUserAvatar, llLike, llLikeList, llRisk,
                    playInFullScreen, playVideo, playerView, rlTitle, textTranslate, titleBar,
                    tvContent, tvLikeCount, tvRisk, tvTranslate, tvUserName, videoProgressBar);
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message,
        // and throws Resources.NotFoundException if the ID has no name in these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
