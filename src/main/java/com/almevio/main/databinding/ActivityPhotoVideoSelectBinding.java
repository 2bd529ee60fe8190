/*
 * Gives an activity typed access to the six views of the photo and video selection layout, so it
 * does not need repeated lookups. The inflate overloads inflate the layout and hand the root to
 * bind. bind finds each required child by id and fails fast if any is absent. getRoot returns the
 * outer LinearLayout, ready for setContentView or a parent. Every field is final, so a binding
 * stays tied to the one tree it was built from.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ActivityPhotoVideoSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnBrowse;

    @NonNull
    public final Button btnSend;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView rvPhoto;

    @NonNull
    public final TextView tvSelectedCount;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private so that instances come only from bind, which has already checked that each view is
     * non-null.
     */
    private ActivityPhotoVideoSelectBinding(@NonNull LinearLayout rootView, @NonNull Button btnBrowse, @NonNull Button btnSend, @NonNull ImageView ivBack, @NonNull RecyclerView rvPhoto, @NonNull TextView tvSelectedCount, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBrowse = btnBrowse;
        this.btnSend = btnSend;
        this.ivBack = ivBack;
        this.rvPhoto = rvPhoto;
        this.tvSelectedCount = tvSelectedCount;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoVideoSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false gives a detached root, and the XML layout params
        // on that root are not resolved against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoVideoSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates detached and attaches by hand afterwards, so bind receives the layout's
        // own root rather than the parent. parent must be non-null whenever attachToParent is
        // true, or addView throws.
        View root = inflater.inflate(R.layout.activity_photo_video_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotoVideoSelectBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so after a break it still holds the id that failed, and
        // the error message below is built from it.
        int id;
        // Each failed lookup breaks out of this labelled block, skips the constructor call and
        // falls through to the throw. Only a complete set of views reaches the return.
        missingId: {
            id = R.id.btn_browse;
            Button btnBrowse = ViewBindings.findChildViewById(rootView, id);
            if (btnBrowse == null) {
                break missingId;
            }

            id = R.id.btn_send;
            Button btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rv_photo;
            RecyclerView rvPhoto = ViewBindings.findChildViewById(rootView, id);
            if (rvPhoto == null) {
                break missingId;
            }

            id = R.id.tv_selected_count;
            TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectedCount == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityPhotoVideoSelectBinding((LinearLayout) rootView, btnBrowse, btnSend, ivBack, rvPhoto, tvSelectedCount, tvTitle);
        }
        // Resolves the numeric id to its resource name. For example, a missing send button yields
        // a message naming btn_send rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
