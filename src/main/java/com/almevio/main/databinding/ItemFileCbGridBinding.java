/*
 * Typed holder for the item_file_cb_grid layout. inflate builds the tree with the LayoutInflater
 * and hands its root to bind. bind looks up nine required views under that root and passes them,
 * with the root cast to LinearLayout, to the private constructor, which stores them as final
 * fields. bind can also be called on an already inflated tree. That tree must contain every listed
 * id, or bind throws.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemFileCbGridBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final LinearLayout fileItemView;

    @NonNull
    public final LinearLayout fileZw;

    @NonNull
    public final LinearLayout imgItem;

    /**
     * A plain View, so bind accepts any view class with the img_zw id; the typed fields instead
     * throw ClassCastException in bind when the found view has the wrong class.
     */
    @NonNull
    public final View imgZw;

    @NonNull
    public final ImageView ivFileIcon;

    @NonNull
    public final ImageView ivFileImage;

    @NonNull
    public final ImageView ivFileType;

    @NonNull
    public final TextView tvFileName;

    private ItemFileCbGridBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox, @NonNull LinearLayout fileItemView, @NonNull LinearLayout fileZw, @NonNull LinearLayout imgItem, @NonNull View imgZw, @NonNull ImageView ivFileIcon, @NonNull ImageView ivFileImage, @NonNull ImageView ivFileType, @NonNull TextView tvFileName) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.fileItemView = fileItemView;
        this.fileZw = fileZw;
        this.imgItem = imgItem;
        this.imgZw = imgZw;
        this.ivFileIcon = ivFileIcon;
        this.ivFileImage = ivFileImage;
        this.ivFileType = ivFileType;
        this.tvFileName = tvFileName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFileCbGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFileCbGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the item root rather than the
        // parent, and bind receives the right view; passing parent still lets the root's layout
        // params be built for it.
        View root = inflater.inflate(R.layout.item_file_cb_grid, parent, false);
        if (attachToParent) {
            // Manual attach; with attachToParent true and a null parent this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFileCbGridBinding bind(@NonNull View rootView) {
        int id;
        // Each step assigns id before the lookup, so a break leaves id naming the first missing
        // view in this order: if checkbox is found but file_item_view is not, id is
        // R.id.file_item_view and the seven remaining ids are never searched.
        missingId: {
            id = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.file_item_view;
            LinearLayout fileItemView = ViewBindings.findChildViewById(rootView, id);
            if (fileItemView == null) {
                break missingId;
            }

            id = R.id.file_zw;
            LinearLayout fileZw = ViewBindings.findChildViewById(rootView, id);
            if (fileZw == null) {
                break missingId;
            }

            id = R.id.img_item;
            LinearLayout imgItem = ViewBindings.findChildViewById(rootView, id);
            if (imgItem == null) {
                break missingId;
            }

            id = R.id.img_zw;
            View imgZw = ViewBindings.findChildViewById(rootView, id);
            if (imgZw == null) {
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

            id = R.id.iv_file_type;
            ImageView ivFileType = ViewBindings.findChildViewById(rootView, id);
            if (ivFileType == null) {
                break missingId;
            }

            id = R.id.tv_file_name;
            TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
            if (tvFileName == null) {
                break missingId;
            }

            // Reached only when all nine lookups returned a view; the cast throws
            // ClassCastException if the root is not a LinearLayout.
            return new ItemFileCbGridBinding((LinearLayout) rootView, checkbox, fileItemView, fileZw, imgItem, imgZw, ivFileIcon, ivFileImage, ivFileType, tvFileName);
        }
        // getResourceName turns the integer id into its package:type/entry name, so the message
        // identifies the missing layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
