/*
 * View binding for the activity_photo_select layout: a send button, a back icon and a photo
 * RecyclerView, held alongside the root LinearLayout. Both inflate overloads inflate the layout
 * and pass the root to bind. bind looks up each required child and builds the holder only if all
 * three are present; otherwise it throws NullPointerException naming the first id it could not
 * find.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ActivityPhotoSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSend;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView rvPhoto;

    private ActivityPhotoSelectBinding(@NonNull LinearLayout rootView, @NonNull Button btnSend, @NonNull ImageView ivBack, @NonNull RecyclerView rvPhoto) {
        this.rootView = rootView;
        this.btnSend = btnSend;
        this.ivBack = ivBack;
        this.rvPhoto = rvPhoto;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching, so bind gets the layout's root even when a parent is given.
        // Attaching follows as a separate step.
        View root = inflater.inflate(R.layout.activity_photo_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotoSelectBinding bind(@NonNull View rootView) {
        int id;
        // Views are checked in the order btn_send, iv_back, rv_photo, and the first absent one
        // stops the lookup. For example, if iv_back is missing, id holds R.id.iv_back when the
        // block exits, and only that id is reported.
        missingId: {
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

            // Reached only when all three lookups succeed. The cast assumes a LinearLayout root.
            return new ActivityPhotoSelectBinding((LinearLayout) rootView, btnSend, ivBack, rvPhoto);
        }
        // getResourceName turns the numeric id into its package:type/name form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
