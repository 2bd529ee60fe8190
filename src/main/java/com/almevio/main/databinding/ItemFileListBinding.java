/*
 * Typed holder for the item_file_list layout with six required children. inflate builds the tree
 * and always returns through bind. bind finds each child by id under the root and passes them,
 * with the root cast to LinearLayout, to the private constructor. Callers that already have the
 * tree can call bind directly, but a missing id makes it throw.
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

public final class ItemFileListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout fileZw;

    @NonNull
    public final ImageView ivFileIcon;

    @NonNull
    public final ImageView ivFileImage;

    @NonNull
    public final ImageView ivPlayIcon;

    @NonNull
    public final ImageView remove;

    @NonNull
    public final TextView tvFileName;

    private ItemFileListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fileZw, @NonNull ImageView ivFileIcon, @NonNull ImageView ivFileImage, @NonNull ImageView ivPlayIcon, @NonNull ImageView remove, @NonNull TextView tvFileName) {
        this.rootView = rootView;
        this.fileZw = fileZw;
        this.ivFileIcon = ivFileIcon;
        this.ivFileImage = ivFileImage;
        this.ivPlayIcon = ivPlayIcon;
        this.remove = remove;
        this.tvFileName = tvFileName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFileListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFileListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the item's own root for bind,
        // while the parent still shapes its layout params.
        View root = inflater.inflate(R.layout.item_file_list, parent, false);
        if (attachToParent) {
            // Explicit attach; NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFileListBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order fileZw, icon, image, play icon, remove, name; id is updated
        // first each time, so a break leaves it on the first missing one, e.g. R.id.iv_play_icon
        // when only that view is absent.
        missingId: {
            id = R.id.file_zw;
            LinearLayout fileZw = ViewBindings.findChildViewById(rootView, id);
            if (fileZw == null) {
                break missingId;
            }

            id = R.id.iv_file_icon;
            ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivFileIcon == null) {
                break missingId;
            }

            id = R.id.iv_file_image;
            ImageView ivFileImage = ViewBindings.findChildViewById(rootView, id);
            if (ivFileImage == null) {
                break missingId;
            }

            id = R.id.iv_play_icon;
            ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayIcon == null) {
                break missingId;
            }

            id = R.id.remove;
            ImageView remove = ViewBindings.findChildViewById(rootView, id);
            if (remove == null) {
                break missingId;
            }

            id = R.id.tv_file_name;
            TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
            if (tvFileName == null) {
                break missingId;
            }

            // Every lookup has succeeded here; a non-LinearLayout root makes this cast throw
            // ClassCastException.
            return new ItemFileListBinding((LinearLayout) rootView, fileZw, ivFileIcon, ivFileImage, ivPlayIcon, remove, tvFileName);
        }
        // The resource name, not the raw integer, is put in the error so the missing layout entry
        // can be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
